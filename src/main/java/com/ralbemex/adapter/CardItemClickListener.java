/*
 * Routes a tap on a card-list row. While the card is syncing, only a toast appears. Example cards,
 * and any card when the user is logged in, open CardDetailActivity; otherwise LoginActivity opens.
 * Each intent carries the card under "CARDINFO_KEY".
 */
package com.ralbemex.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.ralbemex.util.AppConfig;
import com.ralbemex.credit.CardDetailActivity;
import com.ralbemex.credit.LoginActivity;
import com.ralbemex.data.CardData;
import com.huishuakapa33.credit.R;

class CardItemClickListener implements View.OnClickListener {
	final CardListAdapter adapter;
	final CardData card;

	CardItemClickListener(CardListAdapter adapter, CardData card) {
		this.adapter = adapter;
		this.card = card;
	}

	public void onClick(View v) {
		// Any update state other than -1 means a sync is running, and CardListAdapter shows a
		// progress bar for it, so the tap does nothing except show the toast.
		if (-1 != card.getUpdateState()) {
			Toast.makeText(adapter.context, R.string.card_list_updating_now,
					Toast.LENGTH_SHORT).show();
			return;
		}
		// Example cards skip the login check.
		if ("1".equals(card.getIsExample())) {
			Intent intent = new Intent();
			intent.setClass(adapter.context, CardDetailActivity.class);
			intent.putExtra("CARDINFO_KEY", card);
			adapter.context.startActivity(intent);
			return;
		}
		// 非示例卡
		if (AppConfig.getInstance(adapter.context).isLoggedIn()) {
			Intent intent = new Intent();
			intent.setClass(adapter.context, CardDetailActivity.class);
			intent.putExtra("CARDINFO_KEY", card);
			adapter.context.startActivity(intent);
		}
		else {
			Intent intent = new Intent();
			intent.setClass(adapter.context, LoginActivity.class);
			intent.putExtra("CARDINFO_KEY", card);
			adapter.context.startActivity(intent);
		}

	}
}
