package com.ralbemex.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/** The support ViewPager, whose swiping can be turned off. */
public class ViewPager extends android.support.v4.view.ViewPager {

	private boolean slideDisable;

	public ViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** With swiping off, only setCurrentItem turns the pages. */
	public void setSlideDisable(boolean slideDisable) {
		this.slideDisable = slideDisable;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return !slideDisable && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return !slideDisable && super.onTouchEvent(ev);
	}
}
