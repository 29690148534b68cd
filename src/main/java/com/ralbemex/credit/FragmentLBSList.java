/*
 * Lists offers around a centre point using AMap cloud search, 10 per page. onRefresh, the
 * XListView refresh callback, resets paging and calls startSearch. startSearch builds a query from
 * CreditSaleActivity.searchKey and AppConfig and sends it asynchronously. onCloudSearched turns
 * each returned CloudItem into a POIResultData, passes the page to the adapter, advances
 * loadedPages and stores the refresh time. When nothing has been loaded, updateEmptyState picks
 * the no-data or the network-error view. loadedPages, totalCount, results and loading are shared
 * across these calls.
 */
package com.ralbemex.credit;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.amap.api.services.cloud.CloudItem;
import com.amap.api.services.cloud.CloudItemDetail;
import com.amap.api.services.core.LatLonPoint;
import com.ralbemex.adapter.LbsListAdapter;
import com.ralbemex.data.RalbemexMap;
import com.ralbemex.data.POIResultData;
import com.ralbemex.data.POISearchkeyData;
import com.ralbemex.ui.XListView;
import com.ralbemex.util.AppConfig;
import com.ralbemex.util.CommonUtils;
import com.huishuakapa33.credit.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

/**
 * Pull-to-refresh list of offers found around a centre point, requested 10 at a time. Search
 * results arrive through the onCloud*Searched(...) methods this class implements.
 */
