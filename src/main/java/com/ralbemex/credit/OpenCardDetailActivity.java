/*
 * Shows the detail page of one credit card: the card passed in the intent extra fills the header
 * at once, then OpenCardDetailParser fetches the full detail and posts it to the handler, and
 * handleDetail applies it by showing or hiding each section and filling its adapter. The info and
 * service lists start collapsed and their "more" rows switch them between a short and a full view.
 * Clicks open related screens, send a collect or cancel-collect request chosen by the current
 * state, or open the apply page, adding client details to the URL for pages on two domains.
 * cardData is the shared state here; each new intent and each successful detail response replaces
 * it.
 */
package com.ralbemex.credit;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.avos.avoscloud.AVAnalytics;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.ralbemex.adapter.BaseListAdapter;
import com.ralbemex.adapter.OpenCardAdapter;
import com.ralbemex.adapter.ViewFinder;
import com.ralbemex.dao.CardRecordManager;
import com.ralbemex.data.RalbemexMap;
import com.ralbemex.data.MainQuickData;
import com.ralbemex.data.OpenCardDetailData;
import com.ralbemex.data.OpenCardEventData;
import com.ralbemex.network.OpenCardDetailParser;
import com.ralbemex.network.ResultRequest;
import com.ralbemex.ui.FlowLayout;
import com.ralbemex.ui.InnerListView;
import com.ralbemex.ui.LoadingPopup;
import com.ralbemex.util.AppConfig;
import com.ralbemex.util.CommonUtils;
import com.huishuakapa33.credit.R;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;

