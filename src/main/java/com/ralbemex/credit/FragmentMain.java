/*
 * Runs the home screen: it keeps the chosen city and the device location in AppConfig, builds the
 * banner, quick-entry, coupon, market and point sections inside one list row, and fills them from
 * background requests. onCreate registers a receiver for the relocation and city-change
 * broadcasts, applies a default city when none is saved, registers the push installation and
 * starts location updates; the view is then built from lists that onCreate prepared. Each location
 * fix is saved, may open a city-switch dialog, is broadcast, and starts an ad request. The three
 * requests share one handler, and each is started only when no earlier instance of it is still
 * running.
 */
package com.ralbemex.credit;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVInstallation;
import com.avos.avoscloud.SaveCallback;
import com.ralbemex.adapter.BannerHost;
import com.ralbemex.adapter.CouponAdapter;
import com.ralbemex.adapter.MarketAdapter;
import com.ralbemex.adapter.PointAdapter;
import com.ralbemex.adapter.SaleClassAdapter;
import com.ralbemex.dao.BannerDao;
import com.ralbemex.dao.CityListDao;
import com.ralbemex.data.BannerData;
import com.ralbemex.data.CityInfoData;
import com.ralbemex.data.MainQuickData;
import com.ralbemex.network.AdRequest;
import com.ralbemex.network.MainQuickListRequest;
import com.ralbemex.network.PushRegisterRequest;
import com.ralbemex.ui.ConfirmDialog;
import com.ralbemex.ui.InnerGridView;
import com.ralbemex.ui.NewLooperPager;
import com.ralbemex.ui.XListView;
import com.ralbemex.util.AppConfig;
import com.ralbemex.util.CommonUtils;
import com.huishuakapa33.credit.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class FragmentMain extends Fragment implements View.OnClickListener, AMapLocationListener,
		MainActivity.MainActivityListener, XListView.OnRefreshListener {

	/**
	 * Shared through the class: it is created on the first good fix and then updated in place, so
	 * code that kept the reference sees later fixes too.
	 */
	public static LatLonPoint currentLatLonPoint = null;
	private LocationManagerProxy locationManager;
	private CityListDao cityInfoStore;
	private ConfirmDialog cityChangeDialog;

	private ArrayList<BannerData> bannerItems;
	private MarketAdapter marketAdapter;
	private SaleClassAdapter classAdapter;
	private PointAdapter pointAdapter;
	private CouponAdapter couponAdapter;
	BannerHost bannerAdapter;

	View topBarView;
	XListView listView;
	LinearLayout bannerDotsContainer;
	
	TextView cityTextView;
	TextView couponMoreView;
	TextView marketMoreView;
	private TextView pointMoreView;
	private ViewFlipper hotNewsFlipper;
	private NewLooperPager bannerPager;
	private ImageView favImageView;

	private InnerGridView classGridView;
	private InnerGridView couponGridView;
	private InnerGridView marketGridView;
	private InnerGridView pointGridView;
	/**
	 * Last fix whose error code was 0; it stays null until the first such fix.
	 */
	public static AMapLocation currentLocation = null;
	private LocationReceiver locationReceiver;
	/**
	 * One hour in milliseconds (60 * 60 * 1000 = 3,600,000). It is the time argument to both
	 * requestLocationData calls, with 100 as the distance argument.
	 */
	public static int LOCATION_INTERVAL = 60 * 60 * 1000;

	/**
	 * Each task field holds the last request started, so a new request can be skipped while that
	 * one is still running.
	 */
	private MainQuickListRequest homeDataTask;
	private AdRequest locationTask;
	private PushRegisterRequest hotNewsTask;

	/**
	 * Built-in quick entries from initQuickData; refreshAdapters appends them after whatever
	 * classItems already holds.
	 */
	private ArrayList<MainQuickData> quickClassItems;
	ArrayList<MainQuickData> classItems;
	ArrayList<MainQuickData> pointItems;
	ArrayList<MainQuickData> hotNewsItems;
	ArrayList<MainQuickData> couponItems;
	ArrayList<MainQuickData> marketItems;

	@Override
	public void refreshHome() {
		loadHomeData();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The receiver is registered on the host activity and is unregistered again in onDestroy.
		locationReceiver = new LocationReceiver();
		IntentFilter locationFilter = new IntentFilter();
		locationFilter.addAction("com.ralbemex.BC_RELOCATION");
		locationFilter.addAction("com.ralbemex.BC_CHANGECITY");
		getActivity().registerReceiver(locationReceiver, locationFilter);

		cityInfoStore = CityListDao.getInstance(getActivity());
		locationManager = LocationManagerProxy.getInstance(getActivity());
		// With GPS off, fixes come only from the "lbs" provider requested below.
		locationManager.setGpsEnable(false);
		// All four city fields are written together, so they always describe the same city. This
		// runs before uploadInstallation, which reads the city id.
		if (TextUtils.isEmpty(AppConfig.getInstance(getActivity()).getCityId())) {
			// set the default city: beijing
			AppConfig.getInstance(getActivity()).setCityId("100");
			AppConfig.getInstance(getActivity()).setCityName("北京");
			AppConfig.getInstance(getActivity()).setCityGps("39.904989,116.405285");
			AppConfig.getInstance(getActivity()).setCityCode("010");
		}
		uploadInstallation(getActivity());

		if (locationManager != null) {
			locationManager.requestLocationData("lbs", LOCATION_INTERVAL, 100, this);
		}

		// These lists must exist before initQuickData, which adds to quickClassItems.
		classItems = new ArrayList<>();
		hotNewsItems = new ArrayList<>();
		quickClassItems = new ArrayList<>();
		pointItems = new ArrayList<>();
		couponItems = new ArrayList<>();
		marketItems = new ArrayList<>();

		initQuickData();
		
		// initQuickData has already created bannerItems, so clear and addAll below always have a
		// list to work on.
		ArrayList<BannerData> banners = BannerDao.getInstance(getActivity()).listFrom(AppConfig.getInstance(getActivity()).getBannerVersion());
		// Cached banners of the saved version replace the built-in ones only when the cache has at
		// least one entry. An empty cache keeps the built-in entries.
		if(banners.size() > 0) {
			bannerItems.clear();
			bannerItems.addAll(banners);
		}

	}

	/**
	 * Reached from the BC_RELOCATION broadcast. After onDestroy sets locationManager to null, this
	 * does nothing.
	 */
	private void requestLocationUpdate() {
		if (locationManager != null) {
			locationManager.requestLocationData("lbs", LOCATION_INTERVAL, 100, this);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_main, null);
		initViews(view, inflater);
		listView.startRefresh();
		listView.stopRefresh();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		if(AppConfig.getInstance(getActivity()).hasCollected()) {
			favImageView.setImageResource(R.drawable.main_fav_act);
		} else {
			favImageView.setImageResource(R.drawable.main_fav_def);
		}
	}
	
	/**
	 * The header layout is added as a footer of a list whose adapter is null, so that layout is
	 * shown as a list row and the list supplies the pull-to-refresh.
	 */
	private void initViews(View view, LayoutInflater inflater) {

		topBarView = view.findViewById(R.id.main_topbar);
		listView = (XListView) view.findViewById(R.id.main_list);
		final View headView = inflater.inflate(R.layout.main_header, null);

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
								 int visibleItemCount, int totalItemCount) {
				// Top of the first child, or 0 when the list or its first child is missing.
				int firstItemTop = view != null ? view.getChildAt(0) == null ? 0
						: view.getChildAt(0).getTop()
						: 0;
				// Unary minus binds before >>, so this is (-firstItemTop) >> 1. For example, a top
				// of -100 gives 100 >> 1 = 50.
				int listMeasuredTop = firstVisibleItem == 0 ? -firstItemTop >> 1
						: -(view != null ? view.getHeight() : 0);
				// With a banner height of 300 and a first child top of -100, headerTop = 300 + 50
				// = 350, so the bar is scrolled to 350. Once row 0 leaves the screen, the bar is
				// scrolled to -5 whatever the sum is, and a headerTop at or below 0 gives 0.
				int headerTop = headView.findViewById(R.id.banner_rootlayout)
						.getHeight() + listMeasuredTop;
				topBarView.scrollTo(
						0,
						firstVisibleItem == 0 ? headerTop > 0 ? headerTop : 0
								: -5);

			}
		});

		cityTextView = (TextView) view.findViewById(R.id.main_citylocation);
		cityTextView.setOnClickListener(this);
		favImageView = (ImageView) view.findViewById(R.id.main_fav_img);
		view.findViewById(R.id.main_fav).setOnClickListener(this);
		view.findViewById(R.id.main_search).setOnClickListener(this);

		cityTextView.setText(AppConfig.getInstance(getActivity()).getCityName());
		hotNewsFlipper = (ViewFlipper) headView
				.findViewById(R.id.main_hotnews_flipper);
		couponMoreView = (TextView) headView
				.findViewById(R.id.main_couponsale_more);
		couponMoreView.setOnClickListener(this);
		marketMoreView = (TextView) headView
				.findViewById(R.id.main_marketsale_more);
		marketMoreView.setOnClickListener(this);
		pointMoreView = (TextView) headView.findViewById(R.id.main_point_more);
		// setColoredTitle takes (begin, end, middle), so the text reads first, third, second
		// string, and only the third string is colored.
		setColoredTitle(pointMoreView, "更多", "兑换", "积分",
				R.color.text_green);
		pointMoreView.setOnClickListener(this);

		bannerPager = (NewLooperPager) headView.findViewById(R.id.main_banner_pagger);
		bannerDotsContainer = (LinearLayout) headView.findViewById(R.id.main_banner_dots);
		bannerAdapter = new BannerHost(inflater);
		bannerPager.setAdapter(bannerAdapter);
		// bannerItems holds either the built-in banners or the cached ones, as onCreate chose. The
		// dots are built from the same list, so there is one dot per page.
		bannerAdapter.setBanners(bannerItems);
		bannerAdapter.refresh();
		updateBannerDots(bannerItems);

		listView.addFooterView(headView);
		listView.setAdapter(null);
		listView.setXListViewListener(this);

		classGridView = (InnerGridView) headView
				.findViewById(R.id.main_class_gridview);
		classAdapter = new SaleClassAdapter(getActivity());
		classGridView.setAdapter(classAdapter);
		// Until refreshAdapters runs, the class grid shows only the built-in quick entries.
		classAdapter.setSaleClasses(quickClassItems);
		classAdapter.notifyDataSetChanged();
	
		pointGridView = (InnerGridView) headView.findViewById(R.id.main_point_gridview);
		pointAdapter = new PointAdapter(getActivity());
		pointGridView.setAdapter(pointAdapter);
	
		couponGridView = (InnerGridView) headView.findViewById(R.id.main_coupon_gridview);
		couponAdapter = new CouponAdapter(getActivity());
		couponGridView.setAdapter(couponAdapter);

		marketGridView = (InnerGridView) headView.findViewById(R.id.main_market_gridview);
		marketAdapter = new MarketAdapter(getActivity());
		marketGridView.setAdapter(marketAdapter);
		
		headView.findViewById(R.id.main_to_applycard).setOnClickListener(this);

	}
	
	/**
	 * Returns early when the fragment is detached, because getResources below needs a host.
	 */
	private void updateBannerDots(ArrayList<BannerData> banners) {
		if(banners==null
				|| !isAdded()) {
			return;
		}
		// Removes every pending callback and message on the shared handler, not only those for the
		// banner.
		handler.removeCallbacksAndMessages(null);
		// dotPadding is scaled by screen density. At density 2.0 this gives 5 * 2.0 = 10 px of
		// left padding on each dot except the first.
		int padding = (int) (getResources().getDisplayMetrics().density * dotPadding);
		bannerDotsContainer.removeAllViews();
		for(int i=0;i<banners.size();i++) {
			ImageView dotView = new ImageView(getActivity());
			if (i == 0) {
				dotView.setImageResource(R.drawable.guide_pot_sel);
				dotView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			} else {
				dotView.setImageResource(R.drawable.guide_pot_nor);
				dotView.setScaleType(ImageView.ScaleType.FIT_CENTER);
				dotView.setPadding(padding, 0, 0, 0);
			}

			bannerDotsContainer.addView(dotView);
		}
		
		// A single dot or none is hidden.
		if (bannerDotsContainer.getChildCount() <= 1) {
			bannerDotsContainer.setVisibility(View.GONE);
		} else {
			bannerDotsContainer.setVisibility(View.VISIBLE);
		}
		
		// The page-change listener is attached only when the adapter reports more than one real
		// page.
		if (bannerAdapter.getRealCount() > 1) {
			bannerPager.setOnPageChangeListener(new BannerPageChangeListener(this));
		}
		
	}
	
	final int dotPadding = 5;
	

	@Override
	public void onRefreshStateChanged(boolean refreshing) {

	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		// Every target below is started with FLAG_ACTIVITY_NEW_TASK.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		switch (v.getId()) {
		case R.id.main_citylocation:
			intent.setClass(getActivity(), LocationCityActivity.class);
			getActivity().startActivity(intent);
			break;
		case R.id.main_search:
			intent.setClass(getActivity(), SearchActivity.class);
			startActivity(intent);
			break;
		case R.id.main_fav:
			// With no access token, the favourites button opens the login screen instead, and no
			// favorite type is added.
			if(TextUtils.isEmpty(AppConfig.getInstance(getActivity()).getAccessToken())) {
				intent.setClass(getActivity(), LoginActivity.class);
			} else {
				intent.setClass(getActivity(), MyFavourateActivity.class);
				intent.putExtra("FAVORITE_TYPE_KEY", -1);	
			}
			startActivity(intent);
			break;
		case R.id.main_point_more:
			intent.setClass(getActivity(), PointsLifeActivity.class);
			startActivity(intent);
			break;
		case R.id.main_marketsale_more:
			intent.setClass(getActivity(), SupermarketListActivity.class);
			startActivity(intent);
			break;
		case R.id.main_to_applycard:
			intent.setClass(getActivity(), OpenCardListActivity.class);
			intent.putExtra("themeId", "2");
			startActivity(intent);
			break;
		case R.id.main_couponsale_more:
			intent.setClass(getActivity(), CouponShopActivity.class);
			getActivity().startActivity(intent);
			break;	
			default:
				break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (locationReceiver != null) {
			// Pairs with the registration in onCreate.
			getActivity().unregisterReceiver(locationReceiver);
		}
		if (locationManager != null) {
			// Updates are removed before the proxy is destroyed. Setting the field to null
			// afterwards turns later requestLocationUpdate calls into no-ops.
			locationManager.removeUpdates(this);
			locationManager.destory();
		}
		locationManager = null;
	}

	@Override
	public void onLocationChanged(Location location) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	@Override
	public void onLocationChanged(AMapLocation location) {

		// A fix is used only when it is non-null and its error code is 0; any other fix is
		// ignored.
		if (location != null && location.getAMapException().getErrorCode() == 0) {
			currentLocation = location;
			Double geoLat = location.getLatitude();
			Double geoLng = location.getLongitude();
			String cityCode = location.getCityCode();
			// The current city and the city code are saved first, because checkCityChange reads
			// the current city from AppConfig for its message.
			AppConfig.getInstance(getActivity()).setCurrentCity(location.getCity());
			AppConfig.getInstance(getActivity()).setLocation(geoLat + "," + geoLng);
			AppConfig.getInstance(getActivity()).setCityCode(cityCode);
			// The switch prompt is offered only while the user has not confirmed a city.
			if (!AppConfig.getInstance(getActivity()).isCityConfirmed()) {
				checkCityChange(cityCode);
			}
			if (currentLatLonPoint == null) {
				currentLatLonPoint = new LatLonPoint(geoLat, geoLng);
			} else {
				currentLatLonPoint.setLatitude(geoLat);
				currentLatLonPoint.setLongitude(geoLng);
			}
			// notify location changed
			getActivity().sendBroadcast(new Intent("com.ralbemex.BC_NEWLOCATION"));
			// Both values pass through com.a.a.a.c.a and are then joined with a comma in
			// requestNearbyLocation.
			requestNearbyLocation(
					com.a.a.a.c.a(CommonUtils.getCityPinyin(getActivity())),
					com.a.a.a.c.a(geoLat + "," + geoLng));
		}
	}

	private void requestNearbyLocation(String cityPinyin, String geoPoint) {
		// A fix that arrives while the previous request is still running starts no new request.
		if (locationTask == null || !locationTask.isRunning()) {
			String userId = AppConfig.getInstance(getActivity()).getUserName();
			locationTask = new AdRequest(getActivity(), handler, AppConfig.getInstance(getActivity()).getAdUrl(), userId, cityPinyin + "," + geoPoint);
			locationTask.start();
		}
	}

	private void checkCityChange(String cityCode) {

		String currentCity = AppConfig.getInstance(getActivity()).getCurrentCity();
		// No dialog is shown unless the city code is found in the local city store and is not the
		// chosen city.
		CityInfoData cityInfo = cityInfoStore.findByGdCode(cityCode);
		// A dialog is shown only when the store finds the city code and its city id differs from
		// the saved one.
		if (cityInfo != null && !cityInfo.getCityId().equals(AppConfig.getInstance(getActivity()).getCityId())) {
			ConfirmDialog.ConfirmDialogBuilder dialogBuilder = new ConfirmDialog.ConfirmDialogBuilder(
					getActivity());
			dialogBuilder.setTitle("提示");
			dialogBuilder.setMessage("检测到您当前定位城市为" + currentCity
					+ ",是否切换?");
			dialogBuilder.setPositiveButton("切换",
					new CityChangeConfirmListener(this, currentCity, cityInfo, cityCode));
			dialogBuilder.setNegativeButton("取消", new DialogDismissListener(this));

			// The dialog is built once and then reused. Later calls show the first dialog, with
			// the message and listeners it was built with, and isShowing keeps it from being shown
			// twice.
			if (cityChangeDialog == null) {
				cityChangeDialog = dialogBuilder.create();
				cityChangeDialog.setCanceledOnTouchOutside(true);
			}
			if (!cityChangeDialog.isShowing()) {
				cityChangeDialog.show();
			}
		}
	}
	
	private void initQuickData() {
		// Must run before the banner cache check in onCreate, which clears and refills this list.
		bannerItems = new ArrayList<BannerData>();
		String[] titles = { "光大银行信用卡申请", "中信银行信用卡小白卡申请" };
		String[] routeTypes = { "1", "1" };
		String[] iconIds = { "local.ralbemex.img2130837537", "local.ralbemex.img2130837538"};
		String[] routeParams = {
				"https://xyk.cebbank.com/cebmms/apply/fz/card-apply-sim-req.htm?pro_code=YOUR_PRO_CODE",
				"http://creditcard.ecitic.com/scrm/huodong/jd/index.html?netId=YOUR_NET_ID" };
		// The loop is bounded by titles.length, so the other three arrays need at least that many
		// entries at matching indexes.
		for(int i=0;i<titles.length;i++) {
			BannerData item = 
					new BannerData();
			item.setTitle(titles[i]);
			item.setType(routeTypes[i]);
			item.setIconUrl(iconIds[i]);
			item.setTargetUrl(routeParams[i]);
			bannerItems.add(item);
		}
		
		int[] quickIcons = { R.drawable.main_class_food, R.drawable.main_class_movie, R.drawable.main_class_point,
				R.drawable.main_class_all };
		String[] quickTitles = { "美食", "电影", "积分兑换", "附近" };
		String[] quickTargets = { "1", "2", "-1", "0" };
		String[] quickTypes = { "0", "0", "3", "0" };
		for (int i = 0; i < quickIcons.length; i++) {
			MainQuickData item = new MainQuickData();
			// The picture key is the fixed prefix followed by the drawable resource id as a
			// decimal number.
			item.setPicUrl("RALBEMEX.LOCAL.IMG" + quickIcons[i]);
			item.setTitle(quickTitles[i]);
			item.setTarget(quickTargets[i]);
			item.setType(quickTypes[i]);
			quickClassItems.add(item);
		}
	}
	


	private void loadHomeData() {
		// The request carries the app id, access token, city id and bank ids. Values that were
		// never saved are put into the map as they are.
		if (homeDataTask == null || !homeDataTask.isRunning()) {
			String baseUrl = AppConfig.getInstance(getActivity()).getMainQuickUrl();
			HashMap<String, String> requestMap = new HashMap<String, String>();
			String appId = AppConfig.getInstance(getActivity()).getAppId();
			String accessToken = AppConfig.getInstance(getActivity()).getAccessToken();
			requestMap.put("appId", appId);
			requestMap.put("accessToken", accessToken);
			requestMap.put("icityid", AppConfig.getInstance(getActivity()).getCityId());
			requestMap.put("ibankid", AppConfig.getInstance(getActivity()).getBankIds());
			homeDataTask = new MainQuickListRequest(getActivity(), handler, baseUrl, requestMap);
			homeDataTask.start();
		}
	}

	final void refreshAdapters() {
		
		// The hot-news views are rebuilt first. The built-in quick entries are then appended after
		// any items classItems already holds.
		refreshHotNews();
		classItems.addAll(quickClassItems);
		classAdapter.setSaleClasses(classItems);
		classAdapter.notifyDataSetChanged();
		
		couponAdapter.setCoupons(couponItems);
		couponAdapter.notifyDataSetChanged();
		marketAdapter.setMarkets(marketItems);
		marketAdapter.notifyDataSetChanged();
		pointAdapter.setPoints(pointItems);
		pointAdapter.notifyDataSetChanged();
	}

	private void refreshHotNews() {
		// The flipper is emptied first, so each call shows exactly one view per current hot-news
		// item.
		hotNewsFlipper.removeAllViews();
		for (MainQuickData hotNewsItem : hotNewsItems) {
			TextView newsView = (TextView) LayoutInflater.from(getActivity()).inflate(
					R.layout.hotnews_item, null);
			// Text is "" + "【title】" + subtitle with the bracketed title in red. For title A and
			// subtitle B this gives "【A】B", with red over characters 0 to 3.
			setColoredTitle(newsView, "", hotNewsItem.getSubTitle(), "【"
					+ hotNewsItem.getTitle() + "】", R.color.text_red);
			newsView.setOnClickListener(new QuickEntryClickListener(this, hotNewsItem));
			hotNewsFlipper.addView(newsView);
		}
	}

	void uploadInstallation(Context context) {
		// Without a network nothing is sent, and no hot-news request follows.
		if (CommonUtils.isNetworkAvailable(context)) {
			try {
				AppConfig appConfig = AppConfig.getInstance(context);
				String cityId = appConfig.getCityId();
				AVInstallation installation = AVInstallation.getCurrentInstallation();
				if (!TextUtils.isEmpty(cityId)) {
					installation.put("city", cityId);
				}
				String bankIds = appConfig.getBankIds();
				// The bank ids are split on '#', so "3#7" becomes ["3", "7"]. An empty value sends
				// an empty list.
				if (TextUtils.isEmpty(bankIds)) {
					installation.put("banks", new ArrayList<String>());
				} else {
					String[] bankIdArray = bankIds.split("#");
					installation.put("banks", Arrays.asList(bankIdArray));
				}
				// Hot news is requested only after the save succeeds, using the installation id.
				// An exception anywhere in this block ends the method without that request.
				installation.saveInBackground(new SaveCallback() {
					@Override
					public void done(AVException e) {
						if (e == null) {
							requestHotNews(AVInstallation.getCurrentInstallation().getInstallationId());
						}
					}
				});
			} catch (Exception e) {
			}
		}
	}

	final void requestHotNews(String installationId) {
		// Skipped while an earlier push request is still running.
		if (hotNewsTask == null || !hotNewsTask.isRunning()) {
			String baseUrl = AppConfig.getInstance(getActivity()).getPushUrl();
			hotNewsTask = new PushRegisterRequest(getActivity(), handler, baseUrl, installationId);
			hotNewsTask.start();
		}
	}

	final void setColoredTitle(TextView targetView, String begin, String end, String middle, int colorId) {
		// The text is begin + middle + end, and the color covers only middle. With
		// SPAN_EXCLUSIVE_INCLUSIVE, text inserted at the end of that range takes the color, but
		// text inserted at its start does not.
		SpannableStringBuilder stringBuilder = new SpannableStringBuilder(begin + middle + end);
		ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getResources().getColor(colorId));
		stringBuilder
				.setSpan(foregroundColorSpan, begin.length(), begin.length() + middle.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		targetView.setText(stringBuilder);
	}

	private class LocationReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// BC_RELOCATION asks for location updates again. BC_CHANGECITY sends the new city to
			// the installation and, once the view exists, updates the label and starts a refresh.
			if (intent != null) {
				if ("com.ralbemex.BC_RELOCATION".equals(intent.getAction())) {
					requestLocationUpdate();
				} else if ("com.ralbemex.BC_CHANGECITY".equals(intent.getAction())) {
					uploadInstallation(getActivity());
					if (cityTextView != null) {
						cityTextView.setText(AppConfig
								.getInstance(getActivity()).getCityName());
						listView.startRefresh();
					}
				}
			}
		}
	}

	/**
	 * Field initializers run when the fragment is constructed, so the handler exists before any
	 * lifecycle method hands it to a request.
	 */
	private final Handler handler = new MainHandler(this);
}
