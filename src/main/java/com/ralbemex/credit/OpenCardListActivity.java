/*
 * Shows a filterable, paged list of credit cards. On creation it reads optional bank and theme ids
 * from the intent, builds the views and sends only a filter-menu request. setupFilterTab turns
 * bankList, themeList and levelList into three single-choice filter tabs, preselects entries whose
 * target matches the incoming ids, and starts a list refresh. onRefresh resets pageNum and calls
 * reload, which requests the next page using the current bankId, themeId and cardLevel; both kinds
 * of request are given the same handler. onCardsLoaded either replaces or appends the adapter
 * contents, and shows a no-data or network-error view when the first page is empty.
 */
package com.ralbemex.credit;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.avos.avoscloud.AVAnalytics;
import com.ralbemex.adapter.OpenCardAdapter;
import com.ralbemex.data.FilterItemData;
import com.ralbemex.data.MainQuickData;
import com.ralbemex.data.OpenCardDetailData;
import com.ralbemex.filter.FilterTabView;
import com.ralbemex.filter.FilterViewSingle;
import com.ralbemex.network.MainQuickParser;
import com.ralbemex.network.QuickMenuParser;
import com.ralbemex.ui.LoadingPopup;
import com.ralbemex.ui.XListView;
import com.ralbemex.util.AppConfig;
import com.ralbemex.util.CommonUtils;
import com.huishuakapa33.credit.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OpenCardListActivity extends BaseActivity implements View.OnClickListener, XListView.RefreshListener {

	FilterTabView filterTab;

	private FilterViewSingle bankFilter, themeFilter, levelFilter;

	View loadMoreFooter, guideView;

	TextView guideTitle;

	MainQuickData guideData;

	private List<OpenCardDetailData> cardList;

	OpenCardAdapter cardAdapter;

	private MainQuickParser cardListRequest;

	private QuickMenuParser quickMenuRequest;

	ProgressDialog loadingDialog;

	private LoadingPopup tipsPopup;

	XListView cardListView;

	private View noDataView;

	private TextView noDataHint;

	private View netErrorView;

	int firstVisibleItem, lastVisibleItem;

	/**
	 * Set true by reload once a card request has been sent.
	 */
	boolean requested = false;

	/**
	 * True from onRefresh until a response is handled; while true, onCardsLoaded replaces the
	 * adapter contents instead of appending.
	 */
	private boolean refreshing = false;

	int totalCount = 0; //总条数

	/**
	 * Incremented before each card request, so 0 means no page has been requested yet.
	 */
	int pageNum = 0; //请求时分页

	private ArrayList<View> filterViews = new ArrayList<View>();

	/**
	 * Current filter values, sent as bankid, useid and cardlevel; onCreate overwrites the first
	 * two from intent extras, which are null when the extra is absent.
	 */
	String bankId = "", themeId = "", cardLevel = "";

	List<MainQuickData> bankList = new ArrayList<MainQuickData>(); //银行

	List<MainQuickData> themeList = new ArrayList<MainQuickData>(); // 主题

	List<MainQuickData> levelList = new ArrayList<MainQuickData>(); // 等级

	/**
	 * Positions in bankList and themeList whose target matched the incoming id, or -1 when none
	 * matched; level has no preselection.
	 */
	int selectedBankIndex = -1, selectedThemeIndex = -1;

	private Handler handler = new OpenCardHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_opencard_list);

		AVAnalytics.onEvent(this, "进入卡片选择页面");
		cardList = new ArrayList<OpenCardDetailData>();
		bankId = getIntent().getStringExtra("bankId");
		themeId = getIntent().getStringExtra("themeId");
		initViews();
		// No card request is sent from onCreate; only the filter menu is requested here.
		requestInitData();
	}

	public void initViews() {
		findViewById(R.id.header_back).setOnClickListener(this);
		((TextView) findViewById(R.id.header_title)).setText("选择卡片");

		ImageView imgRight = (ImageView) findViewById(R.id.header_right_img);
		imgRight.setImageResource(R.drawable.wh_grey);
		imgRight.setOnClickListener(this);
		imgRight.setVisibility(View.VISIBLE);

		cardListView = (XListView) findViewById(R.id.opencard_list);
		noDataView = findViewById(R.id.opencardlist_nodata);
		noDataHint = (TextView) noDataView.findViewById(R.id.nodata_hint);
		noDataHint.setText("没有查询到卡片信息");
		netErrorView = findViewById(R.id.opencardlist_neterror);

		filterTab = (FilterTabView) findViewById(R.id.opencardlist_filtertab);
		guideView = findViewById(R.id.opencard_guid);
		guideView.setOnClickListener(this);
		guideTitle = (TextView) findViewById(R.id.guid_title);
		findViewById(R.id.upfavorable_nodata).setVisibility(View.GONE);
		cardAdapter = new OpenCardAdapter(this);
		cardListView.setAdapter(cardAdapter);
		cardListView.setXListViewListener(this);
		noDataView.setOnClickListener(this);
		netErrorView.setOnClickListener(this);
		cardListView.setOnItemClickListener(new CardItemClickListener(this));
		cardListView.setOnScrollListener(new CardScrollListener(this));
		// The footer is inflated without a parent, added to the list and hidden at once;
		// onCardsLoaded hides it again after each response.
		loadMoreFooter = LayoutInflater.from(this).inflate(R.layout.loadmore_list_footer, null);
		cardListView.addFooterView(loadMoreFooter);
		loadMoreFooter.setVisibility(View.GONE);
		tipsPopup = new LoadingPopup(this);
		tipsPopup.setTips(buildTipSpans());

	}

	/**
	 * Tabs are added in bank, theme, level order, so tab index 1 used below for the theme title
	 * matches themeFilter. Each setup method runs before its view is added and sets
	 * selectedBankIndex or selectedThemeIndex, which the checks below use to show the chosen title
	 * and copy its target back into bankId or themeId.
	 */
	final void setupFilterTab() {
		bankFilter = new FilterViewSingle(this);
		setupBankFilter();
		filterViews.add(bankFilter);

		themeFilter = new FilterViewSingle(this);
		setupThemeFilter();
		filterViews.add(themeFilter);

		levelFilter = new FilterViewSingle(this);
		setupLevelFilter();
		filterViews.add(levelFilter);

		ArrayList<String> filterNames = new ArrayList<String>();
		filterNames.add("全部银行");
		filterNames.add("全部主题");
		filterNames.add("全部等级");

		filterTab.setTabs(filterNames, filterViews);

		if (selectedBankIndex > -1) {
			filterTab.setFirstMenuTitle(bankList.get(selectedBankIndex).getTitle());
			bankId = bankList.get(selectedBankIndex).getTarget();
		}
		if (selectedThemeIndex > -1) {
			filterTab.setMenuTitle(themeList.get(selectedThemeIndex).getTitle(), 1);
			themeId = themeList.get(selectedThemeIndex).getTarget();
		}

		// Runs only after the filters and ids are in place, so the refreshed list uses the
		// preselected values.
		cardListView.startRefresh();

	}

	/**
	 * Builds one FilterItemData per themeList entry, with the title and the target as key. The
	 * loop does not stop on a match, so if several targets equal themeId the last index wins; with
	 * no match the index keeps its previous value.
	 */
	public void setupThemeFilter() {
		ArrayList<FilterItemData> themeDatas = new ArrayList<FilterItemData>();
		for (int i = 0; i < themeList.size(); i++) {
			FilterItemData itemData = new FilterItemData();
			itemData.setTitle(themeList.get(i).getTitle());
			itemData.setKey(themeList.get(i).getTarget());
			themeDatas.add(itemData);
			if (themeList.get(i).getTarget().equals(themeId)) {
				selectedThemeIndex = i;
			}
		}
		themeFilter.setData(themeDatas);
		if (selectedThemeIndex > -1) {
			themeFilter.setSelected(selectedThemeIndex);
		}

		themeFilter.setOnSingleFilterItemClick(new ThemeFilterClickListener(this));

	}

	/**
	 * Same matching as the theme filter, against bankId; when several targets match, the last
	 * matching index is the one preselected.
	 */
	public void setupBankFilter() {
		ArrayList<FilterItemData> bankDatas = new ArrayList<FilterItemData>();

		for (int i = 0; i < bankList.size(); i++) {
			FilterItemData itemData = new FilterItemData();
			itemData.setTitle(bankList.get(i).getTitle());
			itemData.setKey(bankList.get(i).getTarget());
			bankDatas.add(itemData);
			if (bankList.get(i).getTarget().equals(bankId)) {
				selectedBankIndex = i;
			}
		}
		bankFilter.setData(bankDatas);
		if (selectedBankIndex > -1) {
			bankFilter.setSelected(selectedBankIndex);
		}

		bankFilter.setOnSingleFilterItemClick(new BankFilterClickListener(this));

	}

	/**
	 * Only loads the items and the click listener; nothing is preselected because there is no
	 * incoming level id.
	 */
	public void setupLevelFilter() {
		ArrayList<FilterItemData> levelDatas = new ArrayList<FilterItemData>();
		for (int i = 0; i < levelList.size(); i++) {
			FilterItemData itemData = new FilterItemData();
			itemData.setTitle(levelList.get(i).getTitle());
			itemData.setKey(levelList.get(i).getTarget());
			levelDatas.add(itemData);
		}
		levelFilter.setData(levelDatas);

		levelFilter.setOnSingleFilterItemClick(new LevelFilterClickListener(this));

	}

	/**
	 * Shows the list and hides both fallback views before sending the request, so a retry starts
	 * from a visible list.
	 */
	public void reload() {
		requested = true;
		cardListView.setVisibility(View.VISIBLE);
		noDataView.setVisibility(View.GONE);
		netErrorView.setVisibility(View.GONE);
		requestCards();
	}
	
	private void requestCards() {
		// Example: after onRefresh sets pageNum to 0, this makes it 1 and pn is sent as "1"; each
		// later call asks for the following page.
		pageNum++;
		String cityId = AppConfig.getInstance(this).getCityId();
		String requestURL = AppConfig.getInstance(this).getOpenCardListUrl();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("cityid", cityId);
		params.put("bankid", bankId);
		params.put("useid", themeId);
		params.put("cardlevel", cardLevel);
		params.put("forward", "new");
		params.put("pn", pageNum + "");
		// Page size is fixed at 10 items per request.
		params.put("ps", "10");
		cardListRequest = new MainQuickParser(this, handler, requestURL, params);
		cardListRequest.start();
	}

	/**
	 * Sends only the city id; the QuickMenuParser result goes to the same handler as the card
	 * requests.
	 */
	private void requestInitData() {
		String cityId = AppConfig.getInstance(this).getCityId();
		loadingDialog = CommonUtils.createProgressDialog(this);
		String requestURL = AppConfig.getInstance(this).getOpenCardFilterUrl();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("cityid", cityId);
		quickMenuRequest = new QuickMenuParser(this, handler, requestURL, params);
		quickMenuRequest.start();
	}

	/**
	 * Expects msg.obj to be the cards of the page just requested and msg.arg1 the total count.
	 * cardList then holds only that page, not everything loaded so far. Example: a first page with
	 * 0 cards shows the empty state; page 1, or any page during a refresh, with 10 cards replaces
	 * the adapter data; page 3 with 10 cards appends them.
	 */
	public void onCardsLoaded(Message msg) {
		cardListView.stopRefresh();
		loadMoreFooter.setVisibility(View.GONE);
		cardList = (List<OpenCardDetailData>) msg.obj;
		totalCount = msg.arg1;
		if (cardList.size() <= 0 && pageNum == 1) {
			showEmptyState();
		} else {
			if (pageNum == 1 || refreshing) {
				cardAdapter.setDetails(cardList);
			} else {
				cardAdapter.addDetails(cardList);
			}
			cardAdapter.notifyDataSetChanged();
			// An empty later page (pageNum above 1) also takes this branch and appends nothing;
			// refreshing is cleared here or in showEmptyState.
			refreshing = false;
		}
	}

	/**
	 * Acts only when the latest page in cardList is empty: it hides the list, then shows the
	 * no-data view if the network is available or the network-error view if not. refreshing is
	 * cleared in both cases.
	 */
	final void showEmptyState() {
		cardListView.stopRefresh();
		loadMoreFooter.setVisibility(View.GONE);
		if (cardList.isEmpty()) {
			cardListView.setVisibility(View.GONE);
			if (CommonUtils.isNetworkAvailable(this)) {
				netErrorView.setVisibility(View.GONE);
				noDataView.setVisibility(View.VISIBLE);
			} else {
				netErrorView.setVisibility(View.VISIBLE);
				noDataView.setVisibility(View.GONE);
			}
		}
		refreshing = false;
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
		// Tapping either fallback view reruns the filter-menu request, not the card request.
		case R.id.opencardlist_nodata:
		case R.id.opencardlist_neterror:
			requestInitData();
			break;
		// Relies on guideData having been set before the guide view is tapped; its title and
		// target become the web page title and URL.
		case R.id.opencard_guid:
			Intent strategy = new Intent();
			strategy.setClass(this, WebActivity.class);
			strategy.putExtra("WEBPAGE_TITLE", guideData.getTitle());
			strategy.putExtra("WEBPAGE_URL", guideData.getTarget());
			startActivity(strategy);
			break;

		case R.id.header_right_img:
			tipsPopup.show();
			break;

		default:
			break;
		}
	}

	/**
	 * Each tip is split at its first full-width colon: richtext_style1 covers the label up to and
	 * including the colon, richtext_style2 the rest. Example: in the standard card tip the colon
	 * is at index 3, so style1 spans 0 to 4 and style2 spans 4 to the end. Tips with a second
	 * colon, such as the gold card tip, still split at the first.
	 */
	private List<SpannableString> buildTipSpans() {
		List<SpannableString> tipSpans = new ArrayList<SpannableString>();
		SpannableString standardCardTip = new SpannableString("标准卡：能够满足大多数人需求，通过率高、批卡快、年费低，免年费条件更低特点");
		standardCardTip.setSpan(new TextAppearanceSpan(this, R.style.richtext_style1), 0, standardCardTip.toString()
				.indexOf("：") + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		standardCardTip.setSpan(new TextAppearanceSpan(this, R.style.richtext_style2),
				standardCardTip.toString().indexOf("：") + 1, standardCardTip.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		SpannableString cobrandTip = new SpannableString(
				"联名卡：通常是银行和企业联合发行。功能和一般信用卡一样，不同是比一般信用卡多了企业所赋予的额外功能。像广发携程信用卡、中信淘宝联名信用卡");
		cobrandTip.setSpan(new TextAppearanceSpan(this, R.style.richtext_style1), 0, cobrandTip.toString().indexOf(
				"：") + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		cobrandTip.setSpan(new TextAppearanceSpan(this, R.style.richtext_style2), cobrandTip.toString().indexOf("：") + 1,
				cobrandTip.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		SpannableString goldCardTip = new SpannableString(
				"白金卡、金卡、普通卡：主要是在申请资格上有限制，信用额度、年费、会员权益上有差别(部分银行差别不大)。金卡一般可享较多会员权益。白金卡比金卡更为高端，通常针对经常出国旅游的高端人士推出：全球机场贵宾室礼遇、高额交通保险、全球紧急支援服务（GCAS）、24小时全球专属白金专线服务、免费使用机场贵宾室、高尔夫球会员卡优惠等服务功能。");
		goldCardTip.setSpan(new TextAppearanceSpan(this, R.style.richtext_style1), 0, goldCardTip.toString().indexOf(
				"：") + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		goldCardTip.setSpan(new TextAppearanceSpan(this, R.style.richtext_style2), goldCardTip.toString().indexOf("：") + 1,
				goldCardTip.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		SpannableString cardNetworkTip = new SpannableString(
				"VISA，MasterCard，美国运通，JCB：是信用卡品牌（组织），VISA卡，MasterCard只是品牌不同，使用范围一样。JCB卡是日本发行的品牌，主要以高级消费场所为主，对象多为商务旅游人士");
		cardNetworkTip.setSpan(new TextAppearanceSpan(this, R.style.richtext_style1), 0, cardNetworkTip.toString()
				.indexOf("：") + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		cardNetworkTip.setSpan(new TextAppearanceSpan(this, R.style.richtext_style2),
				cardNetworkTip.toString().indexOf("：") + 1, cardNetworkTip.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		SpannableString dualCurrencyTip = new SpannableString(
				"单双币卡：中国用的信用卡，必须有银联（UnionPay）标志，如果只有银联标志的信用卡，只是人民币信用卡，除了不能用外币，功能上没有区别。双币信用卡上除了有银联的标志，还有VISA，或者MasterCard或者美国运通（AmericanExpress），JCB的标志。");
		dualCurrencyTip.setSpan(new TextAppearanceSpan(this, R.style.richtext_style1), 0, dualCurrencyTip.toString()
				.indexOf("：") + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		dualCurrencyTip.setSpan(new TextAppearanceSpan(this, R.style.richtext_style2),
				dualCurrencyTip.toString().indexOf("：") + 1, dualCurrencyTip.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		// The order of this list is the order in which the tips are passed to the popup.
		tipSpans.add(standardCardTip);
		tipSpans.add(cobrandTip);
		tipSpans.add(goldCardTip);
		tipSpans.add(cardNetworkTip);
		tipSpans.add(dualCurrencyTip);
		return tipSpans;
	}

	@Override
	public void onRefresh() {
		refreshing = true;
		pageNum = 0;
		reload();
	}

}
