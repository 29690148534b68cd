/*
 * Keeps the shown supermarket offers in step with SupermarketCollectDao. The offers are read in
 * onCreate and shown in onCreateView. reloadData reads them again, and so does the receiver, which
 * is registered in onCreate and unregistered in onDetach. Edit mode is one static flag that the
 * footer button flips and onStop clears. The adapter gets item-click and empty callbacks built
 * with this fragment.
 */
package com.ralbemex.credit;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.ralbemex.adapter.CollectSupermarketAdapter;
import com.ralbemex.dao.SupermarketCollectDao;
import com.ralbemex.data.SupermarketData;
import com.huishuakapa33.credit.R;

import java.util.ArrayList;

/**
 * Shows collected supermarket offers read from SupermarketCollectDao. It reloads them on the
 * "DATACHANGED_AUTHCODE" broadcast, and a footer button toggles edit mode.
 */
public class FragmentCollectSupermarket extends Fragment implements View.OnClickListener{
	
	ExpandableListView listView;
	private DataChangedReceiver receiver=new DataChangedReceiver();
	private ArrayList<SupermarketData> supermarkets;
	private View upFavorNoDataView;
	private View noDataView;
	private View footerView;
	CollectSupermarketAdapter adapter;
	private TextView hintText;
	private TextView editButtonText;
	
	/**
	 * The flag is public and static, so every instance and every other class sees the same value;
	 * onStop sets it back to false.
	 */
	public static boolean editMode=false;
	
	
	private class DataChangedReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only this action is handled. The data is read again from SupermarketCollectDao rather than
			// taken from the intent; items switch the empty view back to the list.
			if(intent!=null&&intent.getAction().equals("DATACHANGED_AUTHCODE")){
				supermarkets = SupermarketCollectDao.getInstance(getActivity()).getSupermarkets();	
				adapter.setData(supermarkets);
				adapter.notifyDataSetChanged();
				// Unlike reloadData, an empty result here does not switch to the hint; the views
				// change only when there are items.
				if(supermarkets!=null&&supermarkets.size()>0){
					noDataView.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
				}
			}
			
		}
		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The data is read once here; later changes come in through reloadData or the broadcast.
		supermarkets = SupermarketCollectDao.getInstance(getActivity()).getSupermarkets();
		IntentFilter filter = new IntentFilter();
		filter.addAction("DATACHANGED_AUTHCODE");
		// Registered on the activity, and onDetach undoes it; the two calls must stay paired.
		getActivity().registerReceiver(receiver, filter);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.collect_supermarket, container,false);
		listView = (ExpandableListView) v.findViewById(R.id.collect_supermarket_list);
		noDataView = v.findViewById(R.id.myfavor_nodata);
		upFavorNoDataView = noDataView.findViewById(R.id.upfavorable_nodata);
		upFavorNoDataView.setVisibility(View.GONE);
		hintText = (TextView) v.findViewById(R.id.nodata_hint);
        // The footer is inflated with no parent and added before setAdapter, an order that
        // ListView requires on older platform versions.
        footerView = inflater.inflate(R.layout.collect_sm_footer,null);
        editButtonText = (TextView) footerView.findViewById(R.id.collect_sm_edit_text);
        footerView.findViewById(R.id.collect_sm_edit_btn).setOnClickListener(this);
        
		listView.addFooterView(footerView);
		// The adapter starts empty and receives data only in the non-empty branch below.
		adapter = new CollectSupermarketAdapter(getActivity());
		listView.setAdapter(adapter); 
		
		if(supermarkets==null||supermarkets.size()<=0){//没有数据
			noDataView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
			hintText.setText("您还没收藏超市优惠信息哦");
		}else{
			noDataView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			adapter.setData(supermarkets);
			adapter.notifyDataSetChanged();
			listView.expandGroup(0);
		}		
		adapter.setItemClickCallback(new SupermarketItemClickCallback(FragmentCollectSupermarket.this));
		adapter.setEmptyCallback(new SupermarketEmptyCallback(FragmentCollectSupermarket.this));
		listView.setFooterDividersEnabled(false);

		return v;
	}
	
	//重新读取收藏，adapter刷新，没有数据时显示提示界面
	public void reloadData(){
		supermarkets = SupermarketCollectDao.getInstance(getActivity()).getSupermarkets();
		adapter.setData(supermarkets);
		adapter.notifyDataSetChanged();
		// A null result leaves the views as they are; an empty list switches to the hint, and
		// items switch back to the list.
		if(supermarkets!=null&&supermarkets.size()==0){//如果收藏全部没有了，显示没有数据
			noDataView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
			hintText.setText("您还没收藏超市优惠信息哦");
		}else if(supermarkets!=null){
			noDataView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.collect_sm_edit_btn:
			// The label names what the next tap does: while editMode is false, the tap sets the
			// label to "完成" and the flag to true.
			if(FragmentCollectSupermarket.editMode==true){
				editButtonText.setText("编辑");
			}else{
				editButtonText.setText("完成");
			}
			FragmentCollectSupermarket.editMode=!(FragmentCollectSupermarket.editMode);
			// Notifying lets the rows redraw for the new mode.
			adapter.notifyDataSetChanged();
			// When no groups remain, the empty list is swapped for the hint.
			if(adapter.getGroupCount()==0){
				noDataView.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
				hintText.setText("您还没收藏超市优惠信息哦");
			}
			break;
		}
	}
	
	

	@Override
	public void onDetach() {
		super.onDetach();
		getActivity().unregisterReceiver(receiver);
	}
	
	@Override
	public void onStop() {
		super.onStop();
		// Leaving the screen always ends edit mode, so the next visit starts in normal mode.
		FragmentCollectSupermarket.editMode=false;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	

}
