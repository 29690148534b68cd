package com.ralbemex.ui;

import android.view.View;

/** Fades the leaving page out while the coming page fades in. */
public class PageTransformer implements ViewPager.PageTransformer {

	@Override
	public void transformPage(View page, float position) {
		page.setAlpha(Math.max(0f, 1f - Math.abs(position)));
	}
}
