/*
 * Tapping a card-manager row stores its position in the shared static clickedPosition, then starts
 * a BillDeleteTask that sends the card's id as billId to the configured bill-delete URL.
 */
package com.ralbemex.adapter;

import android.view.View;

import com.ralbemex.util.AppConfig;

/**
 * 管卡列表界面点击后提交该卡账单ID的事件
 */
class BillSyncClickListener implements View.OnClickListener {

	final CardManagerAdapter adapter;
	final int position;

	/**
	 * @param position 被点击的卡片在cards列表中的位置
	 */
	BillSyncClickListener(CardManagerAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		CardManagerAdapter.clickedPosition = position;
		String url = AppConfig.getInstance(adapter.context).getBillDeleteUrl();
		adapter.new BillDeleteTask(adapter.context, adapter.handler,
				url, adapter.cards.get(position).getId()).start();
	}
}
