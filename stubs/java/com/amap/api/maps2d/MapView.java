// Stand-in for AMap's 2D MapView (a map renderer): a plain FrameLayout that holds one AMap and shows its info window.
package com.amap.api.maps2d;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

	private AMap map;
	private View infoWindow;

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void onCreate(Bundle savedInstanceState) {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onSaveInstanceState(Bundle outState) {
	}

	public void onDestroy() {
	}

	public AMap getMap() {
		if (map == null) {
			map = new AMap(this);
		}
		return map;
	}

	/** A map shows one info window at a time; null hides it. */
	void setInfoWindow(View view) {
		if (infoWindow != null) {
			removeView(infoWindow);
		}
		infoWindow = view;
		if (view != null) {
			addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		}
	}
}
