/*
 * Binds each card viewed lately to a row showing its picture and name. Rows are reused when the
 * list recycles them, and their child views are fetched through ViewFinder's cache in the row's
 * tag. setDetails does not refresh the list, so callers must notify it after setting the cards.
 */
package com.ralbemex.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralbemex.data.OpenCardDetailData;
import com.ralbemex.util.CommonUtils;
import com.huishuakapa33.credit.R;

import java.util.ArrayList;

/**
 * Thumbnails of the cards viewed lately: picture and name.
 */
public class FocusCardAdapter extends BaseListAdapter<OpenCardDetailData> {

	public FocusCardAdapter(Context context) {
		super(context);
	}

	/**
	 * Copies the cards. The caller must notify the change.
	 */
	public void setDetails(ArrayList<OpenCardDetailData> details) {
		// false replaces the current rows; the append methods of the other adapters pass true.
		setData(details, false);
	}

	@Override
	public View getItemView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated only when the list offers none to recycle, and a recycled row
		// keeps its cached views.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_focus_card_item, parent, false);
		}
		ImageView image = ViewFinder.find(convertView, R.id.adapter_focus_card_image);
		TextView name = ViewFinder.find(convertView, R.id.adapter_focus_card_name);
		OpenCardDetailData card = items.get(position);
		CommonUtils.loadImage(image, card.getLogoUrl(), R.drawable.default_big, null);
		name.setText(card.getCardName());
		return convertView;
	}
}