public class FragmentLBSList extends Fragment implements View.OnClickListener,
		com.amap.api.services.cloud.CloudSearch.OnCloudSearchListener, XListView.RefreshListener {
	// 云图检索其相关参数
	private com.amap.api.services.cloud.CloudSearch cloudSearch;
	/**
	 * Holds the last query sent; onCloudSearched ignores any result whose query does not equal it.
	 */
	private com.amap.api.services.cloud.CloudSearch.Query searchQuery;
	private ArrayList<POIResultData> results;
	private XListView listView;
	LbsListAdapter adapter;
	int pageSize;
	int pageIndex;
	private SharedPreferences prefs;

	View loadMoreFooter;
	private View noDataView;
	private View upFavorNoDataView;
	private View netErrorView;
	/**
	 * The page count reported by the last result that had items; onRefresh resets it to 0.
	 */
	int totalCount = 0;
	// 已加载的页数，每次搜索成功后加1
	int loadedPages = 0;
	/**
	 * This sort rule is attached to the query only when nearby search is on.
	 */
	private com.amap.api.services.cloud.CloudSearch.Sortingrules searchOption = new com.amap.api.services.cloud.CloudSearch.Sortingrules(1);;
	/**
	 * Set to true when a query is sent and to false when any result arrives.
	 */
	boolean loading = true;
	private SimpleDateFormat dateFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss", Locale.getDefault());
	
	/**
	 * Preferences key holding the time of the last successful load, formatted with dateFormat and
	 * shown as the list's refresh time.
	 */
	final String refreshTimeKey = "lbslist_detail_update";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		results = new ArrayList<POIResultData>();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_lbslist, container, false);
		cloudSearch = new com.amap.api.services.cloud.CloudSearch(getActivity());
		cloudSearch.setOnCloudSearchListener(this);

		prefs = getActivity().getPreferences(Context.MODE_PRIVATE);
		initViews(v, inflater, container);
		adapter = new LbsListAdapter(getActivity());
		listView.setAdapter(adapter);
		listView.setRefreshTime(prefs.getString(refreshTimeKey, ""));
		listView.startRefresh();
		return v;
	}


	private void initViews(View v, LayoutInflater inflater,
			ViewGroup container) {
		listView = (XListView) v.findViewById(R.id.lbslist_list);
		listView.setXListViewListener(this);
		noDataView = v.findViewById(R.id.lbslist_nodata);
		upFavorNoDataView = noDataView
				.findViewById(R.id.upfavorable_nodata);
		noDataView.setOnClickListener(this);
		upFavorNoDataView.setOnClickListener(this);
		netErrorView = v.findViewById(R.id.lbslist_neterror);
		netErrorView.setOnClickListener(this);
		listView.setOnScrollListener(new LbsListScrollListener(
				FragmentLBSList.this));
		// A row opens the store's detail page.
		listView.setOnItemClickListener(new StoreItemClickListener());
		loadMoreFooter = inflater.inflate(R.layout.loadmore_list_footer, null);
		listView.addFooterView(loadMoreFooter);
		// The load-more footer starts hidden, and onRefresh hides it again.
		loadMoreFooter.setVisibility(View.GONE);
		listView.setRefreshTime(prefs.getString(refreshTimeKey, ""));
	}


	public void refresh() {
		// A null adapter means onCreateView has not run yet and listView does not exist, so
		// nothing happens.
		if (adapter != null) {
			listView.stopRefresh();
			listView.startRefresh();
		}
	}

	final void startSearch() {
		if (cloudSearch != null) {
			// In the nearby branch, searchKey must not be null, because getSearchR is called on it
			// before the null check below.
			POISearchkeyData searchKey = CreditSaleActivity.searchKey;
			// 就近搜索时坐标取当前位置，范围最大为50公里；否则坐标取保存的位置
			LatLonPoint centerPoint = null;
			int distance = 50000;
			if (AppConfig.getInstance(getActivity()).isNearbySearch()) {//就近搜索
				centerPoint = FragmentMain.currentLatLonPoint;
				// Worked example: a search radius of 3000 gives 3000, while 80000 is capped to
				// 50000.
				distance = Math.min(50000, searchKey.getSearchR());
			} else {// 使用保存的位置
				String location = AppConfig.getInstance(getActivity()).getLocation();
				if (!TextUtils.isEmpty(location)) {
					// The location is stored as "lat,lon", so "39.9,116.4" gives LatLonPoint(39.9,
					// 116.4). A missing comma or a bad number throws, the error is swallowed and
					// centerPoint stays null.
					String latlon[] = location.split(",");
					try {
						double latitude = Double.valueOf(latlon[0]);
						double longitude = Double.valueOf(latlon[1]);
						centerPoint = new LatLonPoint(latitude, longitude);
					} catch (Exception e) {

					}
				}
			}
			// Without a centre point no query is sent, so onCloudSearched is not triggered for
			// this call.
			if (centerPoint != null) {
				com.amap.api.services.cloud.CloudSearch.SearchBound searchBound = new com.amap.api.services.cloud.CloudSearch.SearchBound(centerPoint, distance);
				try {
					if (searchKey != null) {
						String cbank = "";
						if (!TextUtils.isEmpty(searchKey.getBankKey())) {
							cbank = searchKey.getBankKey();
							// Example: focus bank ids "3#7" become the short name of bank 3, then
							// "|", then the short name of bank 7. The separator goes only before
							// the second and later names.
							if ("FOCUSBANK_KEY".equals(cbank)) {// 如果是重点银行，则生成云图查询字段
								StringBuilder allCbank = new StringBuilder();
								String bankname = "";
								String bankids = AppConfig.getInstance(getActivity()).getFocusBankIds();
								if (!TextUtils.isEmpty(bankids)) {
									String[] ids = bankids.split("#");
									for (int i = 0; i < ids.length; i++) {
										if (allCbank.length() > 0) {
											allCbank.append("|");
										}
										bankname = RalbemexMap
												.getBankInfoById(ids[i]).getShortName();
										allCbank.append(bankname);
									}
								}
								cbank = allCbank.toString();
							} 
						}
						// cbank becomes the query keyword; it is empty when searchKey has no bank
						// key.
						searchQuery = new com.amap.api.services.cloud.CloudSearch.Query(
								"YOUR_CLOUD_TABLE_ID", cbank,
								searchBound);// 初始化搜索对象
						// 一级目录特殊处理
						if (!TextUtils.isEmpty(searchKey.getChannelKeyLv1())) {
							// The filters nest: the second-level category is added only with the
							// first, and the district only with the city, and the zone only with
							// the district.
							searchQuery.addFilterString(
									"ipcategoryid",
									searchKey.getChannelKeyLv1());
							if (!TextUtils.isEmpty((searchKey
									.getChannelKeyLv2()))) {
								searchQuery.addFilterString(
										"icategoryid",
										searchKey.getChannelKeyLv2());
							}
						}

						// 位置不同处理
						if (!TextUtils.isEmpty(searchKey.getCityKey())) {
							searchQuery.addFilterString("icityid",
									searchKey.getCityKey());
							if (!TextUtils.isEmpty(searchKey
									.getPositionKeyLv1())) {
								searchQuery.addFilterString(
										"idistrictid",
										searchKey.getPositionKeyLv1());
								if (!TextUtils.isEmpty(searchKey
										.getPositionKeyLv2())) {
									searchQuery.addFilterString(
											"izoneid",
											searchKey.getPositionKeyLv2());
								}
							}
						}
						// 消费类型不为空，即不为全部，特殊处理
						if (!TextUtils.isEmpty(searchKey.getTypeKey())) {
							searchQuery.addFilterString("cptype",
									searchKey.getTypeKey());
						}
					} else {// 没有搜索条件
						searchQuery = new com.amap.api.services.cloud.CloudSearch.Query(
								"YOUR_CLOUD_TABLE_ID", "", searchBound);// 初始化搜索对象
					}
					// The page number is loadedPages, so the first search after a refresh asks for
					// page 0 and the next asks for page 1.
					searchQuery.setPageSize(10);// 设置每页最多返回多少条poiitem
					searchQuery.setPageNum(loadedPages);// 设置查第几页
					if (AppConfig.getInstance(getActivity()).isNearbySearch()) {
						searchQuery.setSortingrules(searchOption);
					}
				} catch (com.amap.api.services.core.AMapException e) {
					e.printStackTrace();
				}
				cloudSearch.searchCloudAsyn(searchQuery);// 异步搜索
				loading = true;
			}
		}
	}
	
	
	@Override
	public void onCloudItemDetailSearched(CloudItemDetail detail, int rCode) {
	}

	@Override
	public void onCloudSearched(com.amap.api.services.cloud.CloudResult searchResult, int rCode) {
		// A result can arrive after the fragment has been removed; returning here keeps it from
		// touching views or getActivity().
		if(!isAdded()){
			return;
		}
		listView.stopRefresh();//让listView停止刷新状态
		// After a refresh, results has been cleared, so the adapter first gets an empty list and
		// the old rows disappear before the new page is added.
		if(loadedPages==0){
			adapter.setData(results);
			adapter.notifyDataSetChanged();
		}
		loading = false;
		// Only rCode 0 is treated as success; any other code goes to updateEmptyState.
		if (rCode == 0) {
			if (searchResult != null
					&& searchResult.getQuery() != null) {
				listView.stopRefresh();
				// A result for an older query is dropped, after refreshing has already stopped and
				// loading is false.
				if (searchResult.getQuery().equals(
						searchQuery)) {
					ArrayList<CloudItem> items = searchResult
							.getClouds();
					// results holds only the last page that returned items, and addData hands it
					// to the adapter.
					if (items != null && items.size() > 0) {
						results.clear();
						prefs.edit()
						.putString(
								refreshTimeKey,
								dateFormat
										.format(new Date()))
						.commit();
						listView.setRefreshTime(prefs
								.getString(refreshTimeKey,
										""));
						// Worked example: with 3 pages, loadedPages goes 1, 2, 3, and at 3 it
						// equals totalCount, so the load-more footer is hidden.
						loadedPages++;
						totalCount = searchResult.getPageCount();
						if (loadedPages == totalCount) {
							// 加载完最后一页
							loadMoreFooter.setVisibility(View.GONE);
						}
						for (CloudItem item : items) {							
							POIResultData poiResultData = new POIResultData();
							poiResultData.setId(item.getID());							
							poiResultData.setLongitude(item.getLatLonPoint().getLongitude());
							poiResultData.setLatitude(item.getLatLonPoint().getLatitude());
							poiResultData.setName(item.getTitle());
							poiResultData.setAddress(item.getSnippet());
							poiResultData.setDistance(""+item.getDistance());
							// Custom fields are copied by key, and unknown keys are ignored. Each
							// value is joined to "", so a null value becomes the text "null".
							for (Map.Entry<String, String> entry : item
									.getCustomfield().entrySet()) {
								Object key = entry
										.getKey();
								Object value = entry
										.getValue();
								if ("ctel"
										.equals(key)) {// 电话
									poiResultData
											.setTelephone(""
													+ value);
								} else if ("ctitle"
										.equals(key)) {// 消费优惠
									poiResultData
											.setTitle(""
													+ value);
								} else if ("ccontent"
										.equals(key)) {// 活动说明
									poiResultData
											.setContent(""
													+ value);
								} else if ("icategoryid"
										.equals(key)) {// 商家二级分类
									poiResultData
											.setCategoryId(""
													+ value);
								} else if ("ipcategoryid"
										.equals(key)) {// 商家一级分类
									poiResultData
											.setPCategoryId(""
													+ value);
								} else if ("cbusiness_logo"
										.equals(key)) {// logo
									poiResultData
											.setLogo(""
													+ value);
								} else if ("cbank"
										.equals(key)) {// 银行卡
									poiResultData
											.setBankList(""
													+ value);
								} else if ("store_id"
										.equals(key)) {// 优惠id
									poiResultData
											.setStoreId(""
													+ value);
								} else if ("ipointtype"
										.equals(key)) {// 优惠类型
									poiResultData
											.setPointType(""
													+ value);
								} else if ("icount"
										.equals(key)) {// 优惠折扣
									poiResultData
											.setShopCount(""
													+ value);
								} else if ("cptype"
										.equals(key)) {// 消费类型
									poiResultData
											.setSaleType(""
													+ value);
								} else if ("cbusinessname"
										.equals(key)) {// 分店名称
									poiResultData
											.setBusinessName(""
													+ value);
								} else if ("salelevel"
										.equals(key)) {// 优惠标记
									poiResultData
											.setSaleLevel(""
													+ value);
								}
							}
							results.add(poiResultData);
						}
						adapter.addData(results);
						adapter.notifyDataSetChanged();
					} else {
						// For a later page, results still holds the previous page here, so
						// updateEmptyState leaves the views as they are.
						updateEmptyState();
					}
				}
			} else {
				updateEmptyState();
			}
		} else {
			updateEmptyState();
		}
	}

	
	private void updateEmptyState() {
		// results is empty only when nothing has been loaded since the last refresh. Network
		// availability then decides which hint replaces the list.
		if(results.isEmpty()){//搜索不到数据
			listView.setVisibility(View.GONE);
			if(CommonUtils.isNetworkAvailable(getActivity())){//有网络，显示没有数据
				netErrorView.setVisibility(View.GONE);
				noDataView.setVisibility(View.VISIBLE);
			}else{//没网络显示无网络
				netErrorView.setVisibility(View.VISIBLE);
				noDataView.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroyView() {

		super.onDestroyView();
	}

	@Override
	public void onRefresh() {
		loadedPages = 0;// 重置已加载页数
		if(CommonUtils.isNetworkAvailable(getActivity())){
			noDataView.setVisibility(View.GONE);
			netErrorView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			loadMoreFooter.setVisibility(View.GONE);
			// Paging and results are reset so startSearch asks for page 0 and onCloudSearched
			// resets the adapter.
			totalCount = 0;
			loadedPages = 0;
			results.clear();
			startSearch();
		}else{
			// Offline, no search starts, and the error view replaces the list.
			netErrorView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View view) {
		switch(view.getId()){
		case R.id.lbslist_nodata://没有数据、点击空白处可刷新
		case R.id.lbslist_neterror://无网络、点击空白处可刷新
			// Tapping the empty or error view restarts the refresh, in the same way refresh()
			// does.
			listView.stopRefresh();
			listView.startRefresh();
			break;
		// This nested view opens UpFavorableActivity.
		case R.id.upfavorable_nodata://去发现
			Intent intent = new Intent();
			intent.setClass(getActivity(), UpFavorableActivity.class);
			startActivity(intent);
			break;
		}
	}

	
	
}
