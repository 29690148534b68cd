package com.ralbemex.ui;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/** A pager scroller whose page turns all take the same set duration. */
public class ViewPagerScroller extends Scroller {

	private int scrollDuration;

	public ViewPagerScroller(Context context, Interpolator interpolator) {
		super(context, interpolator);
	}

	public void setScrollDuration(int scrollDuration) {
		this.scrollDuration = scrollDuration;
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		super.startScroll(startX, startY, dx, dy, scrollDuration);
	}
}
