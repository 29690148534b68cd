package com.ralbemex.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * A ListView that asks for more rows when its last row comes into view, once per load, until the
 * screen marks the bottom as reached.
 */
public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener {

	public interface LoadMoreListener {
		void loadMore();
	}

	/** 1 once the bottom is reached, else 0. */
	public int status;
	private boolean loading;
	private LoadMoreListener listener;

	public LoadMoreListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnScrollListener(this);
	}

	public void setLoadMoreListen(LoadMoreListener listener) {
		this.listener = listener;
	}

	public void loadComplete() {
		loading = false;
	}

	public void setReachedBottom() {
		status = 1;
	}

	public void resetReachedBottom() {
		status = 0;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount && !loading && status != 1
				&& listener != null) {
			loading = true;
			listener.loadMore();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
}
