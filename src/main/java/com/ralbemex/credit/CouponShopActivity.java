/*
 * Requests the market list on create with MerchantListRequest and shows the result in a grid
 * through CouponAdapter. The Handler fills the adapter on success or toasts the error text on a
 * network error, and ignores any other message code. The no-data view appears when the list is
 * empty, and tapping it requests the list again.
 */
package com.ralbemex.credit;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralbemex.adapter.CouponAdapter;
import com.ralbemex.data.MainQuickData;
import com.ralbemex.network.MerchantListRequest;
import com.ralbemex.util.AppConfig;
import com.huishuakapa33.credit.R;

import java.util.ArrayList;

/**
 * 优惠券商户: every market that has coupons; a market opens its coupon list.
 */
public class CouponShopActivity extends BaseActivity implements View.OnClickListener {

	private CouponAdapter adapter;
	private View noDataView;
	private MerchantListRequest merchantTask;

	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Replies that arrive while the activity is finishing are dropped.
			if (isFinishing()) {
				return;
			}
			if (msg.what == AppConfig.RSL_LOAD_DATA_SUCCESS) {
				ArrayList<MainQuickData> markets = (ArrayList<MainQuickData>) msg.obj;
				adapter.setCoupons(markets);
				adapter.notifyDataSetChanged();
				noDataView.setVisibility(markets.isEmpty() ? View.VISIBLE : View.GONE);
			} else if (msg.what == AppConfig.NETWORK_ERROR) {
				Toast.makeText(CouponShopActivity.this, "" + msg.obj, Toast.LENGTH_SHORT).show();
				// After an error the no-data view shows only if nothing was loaded before, so an
				// earlier list stays visible.
				noDataView.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_couponshop);
		((TextView) findViewById(R.id.header_title)).setText("优惠券");
		findViewById(R.id.header_back).setOnClickListener(this);
		noDataView = findViewById(R.id.couponshop_nodata);
		noDataView.setOnClickListener(this);
		adapter = new CouponAdapter(this);
		((GridView) findViewById(R.id.couponshop_grid)).setAdapter(adapter);
		loadMerchants();
	}

	private void loadMerchants() {
		// No new request starts while the previous one is still running.
		if (merchantTask == null || !merchantTask.isRunning()) {
			// The no-data view is hidden before each request, so only the reply can bring it back.
			noDataView.setVisibility(View.GONE);
			merchantTask = new MerchantListRequest(this, handler, AppConfig.getInstance(this).getMerchantListUrl());
			merchantTask.start();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_back:
			finish();
			break;
		case R.id.couponshop_nodata:
			loadMerchants();
			break;
		}
	}
}
