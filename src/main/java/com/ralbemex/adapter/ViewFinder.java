package com.ralbemex.adapter;

import android.util.SparseArray;
import android.view.View;

/**
 * Row view cache: the views found in a row are kept in a SparseArray under the row's tag, so each
 * id is looked up only once per row.
 */
public class ViewFinder {

	@SuppressWarnings("unchecked")
	public static <T extends View> T find(View convertView, int id) {
		SparseArray<View> views = (SparseArray<View>) convertView.getTag();
		if (views == null) {
			views = new SparseArray<View>();
			convertView.setTag(views);
		}
		View child = views.get(id);
		if (child == null) {
			child = convertView.findViewById(id);
			views.put(id, child);
		}
		return (T) child;
	}
}
