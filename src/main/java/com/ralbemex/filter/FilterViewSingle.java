/*
 * Wraps a ListView around a FilterItemAdapter. The view itself is the click listener, so a tap
 * first moves the mark and then tells the SelectionListener, if one is set.
 */
package com.ralbemex.filter;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ralbemex.data.FilterItemData;

import java.util.List;

/**
 * A single column of filter entries. Tapping one marks it and reports its title and key.
 */
public class FilterViewSingle extends LinearLayout implements AdapterView.OnItemClickListener {

	private FilterItemAdapter adapter;
	private SelectionListener listener;

	public FilterViewSingle(Context context) {
		super(context);
		ListView listView = new ListView(context);
		adapter = new FilterItemAdapter(context);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public void setData(List<FilterItemData> data) {
		// The mark in adapter.selected is left as it is, so after new data the same position stays
		// marked; call setSelected to move or clear it.
		adapter.setData(data, false);
		adapter.notifyDataSetChanged();
	}

	public void setSelected(int position) {
		adapter.selected = position;
		adapter.notifyDataSetChanged();
	}

	public FilterItemAdapter getAdapter() {
		return adapter;
	}

	public void setOnSingleFilterItemClick(SelectionListener listener) {
		this.listener = listener;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Marking comes before the callback, so a listener that reads the adapter already sees the
		// new selection.
		setSelected(position);
		if (listener != null) {
			FilterItemData item = adapter.getItem(position);
			listener.onFilterChanged(item.getTitle(), item.getKey());
		}
	}

	public interface SelectionListener {
		void onFilterChanged(String title, String key);
	}
}
