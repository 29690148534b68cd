package com.ralbemex.adapter;

import android.content.Intent;
import android.view.View;

import com.ralbemex.credit.BankServerDetailActivity;
import com.ralbemex.data.BankCallData;

/**
 * Opens the service lines of one bank, titled with its name.
 */
class BankCallListClickListener implements View.OnClickListener {

	final BankCallListAdapter adapter;
	final BankCallData bank;

	BankCallListClickListener(BankCallListAdapter adapter, BankCallData bank) {
		this.adapter = adapter;
		this.bank = bank;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(adapter.context, BankServerDetailActivity.class);
		intent.putExtra("data", bank.getInfos());
		intent.putExtra("title", bank.getName());
		// NEW_TASK lets this start from the application context BankServerActivity passes.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		adapter.context.startActivity(intent);
	}
}
