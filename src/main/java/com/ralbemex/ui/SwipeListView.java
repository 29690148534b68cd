package com.ralbemex.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/** The list of collected articles; its rows carry their own actions. */
public class SwipeListView extends ListView {

	public SwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
