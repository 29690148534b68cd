/*
 * Searches for points near the stored city position and lists them. onCreate builds the query from
 * the "keyWord" extra, the city id and the stored position, shows the progress, and starts
 * POIResultParser with the handler below. The handler hides the progress on every message. It then
 * either fills the LbsListAdapter or shows the empty view, which carries the network hint when the
 * connection failed.
 */
package com.ralbemex.credit;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.huishuakapa33.credit.R;
import com.ralbemex.adapter.LbsListAdapter;
import com.ralbemex.data.POIResultData;
import com.ralbemex.network.POIResultParser;
import com.ralbemex.util.AppConfig;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 附近网点: the points near the stored position whose name matches "keyWord" (a bank's full name),
 * nearest first.
 */
public class PoiAroundSearchActivity extends BaseActivity implements View.OnClickListener {

    private LbsListAdapter adapter;
    private TextView emptyView;

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, so the
     * parser's results update the views there. The adapter and the empty view must exist before
     * the parser starts, which onCreate ensures.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            hideProgress();
            switch (msg.what) {
                case POIResultParser.MSG_PARSE_RESULT_SUCCESSFUL:
                    // Without rows obj is the record count text, not a list.
                    if (msg.obj instanceof ArrayList) {
                        adapter.setData((ArrayList<POIResultData>) msg.obj);
                        adapter.notifyDataSetChanged();
                    } else {
                        emptyView.setVisibility(View.VISIBLE);
                    }
                    break;
                case POIResultParser.MSG_NET_CONN_FAIL:
                    // The network hint replaces whatever text the empty view had from the layout.
                    emptyView.setText(AppConfig.HINT_NETWORK_ERROR);
                    emptyView.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poi_around);
        ((TextView) findViewById(R.id.header_title)).setText("附近网点");
        findViewById(R.id.header_back).setOnClickListener(this);
        emptyView = (TextView) findViewById(R.id.poi_around_empty);
        adapter = new LbsListAdapter(this);
        ((ListView) findViewById(R.id.poi_around_list)).setAdapter(adapter);
        AppConfig config = AppConfig.getInstance(this);
        String gps = config.getCityGps();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("query", getIntent().getStringExtra("keyWord"));
        params.put("icityid", config.getCityId());
        // Both pn and ps are fixed at 1 and 20, and this single request is the only one the screen
        // makes.
        params.put("pn", "1");
        params.put("ps", "20");
        // The stored position must hold one comma between the clat and clng parts: "31.2,121.4"
        // gives clat "31.2" and clng "121.4". Without a comma indexOf returns -1 and substring
        // throws.
        params.put("clat", gps.substring(0, gps.indexOf(",")));
        params.put("clng", gps.substring(gps.indexOf(",") + 1));
        showProgress();
        new POIResultParser(this, handler, config.getPoiSearchUrl(), params).start();
    }

    @Override
    public void onClick(View v) {
        finish();
    }
}
