package com.ralbemex.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/** An ExpandableListView that is as tall as all its rows, so it can sit inside a ScrollView. */
public class InnerExpandableListView extends ExpandableListView {

	public InnerExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
