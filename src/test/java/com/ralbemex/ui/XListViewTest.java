/*
 * Tests XListView's refresh and load-more callbacks: a pull down by touch, the start and reset
 * calls, autoRefresh before any listener is set, and the single-method listener forms. Each
 * listener appends a name to calls, so the list's string shows both which callbacks ran and in
 * what order.
 */
package com.ralbemex.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class XListViewTest {

	private XListView list;
	private final List<String> calls = new ArrayList<String>();

	@Before
	public void setUp() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		list = new XListView(activity, null);
		activity.setContentView(list);
	}

	/**
	 * Feeds a down, a move of distance pixels and an up straight to onTouchEvent, all with the
	 * same timestamp. The pull therefore takes no time, and x stays 0.
	 */
	private void pull(float distance) {
		long now = SystemClock.uptimeMillis();
		list.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
		list.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 0, distance, 0));
		list.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, distance, 0));
	}

	private final XListView.RefreshListener pageListener = new XListView.RefreshListener() {
		@Override
		public void onRefresh() {
			calls.add("refresh");
		}

		@Override
		public void onLoadMore() {
			calls.add("loadMore");
		}
	};

	@Test
	public void aPullPastTheHeaderRefreshesAndAShortPullDoesNot() {
		list.setXListViewListener(pageListener);
		int headerHeight = list.getResources().getDimensionPixelSize(com.huishuakapa33.credit.R.dimen.xlistview_header_height);

		// A pull of just the header height is short of a refresh; three times that height is
		// enough.
		pull(headerHeight);
		assertEquals(0, calls.size());

		pull(headerHeight * 3);
		assertEquals("[refresh]", calls.toString());
	}

	@Test
	public void startCallsRefreshAndLoadMoreAndResetLoadsAgain() {
		list.setXListViewListener(pageListener);
		list.startRefresh();
		list.startLoadMore();
		// reset() leads to one more loadMore, but only once the main looper runs. So it is absent
		// right after the call and present after idling.
		list.reset();
		assertEquals("[refresh, loadMore]", calls.toString());
		ShadowLooper.idleMainLooper();
		assertEquals("[refresh, loadMore, loadMore]", calls.toString());
	}

	@Test
	public void autoRefreshReachesAListenerSetJustAfter() {
		// autoRefresh is called with no listener set. Its refresh is delivered through the main
		// looper, so a listener set before idling still receives it.
		list.autoRefresh();
		list.setXListViewListener(pageListener);
		ShadowLooper.idleMainLooper();
		assertEquals("[refresh]", calls.toString());
	}

	@Test
	public void homeAndLoadMoreFormsGetTheRefreshUnderTheirOwnNames() {
		list.setXListViewListener(new XListView.OnRefreshListener() {
			@Override
			public void refreshHome() {
				calls.add("home");
			}
		});
		list.startRefresh();
		// stopRefresh ends the home refresh before the listener is replaced.
		list.stopRefresh();
		list.setXListViewListener(new XListView.IXListViewLoadMore() {
			@Override
			public void onLoadMore() {
				calls.add("firstPage");
			}
		});
		// With only IXListViewLoadMore set, a long pull's refresh arrives as its onLoadMore.
		pull(1000);
		assertEquals("[home, firstPage]", calls.toString());
	}
}
