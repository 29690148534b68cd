/*
 * Lays the adapter's views out in one sideways-scrolling row and rebuilds the whole row each time
 * the adapter reports a change through the registered observer. Each item view gets its own click
 * listener that forwards to the item click listener with the adapter's position and id. Touch
 * dispatch asks the intercept listener to block the parent on a press and to release it on lift or
 * cancel, so the surrounding list does not take a sideways drag.
 */
package com.ralbemex.ui;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * A row of the adapter's items that scrolls sideways. While a finger is on it, it asks the list
 * around it not to take the gesture.
 */
public class HorizontalListView extends HorizontalScrollView {

	public interface TouchInterceptListener {
		void setParentIntercept(boolean intercept);
	}

	private final LinearLayout itemRow;
	private ListAdapter adapter;
	private AdapterView.OnItemClickListener itemClickListener;
	private TouchInterceptListener interceptListener;
	/**
	 * Kept in one field so that setAdapter can unregister this same observer from the old adapter
	 * before registering it with the new one.
	 */
	private final DataSetObserver dataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			fillRow();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		itemRow = new LinearLayout(context);
		addView(itemRow);
	}

	public void setAdapter(ListAdapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(dataObserver);
		}
		this.adapter = adapter;
		// The observer is registered before the first fill, so any later change rebuilds the row.
		adapter.registerDataSetObserver(dataObserver);
		fillRow();
	}

	/** The listener gets a null parent; position and id are the adapter's. */
	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		itemClickListener = listener;
	}

	public void setOnHorizonScrollListener(TouchInterceptListener listener) {
		interceptListener = listener;
	}

	private void fillRow() {
		// Every item view is dropped and made again: getView gets a null convertView, so no view
		// is reused.
		itemRow.removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			final int position = i;
			View item = adapter.getView(i, null, itemRow);
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (itemClickListener != null) {
						// The adapter is read at click time, so after a later setAdapter the id
						// comes from the current adapter at that position.
						itemClickListener.onItemClick(null, v, position, adapter.getItemId(position));
					}
				}
			});
			itemRow.addView(item);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (interceptListener != null) {
			int action = ev.getAction();
			if (action == MotionEvent.ACTION_DOWN) {
				// This runs before super, so the parent already holds the flag while this same
				// gesture is handled.
				interceptListener.setParentIntercept(true);
			} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
				interceptListener.setParentIntercept(false);
			}
		}
		return super.dispatchTouchEvent(ev);
	}
}
