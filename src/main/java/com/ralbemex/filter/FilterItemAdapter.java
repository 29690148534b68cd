/*
 * Builds one row per FilterItemData in the adapter's items and marks the row at position selected;
 * callers set selected directly and then ask the list to redraw.
 */
package com.ralbemex.filter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralbemex.adapter.BaseListAdapter;
import com.ralbemex.adapter.ViewFinder;
import com.ralbemex.data.FilterItemData;
import com.huishuakapa33.credit.R;

/**
 * One column of filter entries: the icon when the entry has one, the title, and the selected
 * entry marked.
 */
public class FilterItemAdapter extends BaseListAdapter<FilterItemData> {

	/**
	 * -1 marks no row, since list positions start at 0.
	 */
	int selected = -1;

	public FilterItemAdapter(Context context) {
		super(context);
	}

	@Override
	public View getItemView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_filter_item, parent, false);
		}
		ImageView icon = ViewFinder.find(convertView, R.id.adapter_filter_icon);
		TextView title = ViewFinder.find(convertView, R.id.adapter_filter_title);
		FilterItemData item = items.get(position);
		title.setText(item.getTitle());
		// 0 is never a valid Android resource id, so it means no icon. The else branch must hide
		// the icon, because a reused row may still show the previous one.
		if (item.getLeftIcon() != 0) {
			icon.setImageResource(item.getLeftIcon());
			icon.setVisibility(View.VISIBLE);
		} else {
			icon.setVisibility(View.GONE);
		}
		convertView.setSelected(position == selected);
		return convertView;
	}
}
