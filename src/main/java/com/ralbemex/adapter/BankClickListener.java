package com.ralbemex.adapter;

import android.content.Intent;
import android.view.View;

import com.ralbemex.credit.OpenCardListActivity;

/**
 * Opens the card list of one bank; an empty bank id lists the cards of all banks.
 */
class BankClickListener implements View.OnClickListener {

	final BankAdapter adapter;
	final String bankId;

	BankClickListener(BankAdapter adapter, String bankId) {
		this.adapter = adapter;
		this.bankId = bankId;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(adapter.context, OpenCardListActivity.class);
		intent.putExtra("bankId", bankId);
		// NEW_TASK lets this start from a non-Activity context.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		adapter.context.startActivity(intent);
	}
}
