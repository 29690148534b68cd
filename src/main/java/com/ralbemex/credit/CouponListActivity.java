/*
 * Loads the market's coupons on create through CouponListRequest and collects a tapped coupon
 * through ResultRequest. Both requests report back to one Handler, which fills the adapter, marks
 * the collected coupon and toggles the no-data view. The no-data view also acts as a retry button.
 * The coupon being collected is held in a field so that a 9001 reply can mark it.
 */
package com.ralbemex.credit;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralbemex.adapter.BaseListAdapter;
import com.ralbemex.data.CouponData;
import com.ralbemex.network.CouponListRequest;
import com.ralbemex.network.ResultRequest;
import com.ralbemex.util.AppConfig;
import com.ralbemex.util.CommonUtils;
import com.huishuakapa33.credit.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One market's coupons (COUPON_SHOPID, titled COUPON_SHOPNAME). Tapping a coupon collects it into
 * the user's favourites; collected coupons are marked.
 */
public class CouponListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private String marketId;
	private CouponItemAdapter adapter;
	private View noDataView;
	private CouponListRequest couponTask;
	private ResultRequest collectTask;
	/**
	 * This is the coupon whose collect request was started last, and it is read on message 9001 to
	 * set its collected flag. It is replaced only when a new collect request starts.
	 */
	private CouponData collecting;

	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Replies that arrive after the activity starts finishing are dropped, so views are
			// not touched.
			if (isFinishing()) {
				return;
			}
			switch (msg.what) {
			case AppConfig.RSL_LOAD_DATA_SUCCESS: {
				ArrayList<CouponData> coupons = (ArrayList<CouponData>) msg.obj;
				adapter.setData(coupons, false);
				adapter.notifyDataSetChanged();
				noDataView.setVisibility(coupons.isEmpty() ? View.VISIBLE : View.GONE);
				break;
			}
			// 9001 sets collected to "1" on the coupon held in collecting; the adapter redraw then
			// appends "已收藏" to its date.
			case 9001:
				collecting.setCollected("1");
				adapter.notifyDataSetChanged();
				Toast.makeText(CouponListActivity.this, "" + msg.obj, Toast.LENGTH_SHORT).show();
				break;
			case 9002:
			// 9002 and network errors share one path: the message text is shown, and the no-data
			// view comes back only if the list is still empty.
			case AppConfig.NETWORK_ERROR:
				Toast.makeText(CouponListActivity.this, "" + msg.obj, Toast.LENGTH_SHORT).show();
				noDataView.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
				break;
			case AppConfig.NETWORK_SESSION_RENEW:
				CommonUtils.launchSessionRenew(CouponListActivity.this);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_couponlist);
		marketId = getIntent().getStringExtra("COUPON_SHOPID");
		((TextView) findViewById(R.id.header_title)).setText(getIntent().getStringExtra("COUPON_SHOPNAME"));
		findViewById(R.id.header_back).setOnClickListener(this);
		noDataView = findViewById(R.id.couponlist_nodata);
		noDataView.setOnClickListener(this);
		ListView listView = (ListView) findViewById(R.id.couponlist_list);
		adapter = new CouponItemAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		loadCoupons();
	}

	private void loadCoupons() {
		// A load that is still running is not restarted, so repeated taps on the no-data view run
		// one request at a time.
		if (couponTask == null || !couponTask.isRunning()) {
			noDataView.setVisibility(View.GONE);
			couponTask = new CouponListRequest(this, handler, AppConfig.getInstance(this).getCouponListUrl(), marketId);
			couponTask.start();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		CouponData coupon = adapter.getItem(position);
		// Coupons that are already collected do nothing, and the tap also stops here when
		// CommonUtils.checkLogin returns false.
		if ("1".equals(coupon.getCollected()) || !CommonUtils.checkLogin(this, null, new Intent())) {
			return;
		}
		// Only one collect request runs at a time; a tap while one is running is ignored and
		// leaves collecting unchanged.
		if (collectTask == null || !collectTask.isRunning()) {
			collecting = coupon;
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("appId", AppConfig.getInstance(this).getAppId());
			params.put("accessToken", AppConfig.getInstance(this).getAccessToken());
			// The coupon id is sent in the storeId parameter, together with collectType "1".
			params.put("storeId", coupon.getCouponId());
			params.put("collectType", "1");
			collectTask = new ResultRequest(this, handler, AppConfig.getInstance(this).getCollectUrl(), params);
			collectTask.start();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_back:
			finish();
			break;
		case R.id.couponlist_nodata:
			loadCoupons();
			break;
		}
	}

	/** A coupon's picture, title, end date and discount; "已收藏" once collected. */
	static class CouponItemAdapter extends BaseListAdapter<CouponData> {

		CouponItemAdapter(Context context) {
			super(context);
		}

		@Override
		public View getItemView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled: a new view is inflated only when convertView is null, and every
			// field is rewritten so no stale row data remains.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.adapter_coupon_item, parent, false);
			}
			CouponData coupon = getItem(position);
			CommonUtils.loadImage((ImageView) convertView.findViewById(R.id.adapter_coupon_pic), coupon.getPicUrl(),
					R.drawable.poi_default_logo, null);
			((TextView) convertView.findViewById(R.id.adapter_coupon_title)).setText(coupon.getTitle());
			((TextView) convertView.findViewById(R.id.adapter_coupon_date)).setText(
					"1".equals(coupon.getCollected()) ? coupon.getDate() + "  已收藏" : coupon.getDate());
			((TextView) convertView.findViewById(R.id.adapter_coupon_price)).setText(coupon.getPrice());
			return convertView;
		}
	}
}
