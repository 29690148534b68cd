/*
 * Shows the voucher screen: a paged list of nearby vouchers, topped by a header with a topic grid,
 * three promotion slots and one guide banner. onCreate registers a refresh receiver and fills the
 * three header lists from QuickEnterManager, using built-in entries where too few are stored.
 * onCreateView then builds the views and binds those lists. List pages come from VoucherListTask
 * and header data from QuickEnterListRequest, and both report to the same VoucherHandler.
 * updateContentState switches between the list and the network-error view, and retry taps and
 * refresh broadcasts run it again.
 */
package com.ralbemex.credit;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.ralbemex.adapter.CreditListAdapter;
import com.ralbemex.adapter.TopicGridAdapter;
import com.ralbemex.dao.QuickEnterManager;
import com.ralbemex.data.QuickEnterData;
import com.ralbemex.data.RecordCount;
import com.ralbemex.network.QuickEnterListRequest;
import com.ralbemex.network.VoucherListTask;
import com.ralbemex.ui.InnerGridView;
import com.ralbemex.util.AppConfig;
import com.ralbemex.util.CommonUtils;
import com.huishuakapa33.credit.R;

import java.util.ArrayList;

public class FragmentVoucher extends Fragment implements View.OnClickListener, MainActivity.MainActivityListener {
	private TextView cityTitleView;
	private View neterrorView;
	View nodataView;
	View loadMoreFooter;
	private ListView listView;
	private View bannerHeader;
	private InnerGridView topicGrid;
	CreditListAdapter listAdapter;
	/**
	 * The three promotion slots are filled by bindQuickEnterViews from loanProductList, in index
	 * order: entry 0 goes to item1, entry 1 to item2 and entry 2 to item3.
	 */
	private TextView youhuiItem1Title;
	private TextView youhuiItem1Subtitle;
	private ImageView youhuiItem1Image;
	private TextView youhuiItem2Title;
	private TextView youhuiItem2Subtitle;
	private ImageView youhuiItem2Image;
	private TextView youhuiItem3Title;
	private TextView youhuiItem3Subtitle;
	private ImageView youhuiItem3Image;
	private ImageView gonglueImage;
	private TextView gonglueTitle;
	private TextView gonglueContent;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The receiver is registered here, before any view exists, and unregistered in onDestroy,
		// so a broadcast can arrive before onCreateView has run; onRefreshBroadcast checks its
		// views for null for that reason.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.ralbemex.Action.BC_VOUCHER_REFRESH");
		getActivity().registerReceiver(refreshReceiver, intentFilter);

