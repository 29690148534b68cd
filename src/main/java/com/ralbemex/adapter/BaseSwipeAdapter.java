package com.ralbemex.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ralbemex.util.ListOptions;

/**
 * Rows that slide sideways to uncover actions. The view named by getSwipeViewId holds the actions
 * as its first child and the surface, drawn over them, as its last child; dragging the surface to
 * the left opens the row. In ListMode.Single, opening a row closes the one open before it.
 */
public abstract class BaseSwipeAdapter extends BaseAdapter {

	ListOptions.ListMode mode;
	SwipeTouchListener openRow;

	public abstract int getSwipeViewId(int position);

	public abstract View createItemView(int position, ViewGroup parent);

	public abstract void bindItemView(int position, View convertView);

	public void setMode(ListOptions.ListMode mode) {
		this.mode = mode;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		boolean created = convertView == null;
		if (created) {
			convertView = createItemView(position, parent);
		}
		ViewGroup swipeView = (ViewGroup) convertView.findViewById(getSwipeViewId(position));
		View surface = swipeView.getChildAt(swipeView.getChildCount() - 1);
		if (created) {
			surface.setOnTouchListener(new SwipeTouchListener(this, swipeView.getChildAt(0), surface));
		}
		// A recycled row comes back closed, so it never shows the previous item's actions.
		surface.setTranslationX(0);
		if (openRow != null && openRow.surface == surface) {
			openRow = null;
		}
		bindItemView(position, convertView);
		return convertView;
	}

	/**
	 * Called by a row once it has opened.
	 */
	void onRowOpened(SwipeTouchListener row) {
		if (mode == ListOptions.ListMode.Single && openRow != null && openRow != row) {
			openRow.close();
		}
		openRow = row;
	}
}
