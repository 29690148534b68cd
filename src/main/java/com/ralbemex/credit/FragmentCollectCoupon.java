/*
 * Shows the user's collected coupons in an expandable list, or a no-data hint when there are none.
 * onCreate takes the starting list from the "mainQuickDatas" argument, or an empty list, and
 * builds the adapter around it before any view exists. onCreateView binds that adapter and picks
 * the list or the hint. updateCoupons later swaps in new data and needs the views that
 * onCreateView found. requestCollect sends a collect request for one store through ResultRequest,
 * which reports back on the handler.
 */
package com.ralbemex.credit;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.ralbemex.adapter.CollectCouponAdapter;
import com.ralbemex.data.MainQuickData;
import com.ralbemex.network.ResultRequest;
import com.ralbemex.util.AppConfig;
import com.huishuakapa33.credit.R;

import java.util.ArrayList;
import java.util.HashMap;

public class FragmentCollectCoupon extends Fragment{
	
	ExpandableListView collectListView;
	ArrayList<MainQuickData> coupons;
	private View upFavorNoDataView;
	private View noDataView;
	CollectCouponAdapter adapter;
	private ResultRequest requestTask;
	/**
	 * Passed to every ResultRequest so its result reaches this fragment; CollectCouponHandler is
	 * built with this fragment.
	 */
	private Handler handler = new CollectCouponHandler(this);
	private TextView hintText;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing bundle and a bundle without the key both lead to an empty list, so coupons is
		// never null after onCreate.
		if(getArguments()!=null&&getArguments().getSerializable("mainQuickDatas")!=null){
			coupons = (ArrayList<MainQuickData>) getArguments().getSerializable("mainQuickDatas");
		}else{
			coupons = new ArrayList<MainQuickData>();
		}
		// The adapter wraps the same list object that coupons holds at this point.
		adapter = new CollectCouponAdapter(getActivity(), coupons);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.collect_supermarket, container,false);
		collectListView = (ExpandableListView) v.findViewById(R.id.collect_supermarket_list);
		noDataView = v.findViewById(R.id.myfavor_nodata);
		// The no-data layout nests an extra upfavorable_nodata view, and this screen always hides
		// it.
		upFavorNoDataView = noDataView.findViewById(R.id.upfavorable_nodata);
		upFavorNoDataView.setVisibility(View.GONE);
		hintText = (TextView) v.findViewById(R.id.nodata_hint);
		// Set with or without coupons, so coupons that updateCoupons brings to an empty list show
		// and take taps.
		collectListView.setAdapter(adapter);
		adapter.setCallback(new CouponSelectCallback(FragmentCollectCoupon.this));
		
		if(coupons==null||coupons.size()<=0){//没有数据
			noDataView.setVisibility(View.VISIBLE);
			collectListView.setVisibility(View.GONE);
			hintText.setText("您还没收藏优惠券哦");
		}else{
			noDataView.setVisibility(View.GONE);
			collectListView.setVisibility(View.VISIBLE);
			// The first group opens only in the non-empty branch, where there is data to show.
			collectListView.expandGroup(0);
		}

		return v;
	}
	
	/**
	 * Copies the caller's list, so the caller's later changes do not reach the adapter. A
	 * non-empty list switches the list on; with no coupon the empty hint shows.
	 * Touches views, so call only after onCreateView.
	 */
	public void updateCoupons(ArrayList<MainQuickData> collectCoupons){
		coupons = new ArrayList<MainQuickData>();
		coupons.addAll(collectCoupons);
		// With an empty list, only the visibility and hint change; the adapter keeps the data it
		// already had behind the hidden list.
		if(coupons.size()>0){
			collectListView.setVisibility(View.VISIBLE);
			noDataView.setVisibility(View.GONE);
			adapter.setData(coupons);
			adapter.notifyDataSetChanged();
		}else{
			noDataView.setVisibility(View.VISIBLE);
			collectListView.setVisibility(View.GONE);
			hintText.setText("您还没收藏优惠券哦");
		}
	}
	
	void requestCollect(String storeId) {
		// Only one request runs at a time: a call made while the previous task is still running is
		// dropped, not queued.
		if (requestTask == null || !requestTask.isRunning()) {
			String collectUrl = AppConfig.getInstance(getActivity()).getCollectUrl();
			HashMap<String, String> paramMaps = new HashMap<String, String>();
			String appId = AppConfig.getInstance(getActivity()).getAppId();
			String accessToken = AppConfig.getInstance(getActivity()).getAccessToken();
			paramMaps.put("appId", appId);
			paramMaps.put("accessToken", accessToken);
			paramMaps.put("storeId", storeId);
			paramMaps.put("collectType", "1");//收藏
			// Each accepted call replaces requestTask, so isRunning is checked against the newest
			// task only.
			requestTask = new ResultRequest(getActivity(), handler, collectUrl,paramMaps);
			requestTask.start();
		}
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
