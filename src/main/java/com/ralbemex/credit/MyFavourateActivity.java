/*
 * Shows the user's saved favourites in three tabs (credit cards, coupons, supermarkets) and lets
 * them clear expired ones. loadFavourites starts a PoiCouponParser that reports to the activity's
 * handler. showCollectResult takes a message holding two lists and either updates fragments that
 * are already attached or stores the lists as their arguments. On the first load it opens the tab
 * picked by favoriteType. Expired favourites are cleared from the header button after a confirm
 * dialog, or by shaking the device. A "COLLECT_REFRESH" broadcast reloads the list while the
 * activity is alive.
 */
package com.ralbemex.credit;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.avos.avoscloud.AVAnalytics;
import com.ralbemex.data.MainQuickData;
import com.ralbemex.data.POIResultData;
import com.ralbemex.data.SupermarketCollectData;
import com.ralbemex.dao.SupermarketCollectDao;
import com.ralbemex.util.AppConfig;
import com.ralbemex.util.CommonUtils;
import com.ralbemex.network.PoiCouponParser;
import com.ralbemex.network.ResultRequest;
import com.ralbemex.ui.CaiyiSwitchTitle;
import com.huishuakapa33.credit.R;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyFavourateActivity extends BaseActivity implements SensorEventListener, View.OnClickListener,
		CaiyiSwitchTitle.SwitchTitleListener {

	private CaiyiSwitchTitle switchTitle;

	// Fragment views
	FragmentCollectCreditCard creditCardFragment;
	FragmentCollectCoupon couponFragment;
	FragmentCollectSupermarket supermarketFragment;
	private View contentView;
	
	/**
	 * Order matters: index 0 is the credit-card fragment, 1 the coupon fragment and 2 the
	 * supermarket fragment, matching tabTitles and the index showTab passes to get().
	 */
	List<Fragment> fragments; 
	private AlertDialog contentDialog;

	private final String[] tabTitles = new String[] { "信用卡", "优惠券", "超市" };
	SensorManager sensorManager = null;
	Vibrator vibrator = null;
	/**
	 * These two list objects are kept for the activity's lifetime and refilled in place, so a
	 * fragment that was given one of them sees new contents.
	 */
	private ArrayList<POIResultData> poiResults = new ArrayList<POIResultData>();
	private ArrayList<MainQuickData> quickDatas = new ArrayList<MainQuickData>();

	/**
	 * A value of -1 shows the tab switcher and opens tab 0; any other value hides the switcher and
	 * opens that tab directly.
	 */
	int favoriteType = 0;
	/**
	 * Both the favourites load and the delete-expired request post their results to this one
	 * handler.
	 */
	private Handler handler = new FavouriteHandler(this);
	private FavouriteRefreshReceiver refreshReceiver = new FavouriteRefreshReceiver();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myfavourate);

		AppConfig.getInstance(this).setHasCollected(false);
		AVAnalytics.onEvent(this, "进入优惠收藏页");

		// Defaults to 0 (credit cards, switcher hidden) when the caller passes no extra.
		favoriteType = getIntent().getIntExtra("FAVORITE_TYPE_KEY", 0);

		// Must exist before initViews, which adds the three fragments to it.
		fragments = new ArrayList<Fragment>();

		initViews();

		loadFavourites();

		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("COLLECT_REFRESH");
		// Registered here and unregistered in onDestroy, so refreshes arrive even while the
		// activity is paused.
		registerReceiver(refreshReceiver, intentFilter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (null != refreshReceiver) {
			unregisterReceiver(refreshReceiver);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Shake detection runs only between onResume and onPause, so a backgrounded screen never
		// deletes favourites.
		sensorManager.registerListener(this,
				sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_NORMAL);
	}

	@Override
	protected void onPause() {
		super.onPause();
		sensorManager.unregisterListener(this);
	}
	
	private void initViews() {
		View back = findViewById(R.id.header_back);
		TextView clean = (TextView) findViewById(R.id.header_right);
		clean.setVisibility(View.VISIBLE);
		clean.setText("清除过期");
		clean.setTextSize(12);
		// The cast requires header_right's parent to be a RelativeLayout, otherwise it throws
		// ClassCastException.
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) clean.getLayoutParams();
		layoutParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
		layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
		clean.setLayoutParams(layoutParams);
		clean.setGravity(Gravity.CENTER_VERTICAL);
		clean.setCompoundDrawablesWithIntrinsicBounds(null,
				getResources().getDrawable(R.drawable.yyy_icon), null, null);
		clean.setCompoundDrawablePadding(0);
		clean.setOnClickListener(this);
		back.setOnClickListener(this);
		((TextView) findViewById(R.id.header_title)).setText("我的收藏");

		switchTitle = (CaiyiSwitchTitle) findViewById(R.id.switchtitle);
		// the tab switcher is only shown when no particular favourite type was requested
		if (-1 == favoriteType) {
			switchTitle.setVisibility(View.VISIBLE);
		} else {
			switchTitle.setVisibility(View.GONE);
		}
		contentView = findViewById(R.id.collect_content);

		creditCardFragment = new FragmentCollectCreditCard();
		couponFragment = new FragmentCollectCoupon();
		supermarketFragment = new FragmentCollectSupermarket();
		fragments.add(creditCardFragment);
		fragments.add(couponFragment);
		fragments.add(supermarketFragment);

		switchTitle.setTitles(Arrays.asList(tabTitles), new TabSwitchListener(this));

	}

	public void showCollectResult(Message msg) {
		// msg.obj must be a Map holding both "poiResultDatas" and "mainQuickDatas"; if either key
		// is missing, the addAll below throws NullPointerException.
		Map<String, ArrayList<? extends Serializable>> results = (Map<String, ArrayList<? extends Serializable>>) msg.obj;

		ArrayList<POIResultData> tempPoiResults = (ArrayList<POIResultData>) results.get("poiResultDatas");
		ArrayList<MainQuickData> tempQuickDatas = (ArrayList<MainQuickData>) results.get("mainQuickDatas");
		poiResults.clear();
		quickDatas.clear();
		poiResults.addAll(tempPoiResults);
		quickDatas.addAll(tempQuickDatas);

		Bundle poiBundle = new Bundle();
		poiBundle.putSerializable("poiResultDatas", poiResults);

		Bundle quickBundle = new Bundle();
		quickBundle.putSerializable("mainQuickDatas", quickDatas);

		// An attached fragment is updated directly; a detached one gets the bundle and reads it
		// when it is next created.
		if (creditCardFragment.isAdded()) {
			creditCardFragment.updateCards(poiResults);
		} else {
			creditCardFragment.setArguments(poiBundle);
		}

		if (couponFragment.isAdded()) {
			couponFragment.updateCoupons(quickDatas);
		} else {
			couponFragment.setArguments(quickBundle);
		}

		// The supermarket fragment gets no data from here; it reloads from its own source.
		if (supermarketFragment.isAdded()) {
			supermarketFragment.reloadData();
		}
		// On the first load nothing is attached yet, so the initial tab is shown. For example,
		// favoriteType -1 leads to showTab(-1), which is clamped to 0 and opens the credit-card
		// tab.
		if (!creditCardFragment.isAdded() && !couponFragment.isAdded() && !supermarketFragment.isAdded()) {
			showTab(favoriteType);
		}
	}

	public void showTab(int type) {
		if (isFinishing()) {
			return;
		}
		// Only negatives are clamped; a type of 3 or more makes fragments.get throw
		// IndexOutOfBoundsException.
		if (type < 0) {
			type = 0;
		}
		switchTitle.setCurrentItem(type);
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		// replace removes whatever fragment is in the container, so at most one of the three is
		// attached at a time.
		fragmentTransaction.replace(R.id.collect_content, fragments.get(type));
		fragmentTransaction.commit();
	}

	ProgressDialog progressDialog;
	private PoiCouponParser favouriteTask;

	/**
	 * Unlike deleteExpired, this starts a new parser and progress dialog on every call without
	 * checking for a request already running.
	 */
	public void loadFavourites() {
		if (!isFinishing()) {
			progressDialog = CommonUtils.createProgressDialog(this);
			String url = AppConfig.getInstance(this).getCollectListUrl();
			String appId = AppConfig.getInstance(this).getAppId();
			String accessToken = AppConfig.getInstance(this).getAccessToken();
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("appId", appId);
			params.put("accessToken", accessToken);
			favouriteTask = new PoiCouponParser(this, handler, url, params);
			favouriteTask.start();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_back:
			finish();
			break;
		case R.id.header_right:
			// A new dialog is built on each click; its cancel and confirm views route back into
			// this same onClick.
			contentDialog = new AlertDialog.Builder(this).create();
			View container = LayoutInflater.from(this).inflate(R.layout.alert_dialog_notify, null);
			TextView shop_error_type = (TextView) container.findViewById(R.id.shop_error_type);
			shop_error_type.setText("确认删除过期收藏？");
			container.findViewById(R.id.shoperror_notify_cancle).setOnClickListener(this);
			container.findViewById(R.id.shoperror_sure).setOnClickListener(this);
			contentDialog.show();
			// The content is set after show() because an AlertDialog installs its own layout when
			// first shown, which would overwrite a view set earlier.
			contentDialog.setContentView(container);
			break;
		case R.id.shoperror_notify_cancle:
			contentDialog.dismiss();
			break;
		case R.id.shoperror_sure:
			deleteExpired();
			contentDialog.dismiss();
			break;
		default:
			break;
		}
	}

	private ResultRequest deleteTask;

	public void deleteExpired() {
		// Allows at most one delete request at a time, so a burst of shake events starts only one
		// request and one local cleanup.
		if (null == deleteTask || !deleteTask.isRunning()) {
			String appId = AppConfig.getInstance(this).getAppId();
			String accessToken = AppConfig.getInstance(this).getAccessToken();
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("appId", appId);
			params.put("accessToken", accessToken);
			String delurl = AppConfig.getInstance(this).getDeleteExpiredUrl();
			deleteTask = new ResultRequest(this, handler, delurl, params);
			deleteTask.start();
			// 删除收藏超市的图片
			deleteSupermarketImages();
		}
	}

	/**
	 * All rows are read before they are deleted, so the image paths are still known. Only the
	 * supermarket favourites whose poster has ended are removed, and each image URL is treated as a
	 * local file path.
	 */
	public void deleteSupermarketImages() {
		List<SupermarketCollectData> superCollect = SupermarketCollectDao.getInstance(this).queryAll();
		if (null == superCollect || superCollect.size() <= 0) {
			return;
		}
		for (SupermarketCollectData collect : superCollect) {
			// A poster runs through its end date, which is stored as that day's midnight.
			if (null == collect.getEndDate() || collect.getEndDate().getTime() + 24 * 60 * 60 * 1000L > System.currentTimeMillis()) {
				continue;
			}
			// Rows are deleted by image URL, so favourites sharing one URL are removed together.
			SupermarketCollectDao.getInstance(this).delete(collect.getImgurl());
			File image = new File(collect.getImgurl());
			if (null != image && image.exists()) {
				image.delete();
			}
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		int sensorType = event.sensor.getType();
		float[] values = event.values;
		if (sensorType == Sensor.TYPE_ACCELEROMETER) {
			// The threshold is 14 m/s² on any single axis, well above gravity (about 9.8), so a
			// phone at rest never triggers it. For example, values {2, 15, 3} trigger, and the
			// vibration fires on every such event even while a delete is still running.
			if (Math.abs(values[0]) > 14 || Math.abs(values[1]) > 14 || Math.abs(values[2]) > 14) {
				vibrator.vibrate(500);
				deleteExpired();
			}
		}
	}

	@Override
	public void onTabSelected(int position) {
	}

	private class FavouriteRefreshReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The action is checked again because the receiver is told only the action it was
			// registered for.
			if (null != intent && "COLLECT_REFRESH".equals(intent.getAction())) {
				loadFavourites();
			}
		}
	}

}
