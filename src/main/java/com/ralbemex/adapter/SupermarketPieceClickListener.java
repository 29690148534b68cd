/*
 * Sends a tap on one piece of a collected supermarket group either to deletion or to the adapter's
 * item callback.
 */
package com.ralbemex.adapter;

import android.view.View;

import com.ralbemex.credit.FragmentCollectSupermarket;

/**
 * In edit mode deletes the piece; otherwise opens the group's pieces at this one.
 */
class SupermarketPieceClickListener implements View.OnClickListener {

	final CollectSupermarketAdapter adapter;
	final int groupPosition;
	final int childPosition;

	SupermarketPieceClickListener(CollectSupermarketAdapter adapter, int groupPosition, int childPosition) {
		this.adapter = adapter;
		this.groupPosition = groupPosition;
		this.childPosition = childPosition;
	}

	@Override
	public void onClick(View v) {
		// editMode is a static flag read at tap time, so switching modes takes effect without
		// rebinding rows.
		if (FragmentCollectSupermarket.editMode) {
			adapter.delete(groupPosition, childPosition);
		} else if (adapter.itemClickCallback != null) {
			adapter.itemClickCallback.onSupermarketItemClick(adapter.groups.get(groupPosition), childPosition);
		}
	}
}
