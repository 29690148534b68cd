/*
 * Lists the supermarkets of the current city in a pull-to-refresh list. A pull (onRefresh) or a
 * tap on the empty or error view goes through reload to loadMarkets, which sends a
 * SupermarketListRequest. SupermarketListHandler brings the reply back to onMarketsLoaded or, on a
 * network error, to showEmptyOrError. Loaded markets are converted into MainQuickData rows for
 * MarketAdapter.
 */
package com.ralbemex.credit;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.avos.avoscloud.AVAnalytics;
import com.ralbemex.adapter.MarketAdapter;
import com.ralbemex.data.MainQuickData;
import com.ralbemex.data.SupermarketData;
import com.ralbemex.network.SupermarketListRequest;
import com.ralbemex.ui.XListView;
import com.ralbemex.util.AppConfig;
import com.ralbemex.util.CommonUtils;
import com.huishuakapa33.credit.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 超市促销: the supermarkets of the city. A tap opens the market's posters
 * (SuperMarketPhotoViewActivity, through MarketAdapter).
 */
public class SupermarketListActivity extends BaseActivity implements View.OnClickListener, XListView.RefreshListener {

	private XListView listView;
	private View emptyView;
	private View errorView;
	private MarketAdapter marketAdapter;
	/**
	 * Holds the last reply; it starts as an empty list so showEmptyOrError can test it before any
	 * reply has arrived.
	 */
	List<SupermarketData> marketList;
	private SupermarketListRequest loadTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_supermarket_list);
		AVAnalytics.onEvent(this, "超市促销列表");
		marketList = new ArrayList<SupermarketData>();
		initViews();
	}

	public void initViews() {
		findViewById(R.id.header_back).setOnClickListener(this);
		((TextView) findViewById(R.id.header_title)).setText(R.string.points_supermarket_title);
		listView = (XListView) findViewById(R.id.supermarket_list);
		emptyView = findViewById(R.id.supermarketlist_nodata);
		errorView = findViewById(R.id.supermarketlist_neterror);
		findViewById(R.id.upfavorable_nodata).setVisibility(View.GONE);
		marketAdapter = new MarketAdapter(this);
		listView.setAdapter(marketAdapter);

		listView.autoRefresh();
		listView.setXListViewListener(this);

		emptyView.setOnClickListener(this);
		errorView.setOnClickListener(this);
	}

	public void reload() {
		// Shows the list again and hides both fallback views before the new request, so a retry
		// from either view returns to the list.
		listView.setVisibility(View.VISIBLE);
		emptyView.setVisibility(View.GONE);
		errorView.setVisibility(View.GONE);
		loadMarkets();
	}

	public void loadMarkets() {
		String url = AppConfig.getInstance(this).getSupermarketListUrl();
		HashMap<String, String> map = new HashMap<String, String>();
		// Markets are chosen by the city stored in AppConfig.
		map.put("icityid", AppConfig.getInstance(this).getCityId());
		loadTask = new SupermarketListRequest(this, handler, url, map);
		loadTask.start();
	}

	/** The markets go to MarketAdapter as its home-page items: name, title, logo and id. */
	public void onMarketsLoaded(Message msg) {
		// Ends the pull indicator before branching, so it stops whether or not markets came back.
		listView.stopRefresh();
		marketList = (List<SupermarketData>) msg.obj;
		if (marketList.size() > 0) {
			ArrayList<MainQuickData> markets = new ArrayList<MainQuickData>();
			for (SupermarketData market : marketList) {
				MainQuickData item = new MainQuickData();
				item.setTitle(market.getSupermarketName());
				item.setSubTitle(market.getTitle());
				item.setPicUrl(market.getLogoUrl());
				// The market id travels as the row's target.
				item.setTarget(market.getSupermarketId());
				markets.add(item);
			}
			marketAdapter.setMarkets(markets);
			marketAdapter.notifyDataSetChanged();
		} else {
			// An empty reply has replaced marketList, so showEmptyOrError finds it empty and swaps
			// the list for a fallback view.
			showEmptyOrError();
		}
	}

	final void showEmptyOrError() {
		listView.stopRefresh();
		// On a network error marketList keeps the previous reply, so rows already on screen stay
		// and only a screen with nothing loaded switches to a fallback.
		if (marketList.isEmpty()) {
			listView.setVisibility(View.GONE);
			// The fallback is chosen by connectivity at this moment: online gives the empty view,
			// offline the error view, so a server error while the device is online shows the empty
			// view.
			if (CommonUtils.isNetworkAvailable(this)) {
				errorView.setVisibility(View.GONE);
				emptyView.setVisibility(View.VISIBLE);
			} else {
				errorView.setVisibility(View.VISIBLE);
				emptyView.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_back:
			finish();
			break;
		case R.id.supermarketlist_nodata:
		case R.id.supermarketlist_neterror:
			reload();
			break;
		default:
			break;
		}
	}

	/**
	 * Declared below the methods but still a field initializer, so it exists before onCreate runs
	 * and loadMarkets can pass it.
	 */
	private Handler handler = new SupermarketListHandler(this);

	@Override
	public void onRefresh() {
		reload();
	}
}
