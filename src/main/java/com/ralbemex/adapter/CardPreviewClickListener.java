/*
 * Opens CardDetailActivity for the row's card, passed as the "CARDINFO_KEY" extra.
 */
package com.ralbemex.adapter;

import android.content.Intent;
import android.view.View;

import com.ralbemex.credit.CardDetailActivity;
import com.ralbemex.data.CardData;

class CardPreviewClickListener implements View.OnClickListener{

	final CardManagerAdapter adapter;
	final CardData card;

	CardPreviewClickListener(CardManagerAdapter adapter, CardData card) {
		this.adapter = adapter;
		this.card = card;
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		intent.setClass(adapter.context, CardDetailActivity.class);
		// Android requires NEW_TASK when startActivity is called from a context that is not an
		// Activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("CARDINFO_KEY", card);
		adapter.context.startActivity(intent);
	}

}
