/*
 * Forwards a tap on a row's sync button to the adapter's OnItemActionListener, passing the
 * position fixed when the listener was created.
 */
package com.ralbemex.adapter;

import android.view.View;

/**
 * 卡片列表中点击更新按钮事件
 */
class UpdateButtonListener implements View.OnClickListener {

	final CardListAdapter adapter;
	final int position;

	/**
	 * @param position 被点击的卡片在cards列表中的位置
	 */
	UpdateButtonListener(CardListAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		adapter.listener.onUpdateRequested(position);
	}
}
