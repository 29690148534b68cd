package com.ralbemex.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralbemex.data.BankCallData.BankInfo;
import com.huishuakapa33.credit.R;

import java.util.List;

/**
 * A bank's service lines. Type 1 lines are SMS services and show their content; the others are
 * phone numbers. Tapping a row sends the SMS or dials the number.
 */
public class BankCallAdapter extends BaseListAdapter<BankInfo> {

	public BankCallAdapter(Context context) {
		super(context);
	}

	/**
	 * Copies the lines; null shows none. The caller must notify the change.
	 */
	public void setData(List<BankInfo> infos) {
		setData(infos, false);
	}

	@Override
	public View getItemView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_bank_call_item, parent, false);
		}
		TextView title = ViewFinder.find(convertView, R.id.adapter_bank_call_title);
		TextView phone = ViewFinder.find(convertView, R.id.adapter_bank_call_phone);
		TextView content = ViewFinder.find(convertView, R.id.adapter_bank_call_content);
		BankInfo info = items.get(position);
		title.setText(info.getTitle());
		phone.setText(info.getPhonenum());
		if (info.getType() == 1) {
			content.setText(info.getContent());
			content.setVisibility(View.VISIBLE);
		} else {
			content.setVisibility(View.GONE);
		}
		convertView.setOnClickListener(new BankCallClickListener(this, info));
		return convertView;
	}
}
