package com.ralbemex.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.huishuakapa33.credit.R;

/**
 * A ListView with a pull-to-refresh header that shows the pull state and the last refresh time.
 * Pulling the header past its full height and letting go starts a refresh. The screens add their
 * own load-more footer rows and count on getFooterViewsCount(), so the list adds none itself.
 */
public class XListView extends ListView {

	/** Refresh callbacks. Each screen overrides the ones it uses. */
	public interface RefreshListener {
		default void onRefresh() {
		}

		default void onLoadMore() {
		}
	}

	/** The home page form: a refresh reloads the home data. */
	public interface OnRefreshListener extends RefreshListener {
		void refreshHome();

		@Override
		default void onRefresh() {
			refreshHome();
		}
	}

	/** A list that reloads from its first page through onLoadMore, on a pull as well. */
	public interface IXListViewLoadMore extends RefreshListener {
		@Override
		void onLoadMore();

		@Override
		default void onRefresh() {
			onLoadMore();
		}
	}

	public interface ScrollListener extends AbsListView.OnScrollListener {
		void onScrollChanged(View view);
	}

	private static final int STATE_NORMAL = 0;
	private static final int STATE_READY = 1;
	private static final int STATE_REFRESHING = 2;
	// a pull moves the header by the finger's way divided by this
	private static final float PULL_RATIO = 1.8f;

	private final View headerContainer;
	private final ImageView arrowView;
	private final View progressView;
	private final TextView hintView;
	private final TextView timeView;
	private final int headerFullHeight;
	private RefreshListener listener;
	private int state = STATE_NORMAL;
	private float lastY = -1;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		View header = LayoutInflater.from(context).inflate(R.layout.xlistview_header, this, false);
		headerContainer = header.findViewById(R.id.xlistview_header_container);
		arrowView = (ImageView) header.findViewById(R.id.xlistview_header_arrow);
		progressView = header.findViewById(R.id.xlistview_header_progress);
		hintView = (TextView) header.findViewById(R.id.xlistview_header_hint);
		timeView = (TextView) header.findViewById(R.id.xlistview_header_time);
		headerFullHeight = getResources().getDimensionPixelSize(R.dimen.xlistview_header_height);
		addHeaderView(header, null, false);
	}

	public void setXListViewListener(RefreshListener listener) {
		this.listener = listener;
	}

	public void setRefreshTime(String time) {
		timeView.setText(TextUtils.isEmpty(time) ? "" : getContext().getString(R.string.xlistview_header_time, time));
	}

	/** Shows the refreshing header and asks the listener for fresh data. */
	public void startRefresh() {
		showRefreshing();
		if (listener != null) {
			listener.onRefresh();
		}
	}

	/** Like startRefresh, once the list is on screen, so a listener set just after still gets it. */
	public void autoRefresh() {
		post(new Runnable() {
			@Override
			public void run() {
				startRefresh();
			}
		});
	}

	public void stopRefresh() {
		setState(STATE_NORMAL);
		setHeaderHeight(0);
	}

	/** Shows the refreshing header and asks the listener to load. */
	public void startLoadMore() {
		showRefreshing();
		if (listener != null) {
			listener.onLoadMore();
		}
	}

	/**
	 * Back to the top, then loads again from the first page once the list is idle, so the
	 * caller's filter changes made after this call are in the request.
	 */
	public void reset() {
		setSelection(0);
		post(new Runnable() {
			@Override
			public void run() {
				startLoadMore();
			}
		});
	}

	private void showRefreshing() {
		setState(STATE_REFRESHING);
		setHeaderHeight(headerFullHeight);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (lastY == -1) {
			lastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			int height = headerContainer.getLayoutParams().height;
			// Only a pull at the top of the list moves the header, and not while it refreshes.
			if (state != STATE_REFRESHING && getFirstVisiblePosition() == 0 && (height > 0 || deltaY > 0)) {
				setHeaderHeight(height + (int) (deltaY / PULL_RATIO));
				setState(headerContainer.getLayoutParams().height > headerFullHeight ? STATE_READY : STATE_NORMAL);
				setSelection(0);
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			lastY = -1;
			if (state == STATE_READY) {
				startRefresh();
			} else if (state == STATE_NORMAL) {
				setHeaderHeight(0);
			}
			break;
		default:
			lastY = ev.getRawY();
			break;
		}
		return super.onTouchEvent(ev);
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams params = headerContainer.getLayoutParams();
		params.height = Math.max(height, 0);
		headerContainer.setLayoutParams(params);
	}

	private void setState(int newState) {
		state = newState;
		arrowView.setVisibility(newState == STATE_REFRESHING ? View.GONE : View.VISIBLE);
		arrowView.setImageResource(newState == STATE_READY ? R.drawable.arrow_up : R.drawable.arrow_down);
		progressView.setVisibility(newState == STATE_REFRESHING ? View.VISIBLE : View.GONE);
		hintView.setText(newState == STATE_REFRESHING ? R.string.xlistview_header_hint_loading
				: newState == STATE_READY ? R.string.xlistview_header_hint_ready : R.string.xlistview_header_hint_normal);
	}
}
