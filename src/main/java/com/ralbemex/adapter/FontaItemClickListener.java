/*
 * Holds the points-mall adapter and one of its goods; a tap starts the detail screen from the
 * adapter's context, passing the goods' id as fontaId alongside the full row object.
 */
package com.ralbemex.adapter;

import android.content.Intent;
import android.view.View;

import com.ralbemex.credit.FontaDetailActivity;
import com.ralbemex.data.FontaData;

class FontaItemClickListener implements View.OnClickListener {

	final FontaAdapter adapter;
	final FontaData fonta;

	FontaItemClickListener(FontaAdapter adapter, FontaData fonta) {
		this.adapter = adapter;
		this.fonta = fonta;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(adapter.context, FontaDetailActivity.class);
		intent.putExtra("fontaId", fonta.getFontaId());
		// The row's exchange types and original price, which the detail reply does not carry.
		intent.putExtra("fontaData", fonta);
		// NEW_TASK is needed if the adapter's context is not an activity; startActivity would
		// throw without it.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		adapter.context.startActivity(intent);
	}
}
