/*
 * Lists collected credit-card offers from the "poiResultDatas" argument, or from an empty list
 * when that argument is missing. refresh builds a new adapter, hands it the cards and shows or
 * hides the no-data hint. updateCards copies a new list and calls refresh, so it works only after
 * onCreateView has found the views.
 */
package com.ralbemex.credit;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ralbemex.adapter.CollectCreditCardAdapter;
import com.ralbemex.data.POIResultData;
import com.huishuakapa33.credit.R;

import java.util.ArrayList;

public class FragmentCollectCreditCard extends Fragment{
	
	ListView listView;
	ArrayList<POIResultData> cards;
	private View upFavorNoDataView;
	private View noDataView;
	CollectCreditCardAdapter adapter;
	private TextView hintText;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(getArguments()!=null&&getArguments().getSerializable("poiResultDatas")!=null){
			cards = (ArrayList<POIResultData>) getArguments().getSerializable("poiResultDatas");
		}else{
			cards = new ArrayList<POIResultData>();
		}
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.collect_creditcard, container,false);
		listView = (ListView) v.findViewById(R.id.list);
		noDataView = v.findViewById(R.id.myfavor_nodata);
		upFavorNoDataView = noDataView.findViewById(R.id.upfavorable_nodata);
		upFavorNoDataView.setVisibility(View.GONE);
		hintText = (TextView) v.findViewById(R.id.nodata_hint);

		refresh();

		return v;
	}
	
	public void refresh(){
		// Each refresh replaces the adapter instead of notifying the old one, so the list redraws
		// from scratch.
		adapter = new CollectCreditCardAdapter(getActivity());
		listView.setAdapter(adapter); 
		// Only the no-data view is toggled here, and the list stays visible in every branch.
		if(cards==null){
			noDataView.setVisibility(View.VISIBLE);
			hintText.setText("您还没收藏信用卡优惠信息哦");
		}else{
			if(cards!=null){
				adapter.setData(cards);
			}				
			if(cards.size()<1){//没有数据
				noDataView.setVisibility(View.VISIBLE);
				hintText.setText("您还没收藏信用卡优惠信息哦");
				return;
			}else {
				noDataView.setVisibility(View.GONE);
			}
		}
	}
	
	public void updateCards(ArrayList<POIResultData> collectCards){
		cards = new ArrayList<POIResultData>();
		// This copy keeps the caller's later changes out of the adapter; a null argument makes
		// addAll throw NullPointerException.
		cards.addAll(collectCards);
		refresh();
	}
	

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
