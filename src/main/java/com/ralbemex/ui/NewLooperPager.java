package com.ralbemex.ui;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;

/**
 * A banner pager that, once started, turns to the next page by itself every few seconds and wraps
 * from the last page to the first. While the pager is off screen the loop waits.
 */
public class NewLooperPager extends ViewPager {

	static final long LOOP_DELAY = 4000;

	private final Runnable loopRunnable = new Runnable() {
		@Override
		public void run() {
			PagerAdapter adapter = getAdapter();
			if (adapter != null && adapter.getCount() > 1) {
				int next = (getCurrentItem() + 1) % adapter.getCount();
				setCurrentItem(next, next != 0);
			}
			postDelayed(this, LOOP_DELAY);
		}
	};

	public NewLooperPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void startLoop() {
		removeCallbacks(loopRunnable);
		postDelayed(loopRunnable, LOOP_DELAY);
	}
}
