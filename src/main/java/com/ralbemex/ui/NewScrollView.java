package com.ralbemex.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/** The top page of a ScrollViewContainer, which watches where it can still scroll. */
public class NewScrollView extends ScrollView {

	public NewScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
