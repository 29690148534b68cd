package com.ralbemex.filter;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ralbemex.data.FilterItemData;
import com.huishuakapa33.credit.R;

import java.util.ArrayList;

/**
 * Two filter columns: parents on the left, the tapped parent's children on the right. Tapping a
 * child reports it with its parent; tapping a parent that has no children reports the parent
 * alone.
 */
public class FilterViewMulti extends LinearLayout {

	private ListView parentList, childList;
	private FilterItemAdapter parentAdapter, childAdapter;
	private ArrayList<FilterItemData> parents = new ArrayList<FilterItemData>();
	private ArrayList<ArrayList<FilterItemData>> children = new ArrayList<ArrayList<FilterItemData>>();
	/**
	 * The chosen parent and child; the right column marks the child only while it shows that
	 * parent's children.
	 */
	private int selectedParent = -1, selectedChild = -1;
	private int shownParent = -1;
	private FilterViewListener listener;

	public FilterViewMulti(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
		parentAdapter = new FilterItemAdapter(context);
		childAdapter = new FilterItemAdapter(context);
		parentList = new ListView(context);
		childList = new ListView(context);
		parentList.setBackgroundResource(R.color.adapter_filter_parent_bg);
		parentList.setAdapter(parentAdapter);
		childList.setAdapter(childAdapter);
		parentList.setOnItemClickListener(new ParentClickListener());
		childList.setOnItemClickListener(new ChildClickListener());
		int height = getResources().getDimensionPixelSize(R.dimen.adapter_filter_panel_height);
		addView(parentList, new LayoutParams(0, height, 1));
		addView(childList, new LayoutParams(0, height, 1));
	}

	public void setData(ArrayList<FilterItemData> parents, ArrayList<ArrayList<FilterItemData>> children) {
		this.parents = parents;
		this.children = children;
		parentAdapter.setData(parents, false);
		showChildren(selectedParent);
	}

	public void setSelection(int parent, int child) {
		selectedParent = parent;
		selectedChild = child;
		showChildren(parent);
	}

	public void setFilterViewListener(FilterViewListener listener) {
		this.listener = listener;
	}

	/**
	 * Fills the right column with the children of the given parent and marks that parent.
	 */
	private void showChildren(int parent) {
		shownParent = parent;
		parentAdapter.selected = parent;
		childAdapter.setData(parent >= 0 && parent < children.size() ? children.get(parent) : null, false);
		childAdapter.selected = parent == selectedParent ? selectedChild : -1;
		parentAdapter.notifyDataSetChanged();
		childAdapter.notifyDataSetChanged();
	}

	private void select(int parent, int child) {
		setSelection(parent, child);
		if (listener != null) {
			listener.onFilterSelected(parent, child, parents.get(parent), child < 0 ? null : children.get(parent).get(child));
		}
	}

	private class ParentClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if (position >= children.size() || children.get(position).isEmpty()) {
				select(position, -1);
			} else {
				showChildren(position);
			}
		}
	}

	private class ChildClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			select(shownParent, position);
		}
	}

	/**
	 * Told the chosen entry: parent is the left entry, child the right one, or null with
	 * childPosition -1 when the parent has no children.
	 */
	public interface FilterViewListener {
		void onFilterSelected(int parentPosition, int childPosition, FilterItemData parent, FilterItemData child);
	}
}
