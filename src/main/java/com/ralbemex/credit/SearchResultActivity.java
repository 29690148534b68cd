/*
 * Shows the nearby places that match one keyword, ten at a time. handleIntent takes
 * SEARCH_KEY_WORD from the starting or a new intent, clears the paging state and calls
 * searchNearby. searchNearby builds the request from the city, the location and the next page
 * number and runs a POIResultParser. The parser's messages return through handler, which appends
 * rows and calls refreshResults. The list's load-more callback calls searchNearby again until
 * pageIndex reaches totalCount, and the input and clear controls lead back to SearchActivity.
 */
package com.ralbemex.credit;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.Toast;

import com.amap.api.services.cloud.CloudItem;
import com.amap.api.services.cloud.CloudItemDetail;
import com.amap.api.services.core.LatLonPoint;
import com.ralbemex.adapter.LbsListAdapter;
import com.ralbemex.data.POIResultData;
import com.ralbemex.network.POIResultParser;
import com.ralbemex.ui.LoadMoreListView;
import com.ralbemex.util.AppConfig;
import com.huishuakapa33.credit.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Result screen for one keyword. Nearby points are requested page by page through POIResultParser,
 * and results also arrive through the onCloud*Searched(...) callbacks below.
 */
public class SearchResultActivity extends BaseActivity implements OnClickListener, com.amap.api.services.cloud.CloudSearch.OnCloudSearchListener{
	private LoadMoreListView resultList;
	/**
	 * Rows shown so far. The handler appends each page, while handleIntent, the no-data click and
	 * onCloudSearched clear it.
	 */
	ArrayList<POIResultData> results;
	private EditText searchInput;
	private String keyword;
	View noDataLayout;
	View noDataHint;
	/**
	 * totalCount and pageIndex are reset by handleIntent and the no-data click. They are advanced
	 * by each page of results.
	 */
	int totalCount=0;
	int pageIndex =0;
	private LbsListAdapter resultAdapter;
	private com.amap.api.services.cloud.CloudSearch cloudSearch;
	private com.amap.api.services.cloud.CloudSearch.Query query;
	private com.amap.api.services.cloud.CloudSearch.Sortingrules sortingRules=new com.amap.api.services.cloud.CloudSearch.Sortingrules(1);
	/**
	 * Created with the activity, so parser messages are handled on the main thread.
	 */
	private Handler handler=new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if(msg!=null){
				switch(msg.what){
					case POIResultParser.MSG_NET_CONN_FAIL:
						// A failed connection shows the no-data layout with the hint inside it
						// hidden.
						Toast.makeText(SearchResultActivity.this,"网络连接异常",Toast.LENGTH_SHORT).show();
						noDataLayout.setVisibility(View.VISIBLE);
						noDataHint.setVisibility(View.GONE);
						break;
					case POIResultParser.MSG_PARSE_RESULT_FAIL:
						// A server error only shows a toast. The rows and the paging state are
						// left as they were.
						Toast.makeText(SearchResultActivity.this,"服务器错误,请重试",Toast.LENGTH_SHORT).show();
						break;
					case  POIResultParser.MSG_PARSE_RESULT_SUCCESSFUL:
						noDataLayout.setVisibility(View.GONE);
						// Without rows the parser sends the reply's desc text instead of a list.
						ArrayList<POIResultData> datas= msg.obj instanceof ArrayList ? (ArrayList<POIResultData>) msg.obj : null;
						// An empty page shows the no-data layout without its hint and leaves
						// pageIndex unchanged.
						if(null==datas||datas.size()<1){
							noDataHint.setVisibility(View.GONE);
							noDataLayout.setVisibility(View.VISIBLE);
							return false;
						}
						results.addAll(datas);
						// arg1 is the page just loaded and arg2 the page count.
						pageIndex = msg.arg1;
						totalCount = msg.arg2;
						refreshResults();
						break;
				}
			}
			return false;
		}
	});
	private View footerView;
	private POIResultParser searchTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_searchresult);
		results = new ArrayList<>();

		cloudSearch = new com.amap.api.services.cloud.CloudSearch(this);
		cloudSearch.setOnCloudSearchListener(this);

		initViews();
		resultAdapter = new LbsListAdapter(this);
		resultList.setAdapter(resultAdapter);
		// Runs after the adapter is set, because handleIntent clears and refreshes it.
		handleIntent(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		handleIntent(intent);
	}
	private void handleIntent(Intent intent){
		if (null != intent) {
			keyword = intent.getStringExtra("SEARCH_KEY_WORD");
			// The reset and the search run only once initViews has found the input, which onCreate
			// ensures before the first call.
			if (null != searchInput) {
				searchInput.setText(keyword);
				if (null != keyword) {
					searchInput.setSelection(keyword.length());
				}
				totalCount=0;
				pageIndex=0;
				results.clear();
				resultAdapter.setData(results);
				resultAdapter.notifyDataSetChanged();
				// A footer left from the previous keyword's last page is removed, and the list's
				// bottom state is reset.
				if(resultList.status==1&&null!=footerView){
					resultList.removeFooterView(footerView);
					resultList.resetReachedBottom();
				}
				searchNearby();
			}
		}
	}

	/**
	 * Requests page pageIndex+1 for keyword. With auto-locate on and no fix yet in
	 * FragmentMain.currentLatLonPoint, it returns without a request and the list stays empty.
	 */
	public void searchNearby(){
		String mCurrentCity=AppConfig.getInstance(this).getCurrentCity();
		String cityid=AppConfig.getInstance(this).getCityId();
		if(TextUtils.isEmpty(mCurrentCity)){
			// Default city used when none is stored.
			mCurrentCity="北京";
		}
		LatLonPoint mCurrentPoint=null;
		if(AppConfig.getInstance(this).isAutoLocate()){
			mCurrentPoint = FragmentMain.currentLatLonPoint;
			if(null==mCurrentPoint){
				return;
			}
		}else{
			new com.amap.api.services.cloud.CloudSearch.SearchBound(mCurrentCity);
			String currentPos=AppConfig.getInstance(this).getCityGps();
			// getCityGps is read as "lat,lng", so "39.9,116.4" gives latitude 39.9 and longitude
			// 116.4.
			mCurrentPoint = new LatLonPoint(Double.valueOf(currentPos.substring(0,currentPos.indexOf(","))),Double.valueOf(currentPos.substring(currentPos.indexOf(",")+1)));
		}
		String url = AppConfig.getInstance(this).getPoiSearchUrl();
		HashMap<String,String> requestParams =new HashMap<>();
		requestParams.put("query",keyword);
		requestParams.put("icityid",cityid);
		// pn counts from one, so with pageIndex 0 page "1" is requested. ps asks for ten rows.
		requestParams.put("pn",""+(pageIndex +1));
		requestParams.put("ps","10");
		requestParams.put("clat",""+mCurrentPoint.getLatitude());
		requestParams.put("clng",""+mCurrentPoint.getLongitude());
		// Every call starts a new parser and stops the one before, so its reply is not added.
		if(null!=searchTask){
			searchTask.cancel();
		}
		searchTask=new POIResultParser(this,handler,url,requestParams);
		searchTask.start();
	}
	/**
	 * Called by the handler after a page is appended.
	 */
	public void refreshResults(){
		resultList.loadComplete();
		resultAdapter.setData(results);
		resultAdapter.notifyDataSetChanged();
		// The footer appears once the last page has loaded. With totalCount 5, that is pageIndex 5.
		if (pageIndex >=totalCount) {
			footerView = LayoutInflater.from(this).inflate(R.layout.upfavorable_list_footer, null);
			footerView.setOnClickListener(this);
			resultList.setReachedBottom();
			resultList.addFooterView(footerView);
		}
	}
	private void initViews(){
		searchInput=(EditText) findViewById(R.id.search_result_input);
		noDataLayout = findViewById(R.id.search_result_nodata);
		noDataHint = noDataLayout.findViewById(R.id.upfavorable_nodata);
		noDataLayout.setOnClickListener(this);
		resultList= (LoadMoreListView) findViewById(R.id.search_result_list);
		resultList.setOnItemClickListener(new StoreItemClickListener());
		resultList.setLoadMoreListen(new LoadMoreListView.LoadMoreListener() {
			@Override
			public void loadMore() {
				// No request is made once the last page has loaded.
				if(pageIndex <totalCount){
					searchNearby();
				}
			}
		});
		findViewById(R.id.search_result_close).setOnClickListener(this);
		findViewById(R.id.search_result_input).setOnClickListener(this);
		findViewById(R.id.search_result_clear).setOnClickListener(this);
		noDataHint.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Built in advance for the two cases that open UpFavorableActivity.
		Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		switch(v.getId()){
			case R.id.search_result_close:
				finish();
				break;
			case R.id.search_result_input:
				openSearchPage(keyword);
				break;
			case R.id.search_result_clear:
				openSearchPage("");
				if(resultList.status==1&&null!=footerView){
					resultList.removeFooterView(footerView);
					resultList.resetReachedBottom();
				}
				break;
			case R.id.search_result_nodata:
				// Tapping the no-data layout clears the rows and searches again from the first
				// page.
				totalCount=0;
				pageIndex =0;
				results.clear();
				searchNearby();
				noDataLayout.setVisibility(View.GONE);
				break;
			case R.id.upfavorable_nodata:
				intent.setClass(this, UpFavorableActivity.class);
				startActivity(intent);
				break;
			case R.id.upload_favorable_list_footer:
				intent.setClass(this, UpFavorableActivity.class);
				startActivity(intent);
				break;
		}
	}

	/**
	 * Returns to the search screen with defaultInput as its starting text, and closes this screen.
	 */
	private void openSearchPage(String defaultInput){
		Intent intent =new Intent(this,SearchActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("SEARCH_KEY_WORD",defaultInput);
		startActivity(intent);
		finish();
	}

	@Override
	public void onCloudItemDetailSearched(CloudItemDetail cloudItemDetail, int errorCode) {

	}

	/**
	 * errorCode 0 is the only code handled as success, and only results whose query equals query are
	 * used. This path replaces results, unlike the handler, which appends.
	 */
	@Override
	public void onCloudSearched(com.amap.api.services.cloud.CloudResult cloudResult, int errorCode) {
		// Ends the list's loading state first, whatever the outcome.
		resultList.loadComplete();
		if(errorCode==0){
			if (null != cloudResult && null != cloudResult.getQuery()) {
                if (cloudResult.getQuery().equals(query)) {
                	ArrayList<CloudItem> cloudItems = cloudResult.getClouds();
					results.clear();
                	if (null != cloudItems&&cloudItems.size()>0) {
                		noDataLayout.setVisibility(View.GONE);
						// Unlike the handler, which takes the page number from arg1, this path
						// counts pages itself.
						pageIndex++;
                		totalCount=cloudResult.getPageCount();
                		for (CloudItem cloudItem : cloudItems) {
							POIResultData data=new POIResultData();
							data.setId(cloudItem.getID());
							data.setLongitude(cloudItem.getLatLonPoint().getLongitude());
							data.setLatitude(cloudItem.getLatLonPoint().getLatitude());
							data.setName(cloudItem.getTitle());
							data.setAddress(cloudItem.getSnippet());
							data.setDistance(""+cloudItem.getDistance());
							// Custom fields are copied by key into POIResultData as text. Keys not
							// listed below are ignored.
							Iterator<Map.Entry<String, String>> it = cloudItem.getCustomfield().entrySet()
									.iterator();
							while (it.hasNext()) {
								Map.Entry<String, String> entry = it.next();
								Object keyObj = entry.getKey();
								Object valueObj = entry.getValue();
								if("ctel".equals(keyObj)){
									data.setTelephone(""+valueObj);
								}else if("ctitle".equals(keyObj)){
									data.setTitle(""+valueObj);
								}else if("ccontent".equals(keyObj)){
									data.setContent(""+valueObj);
								}else if("icategoryid".equals(keyObj)){
									data.setCategoryId(""+valueObj);
								}else if("ipcategoryid".equals(keyObj)){
									data.setPCategoryId(""+valueObj);
								}else if("cbusiness_logo".equals(keyObj)){
									data.setLogo(""+valueObj);
								}else if("cbank".equals(keyObj)){
									data.setBankList(""+valueObj);
								}else if("store_id".equals(keyObj)){
									data.setStoreId(""+valueObj);
								}else if("ipointtype".equals(keyObj)){
									data.setPointType(""+valueObj);
								}else if("icount".equals(keyObj)){
									data.setShopCount(""+valueObj);
								}else if("cptype".equals(keyObj)){
									data.setSaleType(""+valueObj);
								}else if("salelevel".equals(keyObj)){
									data.setSaleLevel(""+valueObj);
								}
							}
							results.add(data);
						}
						resultAdapter.setData(results);
						resultAdapter.notifyDataSetChanged();
						if (pageIndex >=totalCount) {
							footerView = LayoutInflater.from(this).inflate(R.layout.upfavorable_list_footer, null);
							footerView.setOnClickListener(this);
							resultList.setReachedBottom();
							resultList.addFooterView(footerView);
						}
					} else {
						// The no-data view and its hint appear only when no rows are already
						// shown.
						if(resultAdapter.isEmpty()){
							noDataLayout.setVisibility(View.VISIBLE);
							noDataHint.setVisibility(View.VISIBLE);
						}
					}
                }
            } else {
				if(resultAdapter.isEmpty()){
					noDataLayout.setVisibility(View.VISIBLE);
					noDataHint.setVisibility(View.VISIBLE);
				}
            }
		}else{
			if(resultAdapter.isEmpty()){
				noDataLayout.setVisibility(View.VISIBLE);
				noDataHint.setVisibility(View.VISIBLE);
			}
		}
	}
}
