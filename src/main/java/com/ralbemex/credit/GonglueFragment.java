/*
 * One tab of the guide list: it requests type-1 published articles of its category six at a time
 * through PublishListRequest, with replies handled by GonglueHandler. Opening the tab and tapping
 * the empty view reload page 1 behind the progress view. loadMore asks for the page after the last
 * received one while the record count reports more pages. At most one request runs at a time; a
 * new call while one is running is dropped.
 */
package com.ralbemex.credit;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.ralbemex.adapter.PublishInfoAdapter;
import com.ralbemex.data.PublishInfo;
import com.ralbemex.data.RecordCount;
import com.ralbemex.network.PublishListRequest;
import com.ralbemex.ui.XListView;
import com.ralbemex.util.AppConfig;
import com.huishuakapa33.credit.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One tab of GonglueActivity: the guide articles (published type 1) of the category at the tab's
 * "position", 6 a page. A pull reloads page 1; stopping at the last row loads the next page.
 * Replies go to GonglueHandler.
 */
public class GonglueFragment extends Fragment implements View.OnClickListener {

	XListView listView;
	View emptyView;
	View progressView;
	View loadMoreView;
	PublishInfoAdapter adapter;
	ArrayList<PublishInfo> items = new ArrayList<PublishInfo>();
	/**
	 * The paging info of the last reply; loadMore needs it to know the current and total pages.
	 */
	RecordCount recordCount;
	boolean isLastItemVisible = false;

	private int category;
	private PublishListRequest loadTask;
	private Handler handler = new GonglueHandler(this);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_gonglue, container, false);
		// Tab positions count from 0 and categories from 1, so the tab at position 0 shows
		// category 1.
		category = getArguments().getInt("position") + 1;
		listView = (XListView) view.findViewById(R.id.list);
		emptyView = view.findViewById(R.id.nodata);
		progressView = view.findViewById(R.id.load_progressbar);
		// The footer is attached once and kept hidden; loadMore shows it while a further page
		// loads.
		loadMoreView = inflater.inflate(R.layout.loadmore_list_footer, null);
		listView.addFooterView(loadMoreView);
		loadMoreView.setVisibility(View.GONE);
		adapter = new PublishInfoAdapter(getActivity());
		listView.setAdapter(adapter);
		listView.setXListViewListener(new GonglueLoadMoreListener(this));
		listView.setOnScrollListener(new GonglueScrollListener(this));
		emptyView.setOnClickListener(this);
		loadData(true);
		return view;
	}

	/** Page 1 again; with showProgress the list waits behind the progress view. */
	void loadData(boolean showProgress) {
		// Without showProgress, as on a pull, the list stays visible while page 1 reloads.
		if (showProgress) {
			listView.setVisibility(View.GONE);
			emptyView.setVisibility(View.GONE);
			progressView.setVisibility(View.VISIBLE);
		}
		request(1);
	}

	/** The page after the last one received, while there is one. */
	void loadMore() {
		// With page 2 of 5 received, page 3 is requested; on the last page, or while a load runs,
		// nothing happens.
		if (recordCount != null && recordCount.getPn() < recordCount.getTp()
				&& (loadTask == null || !loadTask.isRunning())) {
			loadMoreView.setVisibility(View.VISIBLE);
			request(recordCount.getPn() + 1);
		}
	}

	private void request(int pn) {
		// A call made while a request runs is dropped, so a reload started during a load-more
		// never goes out.
		if (loadTask != null && loadTask.isRunning()) {
			return;
		}
		HashMap<String, String> params = new HashMap<String, String>();
		// pn is the page number and ps the page size; both are sent as strings.
		params.put("pn", pn + "");
		params.put("ps", "6");
		params.put("type", "1");
		params.put("category", category + "");
		loadTask = new PublishListRequest(getActivity(), handler, AppConfig.getInstance(getActivity()).getTicket(), params);
		loadTask.start();
	}

	void showEmptyView() {
		progressView.setVisibility(View.GONE);
		listView.setVisibility(View.GONE);
		emptyView.setVisibility(View.VISIBLE);
	}

	void showToast(int resId) {
		Toast.makeText(getActivity(), resId, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.nodata) {
			loadData(true);
		}
	}
}
