/*
 * Shows one page per bus path, each as wide as the screen, in a single horizontal row. When a
 * touch lifts or is cancelled, it rounds the scroll offset to the nearest page, animates there,
 * and reports that page's index to the listener. setBusPaths rebuilds the row and goes back to the
 * first page.
 */
package com.ralbemex.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.services.route.BusPath;
import com.huishuakapa33.credit.R;

import java.util.List;

/**
 * The bus route options as screen-wide pages side by side. A swipe settles on one page and reports
 * its index.
 */
public class MyHorizontalScrollView extends HorizontalScrollView {

	public interface OnScrollCompleteListener {
		void onScrollComplete(int index);
	}

	private final LinearLayout pathRow;
	private OnScrollCompleteListener listener;

	public MyHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		pathRow = new LinearLayout(context);
		addView(pathRow);
	}

	public void setOnScrollCompleteListener(OnScrollCompleteListener listener) {
		this.listener = listener;
	}

	/** One page per path, showing its number and length. */
	public void setBusPaths(List<BusPath> paths) {
		clearPaths();
		for (int i = 0; i < paths.size(); i++) {
			BusPath path = paths.get(i);
			// Inflating with the row as parent but not attached gives layout params that the next
			// lines can size before the page is added.
			TextView page = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.myhorizontalscrollview_page, pathRow, false);
			page.setText(getContext().getString(R.string.myhorizontalscrollview_path, i + 1, path.getDistance() / 1000));
			// Uses the same width as the snap in onTouchEvent, so page boundaries fall at whole
			// multiples of pageWidth.
			page.getLayoutParams().width = pageWidth();
			pathRow.addView(page);
		}
		scrollTo(0, 0);
	}

	public void clearPaths() {
		pathRow.removeAllViews();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean handled = super.onTouchEvent(ev);
		int action = ev.getAction();
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && pathRow.getChildCount() > 0) {
			// Example: with 1080-pixel pages and scrollX 1700, 1700/1080 is about 1.57 and rounds
			// to page 1 (the second page). The min stops an overscroll from giving an index past
			// the last child.
			int index = Math.min(Math.round((float) getScrollX() / pageWidth()), pathRow.getChildCount() - 1);
			smoothScrollTo(index * pageWidth(), 0);
			if (listener != null) {
				listener.onScrollComplete(index);
			}
		}
		return handled;
	}

	private int pageWidth() {
		// The display width, not this view's own width, so pages line up with the snap only when
		// the view spans the screen.
		return getResources().getDisplayMetrics().widthPixels;
	}
}
