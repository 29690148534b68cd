/*
 * Shows each bank of the service list as a row with a logo and a name. Each row's tap listener
 * carries that bank. The rows read straight from the list passed to the constructor.
 */
package com.ralbemex.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralbemex.data.BankCallData;
import com.ralbemex.data.RalbemexMap;
import com.huishuakapa33.credit.R;

import java.util.List;

/**
 * The banks of the service list. Tapping one opens its service lines.
 */
public class BankCallListAdapter extends BaseListAdapter<BankCallData> {

	public BankCallListAdapter(Context context, List<BankCallData> bankCalls) {
		super(context, bankCalls);
	}

	@Override
	public View getItemView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_bank_item, parent, false);
		}
		ImageView logo = ViewFinder.find(convertView, R.id.adapter_bank_logo);
		TextView name = ViewFinder.find(convertView, R.id.adapter_bank_name);
		BankCallData bank = items.get(position);
		logo.setImageResource(RalbemexMap.getBankLogoById(bank.getBid()));
		name.setText(bank.getName());
		// A new listener is set on every bind, so a recycled row opens the bank it now shows and
		// not the one it first held.
		convertView.setOnClickListener(new BankCallListClickListener(this, bank));
		return convertView;
	}
}