		// The lists and topicAdapter are built here because onCreateView needs them: it sets
		// topicAdapter on the grid and calls bindQuickEnterViews.
		quickEnterManager = QuickEnterManager.getInstance(getActivity());
		initQuickEnterData();
		topicAdapter = new TopicGridAdapter(getActivity());
		// Only the guide banner image uses these options: cached in memory and on disk, decoded as
		// RGB_565 (2 bytes per pixel, no alpha), corners rounded by 4 dp converted to pixels, and
		// the default logo shown while loading, on failure and for an empty URI.
		imageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.poi_default_logo)
				.showImageOnFail(R.drawable.poi_default_logo)
				.showImageForEmptyUri(R.drawable.poi_default_logo).cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(CommonUtils.dpToPx(getActivity(), 4.0F))).build();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate.
		if (refreshReceiver != null) {
			getActivity().unregisterReceiver(refreshReceiver);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			final Bundle savedInstanceState) {
		View parentView = inflater.inflate(R.layout.fragment_voucher, null);
		cityTitleView = (TextView) parentView
				.findViewById(R.id.voucher_city_title);
		// onRefreshBroadcast rewrites this city name after a refresh broadcast.
		String cityInSetting = AppConfig.getInstance(getActivity()).getCityName();
		cityTitleView.setText(cityInSetting);
		neterrorView = parentView.findViewById(R.id.voucher_neterror);
		neterrorView.setOnClickListener(this);
		nodataView = parentView.findViewById(R.id.voucher_nodata);
		nodataView.setOnClickListener(this);
		// Tapping the error or empty view itself retries through updateContentState, while the
		// upfavorable_nodata button inside the empty view opens UpFavorableActivity instead.
		nodataView.findViewById(R.id.upfavorable_nodata).setOnClickListener(
				this);

		listView = (ListView) parentView.findViewById(R.id.voucher_list);
		bannerHeader = inflater.inflate(R.layout.voucher_banner_header, null);
		topicGrid = (InnerGridView) bannerHeader
				.findViewById(R.id.voucher_topic);
		topicGrid.setAdapter(topicAdapter);
		bannerHeader.findViewById(R.id.voucher_youhui).setOnClickListener(this);
		bannerHeader.findViewById(R.id.voucher_kashen).setOnClickListener(this);

		bannerHeader.findViewById(R.id.voucher_youhui_item1)
				.setOnClickListener(this);
		bannerHeader.findViewById(R.id.voucher_youhui_item2)
				.setOnClickListener(this);
		bannerHeader.findViewById(R.id.voucher_youhui_item3)
				.setOnClickListener(this);

		youhuiItem1Title = (TextView) bannerHeader
				.findViewById(R.id.voucher_youhui_item1_title);
		youhuiItem1Subtitle = (TextView) bannerHeader
				.findViewById(R.id.voucher_youhui_item1_subtitle);
		youhuiItem1Image = (ImageView) bannerHeader
				.findViewById(R.id.voucher_youhui_item1_img);

		youhuiItem2Title = (TextView) bannerHeader
				.findViewById(R.id.voucher_youhui_item2_title);
		youhuiItem2Subtitle = (TextView) bannerHeader
				.findViewById(R.id.voucher_youhui_item2_subtitle);
		youhuiItem2Image = (ImageView) bannerHeader
				.findViewById(R.id.voucher_youhui_item2_img);

		youhuiItem3Title = (TextView) bannerHeader
				.findViewById(R.id.voucher_youhui_item3_title);
		youhuiItem3Subtitle = (TextView) bannerHeader
				.findViewById(R.id.voucher_youhui_item3_subtitle);
		youhuiItem3Image = (ImageView) bannerHeader
				.findViewById(R.id.voucher_youhui_item3_img);

		gonglueTitle = (TextView) bannerHeader
				.findViewById(R.id.voucher_gonglue_title);
		gonglueContent = (TextView) bannerHeader
				.findViewById(R.id.voucher_gonglue_content);
		gonglueImage = (ImageView) bannerHeader
				.findViewById(R.id.voucher_gonglue_img);
		bannerHeader.findViewById(R.id.voucher_gonglue_item).setOnClickListener(
				this);
		// Header and footer are added before setAdapter, which older ListView versions require.
		// The footer is inflated against listView without attaching, so it gets list layout
		// params, and it stays hidden until updateContentState starts a load.
		listView.addHeaderView(bannerHeader);
		loadMoreFooter = inflater.inflate(R.layout.loadmore_list_footer, listView, false);
		listView.addFooterView(loadMoreFooter);
		loadMoreFooter.setVisibility(View.GONE);
		// The scroll listener is given this fragment. loadVoucherList drops a load-more while a
		// task runs, so repeated scroll callbacks cannot stack requests.
		listView.setOnScrollListener(new VoucherScrollListener(this));
		listAdapter = new CreditListAdapter(getActivity());
		listView.setAdapter(listAdapter);
		// Binding uses the lists built in onCreate. updateContentState then starts page 1 and
		// loadBanner fetches header data, and both report to messageHandler.
		bindQuickEnterViews();
		updateContentState();
		loadBanner();
		return parentView;
	}

	private DisplayImageOptions imageOptions;
	QuickEnterManager quickEnterManager;
	/**
	 * Topic grid entries, stored type "0"; initQuickEnterData leaves at least four.
	 */
	ArrayList<QuickEnterData> quickEnterList;
	/**
	 * Promotion entries, stored type "1"; there are at least three, and only the first three are
	 * shown or clickable.
	 */
	ArrayList<QuickEnterData> loanProductList;
	/**
	 * Guide entries, stored type "2"; there is at least one, and only index 0 is used.
	 */
	ArrayList<QuickEnterData> guideList;
	/**
	 * Each load replaces this task; isRunning on it decides whether a new load is dropped or
	 * cancels it.
	 */
	private VoucherListTask voucherListTask;

	/**
	 * A load-more does nothing while a list task is still running; a fresh load cancels it, so a
	 * load-more from scrolling and a refresh never overlap. A fresh load asks for page "1".
	 * Load-more asks for the page after the last one received, e.g. getPn() 3 gives "4", and is
	 * dropped until a first page has set recordCount.
	 */
	final void loadVoucherList(boolean loadingMore) {
		if (voucherListTask != null && voucherListTask.isRunning()) {
			if (loadingMore) {
				return;
			}
			voucherListTask.cancel();
		}
		String nowCityId = AppConfig.getInstance(getActivity()).getCityId();
		String page = "1";
		if (loadingMore) {
			if (recordCount == null) {
				return;
			}
			page = "" + (recordCount.getPn() + 1);
		}
		String rangeCache = AppConfig.getInstance(getActivity()).getRange();
		// The bank id is sent only when the bank filter is on; otherwise an empty string is sent.
		String bankIdCache = AppConfig.getInstance(getActivity()).isBankFilterEnabled() ? AppConfig.getInstance(
				getActivity()).getBankId() : "";
		if (TextUtils.isEmpty(rangeCache)) {
			// 默认范围100
			rangeCache = "100";
		}
		needRefresh = true;
		String location = AppConfig.getInstance(getActivity()).getLocation();
		// Sort key "distance" and page size "5" are fixed; the page string computed above is
		// passed along, and the task reports through messageHandler.
		voucherListTask = new VoucherListTask(getActivity(), messageHandler,
				AppConfig.getInstance(getActivity()).getVoucherListUrl(), nowCityId, location, "distance", bankIdCache, page,
				"5");
		voucherListTask.start();
	}

	public void updateContentState() {
		// With a network, the adapter is emptied, a page-1 load starts (cancelling any running
		// task) and the footer is shown. Without one, only the error view shows, and hiding
		// listView also hides the header, since the header lives inside the list.
		if (CommonUtils.isNetworkAvailable(getActivity())) {
			nodataView.setVisibility(View.GONE);
			neterrorView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			listAdapter.setData(new ArrayList<>());
			listAdapter.notifyDataSetChanged();
			loadVoucherList(false);
			loadMoreFooter.setVisibility(View.VISIBLE);
		} else {
			neterrorView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		}
	}

	private QuickEnterListRequest bannerTask;

	private void loadBanner() {
		// Only one banner request runs at a time, and a call while one runs does nothing. Its
		// result comes back through the same messageHandler as the list pages.
		if (bannerTask == null || !bannerTask.isRunning()) {
			String bankKey = AppConfig.getInstance(getActivity()).getBankKey();
			bannerTask = new QuickEnterListRequest(getActivity(),
					messageHandler, bankKey);
			bannerTask.start();
		}
	}

	private TopicGridAdapter topicAdapter;

	@Override
	public void onClick(View v) {
		// Every intent this method starts carries FLAG_ACTIVITY_NEW_TASK.
		Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		switch (v.getId()) {
		case R.id.upfavorable_nodata:
			intent.setClass(getActivity(), UpFavorableActivity.class);
			startActivity(intent);
			break;
		// The three slots open loanProductList entries 0, 1 and 2 in WebActivity, with the title
		// and target URL as extras; initQuickEnterData keeps at least three entries in that list.
		case R.id.voucher_youhui_item1:
			try {
				intent.setClass(getActivity(), WebActivity.class);
				intent.putExtra("WEBPAGE_TITLE", loanProductList
						.get(0).getTitle());
				intent.putExtra("WEBPAGE_URL", loanProductList
						.get(0).getTarget());
				startActivity(intent);
			} catch (Exception e) {
			}
			break;
		case R.id.voucher_youhui_item2:
			try {
				intent.setClass(getActivity(), WebActivity.class);
				intent.putExtra("WEBPAGE_TITLE", loanProductList
						.get(1).getTitle());
				intent.putExtra("WEBPAGE_URL", loanProductList
						.get(1).getTarget());
				startActivity(intent);
			} catch (Exception e) {
			}
			break;
		case R.id.voucher_youhui_item3:
			try {
				intent.setClass(getActivity(), WebActivity.class);
				intent.putExtra("WEBPAGE_TITLE", loanProductList
						.get(2).getTitle());
				intent.putExtra("WEBPAGE_URL", loanProductList
						.get(2).getTarget());
				startActivity(intent);
			} catch (Exception e) {
			}
			break;
		// voucher_youhui and voucher_kashen are started through the activity rather than the
		// fragment.
		case R.id.voucher_youhui:
			intent.setClass(getActivity(), YouhuiActivity.class);
			getActivity().startActivity(intent);
			break;
		// Opens guideList entry 0, which initQuickEnterData makes sure exists.
		case R.id.voucher_gonglue_item:
			try {
				intent.setClass(getActivity(), WebActivity.class);
				intent.putExtra("WEBPAGE_TITLE", guideList.get(0)
						.getTitle());
				intent.putExtra("WEBPAGE_URL", guideList.get(0)
						.getTarget());
				startActivity(intent);
			} catch (Exception e) {
			}
			break;
		case R.id.voucher_kashen:
			intent.setClass(getActivity(), GonglueActivity.class);
			getActivity().startActivity(intent);
			break;
		// Both retry views rerun updateContentState, which checks the network again.
		case R.id.voucher_neterror:
		case R.id.voucher_nodata:
			updateContentState();
			break;
		default:
			break;
		}
	}

	public void initQuickEnterData() {
		// Each list is filled from the database by type and replaced by built-in entries when it
		// holds fewer than its minimum: 4 topics, 3 promotions, 1 guide. A partial set is thrown
		// away, e.g. 2 stored promotions become the 3 built-in ones.
		quickEnterList = new ArrayList<QuickEnterData>();
		quickEnterList.addAll(quickEnterManager.queryByType("0"));
		if (quickEnterList.size() < 4) {
			quickEnterList.clear();
			// 生鲜大闸蟹
			QuickEnterData entry1 = new QuickEnterData();
			// A "local.ralbemex.img" prefix marks a built-in picture. bindQuickEnterViews parses
			// the digits after it as a drawable resource id instead of loading a URL.
			entry1.setPicUrl("local.ralbemex.img2130838099");
			entry1.setTitle("生鲜大闸蟹");
			entry1.setType("0");
			entry1.setTarget("244");
			quickEnterList.add(entry1);

			// 五折美食汇
			QuickEnterData entry2 = new QuickEnterData();
			entry2.setPicUrl("local.ralbemex.img2130838100");
			entry2.setTitle("五折美食汇");
			entry2.setType("0");
			entry2.setTarget("245");
			quickEnterList.add(entry2);

			// 美的不像样
			QuickEnterData entry3 = new QuickEnterData();
			entry3.setPicUrl("local.ralbemex.img2130838101");
			entry3.setTitle("美的不像样");
			entry3.setType("0");
			entry3.setTarget("246");
			quickEnterList.add(entry3);

			// 免费唱嗨
			QuickEnterData entry4 = new QuickEnterData();
			entry4.setPicUrl("local.ralbemex.img2130838102");
			entry4.setTitle("免费唱嗨");
			entry4.setType("0");
			entry4.setTarget("247");
			quickEnterList.add(entry4);
		}

		loanProductList = new ArrayList<QuickEnterData>();
		loanProductList.addAll(quickEnterManager.queryByType("1"));
		if (loanProductList.size() < 3) {
			loanProductList.clear();
			// 条目1
			QuickEnterData entry1 = new QuickEnterData();
			entry1.setPicUrl("local.ralbemex.img2130838103");
			entry1.setTitle("周四小浦支付");
			entry1.setSubTitle("1元水果周周买");
			entry1.setType("1");
			entry1.setTarget("http://www.cardapp.example/h5/375.html");
			loanProductList.add(entry1);
			// 条目2
			QuickEnterData entry2 = new QuickEnterData();
			entry2.setPicUrl("local.ralbemex.img2130838104");
			entry2.setTitle("享工行积分");
			entry2.setSubTitle("约您超值观影");
			entry2.setType("1");
			entry2.setTarget("http://www.cardapp.example/h5/411.html");
			loanProductList.add(entry2);
			// 条目3
			QuickEnterData entry3 = new QuickEnterData();
			entry3.setPicUrl("local.ralbemex.img2130838105");
			entry3.setTitle("广发万宁卡");
			entry3.setSubTitle("积分抵钱购不停");
			entry3.setType("1");
			entry3.setTarget("http://www.cardapp.example/h5/410.html");
			loanProductList.add(entry3);
		}

		guideList = new ArrayList<QuickEnterData>();
		guideList.addAll(quickEnterManager.queryByType("2"));
		if (guideList.size() < 1) {
			guideList.clear();
			// 条目1
			QuickEnterData entry1 = new QuickEnterData();
			entry1.setPicUrl("local.ralbemex.img2130838095");
			entry1.setTitle("信用卡被吞怎么办?");
			entry1.setSubTitle("“都怪自己太大意，没能及时取出银行卡，就这么被吞了。”上周末，南京的小张就遇到了这种问题。");
			entry1.setType("3");
			entry1.setTarget("http://www.cardapp.example/h5/410.html");
			guideList.add(entry1);
		}

	}

	private RefreshReceiver refreshReceiver = new RefreshReceiver();
	int lastVisibleIndex;
	int itemCount;
	boolean needRefresh = true;
	/**
	 * Shared by the list task and the banner request, and built with this fragment.
	 */
	private Handler messageHandler = new VoucherHandler(this);
	/**
	 * Paging state that is null until a page has arrived; this class only reads it, in
	 * loadVoucherList and showEmptyState.
	 */
	RecordCount recordCount;

	final void bindQuickEnterViews() {
		// The grid shows the whole quickEnterList.
		topicAdapter.setData(quickEnterList);
		topicAdapter.notifyDataSetChanged();
		// Only indices 0 to 2 map to slots; any further entry falls to default and is skipped.
		for (int i = 0; i < loanProductList.size(); i++) {
			QuickEnterData product = loanProductList.get(i);
			int bmpId = 0;
			// 本地图片地址带有资源id
			if (!TextUtils.isEmpty(product.getPicUrl())
					&& product.getPicUrl().contains("local.ralbemex.img")) {
				try {
					bmpId = Integer.valueOf(product.getPicUrl().replaceAll(
							"local.ralbemex.img", ""));
				} catch (Exception e) {
				}
			}
			switch (i) {
			case 0:
				youhuiItem1Title.setText(product.getTitle());
				youhuiItem1Subtitle.setText(product.getSubTitle());
				if (bmpId > 0) {
					youhuiItem1Image.setImageResource(bmpId);
				} else {
					CommonUtils.loadImage(youhuiItem1Image, product.getPicUrl(),
							R.drawable.voucher_quick_default, null);
				}
				break;
			case 1:
				youhuiItem2Title.setText(product.getTitle());
				youhuiItem2Subtitle.setText(product.getSubTitle());
				if (bmpId > 0) {
					youhuiItem2Image.setImageResource(bmpId);
				} else {
					CommonUtils.loadImage(youhuiItem2Image, product.getPicUrl(),
							R.drawable.voucher_quick_default, null);
				}
				break;
			case 2:
				youhuiItem3Title.setText(product.getTitle());
				youhuiItem3Subtitle.setText(product.getSubTitle());
				if (bmpId > 0) {
					youhuiItem3Image.setImageResource(bmpId);
				} else {
					CommonUtils.loadImage(youhuiItem3Image, product.getPicUrl(),
							R.drawable.voucher_quick_default, null);
				}
				break;
			default:
				break;
			}
		}
	
		// 加载省钱攻略banner
		QuickEnterData guide = guideList.get(0);
		int bmpId = 0;
		if (!TextUtils.isEmpty(guide.getPicUrl())
				&& guide.getPicUrl().contains("local.ralbemex.img")) {
			try {
				bmpId = Integer.valueOf(guide.getPicUrl().replaceAll(
						"local.ralbemex.img", ""));
			} catch (Exception e) {
			}
		}
		gonglueTitle.setText(guide.getTitle());
		gonglueContent.setText(guide.getSubTitle());
		if (bmpId > 0) {
			gonglueImage.setImageResource(bmpId);
		} else {
			CommonUtils.loadImage(gonglueImage, guide.getPicUrl(),
					R.drawable.poi_default_logo, imageOptions);
		}
	}

	void showToast(String msg) {
		Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
	}

	final void showEmptyState() {
		// Acts only when no page has arrived or the last page was page 1, so an empty load-more
		// keeps the list already shown. It then hides the footer and shows the empty view with a
		// network, or the error view without one.
		if (recordCount == null || recordCount.getPn() == 1) {
			loadMoreFooter.setVisibility(View.GONE);
			if (CommonUtils.isNetworkAvailable(getActivity())) {
				neterrorView.setVisibility(View.GONE);
				nodataView.setVisibility(View.VISIBLE);
			} else {
				neterrorView.setVisibility(View.VISIBLE);
				nodataView.setVisibility(View.GONE);
			}
		}
	}

	private void onRefreshBroadcast() {
		// These views are null until onCreateView runs, and the receiver is live from onCreate, so
		// each step checks its view first.
		if (listView != null) {
			updateContentState();
		}
		if (cityTitleView != null) {
			cityTitleView.setText(AppConfig.getInstance(getActivity()).getCityName());
		}
	}

	private class RefreshReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The action is checked again here, although the filter registered in onCreate lists
			// only this one.
			if (intent != null
					&& "com.ralbemex.Action.BC_VOUCHER_REFRESH"
							.equals(intent.getAction())) {
				onRefreshBroadcast();
			}
		}

	}

	/**
	 * This fragment ignores refresh-state changes from MainActivity.
	 */
	@Override
	public void onRefreshStateChanged(boolean isRefreshing) {
	}

}
