/*
 * Binds a list of OpenCardData to rows built as CardInfoView, each showing a bank logo, a bank
 * name and a count of offers. The list and context come from BaseListAdapter. Each row gets a
 * CardInfoClickListener, which uses this adapter's context to open the card's link.
 */
package com.ralbemex.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralbemex.data.RalbemexMap;
import com.ralbemex.data.OpenCardData;
import com.ralbemex.ui.CardInfoView;
import com.huishuakapa33.credit.R;

import java.util.List;

public class CardInfoAdapter<T> extends BaseListAdapter {
	
	/**
	 * These view fields are reassigned on every getView call, so they only ever point at the row
	 * bound most recently.
	 */
	private TextView bankNumView; 
	private ImageView logoView; 
	private TextView titleView; 
	private TextView personNumView; 
	/**
	 * Nothing in this class sets this to false, so every row gets a click listener.
	 */
	private boolean clickable = true;
	
	public CardInfoAdapter(Context context, List list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// This cast is unchecked: the list passed to the constructor must hold OpenCardData, or it
		// throws ClassCastException.
		final OpenCardData openCard = (OpenCardData) list.get(position);
		
		if(convertView == null){
			// The row is built in code, and the ViewFinder lookups below rely on CardInfoView
			// containing these ids.
			convertView = new CardInfoView(context);
		}
		
		logoView = ViewFinder.find(convertView, R.id.back_logo);
		personNumView = ViewFinder.find(convertView, R.id.person_num);
		titleView = ViewFinder.find(convertView, R.id.bank_info_name);
		bankNumView = ViewFinder.find(convertView, R.id.bank_info_num);

		logoView.setImageResource(RalbemexMap.getBankLogoById(openCard.getBankId()));
		// The offer count is followed by a fixed Chinese suffix, so a count of 5 shows as "5" plus
		// that suffix.
		bankNumView.setText(openCard.getSaleNum() + "条优惠");
		titleView.setText(openCard.getBankName());
		// Cleared explicitly so that a recycled row does not keep text from the previous item.
		personNumView.setText("");
		
		if(clickable)
		convertView.setOnClickListener(new CardInfoClickListener(this, openCard));
		
		return convertView;
	}

}
