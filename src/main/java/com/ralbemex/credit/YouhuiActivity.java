/*
 * Shows published items of type 2 in an XListView, 6 per page, fetched by PublishListRequest with
 * the user's ticket and reported to a YouhuiHandler bound to this activity. onCreate sets up the
 * list, the hidden load-more footer and the scroll and refresh listeners, then calls autoRefresh.
 * onRefresh reloads page 1 through loadData, while loadData(true) requests the next page, and
 * neither starts a request while one runs.
 */
package com.ralbemex.credit;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ralbemex.adapter.PublishInfoAdapter;
import com.ralbemex.data.RecordCount;
import com.ralbemex.network.PublishListRequest;
import com.ralbemex.ui.XListView;
import com.huishuakapa33.credit.R;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;

public class YouhuiActivity extends BaseActivity implements View.OnClickListener, XListView.RefreshListener {

    private TextView titleView;

    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

    /**
     * Preferences key for the last refresh time, passed to setRefreshTime at start; an empty
     * string is used when none is stored.
     */
    final String updateTimeKey = "daily_detail_update";

    SharedPreferences prefs;

    XListView listView;

    PublishInfoAdapter adapter;

    RecordCount recordCount;

    private PublishListRequest loadTask;

    /**
     * Raised each time loadData starts a request.
     */
    boolean isLoading = true;
    View footerView;
    View noDataView;

    int lastVisibleItem;

    int totalItemCount;

    private Handler handler = new YouhuiHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_youhui);

        // Preferences private to this activity, so the stored refresh time is not shared with
        // other screens.
        prefs = getPreferences(MODE_PRIVATE);

        listView = (XListView) findViewById(R.id.youhui_list);

        titleView = (TextView) findViewById(R.id.header_title);
        titleView.setText("优惠市集");

        noDataView = findViewById(R.id.youhui_nodata);

        findViewById(R.id.header_back).setOnClickListener(this);

        footerView = LayoutInflater.from(this).inflate(R.layout.loadmore_list_footer, null);
        listView.addFooterView(footerView);
        footerView.setVisibility(View.GONE);

        listView.setOnScrollListener(new YouhuiScrollListener(this));
        listView.setXListViewListener(this);

        adapter = new PublishInfoAdapter(this);
        listView.setAdapter(adapter);
        listView.setRefreshTime(prefs.getString(updateTimeKey, ""));
        listView.autoRefresh();
    }

    @Override
    public void onRefresh() {
        loadData(false);
    }

    /**
     * nextPage loads the page after recordCount's page, and false reloads page 1 with 6 items per
     * page. Calls made while a request is running are ignored, so two loads never overlap. Paging
     * needs recordCount and otherwise returns without loading.
     */
    void loadData(boolean nextPage) {
        if (loadTask == null || !loadTask.isRunning()) {
            String ticket = com.ralbemex.util.AppConfig.getInstance(this).getTicket();
            String pn = "1";
            if (nextPage) {
                if (recordCount == null) {
                    // With no page loaded yet there is nothing to page from, so the call does
                    // nothing.
                    return;
                }
                pn = recordCount.getPn() + 1 + "";
            }
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("pn", pn);
            params.put("ps", "6");
            params.put("type", "2");

            isLoading = true;
            loadTask = new PublishListRequest(this, handler, ticket, params);
            // Once started, the request stays in loadTask so the next call can check isRunning.
            loadTask.start();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_back: {
                finish();
                break;
            }
        }
    }
}
