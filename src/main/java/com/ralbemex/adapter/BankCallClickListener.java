package com.ralbemex.adapter;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.ralbemex.data.BankCallData.BankInfo;

/**
 * Type 1 opens an SMS to the service number with msg as its text; any other type dials the
 * number.
 */
class BankCallClickListener implements View.OnClickListener {

	final BankCallAdapter adapter;
	final BankInfo info;

	BankCallClickListener(BankCallAdapter adapter, BankInfo info) {
		this.adapter = adapter;
		this.info = info;
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		if (info.getType() == 1) {
			intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + info.getPhonenum()));
			intent.putExtra("sms_body", info.getMsg());
		} else {
			intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + info.getPhonenum()));
		}
		// NEW_TASK lets this start from the application context BankServerDetailActivity passes.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		adapter.context.startActivity(intent);
	}
}