public class OpenCardDetailActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Type codes for CardDetailListAdapter; in getView only TYPE_PRIVILEGE changes a row (star
	 * icon and title colour), so server and points rows look alike.
	 */
	private static int TYPE_PRIVILEGE = 1;
	private static int TYPE_SERVER = 2;
	private static int TYPE_POINTS = 3;

	private TextView titleView;

	private View scrollView;

	private ImageView cardImage;
	private TextView applyNumView;
	private FlowLayout tagLayout;
	private View collectButton;
	private ImageView focusImage;
	/**
	 * Card being shown: it starts as the intent extra and is replaced by the response in
	 * handleDetail. When the extra is absent it is null, and bindCardData and requestDetail then
	 * do nothing.
	 */
	OpenCardDetailData cardData;
	private View creditButton;
	private View pointsButton;

	private View infoSection;
	private View privilegeSection;
	private View serverSection;

	private View pointsSection;
	private View recSection;

	private InnerListView infoList;
	private InnerListView privilegeList;
	private InnerListView serverList;
	private InnerListView pointsList;
	private InnerListView recList;

	private ImageView infoMoreIcon;
	private ImageView serverMoreIcon;

	private View guideView;
	private TextView guideTitleView;

	List<String> stringList;
	private CardInfoAdapter infoAdapter;
	private CardDetailListAdapter serverAdapter;
	private CardDetailListAdapter privilegeAdapter;
	private CardDetailListAdapter pointsAdapter;
	private OpenCardAdapter recAdapter;

	private View noDataView;
	private View netErrorView;

	private View applySection;

	/**
	 * Kept so that a newer detail request can cancel the one still running.
	 */
	private OpenCardDetailParser detailTask;
	private List<OpenCardDetailData> cardDataList;
	/**
	 * Kept so that a second tap on collect is refused while this request is still alive.
	 */
	private ResultRequest collectTask;

	ProgressDialog loadingDialog;

	LoadingPopup loadingPopup;

	// corner radius of the card image
	private int cornerRadius = 4;

	private DisplayImageOptions displayOptions;

	/**
	 * Stores viewed cards; each card with a name and a logo is added here when the page opens.
	 */
	private CardRecordManager recordManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_opencard_detail);
		recordManager = CardRecordManager.getInstance(this);
		AVAnalytics.onEvent(this, "进入卡片详情页面");
		cardDataList = new ArrayList<OpenCardDetailData>();
		cardData = (OpenCardDetailData) getIntent().getSerializableExtra("OpenCardDetailData");

		// Cards use default_big while loading, on failure and for an empty URI, are cached in
		// memory and on disk, and are decoded as RGB_565, which uses 2 bytes per pixel instead of
		// 4. The 4 dp corner radius is converted to pixels for this screen's density.
		displayOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_big)
				.showImageOnFail(R.drawable.default_big).showImageForEmptyUri(R.drawable.default_big)
				.cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(CommonUtils.dpToPx(this, cornerRadius))).build();
		// initViews must run before loadDetail, because loadDetail hides noDataView and
		// netErrorView, which initViews looks up.
		initViews();
		loadDetail();
		loadingDialog = CommonUtils.createProgressDialog(this);
		loadingPopup = new LoadingPopup(this);
		stringList = new ArrayList<String>();

		// A card is recorded only when it has both a name and a logo URL. The OpenCardEventData
		// post lets any EventBus subscribers learn that a record was added.
		if (cardData != null && !TextUtils.isEmpty(cardData.getCardName()) && !TextUtils.isEmpty(cardData.getLogoUrl())) {
			recordManager.addRecord(cardData, "1");
			EventBus.getDefault().post(new OpenCardEventData());
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (scrollView != null) {
			scrollView.scrollTo(0, 0);
		}
		AVAnalytics.onEvent(this, "进入卡片详情页面");
		cardDataList = new ArrayList<OpenCardDetailData>();
		cardData = (OpenCardDetailData) intent.getSerializableExtra("OpenCardDetailData");
		initViews();
		loadDetail();
		loadingDialog = CommonUtils.createProgressDialog(this);

		if (cardData != null && !TextUtils.isEmpty(cardData.getCardName()) && !TextUtils.isEmpty(cardData.getLogoUrl())) {
			recordManager.addRecord(cardData, "1");
			EventBus.getDefault().post(new OpenCardEventData());
		}
	}

	/**
	 * Looks up every view and wires its clicks, creates a new adapter for each list on every call,
	 * hides the points no-data view, and ends with bindCardData so the header shows the intent
	 * data before the detail arrives.
	 */
	public void initViews() {
		findViewById(R.id.header_back).setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.header_title);

		TextView bankButton = (TextView) findViewById(R.id.header_right);
		bankButton.setVisibility(View.VISIBLE);
		bankButton.setText("银行");
		// getDimension returns pixels as a float; the cast drops the fraction.
		bankButton.setCompoundDrawablePadding((int) getResources().getDimension(R.dimen.text_drawable_margin));
		bankButton.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.dw_icon_28), null,
				null, null);
		bankButton.setOnClickListener(this);

		noDataView = findViewById(R.id.opencardlist_nodata);
		netErrorView = findViewById(R.id.opencardlist_neterror);

		cardImage = (ImageView) findViewById(R.id.card_detail_image);
		applyNumView = (TextView) findViewById(R.id.card_detail_apply_num);
		tagLayout = (FlowLayout) findViewById(R.id.card_tag);

		collectButton = findViewById(R.id.collect_btn);
		focusImage = (ImageView) findViewById(R.id.focus_img);

		creditButton = findViewById(R.id.credit_btn);
		pointsButton = findViewById(R.id.points_btn);

		infoMoreIcon = (ImageView) findViewById(R.id.cardinfo_more);
		serverMoreIcon = (ImageView) findViewById(R.id.cardserver_more);

		creditButton.setOnClickListener(this);
		pointsButton.setOnClickListener(this);
		collectButton.setOnClickListener(this);

		guideView = findViewById(R.id.opencard_guid);
		guideView.setOnClickListener(this);
		guideTitleView = (TextView) findViewById(R.id.guid_title);

		infoSection = findViewById(R.id.card_detail_info);
		privilegeSection = findViewById(R.id.card_detail_privilege);
		serverSection = findViewById(R.id.card_detail_server);
		pointsSection = findViewById(R.id.card_detail_point);

		recSection = findViewById(R.id.card_detail_rec);

		scrollView = findViewById(R.id.card_detail_scroll);

		infoList = (InnerListView) findViewById(R.id.card_detail_info_inner_list);
		// Each nested list is made non-focusable so that focus stays with the scrolling page
		// around it.
		infoList.setFocusable(false);

		privilegeList = (InnerListView) findViewById(R.id.card_detail_privilege_list);
		privilegeList.setFocusable(false);

		serverList = (InnerListView) findViewById(R.id.card_detail_server_list);
		serverList.setFocusable(false);

		pointsList = (InnerListView) findViewById(R.id.card_detail_point_list);
		pointsList.setFocusable(false);

		recList = (InnerListView) findViewById(R.id.card_detail_rec_list);
		recList.setFocusable(false);

		infoAdapter = new CardInfoAdapter(LayoutInflater.from(this));
		privilegeAdapter = new CardDetailListAdapter(LayoutInflater.from(this), TYPE_PRIVILEGE);
		serverAdapter = new CardDetailListAdapter(LayoutInflater.from(this), TYPE_SERVER);
		pointsAdapter = new CardDetailListAdapter(LayoutInflater.from(this), TYPE_POINTS);
		recAdapter = new OpenCardAdapter(this);

		infoList.setAdapter(infoAdapter);
		privilegeList.setAdapter(privilegeAdapter);
		serverList.setAdapter(serverAdapter);
		pointsList.setAdapter(pointsAdapter);
		recList.setAdapter(recAdapter);

		View pointsNoDataView = findViewById(R.id.upfavorable_nodata);
		pointsNoDataView.setVisibility(View.GONE);

		applySection = findViewById(R.id.card_detail_apply);
		findViewById(R.id.card_detail_apply_btn).setOnClickListener(this);

		findViewById(R.id.cardinfo_more_line).setOnClickListener(this);
		findViewById(R.id.cardserver_more_line).setOnClickListener(this);
		noDataView.setOnClickListener(this);
		netErrorView.setOnClickListener(this);
		bindCardData();
	}

	/**
	 * Fills the header from cardData. The visibility set here from the tag list is set again by
	 * buildTags from the views it actually builds, so a card with a level and no tags still shows
	 * the tag row.
	 */
	public void bindCardData() {
		if (cardData != null) {
			CommonUtils
					.loadImage(this, cardImage, cardData.getLogoUrl(), R.drawable.poi_default_logo, displayOptions);
			// Concatenating with an empty string passes text to setText; an int passed directly
			// would be read as a resource id.
			applyNumView.setText("" + cardData.getApplyNum());
			titleView.setText(cardData.getCardName());
			if (CommonUtils.isNotEmpty(cardData.getCardTagList())) {
				tagLayout.setVisibility(View.VISIBLE);
			} else {
				tagLayout.setVisibility(View.GONE);
			}
			buildTags();
		}
	}

	/**
	 * Clears both error views before the request; tapping either error view calls this method
	 * again to retry.
	 */
	public void loadDetail() {
		noDataView.setVisibility(View.GONE);
		netErrorView.setVisibility(View.GONE);
		requestDetail();
	}

	/**
	 * Sends the card id, app id and access token to the card detail URL; the parser reports its
	 * result to handler. Nothing is sent when cardData is null.
	 */
	private void requestDetail() {
		// A request still running for the previous card must not replace this one.
		if (detailTask != null) {
			detailTask.cancel();
		}
		if (cardData != null) {
			String requestUrl = AppConfig.getInstance(this).getCardDetailUrl();
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("cardid", cardData.getCardId());
			params.put("appId", AppConfig.getInstance(this).getAppId());
			params.put("accessToken", AppConfig.getInstance(this).getAccessToken());
			detailTask = new OpenCardDetailParser(this, handler, requestUrl, params);
			detailTask.start();
		}
	}

	/**
	 * The URL depends on the current flag: if haveCollect is true the cancel URL is used,
	 * otherwise the collect URL. The card id is sent as storeId with collectType "2". This method
	 * does not change the local flag itself.
	 */
	private void requestCollect() {
		if (collectTask != null && collectTask.isAlive()) {
			showToast("正在请求...");
			return;
		}
		String requestUrl = cardData.getHaveCollect() ? AppConfig.getInstance(this).getCancelCollectUrl() : AppConfig
				.getInstance(this).getCollectUrl();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("storeId", cardData.getCardId());
		params.put("collectType", "2");
		params.put("appId", AppConfig.getInstance(this).getAppId());
		params.put("accessToken", AppConfig.getInstance(this).getAccessToken());
		collectTask = new ResultRequest(this, handler, requestUrl, params);
		collectTask.start();
	}

	/**
	 * Sets the icon for the opposite of the current state and then flips the flag. For example, if
	 * haveCollect is true the icon becomes sc_circle and the flag becomes false.
	 */
	final void toggleCollectState() {
		if (cardData.getHaveCollect()) {
			focusImage.setImageResource(R.drawable.sc_circle);
		} else {
			focusImage.setImageResource(R.drawable.sc_circle_done);
		}
		cardData.setHaveCollect(cardData.getHaveCollect() ? false : true);
	}

	/**
	 * A null msg.obj counts as failure. Otherwise the response replaces cardData as a whole, so
	 * from then on every field comes from the response and not from the intent extra.
	 */
	public void handleDetail(Message msg) {
		OpenCardDetailData cardDetailData = (OpenCardDetailData) msg.obj;
		if (cardDetailData == null) {
			onRequestFailed();
		} else {
			cardData = cardDetailData;
			if (cardData.getHaveCollect()) {
				focusImage.setImageResource(R.drawable.sc_circle_done);
			} else {
				focusImage.setImageResource(R.drawable.sc_circle);
			}
			if (!TextUtils.isEmpty(cardData.getOpenGuideTitle())) {
				guideTitleView.setText(cardData.getOpenGuideTitle());
				guideView.setVisibility(View.VISIBLE);
			} else {
				guideView.setVisibility(View.GONE);
			}

			// Unlike the list sections below, the info section is shown for any non-null map, even
			// an empty one.
			if (cardData.getCardInfoMap() != null) {
				infoSection.setVisibility(View.VISIBLE);
				// showCardInfo(false) puts the list back to its collapsed form for the new data.
				showCardInfo(false);
			} else {
				infoSection.setVisibility(View.GONE);
			}
			if (cardData.getCardPrivilegeList() != null && cardData.getCardPrivilegeList().size() > 0) {
				privilegeSection.setVisibility(View.VISIBLE);
				privilegeAdapter.setStringData(cardData.getCardPrivilegeList());
				privilegeAdapter.notifyDataSetChanged();
			} else {
				privilegeSection.setVisibility(View.GONE);
			}

			if (cardData.getCardServerList() != null && cardData.getCardServerList().size() > 0) {
				serverSection.setVisibility(View.VISIBLE);
				showServerList(false);
			} else {
				serverSection.setVisibility(View.GONE);
			}
			if (cardData.getCardPointsRuleList() != null && cardData.getCardPointsRuleList().size() > 0) {
				pointsSection.setVisibility(View.VISIBLE);
				pointsAdapter.setStringData(cardData.getCardPointsRuleList());
				pointsAdapter.notifyDataSetChanged();
			} else {
				pointsSection.setVisibility(View.GONE);
			}
			if (cardData.getRecCardList() != null && cardData.getRecCardList().size() > 0) {
				recSection.setVisibility(View.VISIBLE);
				recAdapter.setDetails(cardData.getRecCardList());
				recAdapter.notifyDataSetChanged();
			} else {
				recSection.setVisibility(View.GONE);
			}

			// The apply section is shown only when the card has an apply URL.
			if (!TextUtils.isEmpty(cardData.getOpencardUrl())) {
				applySection.setVisibility(View.VISIBLE);
			} else {
				applySection.setVisibility(View.GONE);
			}
			// bindCardData comes last so that the header reflects the response rather than the
			// intent extra.
			bindCardData();
		}
	}

	// Collapsed view shows only the first four entries
	private void showCardInfo(boolean showAll) {
		// With 6 entries the iterator copies the first 4, in the map's iteration order, into a new
		// map. With 4 or fewer the map itself is used, so here it must be a LinkedHashMap or the
		// cast throws ClassCastException.
		if (!showAll) {
			LinkedHashMap<String, String> infoData = new LinkedHashMap<String, String>();
			if (cardData.getCardInfoMap().size() > 4) {
				Iterator<Entry<String, String>> iterator = cardData.getCardInfoMap().entrySet()
						.iterator();
				int i = 0;
				while (iterator.hasNext() && i < 4) {
					Entry<String, String> entry = iterator.next();
					infoData.put(entry.getKey(), entry.getValue());
					i++;
				}
			} else {
				infoData = (LinkedHashMap<String, String>) cardData.getCardInfoMap();
			}
			infoAdapter.setInfoData(infoData);
			infoAdapter.notifyDataSetChanged();
		} else {
			infoAdapter.setInfoData(cardData.getCardInfoMap());
			infoAdapter.notifyDataSetChanged();
		}
	}

	// Collapsed view shows only the first three entries
	private void showServerList(boolean showAll) {
		// With 5 entries, indexes 0 to 2 are copied into a new list. With 3 or fewer, or a null
		// list, the card's own list is passed through unchanged.
		if (!showAll) {
			List<String> serverData = null;
			if (cardData.getCardServerList() != null && cardData.getCardServerList().size() > 3) {
				serverData = new ArrayList<String>();
				for (int i = 0; i < 3; i++) {
					serverData.add(cardData.getCardServerList().get(i));
				}
			} else {
				serverData = cardData.getCardServerList();
			}
			serverAdapter.setStringData(serverData);
			serverAdapter.notifyDataSetChanged();
		} else {
			serverAdapter.setStringData(cardData.getCardServerList());
			serverAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Shows a failure toast; the views that were on screen stay as they were.
	 */
	final void onRequestFailed() {
		showToast("请求失败");
		if (cardDataList.isEmpty()) {
		}
	}

	/**
	 * Field initialisers run before onCreate, so the handler exists by the time requestDetail
	 * passes it to the parser.
	 */
	private Handler handler = new OpenCardDetailHandler(this);

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onClick(View v) {
		// One Intent is shared by every case; only the cases that start a screen fill it in.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.header_back:
			finish();
			break;
		case R.id.header_right:
			// The bank search opens only when the card has a bank id, and it searches for the
			// bank's full name.
			if (!TextUtils.isEmpty(cardData.getBankId())) {
				intent.setClass(this, PoiAroundSearchActivity.class);
				intent.putExtra("keyWord", RalbemexMap.getFullBankNameById(cardData.getBankId()));
				startActivity(intent);
			}

			break;
		case R.id.collect_btn:
			// requestCollect runs only when CommonUtils.checkLogin returns true.
			if (CommonUtils.checkLogin(this, null, new Intent())) {
				requestCollect();
			}
			break;
		case R.id.credit_btn:
			intent.setClass(this, CreditSaleActivity.class);
			// The bank id is turned into a bank name and that name into a short name, which is
			// passed under the OPEN_BNAK_KEY extra.
			intent.putExtra("OPEN_BNAK_KEY", RalbemexMap.getBankSimpleNameByName(RalbemexMap.getBankNameById(cardData.getBankId())));
			startActivity(intent);
			break;
		case R.id.points_btn:
			intent.setClass(this, FontaListActivity.class);
			intent.putExtra("bankId", cardData.getBankId());
			startActivity(intent);
			break;
		case R.id.opencard_guid:
			intent.setClass(this, WebActivity.class);
			intent.putExtra("WEBPAGE_TITLE", cardData.getOpenGuideTitle());
			intent.putExtra("WEBPAGE_URL", cardData.getOpenGuideUrl());
			startActivity(intent);
			break;
		case R.id.cardinfo_more_line:
			// Before the detail has loaded there is no list to expand.
			if (cardData.getCardInfoMap() == null) {
				break;
			}
			// If fewer rows are shown than the map holds, the list is collapsed, so it expands.
			// For example, 6 entries with 4 rows shown expand to 6. With 4 or fewer entries both
			// branches show every row and only the arrow changes.
			if (infoAdapter.getCount() < cardData.getCardInfoMap().size()) {
				showCardInfo(true);
				infoMoreIcon.setImageResource(R.drawable.arrow_up);
			} else {
				showCardInfo(false);
				infoMoreIcon.setImageResource(R.drawable.arrow_down);
			}
			break;
		case R.id.cardserver_more_line:
			if (cardData.getCardServerList() == null) {
				break;
			}
			// The same test as the info list: for example, 5 services with 3 rows shown expand to
			// 5, and a second tap collapses back to 3.
			if (serverAdapter.getCount() < cardData.getCardServerList().size()) {
				showServerList(true);
				serverMoreIcon.setImageResource(R.drawable.arrow_up);
			} else {
				showServerList(false);
				serverMoreIcon.setImageResource(R.drawable.arrow_down);
			}
			break;
		case R.id.card_detail_apply_btn:
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setClass(this, WebActivity.class);
			intent.putExtra("WEBPAGE_TITLE", cardData.getCardName());
			// Reports the apply click before the page opens. Its request gets a new plain Handler,
			// so this activity does not act on its response.
			recordApply(cardData.getCardId());
			String opencardUrl = cardData.getOpencardUrl();
			StringBuilder extendInfo = new StringBuilder();
			// Only own pages receive the extended client info
			if (isHostInDomain(opencardUrl, "creditcard.example") || isHostInDomain(opencardUrl, "lending.example")) {
				// The city code, id, GPS value and name, plus the bank and card ids, form one
				// query-style string that starts with "&".
				extendInfo.append("&GDCODE=" + AppConfig.getInstance(this).getCityCode() + "&HUISHUAKACODE="
						+ AppConfig.getInstance(this).getCityId() + "&GPS=" + AppConfig.getInstance(this).getCityGps()
						+ "&CITYNAME=" + AppConfig.getInstance(this).getCityName() + "&BANKID="
						+ cardData.getBankId() + "&CARDID=" + cardData.getCardId());
				try {
					// The string is URL-encoded so that its own "&" and "=" stay inside the single
					// extendInfo value. It is joined with "&" if the URL already has a query and
					// with "?" if not. The unencoded string is also passed as an extra.
					opencardUrl = opencardUrl + (opencardUrl.contains("?") ? "&" : "?") + "extendInfo="
							+ URLEncoder.encode(extendInfo.toString(), "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				intent.putExtra("WEBPAGE_NEEDEXTENDINFO", true);
				intent.putExtra("WEBPAGE_EXTENDINFO", extendInfo.toString());
			}
			intent.putExtra("WEBPAGE_URL", opencardUrl);
			startActivity(intent);
			// Logs the apply click with the bank name as the event label.
			AVAnalytics.onEvent(this, "全部银行办卡点击", RalbemexMap.getBankNameById(cardData.getBankId()));
			break;
		case R.id.opencardlist_nodata:
		case R.id.opencardlist_neterror:
			loadDetail();
			break;

		default:
			break;
		}
	}

	/**
	 * Matches the parsed host, not the raw text. For example, "m.lending.example" and
	 * "lending.example" match "lending.example", but "xlending.example" does not, because the
	 * suffix must follow a dot. Lowercasing with Locale.US keeps locale-specific case rules out of
	 * the comparison. A null URL, or a URL with no host, gives false.
	 */
	private static boolean isHostInDomain(String url, String domain) {
		if (url == null) {
			return false;
		}
		String host = Uri.parse(url.trim()).getHost();
		if (host == null) {
			return false;
		}
		host = host.toLowerCase(Locale.US);
		return host.equals(domain) || host.endsWith("." + domain);
	}

	/**
	 * Reports an apply for the given card id to the apply-record URL; only the card id is sent.
	 */
	public void recordApply(String cardId) {
		String requestUrl = AppConfig.getInstance(this).getApplyRecordUrl();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("cardid", cardId);
		ResultRequest task = new ResultRequest(this, new Handler(), requestUrl, params);
		task.start();
	}

	/**
	 * Shows the card info map as rows of key and value, converting each entry to a MainQuickData
	 * in the map's iteration order.
	 */
	class CardInfoAdapter extends BaseListAdapter<MainQuickData> {

		public CardInfoAdapter(LayoutInflater inflater) {
			super(inflater);
		}

		/**
		 * Builds a new list on each call, so the rows always match the map passed last; dataMap
		 * must not be null.
		 */
		public void setInfoData(Map<String, String> dataMap) {
			Iterator<Entry<String, String>> iterator = dataMap.entrySet().iterator();
			List<MainQuickData> dataList = new ArrayList<MainQuickData>();
			while (iterator.hasNext()) {
				Entry<String, String> entry = iterator.next();
				MainQuickData citem = new MainQuickData();
				citem.setTitle(entry.getKey());
				citem.setSubTitle(entry.getValue());
				dataList.add(citem);
			}
			setData(dataList, false);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view;
			if (convertView == null) {
				LayoutInflater inflater = getInflater();
				view = inflater.inflate(R.layout.card_detail_infolist_item, parent, false);
			} else {
				view = convertView;
			}
			final TextView title = ViewFinder.find(view, R.id.text1);
			TextView subtitle = ViewFinder.find(view, R.id.text2);
			View viewLeft = ViewFinder.find(view, R.id.left);
			// The guard skips binding when the adapter has no data.
			if (getData() != null && getData().size() > 0) {
				MainQuickData qItem = getData().get(position);
				title.setText(qItem.getTitle());
				subtitle.setText(qItem.getSubTitle());
				// Entries that have an explanation get a help icon
				if ("卡种".equals(title.getText().toString()) || "币种".equals(title.getText().toString()) || "滞纳金比例".equals(title.getText().toString()) || "溢缴款取回手续费".equals(title.getText().toString())) {
					title.setCompoundDrawablesWithIntrinsicBounds(null, null, getContext().getResources().getDrawable(R.drawable.wh_grey_small), null);
				} else {
					title.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
				}
			}
			// A new CardInfoTipListener is attached on every bind, with this row's title view, so
			// a recycled row never keeps the listener of the row it showed before.
			viewLeft.setOnClickListener(new CardInfoTipListener(this, title));
			return view;
		}

	}

	/**
	 * Shows a list of plain strings, each wrapped as the subtitle of a MainQuickData; listType
	 * decides the icon and colour.
	 */
	class CardDetailListAdapter extends BaseListAdapter<MainQuickData> {

		/**
		 * These two fields are overwritten in every getView call, so they refer only to the row
		 * bound last.
		 */
		private ImageView iconView;
		private TextView titleText;
		private int listType;

		public CardDetailListAdapter(LayoutInflater inflater, int type) {
			super(inflater);
			this.listType = type;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			if (convertView == null) {
				LayoutInflater inflater = getInflater();
				view = inflater.inflate(R.layout.card_detail_server_item, parent, false);
			} else {
				view = convertView;
			}
			titleText = ViewFinder.find(view, R.id.text);
			iconView = ViewFinder.find(view, R.id.left);
			if (getData() != null && getData().size() > 0) {
				MainQuickData item = getData().get(position);
				titleText.setText(item.getSubTitle());
				// Every row of an adapter has the same type, so recycled rows always get the same
				// icon and colour.
				if (listType == TYPE_PRIVILEGE) {
					iconView.setImageResource(R.drawable.star);
					titleText.setTextColor(getContext().getResources().getColor(R.color.common_title));
				}
			}
			return view;
		}

		/**
		 * d must not be null because its size is read. handleDetail calls this only after a size
		 * check, while showServerList passes the card's own list.
		 */
		public void setStringData(List<String> d) {
			List<MainQuickData> data = new ArrayList<MainQuickData>();
			for (int i = 0; i < d.size(); i++) {
				MainQuickData item = new MainQuickData();
				item.setSubTitle(d.get(i));
				data.add(item);
			}
			setData(data, false);
		}
	}

	/**
	 * Builds the tag views: first the card level, if there is one, then each non-empty entry of
	 * the tag list. The row is shown only when at least one view was built, so a card with no
	 * level and only empty tags hides it.
	 */
	private void buildTags() {

		List<String> groupTagList = cardData.getCardTagList();
		ArrayList<View> tagViewList = new ArrayList<View>();
		// One LayoutParams instance is shared by every tag view; its margins and the paddings
		// below are raw pixel values.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(0, 10, 10, 0);
		if (!TextUtils.isEmpty(cardData.getCardLevel())) {
			TextView levelText = new TextView(this);
			levelText.setPadding(10, 5, 10, 5);
			levelText.setTextSize(12);
			levelText.setLayoutParams(params);
			levelText.setText(cardData.getCardLevel());
			// Levels are grouped for colour: the first group gets the gold background, the second
			// the diamond background, and any other level the common one.
			if ("金卡".equals(cardData.getCardLevel()) || "钛金卡".equals(cardData.getCardLevel())) {
				levelText.setTextColor(Color.parseColor("#D9B24D"));
				levelText.setBackgroundResource(R.drawable.opencard_tag_gold_bg);
			} else if ("白金卡".equals(cardData.getCardLevel()) || "钻石卡".equals(cardData.getCardLevel()) || "无限卡".equals(cardData.getCardLevel())) {
				levelText.setTextColor(Color.parseColor("#928dff"));
				levelText.setBackgroundResource(R.drawable.opencard_tag_diamond_bg);
			} else {
				levelText.setTextColor(Color.parseColor("#e7b2e1"));
				levelText.setBackgroundResource(R.drawable.opencard_tag_common_bg);
			}
			tagViewList.add(levelText);
		}

		if (CommonUtils.isNotEmpty(groupTagList)) {
			for (int i = 0; i < groupTagList.size(); i++) {
				TextView tv = new TextView(this);
				// The TextView is always created, but it is added only when its tag text is not
				// empty, so blank tags leave no gap in the row.
				if (!TextUtils.isEmpty(groupTagList.get(i))) {
					tv.setText(groupTagList.get(i));
					tv.setPadding(10, 5, 10, 5);
					tv.setBackgroundResource(R.drawable.opencard_tag_bg);
					tv.setTextColor(getResources().getColor(R.color.opencard_list_tag_color));
					tv.setTextSize(12);
					tv.setLayoutParams(params);
					tagViewList.add(tv);
				}
			}
		}
		if (tagViewList.size() > 0) {
			tagLayout.setDataList(tagViewList);
			tagLayout.setVisibility(View.VISIBLE);
		} else {
			tagLayout.setVisibility(View.GONE);
		}

	}
}
