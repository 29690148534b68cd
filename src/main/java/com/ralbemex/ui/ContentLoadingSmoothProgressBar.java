package com.ralbemex.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/** The thin loading bar over a web page; the screen hides it when the page has loaded. */
public class ContentLoadingSmoothProgressBar extends ProgressBar {

	public ContentLoadingSmoothProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
