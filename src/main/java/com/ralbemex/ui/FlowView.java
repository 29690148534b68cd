package com.ralbemex.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.amap.api.services.route.WalkStep;
import com.ralbemex.adapter.WalkStepAdapter;

import java.util.List;

/** The steps of a walking route, from the start to the destination. */
public class FlowView extends ListView {

	public FlowView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setWalkSteps(List<WalkStep> steps) {
		setAdapter(new WalkStepAdapter(getContext(), steps));
	}
}
