/*
 * Shows the details of one points-mall item. onCreate reads the item id and an optional summary
 * object from the intent, looks up the views and starts a FontaDetailParser request that is handed
 * this activity's handler. onDetailLoaded takes the response message and fills the title, content,
 * up to two exchange-type lines, price, two text lists and the looping image banner with its page
 * dots. When no detail object arrives, showEmptyOrError swaps the content for a no-data or
 * network-error view, and clicking either one retries the load. The share and exchange buttons
 * read shareText and detailData, which only onDetailLoaded sets.
 */
package com.ralbemex.credit;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.avos.avoscloud.AVAnalytics;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.ralbemex.adapter.BannerPagerAdapter;
import com.ralbemex.adapter.TextListAdapter;
import com.ralbemex.data.ExchangeTypeData;
import com.ralbemex.data.FontaData;
import com.ralbemex.network.FontaDetailParser;
import com.ralbemex.ui.InnerListView;
import com.ralbemex.ui.NewLooperPager;
import com.ralbemex.ui.NewScrollView;
import com.ralbemex.ui.ScrollViewContainer;
import com.ralbemex.util.AppConfig;
import com.ralbemex.util.CommonUtils;
import com.huishuakapa33.credit.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FontaDetailActivity extends BaseActivity implements OnClickListener {

	/**
	 * Detail object from the latest response. It is null until onDetailLoaded runs and null again
	 * after an empty response, and both showEmptyOrError and the exchange button test for that.
	 */
	FontaData detailData;

	private ImageView headerBackButton;
	private TextView headerTitleText;
	private TextView headerRightText;

	LinearLayout pageDotsLayout;
	private ScrollViewContainer scrollContainer;
	private NewScrollView topScrollView;
	private View headerView;
	ImageView detailImage;
	private TextView titleText;
	private TextView contentText;
	private TextView moneyText;
	private View priceView;
	private TextView contentText2;
	private TextView contentText3;
	private InnerListView exchangeListView;
	private TextListAdapter exchangeAdapter;
	private InnerListView describeListView;
	private TextListAdapter describeAdapter;
	private TextView pullTipText;

	private View netErrorView;
	private View noDataView;
	private TextView noDataHintText;

	ProgressDialog loadingDialog;

	private NewLooperPager bannerPager;
	BannerPagerAdapter bannerAdapter;

	/**
	 * Gap between banner dots in dp. showPageDots multiplies it by screen density, so at density
	 * 2.0 each dot after the first gets 10 px of left padding.
	 */
	final int dotSpacing = 5;

	/**
	 * Starts empty, so sharing before a load, or for an item without detail exchange types, passes
	 * an empty string.
	 */
	private String shareText = "";

	DisplayImageOptions imageOptions;
	private String fontaId = "";
	/**
	 * Summary the caller may pass under "fontaData". If it is absent, onDetailLoaded fills it from
	 * the response, so the exchange-type lines and the price are always read from this field.
	 */
	private FontaData fontaData;
	private FontaDetailParser detailLoader;
	private View titleBarView;
	private int screenWidth;

	private Handler handler = new FontaDetailHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fonta_detail);
		AVAnalytics.onEvent(this, "积分商城", "积分商品详情");

		// Shows the big loading drawable while loading and on failure, and the no-picture drawable
		// for an empty URI. It caches in memory and on disk, and RGB_565 stores 2 bytes per pixel
		// instead of 4.
		imageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.loading_defaul_big)
				.showImageOnFail(R.drawable.loading_defaul_big)
				.showImageForEmptyUri(R.drawable.no_picture_big).cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();

		
		// May be null when the caller omits it; it is sent unchanged as the "icommid" parameter.
		fontaId = getIntent().getStringExtra("fontaId");
		fontaData = (FontaData) getIntent().getSerializableExtra("fontaData");

		// initViews must come first, because loadDetail toggles views that only initViews looks
		// up.
		initViews();
		loadDetail();
		
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		screenWidth = wm.getDefaultDisplay().getWidth();
		// Header height equals the screen width, which makes it square; a 1080 px wide display
		// gets a 1080 px tall header.
		LinearLayout.LayoutParams headerParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, screenWidth);
		headerView.setLayoutParams(headerParams);
	}

	/**
	 * Binds the views and makes this activity the click listener for back, share, exchange,
	 * no-data and error. The adapters start empty until onDetailLoaded fills them.
	 */
	public void initViews() {
		// 头图
		bannerPager = (NewLooperPager) findViewById(R.id.pointslife_banner_pagger);
		pageDotsLayout = (LinearLayout) findViewById(R.id.pointslife_banner_dots);
		bannerAdapter = new BannerPagerAdapter(this);
		bannerPager.setAdapter(bannerAdapter);

		scrollContainer = (ScrollViewContainer) findViewById(R.id.fonta_detail_container);
		topScrollView = (NewScrollView) findViewById(R.id.fonta_detail_topview);
		headerView = findViewById(R.id.fonta_detail_header);
		titleText = (TextView) findViewById(R.id.fonta_title);
		contentText = (TextView) findViewById(R.id.fonta_content);
		moneyText = (TextView) findViewById(R.id.fonta_money);
		priceView = findViewById(R.id.price);
		contentText2 = (TextView) findViewById(R.id.fonta_list_content2);
		contentText3 = (TextView) findViewById(R.id.fonta_list_content3);
		exchangeListView = (InnerListView) findViewById(R.id.fonta_detail_exchange_list);
		describeListView = (InnerListView) findViewById(R.id.fonta_detail_describe_list);
		pullTipText = (TextView) findViewById(R.id.pull_tip);
		
		titleBarView = findViewById(R.id.header);

		headerBackButton = (ImageView) findViewById(R.id.header_back);
		headerRightText = (TextView) findViewById(R.id.header_right);
		headerRightText.setVisibility(View.VISIBLE);
		headerRightText.setCompoundDrawablesWithIntrinsicBounds(null, null,
				getResources().getDrawable(R.drawable.fx_icon), null);
		headerBackButton.setOnClickListener(this);
		headerRightText.setOnClickListener(this);

		headerTitleText = (TextView) findViewById(R.id.header_title);

		detailImage = (ImageView) findViewById(R.id.fonta_detail_img);

		View exchangeButton = findViewById(R.id.exchange_now_btn);
		exchangeButton.setOnClickListener(this);

		noDataView = findViewById(R.id.opencardlist_nodata);
		noDataHintText = (TextView) noDataView.findViewById(R.id.nodata_hint);
		noDataHintText.setText("没有查到数据");
		netErrorView = findViewById(R.id.opencardlist_neterror);

		noDataView.setOnClickListener(this);
		netErrorView.setOnClickListener(this);

		exchangeAdapter = new TextListAdapter(this);
		describeAdapter = new TextListAdapter(this);

		exchangeListView.setAdapter(exchangeAdapter);
		describeListView.setAdapter(describeAdapter);

		scrollContainer
				.setOnLoadPictureListener(new FontaDetailScrollListener(this));
	}

	/**
	 * Resets to the content-visible state before every request, so a retry started from the
	 * no-data or error view hides those views again.
	 */
	public void loadDetail() {
		scrollContainer.setVisibility(View.VISIBLE);
		noDataView.setVisibility(View.GONE);
		netErrorView.setVisibility(View.GONE);
		requestDetail();
	}

	private void requestDetail() {
		loadingDialog = CommonUtils.createProgressDialog(this);
		AppConfig config = AppConfig.getInstance(this);
		String url = config.getFontaDetailUrl();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("icommid", fontaId);

		detailLoader = new FontaDetailParser(this, handler, url, map);
		detailLoader.start();
	}

	/**
	 * Expects msg.obj to be a FontaData or null. A null object only triggers showEmptyOrError;
	 * every other field is filled from the response.
	 */
	public void onDetailLoaded(Message msg) {
		detailData = (FontaData) msg.obj;
		if (detailData == null) {
			showEmptyOrError();
		} else {
			// 基本信息
			titleText.setText(detailData.getTitle());
			contentText.setText(detailData.getContent());
			if(TextUtils.isEmpty(detailData.getContent())){
				contentText.setVisibility(View.GONE);
			}

			// With no summary from the caller, the detail's points string becomes the
			// exchange-type list. For example, "a|b|c" yields three ExchangeTypeData, of which the
			// first two are shown.
			if (fontaData == null) {
				fontaData = detailData;
				String points = detailData.getPoints();
				// The bar is escaped because split takes a regex, and an unescaped "|" would split
				// between every character.
				String[] toList = points.split("\\|");
				if (toList != null && toList.length > 0) {
					List<ExchangeTypeData> ecList = new ArrayList<ExchangeTypeData>();
					for (int i = 0; i < toList.length; i++) {
						ExchangeTypeData en = new ExchangeTypeData();
						en.setExchangetype(toList[i]);
						ecList.add(en);

					}
					fontaData.setExchangeTypeList(ecList);
				}
			}
			if (fontaData != null) {

				// The first exchange type goes to contentText2 and the second to contentText3.
				// Each line is hidden when its entry is missing, so a single type shows only one
				// line.
				if (fontaData.getExchangeTypeList() != null
						&& fontaData.getExchangeTypeList().size() > 0) {

					ExchangeTypeData en = fontaData.getExchangeTypeList().get(
							0);
					contentText2.setText(en.getExchangetype());
					contentText2.setVisibility(View.VISIBLE);
				} else {
					contentText2.setVisibility(View.GONE);
				}
				if (fontaData.getExchangeTypeList() != null
						&& fontaData.getExchangeTypeList().size() > 1) {

					ExchangeTypeData en = fontaData.getExchangeTypeList().get(
							1);
					contentText3.setText(en.getExchangetype());
					contentText3.setVisibility(View.VISIBLE);
				} else {
					contentText3.setVisibility(View.GONE);
				}
				// The price row appears only when the original price is non-empty.
				if (!TextUtils.isEmpty(fontaData.getOriginalPrice())) {
					moneyText.setText(fontaData.getOriginalPrice());
					priceView.setVisibility(View.VISIBLE);
				} else {
					priceView.setVisibility(View.GONE);
				}
			}

			headerTitleText.setText(detailData.getTitle());
			List<String> exchange = detailData.getDetailEcTypeList();
			// The share text is built from the title, a newline, the content, a tab and the first
			// detail exchange type. Title T, content C and type X give "T\nC\tX". The adapter
			// receives a copy of the list.
			if (exchange != null && exchange.size() > 0) {
				shareText = detailData.getTitle() + "\n"
						+ detailData.getContent() + "\t" + exchange.get(0);

				List<String> exchangeTypeList = new ArrayList<String>();
				for (String en : exchange) {
					exchangeTypeList.add(en);
				}
				exchangeAdapter.setData(exchangeTypeList);
			}

			List<String> describe = detailData.getCommodityDescList();
			if (describe !=null && describe.size() > 0) {
				describeAdapter.setData(describe);
			}

			// A missing or empty image list becomes a single "" entry, so the banner still has one
			// page and showPageDots draws one dot, which it then hides.
			List<String> images = detailData.getDetailPicList();
			if (images == null || images.size() <= 0) {
				images = new ArrayList<String>();
				images.add("");
			}

			bannerAdapter.setData(images);
			bannerPager.setAdapter(bannerAdapter);
			bannerPager.startLoop();
			showPageDots(images);
			
			// Without a commodity picture, the container is made non-crossable and the pull tip
			// says there is no more content.
			if (TextUtils.isEmpty(detailData.getCommoditypic())) {
				scrollContainer.setCrossAble(false);
				pullTipText.setText("没有更多内容了");
			}
		}
	}

	/**
	 * Does nothing once detailData is set. With a network, an empty result means no data; without
	 * one, the error view is shown instead.
	 */
	final void showEmptyOrError() {

		if (detailData == null) {
			scrollContainer.setVisibility(View.GONE);
			if (CommonUtils.isNetworkAvailable(this)) {
				netErrorView.setVisibility(View.GONE);
				noDataView.setVisibility(View.VISIBLE);
			} else {
				netErrorView.setVisibility(View.VISIBLE);
				noDataView.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_back:
			finish();
			break;
		case R.id.header_right:
			// Shares shareText, which stays empty until a response with detail exchange types
			// arrives.
			CommonUtils.share(FontaDetailActivity.this,
					shareText,
					"http://www.credit-shop.example");
			break;
		case R.id.exchange_now_btn:
			AVAnalytics.onEvent(this, "积分商城", "点击积分兑换");
			// Reads the URL from the loaded detail. Before onDetailLoaded has set detailData, or
			// with an empty URL, it only shows a toast.
			if (detailData != null && !TextUtils.isEmpty(detailData.getExchangeUrl())) {
				Intent intent = new Intent();
				// Launches the exchange entry screen with the URL as the "exchangeUrl" extra and
				// the NEW_TASK flag.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setClass(FontaDetailActivity.this,
						ExchangeEntranceActivity.class);
				intent.putExtra("exchangeUrl", detailData.getExchangeUrl());
				startActivity(intent);
			} else {
				showToast("没有兑换地址");
			}
			break;
		case R.id.opencardlist_nodata:
		case R.id.opencardlist_neterror:
			loadDetail();
			break;
		}
	}

	/**
	 * Draws one dot per image. The first dot uses the selected drawable with no padding, and the
	 * others use the normal drawable with left padding. The row is hidden for one image or fewer.
	 * The page listener is attached only when the adapter's real count is above 1, so two images
	 * give two dots and a listener.
	 */
	private void showPageDots(List<String> datas) {
		if (datas != null) {

			float density = getResources().getDisplayMetrics().density;
			int spacing = (int) (dotSpacing * density);
			pageDotsLayout.removeAllViews();
			ImageView view;
			for (int i = 0; i < datas.size(); i++) {
				view = new ImageView(this);
				if (i == 0) {
					view.setImageResource(R.drawable.guide_pot_sel_gray);
					view.setScaleType(ImageView.ScaleType.FIT_CENTER);
				} else {
					view.setImageResource(R.drawable.guide_pot_nor_gray);
					view.setScaleType(ImageView.ScaleType.FIT_CENTER);
					view.setPadding(spacing, 0, 0, 0);
				}
				pageDotsLayout.addView(view);
			}
			if (pageDotsLayout.getChildCount() <= 1) {
				pageDotsLayout.setVisibility(View.GONE);
			} else {
				pageDotsLayout.setVisibility(View.VISIBLE);
			}
			if (bannerAdapter.getRealCount() > 1) {
				bannerPager
						.setOnPageChangeListener(new FontaPageIndicatorListener(
								this));
			}
		}
	}

}
