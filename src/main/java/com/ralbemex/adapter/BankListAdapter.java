/*
 * Lists the banks whose cards can be imported as rows with a logo and a name. setData replaces the
 * banks and refreshes at once, and getItemView fills each row.
 */
package com.ralbemex.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralbemex.data.RalbemexMap;
import com.ralbemex.data.SupportBankData;
import com.huishuakapa33.credit.R;

import java.util.List;

/**
 * The banks whose cards can be imported, with their logos.
 */
public class BankListAdapter extends BaseListAdapter<SupportBankData> {

	public BankListAdapter(Context context) {
		super(context);
	}

	/**
	 * Shows a copy of the banks at once.
	 */
	public void setData(List<SupportBankData> banks) {
		setData(banks, false);
		notifyDataSetChanged();
	}

	@Override
	public View getItemView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_bank_item, parent, false);
		}
		ImageView logo = ViewFinder.find(convertView, R.id.adapter_bank_logo);
		TextView name = ViewFinder.find(convertView, R.id.adapter_bank_name);
		SupportBankData bank = items.get(position);
		// The logo is found in two steps: the bank name gives a bank id, and the id gives a logo
		// resource. So the name shown must match a name that RalbemexMap knows.
		logo.setImageResource(RalbemexMap.getBankLogoById(RalbemexMap.getBankIdByName(bank.getBankName())));
		name.setText(bank.getBankName());
		return convertView;
	}
}
