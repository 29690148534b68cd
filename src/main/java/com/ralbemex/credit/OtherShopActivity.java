/*
 * Lists the shops of one business, fifteen per page; the business id comes from the BUSINESS_ID
 * intent extra. onCreate sets up the list, adapter and load-more listener and requests the first
 * page. Later pages go through requestShops into loadShops, which derives the next page number
 * from recordCount. Every request is given the activity's handler.
 */
package com.ralbemex.credit;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ralbemex.adapter.ShopListAdapter;
import com.ralbemex.data.RecordCount;
import com.ralbemex.network.ShopListParser;
import com.ralbemex.ui.LoadMoreListView;
import com.ralbemex.util.AppConfig;
import com.huishuakapa33.credit.R;

public class OtherShopActivity extends BaseActivity implements View.OnClickListener{
	
	LoadMoreListView shopList;
	ShopListAdapter shopAdapter;
	/**
	 * Sent with every request; null if the extra is missing.
	 */
	private String businessId;
	private ShopListParser shopListRequest;
	private Handler handler = new ShopHandler(this);
	/**
	 * Paging state read by loadShops; while it is null, load-more requests are ignored.
	 */
	RecordCount recordCount;
	View noDataView;

	// Lets the load-more listener trigger a shop request.
	static void requestShops(OtherShopActivity activity, boolean loadMore) {
		activity.loadShops(loadMore);
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_othershop);
        businessId = getIntent().getStringExtra("BUSINESS_ID");
        shopList = (LoadMoreListView)findViewById(R.id.other_shop_list);
        findViewById(R.id.header_back).setOnClickListener(this);
        ((TextView)findViewById(R.id.header_title)).setText("所有优惠门店");
        noDataView = findViewById(R.id.othershop_nodata);
        shopAdapter = new ShopListAdapter(this);
        shopList.setAdapter(shopAdapter);
        shopList.setLoadMoreListen(new ShopLoadMoreListener(this));
        loadShops(false);
    }
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_back:
			finish();
			break;

		default:
			break;
		}
	}
	    
    private void loadShops(boolean loadMore) {
		// A new request starts only if none exists or the last one is no longer running, so
		// load-more calls while a request is in progress do nothing.
		if(shopListRequest == null||!shopListRequest.isRunning()) {
			String requestURL = AppConfig.getInstance(this).getShopListUrl();
			String pn = "1";
			if (loadMore) {
				if (recordCount == null) {
					return;
				}
				// Example: if recordCount reports page 2, pn becomes "3".
				pn = (recordCount.getPn()+1)+"";
			}
			String cityId = AppConfig.getInstance(this).getCityId();
			// Falls back to city id "100" when no city is set; TextUtils.isEmpty treats null and
			// the empty string alike.
			if(TextUtils.isEmpty(cityId)){
				cityId = "100";
			}

			shopListRequest = new ShopListParser(this, handler, requestURL, cityId, businessId, pn, "15");
			shopListRequest.start();
		}

	}

}
