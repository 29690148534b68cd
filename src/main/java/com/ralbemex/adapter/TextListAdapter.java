/*
 * Shows a list of strings, one per reusable text row. setData replaces the rows and refreshes the
 * list itself, so callers need no further call.
 */
package com.ralbemex.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.huishuakapa33.credit.R;

import java.util.List;

/**
 * One line of text per row.
 */
public class TextListAdapter extends BaseListAdapter<String> {

	public TextListAdapter(Context context) {
		super(context);
	}

	/**
	 * Shows a copy of the lines at once.
	 */
	public void setData(List<String> lines) {
		// false replaces the current lines instead of adding to them.
		setData(lines, false);
		notifyDataSetChanged();
	}

	@Override
	public View getItemView(int position, View convertView, ViewGroup parent) {
		// Only rows the list cannot recycle are inflated.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_text_item, parent, false);
		}
		TextView text = ViewFinder.find(convertView, R.id.adapter_text);
		text.setText(items.get(position));
		return convertView;
	}
}
