package com.ralbemex.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huishuakapa33.credit.R;

import java.util.List;

/** A card's tags as chips on one line; tags that do not fit are cut off at the end. */
public class FlowTagSingleLine extends LinearLayout {

	public FlowTagSingleLine(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTags(List<String> tags) {
		removeAllViews();
		if (tags == null) {
			return;
		}
		for (String tag : tags) {
			TextView chip = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.flowtagsingleline_tag, this, false);
			chip.setText(tag);
			addView(chip);
		}
	}
}
