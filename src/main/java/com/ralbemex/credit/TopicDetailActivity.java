/*
 * Shows a topic's picture and introduction above a paged list of its nearby stores. onCreate adds
 * the header, wires StoreItemClickListener and this activity as the load-more listener, then loads
 * page 1; loadMore asks for the next page. Each PoiListRequest reports back through the anonymous
 * handler, which receives the paging counts, the topic data and each page of stores as separate
 * messages. The recordCount kept there decides both the next page number and when the list is
 * marked as finished.
 */
package com.ralbemex.credit;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralbemex.adapter.LbsListAdapter;
import com.ralbemex.data.POIResultData;
import com.ralbemex.data.RecordCount;
import com.ralbemex.data.VoucherData;
import com.ralbemex.network.PoiListRequest;
import com.ralbemex.ui.LoadMoreListView;
import com.ralbemex.util.AppConfig;
import com.ralbemex.util.CommonUtils;
import com.huishuakapa33.credit.R;

import java.util.ArrayList;

/**
 * 专题: the topic TOPIC_ID (its picture and introduction) and its stores near the user, 10 a
 * page with more on scroll; a store opens its detail page.
 */
public class TopicDetailActivity extends BaseActivity implements View.OnClickListener,
		LoadMoreListView.LoadMoreListener {

	private String topicId;
	private LoadMoreListView listView;
	private LbsListAdapter adapter;
	private TextView titleView, introView;
	private ImageView picView;
	private View noDataView;
	private RecordCount recordCount;
	private PoiListRequest poiTask;

	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Replies arriving while the activity is closing are dropped, so views are not touched
			// after finish.
			if (isFinishing()) {
				return;
			}
			switch (msg.what) {
			// This code carries the RecordCount; its pn is treated as the current page and tp as
			// the last page, both by loadStores and by the end check below.
			case 1048577:
				recordCount = (RecordCount) msg.obj;
				break;
			case 1048587: {
				VoucherData topic = (VoucherData) msg.obj;
				titleView.setText(topic.getTitle());
				introView.setText(topic.getIntro());
				CommonUtils.loadImage(picView, topic.getImage(), R.drawable.default_big, null);
				break;
			}
			case 1048585: {
				listView.loadComplete();
				// Pages are appended, since only page 1 is requested on create and later requests
				// ask for following pages.
				adapter.addData((ArrayList<POIResultData>) msg.obj);
				adapter.notifyDataSetChanged();
				noDataView.setVisibility(adapter.isEmpty() ? View.VISIBLE : View.GONE);
				// The list stops offering more when no count has arrived or the current page has
				// reached the total: pn 3 with tp 3 ends it, pn 2 with tp 3 keeps it open.
				if (recordCount == null || recordCount.getPn() >= recordCount.getTp()) {
					listView.setReachedBottom();
				}
				break;
			}
			case AppConfig.NETWORK_ERROR:
				listView.loadComplete();
				// msg.obj holds the error text; joining it to an empty string turns a null into
				// the text null instead of failing.
				Toast.makeText(TopicDetailActivity.this, "" + msg.obj, Toast.LENGTH_SHORT).show();
				noDataView.setVisibility(adapter.isEmpty() ? View.VISIBLE : View.GONE);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_topicdetail);
		topicId = getIntent().getStringExtra("TOPIC_ID");
		titleView = (TextView) findViewById(R.id.header_title);
		titleView.setText("专题");
		findViewById(R.id.header_back).setOnClickListener(this);
		noDataView = findViewById(R.id.topicdetail_nodata);
		View header = getLayoutInflater().inflate(R.layout.topicdetail_header, null);
		picView = (ImageView) header.findViewById(R.id.topicdetail_pic);
		introView = (TextView) header.findViewById(R.id.topicdetail_intro);
		listView = (LoadMoreListView) findViewById(R.id.topicdetail_list);
		// Added before setAdapter, as ListView requires on older platform versions; with
		// isSelectable false the header row is not clickable.
		listView.addHeaderView(header, null, false);
		adapter = new LbsListAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new StoreItemClickListener());
		listView.setLoadMoreListen(this);
		loadStores(false);
	}

	private void loadStores(boolean more) {
		// While a request is running no new one starts, so repeated load-more calls during a
		// scroll don't fetch the same page twice.
		if (poiTask != null && poiTask.isRunning()) {
			return;
		}
		String pn = "1";
		if (more) {
			// Without a count there is no known current page, so load-more does nothing.
			if (recordCount == null) {
				return;
			}
			// The next page is one past the current, e.g. pn 2 gives "3".
			pn = recordCount.getPn() + 1 + "";
		}
		AppConfig config = AppConfig.getInstance(this);
		// Stores are found by city, the stored location and the topic id, 10 per page.
		poiTask = new PoiListRequest(this, handler, config.getPoiListUrl(), config.getCityId(), config.getLocation(), topicId,
				pn, "10");
		poiTask.start();
	}

	@Override
	public void loadMore() {
		loadStores(true);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.header_back) {
			finish();
		}
	}
}
