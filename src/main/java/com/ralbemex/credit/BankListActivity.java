/*
 * Lists the banks supported for adding a card. initViews starts an automatic pull refresh, and
 * onRefresh and the status views call reload, which starts a SupportBankThread with
 * BankListHandler. onBanksLoaded takes the bank list from msg.obj. An empty result shows the empty
 * view, or the error view when the network is down, and tapping either view reloads.
 */
package com.ralbemex.credit;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.avos.avoscloud.AVAnalytics;
import com.ralbemex.adapter.BankListAdapter;
import com.ralbemex.data.SupportBankData;
import com.ralbemex.network.SupportBankThread;
import com.ralbemex.ui.XListView;
import com.ralbemex.util.AppConfig;
import com.ralbemex.util.CommonUtils;
import com.huishuakapa33.credit.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 支持的银行列表界面
 * 
 */
public class BankListActivity extends BaseActivity implements View.OnClickListener, XListView.RefreshListener{

	private XListView listView;
	private View emptyView;
	private View errorView;
	private BankListAdapter bankAdapter;
	/**
	 * Starts empty, so showEmptyOrError can test it before any load finishes.
	 */
	List<SupportBankData> bankList;
	private SupportBankThread loadThread;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_supportbank_list);
		AVAnalytics.onEvent(this, "进入添加信用卡银行列表页");
		bankList = new ArrayList<SupportBankData>();
		initViews();
	}

	public void initViews() {
		findViewById(R.id.header_back).setOnClickListener(this);
		((TextView) findViewById(R.id.header_title)).setText("选择银行");
		listView = (XListView) findViewById(R.id.supermarket_list);
		emptyView = findViewById(R.id.supermarketlist_nodata);
		errorView = findViewById(R.id.supermarketlist_neterror);
		findViewById(R.id.upfavorable_nodata).setVisibility(View.GONE);
		bankAdapter = new BankListAdapter(this);
		listView.setAdapter(bankAdapter);

		listView.autoRefresh();
		listView.setXListViewListener(this);

		emptyView.setOnClickListener(this);
		errorView.setOnClickListener(this);
		listView.setOnItemClickListener(new BankListItemClickListener(this));
	}

	public void reload() {
		// Restores the list and hides both status views before loading, so a retry from either
		// view starts clean.
		listView.setVisibility(View.VISIBLE);
		emptyView.setVisibility(View.GONE);
		errorView.setVisibility(View.GONE);
		loadBanks();
	}

	public void loadBanks() {
		String url = AppConfig.getInstance(this).getSupportBankUrl();
		loadThread = new SupportBankThread(this, handler, url);
		loadThread.start();
	}

	public void onBanksLoaded(Message msg){
		listView.stopRefresh();
		bankList = (List<SupportBankData>) msg.obj;
		// A non-empty list replaces the adapter data. An empty list leaves the old adapter data in
		// place and switches to a status view.
		if (bankList.size() > 0) {
			bankAdapter.setData(bankList);
		} else {
			showEmptyOrError();
		}
	}

	final void showEmptyOrError() {
		listView.stopRefresh();
		// Status views appear only when no banks are held. The empty view means the network is up
		// but nothing came back.
		if (bankList.isEmpty()) {
			listView.setVisibility(View.GONE);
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
    protected void onStop() {
        super.onStop();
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
	 * Created on the main thread with this activity, so messages from each SupportBankThread are
	 * handled on that thread.
	 */
	private Handler handler = new BankListHandler(this);

	@Override
	public void onRefresh() {
		reload();
	}

}
