/*
 * Shows a paged list of points-mall gifts that can be filtered by bank and category. onCreate
 * reads an optional bankId and requests filter data through BankListLoader, handing it this
 * activity's handler. setBankList stores the bank-to-category data, and setupFilterPopups builds
 * both filter views from it, restores the selected bank and starts the list loading. requestPage
 * sends bankId, categoryId and the page number, and onDataLoaded then either replaces or appends
 * the adapter's rows. A single PopupWindow holds whichever filter content togglePopup asks for,
 * and the filter methods and loaders share the bankId, categoryId, pageNumber and refreshing
 * fields.
 */
package com.ralbemex.credit;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.avos.avoscloud.AVAnalytics;
import com.ralbemex.adapter.FontaAdapter;
import com.ralbemex.data.FilterItemData;
import com.ralbemex.data.FontaData;
import com.ralbemex.data.MainQuickData;
import com.ralbemex.filter.FilterViewSingle;
import com.ralbemex.network.BankListLoader;
import com.ralbemex.network.FontaPageLoader;
import com.ralbemex.ui.XListView;
import com.ralbemex.util.AppConfig;
import com.ralbemex.util.CommonUtils;
import com.huishuakapa33.credit.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class FontaListActivity extends BaseActivity implements
		OnClickListener, XListView.IXListViewLoadMore {

	XListView listView;
	FontaAdapter listAdapter;
	private TextView bankSelectText;
	private FontaPageLoader fontaLoader;
	private List<FontaData> fontaList;
	ProgressDialog loadingDialog;
	private BankListLoader bankLoader;

	private View headerLine;
	private View contentView;
	private View noDataView;
	private View netErrorView;
	private TextView noDataHintText;

	/**
	 * Set by onLoadMore so that onDataLoaded replaces the rows instead of appending them. It is
	 * cleared after every response, whether or not rows came back.
	 */
	private boolean refreshing = false;

	/**
	 * pageCount comes from msg.arg1. pageNumber is incremented before each request, so the first
	 * request from 0 asks for page 1.
	 */
	int pageCount = 0;
	int pageNumber = 0;

	private RelativeLayout bankPopupContent, categoryPopupContent;
	View footerView;
	View spacerView;

	/**
	 * Despite its name, this one popup shows either the bank content or the category content, and
	 * togglePopup swaps between them.
	 */
	PopupWindow bankPopup;
	private View headerBar;
	private View classificationButton;

	private FilterViewSingle bankFilterView;
	private FilterViewSingle categoryFilterView;

	private ArrayList<View> popupViews = new ArrayList<View>();

	int visibleEnd;
	int itemCount;
	private int screenWidth;
	private int screenHeight;

	/**
	 * An empty string means no bank is selected. It matches the target of the head entry that
	 * setBankList puts first.
	 */
	String bankId = "";
	String categoryId = "";

	List<MainQuickData> bankList = new ArrayList<MainQuickData>();
	List<MainQuickData> categoryList = new ArrayList<MainQuickData>();
	/**
	 * Maps each bank's target string to that bank's categories, and buildCategoryFilter looks
	 * banks up by bankId here.
	 */
	HashMap<String, List<MainQuickData>> categoryMap = new HashMap<String, List<MainQuickData>>();

	/**
	 * A value of -1 means nothing is selected. The build methods set these fields to the index of
	 * the last entry whose target matches.
	 */
	int selectedBankIndex = -1;
	int selectedCategoryIndex = -1;
	boolean loadingPage = false;

	private Handler handler = new FontaListHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fonta_list);
		AVAnalytics.onEvent(this, "积分商城", "积分列表");

		fontaList = new ArrayList<FontaData>();
		// A missing extra is turned into an empty string, so the request map and the equals
		// comparisons always receive a string.
		bankId = getIntent().getStringExtra("bankId");
		if (bankId == null) {
			bankId = "";
		}
		screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		screenHeight = getWindowManager().getDefaultDisplay().getHeight();
		initViews();
		loadBankList();
	}

	public void initViews() {

		headerBar = findViewById(R.id.header);
		headerLine = findViewById(R.id.header_line);

		classificationButton = findViewById(R.id.classification_btn);
		bankSelectText = (TextView) findViewById(R.id.select_bank_btn);

		findViewById(R.id.header_back).setOnClickListener(this);
		classificationButton.setOnClickListener(this);
		bankSelectText.setOnClickListener(this);
		findViewById(R.id.add_account).setOnClickListener(this);

		listView = (XListView) findViewById(R.id.fonta_list);
		contentView = findViewById(R.id.content);

		noDataView = findViewById(R.id.opencardlist_nodata);
		noDataHintText = (TextView) noDataView.findViewById(R.id.nodata_hint);
		noDataHintText.setText("对不起，该类别暂无积分礼品,敬请期待！");

		netErrorView = findViewById(R.id.opencardlist_neterror);
		View nodata = findViewById(R.id.upfavorable_nodata);

		nodata.setVisibility(View.GONE);

		listAdapter = new FontaAdapter(this);
		listView.setAdapter(listAdapter);

		listView.setXListViewListener(this);

		noDataView.setOnClickListener(this);
		netErrorView.setOnClickListener(this);

		// A blank row whose height comes from the email_import_linear_height dimension passed
		// through dpToPx. onDataLoaded adds it as a second footer when a response reports at most
		// one page.
		spacerView = new View(this);
		float dimension = getResources().getDimension(
				R.dimen.email_import_linear_height);
		int height = CommonUtils.dpToPx(this, dimension);
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				height);
		spacerView.setLayoutParams(params);

		listView.setOnScrollListener(new FontaListScrollListener(this));

		// The load-more footer starts hidden, and both onDataLoaded and showEmptyOrError hide it
		// again.
		footerView = LayoutInflater.from(this).inflate(
				R.layout.loadmore_list_footer, null);
		listView.addFooterView(footerView);
		footerView.setVisibility(View.GONE);

	}

	// 更新筛选条件数据
	public void setBankList(HashMap<MainQuickData, List<MainQuickData>> data) {
		// Clears all three collections and puts a head entry with an empty target first, so that
		// bankId "" selects index 0. It then adds one bank per map key. HashMap iteration order is
		// unspecified, so the bank order can differ from the source data.
		Iterator<Map.Entry<MainQuickData, List<MainQuickData>>> it = data
				.entrySet().iterator();
		bankList.clear();
		categoryList.clear();
		categoryMap.clear();

		MainQuickData headData = new MainQuickData();
		headData.setTitle("选择银行");
		headData.setTarget("");
		bankList.add(headData);
		while (it.hasNext()) {
			Map.Entry<MainQuickData, List<MainQuickData>> entry = it.next();
			bankList.add(entry.getKey());
			categoryMap.put(entry.getKey().getTarget(), entry.getValue());
		}
	}

	/**
	 * Must run after setBankList because it reads bankList. Building the bank filter first sets
	 * selectedBankIndex before the check below. Each filter is wrapped in a full-size,
	 * half-transparent layout whose own clicks go to the close and dismiss listeners.
	 */
	final void setupFilterPopups() {
		bankFilterView = new FilterViewSingle(this);
		buildBankFilter();
		categoryFilterView = new FilterViewSingle(this);
		buildCategoryFilter();

		bankPopupContent = new RelativeLayout(this);
		categoryPopupContent = new RelativeLayout(this);

		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		bankPopupContent.addView(bankFilterView, params1);
		categoryPopupContent.addView(categoryFilterView, params1);

		bankPopupContent.setBackgroundColor(getResources().getColor(
				R.color.half_transparent));
		categoryPopupContent.setBackgroundColor(getResources().getColor(
				R.color.half_transparent));
		bankPopupContent.setOnClickListener(new FontaListCloseClickListener(
				this));

		categoryPopupContent
				.setOnClickListener(new FontaListDismissClickListener(this));
		if (selectedBankIndex > -1) {
			bankId = bankList.get(selectedBankIndex).getTarget();
			setBankSelectText(getBankTitle(bankId));
			updateBankSelectStyle();
		}
		// The list view's load starts here, after both filters exist.
		listView.startLoadMore();
	}

	/**
	 * Searches the bank filter data linearly by key. When no key matches, for example for an
	 * unknown id, it falls back to the head title.
	 */
	public String getBankTitle(String key) {
		List<FilterItemData> bankData = bankFilterView.getAdapter().getData();
		String title = "选择银行";
		for (FilterItemData itemData : bankData) {
			if (itemData.getKey().equals(key)) {
				title = itemData.getTitle();
				break;
			}
		}
		return title;
	}

	/**
	 * The text is red when a bank is chosen and the default colour otherwise. While the popup
	 * shows the bank content, the arrow points up and the text is forced red; otherwise the arrow
	 * points down.
	 */
	public void updateBankSelectStyle() {

		if (bankId == null || TextUtils.isEmpty(bankId)) {
			bankSelectText.setTextColor(getResources().getColor(
					R.color.opencard_header_title_text_color));
		} else {
			bankSelectText.setTextColor(getResources().getColor(
					R.color.credit_red));
		}
		if (bankPopup != null && bankPopup.getContentView() == bankPopupContent
				&& bankPopup.isShowing()) {
			bankSelectText.setCompoundDrawablesWithIntrinsicBounds(null, null,
					getResources().getDrawable(R.drawable.menubar_up), null);
			bankSelectText.setTextColor(getResources().getColor(
					R.color.credit_red));
		} else {
			bankSelectText.setCompoundDrawablesWithIntrinsicBounds(null, null,
					getResources().getDrawable(R.drawable.menubar_down), null);
		}
	}

	/**
	 * With a bank chosen, categoryList is replaced by that bank's entry in categoryMap. A bank
	 * without an entry makes it null, so the method returns early with no data and no listener.
	 * Without a bank, the earlier list is kept, which setBankList leaves empty.
	 */
	public void buildCategoryFilter() {
		ArrayList<FilterItemData> tempList = new ArrayList<FilterItemData>();

		if (bankId != null && !TextUtils.isEmpty(bankId)) {
			categoryList = categoryMap.get(bankId);

		}
		if (categoryList == null) {
			return;
		}
		for (int i = 0; i < categoryList.size(); i++) {
			FilterItemData itemData = new FilterItemData();
			itemData.setTitle(categoryList.get(i).getTitle());
			itemData.setKey(categoryList.get(i).getTarget());
			tempList.add(itemData);
			if (categoryList.get(i).getTarget().equals(categoryId)) {
				selectedCategoryIndex = i;
			}
		}
		categoryFilterView.setData(tempList);
		if (selectedCategoryIndex > -1) {
			categoryFilterView.setSelected(selectedCategoryIndex);
		}

		categoryFilterView
				.setOnSingleFilterItemClick(new FontaListCategoryFilterListener(this));
	}

	/**
	 * selectedBankIndex ends as the last index whose target equals bankId, and an earlier value is
	 * kept when nothing matches. If no index is known, bankId falls back to "", so an intent bank
	 * missing from the list is cleared.
	 */
	public void buildBankFilter() {
		ArrayList<FilterItemData> tempList = new ArrayList<FilterItemData>();
		if (bankList == null) {
			return;
		}
		for (int i = 0; i < bankList.size(); i++) {
			FilterItemData itemData = new FilterItemData();
			itemData.setTitle(bankList.get(i).getTitle());
			itemData.setKey(bankList.get(i).getTarget());
			tempList.add(itemData);
			if (bankList.get(i).getTarget().equals(bankId)) {
				selectedBankIndex = i;
			}
		}
		bankFilterView.setData(tempList);
		if (selectedBankIndex > -1) {
			bankFilterView.setSelected(selectedBankIndex);
		} else {
			bankId = "";
		}
		bankFilterView.setOnSingleFilterItemClick(new FontaListBankFilterListener(this));

	}

	public void setBankSelectText(String text) {
		bankSelectText.setText(text);
		updateBankSelectStyle();
	}

	/**
	 * Creates the popup lazily with the first content, full-screen and not focusable. If it is
	 * hidden, it shows the requested content under the header line. If it is already showing the
	 * same content, it dismisses. If it shows the other content, it swaps and shows again, so
	 * tapping category while the bank filter is open switches straight to categories.
	 */
	private void togglePopup(View content) {
		if (bankPopup == null) {
			bankPopup = new PopupWindow(content, RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT, false);
			bankPopup.setOnDismissListener(new FontaListPopupDismissListener(
					this));
		}
		if (!bankPopup.isShowing()) {
			if (bankPopup.getContentView() != content) {
				bankPopup.setContentView(content);
			}
			bankPopup.showAsDropDown(headerLine, 0, 0);
		} else {
			if (bankPopup.getContentView() != content) {
				bankPopup.dismiss();
				bankPopup.setContentView(content);
				bankPopup.showAsDropDown(headerLine, 0, 0);
			} else {
				bankPopup.dismiss();
			}

		}

	}

	/**
	 * Returns true only when it actually dismissed a showing popup, and it skips this while the
	 * activity is finishing.
	 */
	public boolean dismissPopup() {
		boolean dismissed = false;

		if (bankPopup != null && bankPopup.isShowing() && !isFinishing()) {
			bankPopup.dismiss();
			dismissed = true;
		}
		return dismissed;
	}

	/**
	 * 加载下一页的列表
	 */
	public void showListLoading() {
		loadingPage = true;
		listView.setVisibility(View.VISIBLE);
		noDataView.setVisibility(View.GONE);
		netErrorView.setVisibility(View.GONE);
		requestPage();
	}

	/**
	 * Sends bankId, categoryId, the incremented page number and a fixed page size of 10, and the
	 * response comes back through the handler.
	 */
	private void requestPage() {
		pageNumber++;
		AppConfig config = AppConfig.getInstance(this);
		String url = config.getFontaListUrl();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("ibankid", bankId);
		map.put("ccategory", categoryId);
		map.put("pn", pageNumber + "");
		map.put("ps", "10");
		fontaLoader = new FontaPageLoader(this, handler, url, map);
		fontaLoader.start();
		contentView.setVisibility(View.VISIBLE);
	}

	/**
	 * This is also the retry path from the no-data and error views, so a retry reloads the filters
	 * rather than a single page.
	 */
	private void loadBankList() {
		// 显示运行对话框
		loadingDialog = CommonUtils.createProgressDialog(this);
		AppConfig config = AppConfig.getInstance(this);
		String url = config.getFontaFilterUrl();
		HashMap<String, String> map = new HashMap<String, String>();
		bankLoader = new BankListLoader(this, handler, url, map);
		bankLoader.start();
	}

	/**
	 * msg.obj holds the page's rows and arg1 the page count. Page 1 or a refresh replaces the
	 * rows, and any later page appends. The spacer is added only when the list has exactly one
	 * footer, the load-more one, so it is never added twice.
	 */
	public void onDataLoaded(Message msg) {
		listView.stopRefresh();
		footerView.setVisibility(View.GONE);
		fontaList = (List<FontaData>) msg.obj;
		pageCount = msg.arg1;

		if (fontaList.size() <= 0) {
			showEmptyOrError();
		} else {

			if (pageNumber == 1 || refreshing) {
				listAdapter.setData(fontaList);
			} else {
				listAdapter.addData(fontaList);
			}
			listAdapter.notifyDataSetChanged();
			refreshing = false;
			if (pageCount <= 1 && listView.getFooterViewsCount() == 1) {
				listView.addFooterView(spacerView);
			}
		}
	}

	/**
	 * Hides the content and the footer. Only when the last response was empty does it choose
	 * between no data (network available) and network error.
	 */
	final void showEmptyOrError() {
		listView.stopRefresh();
		footerView.setVisibility(View.GONE);
		contentView.setVisibility(View.GONE);
		if (fontaList.isEmpty()) {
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
		case R.id.select_bank_btn:
			togglePopup(bankPopupContent);
			updateBankSelectStyle();
			break;
		case R.id.classification_btn:
			// The category filter needs a chosen bank with at least one category. Otherwise a
			// toast asks the user to pick a bank first.
			if (bankId == null
					|| TextUtils.isEmpty(bankId) || categoryList.size() <= 0) {
				showToast("请先选择银行");
			} else {
				togglePopup(categoryPopupContent);
			}
			break;
		case R.id.add_account:
			Intent intent = new Intent();
			CommonUtils.launchActivity(this, BankListActivity.class, intent);
			break;
		case R.id.opencardlist_nodata:
		case R.id.opencardlist_neterror:

			loadBankList();
			break;

		}
	}

	/**
	 * Resets pageNumber to 0, so requestPage asks for page 1 and, with refreshing set, the
	 * response replaces the list. For example, from page 3 the counter goes to 0 and then the
	 * request uses 1.
	 */
	@Override
	public void onLoadMore() {
		refreshing = true;
		pageNumber = 0;
		showListLoading();
	}

}
