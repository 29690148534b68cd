/*
 * Lists collected merchant offers with their logo, name and title. setData replaces the offers and
 * refreshes at once, and getItemView fills each row from the shared POI item layout.
 */
package com.ralbemex.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralbemex.data.POIResultData;
import com.ralbemex.util.CommonUtils;
import com.huishuakapa33.credit.R;

import java.util.ArrayList;

/**
 * Collected merchant offers; an expired offer is marked as such.
 */
public class CollectCreditCardAdapter extends BaseListAdapter<POIResultData> {

	public CollectCreditCardAdapter(Context context) {
		super(context);
	}

	/**
	 * Shows a copy of the offers at once.
	 */
	public void setData(ArrayList<POIResultData> cards) {
		setData(cards, false);
		notifyDataSetChanged();
	}

	@Override
	public View getItemView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_poi_item, parent, false);
		}
		ImageView logo = ViewFinder.find(convertView, R.id.adapter_poi_logo);
		TextView name = ViewFinder.find(convertView, R.id.adapter_poi_name);
		TextView title = ViewFinder.find(convertView, R.id.adapter_poi_title);
		// The POI layout's distance view is reused here to show the expiry mark.
		TextView expired = ViewFinder.find(convertView, R.id.adapter_poi_distance);
		POIResultData card = items.get(position);
		// poi_default_logo is the placeholder passed for the logo.
		CommonUtils.loadImage(logo, card.getLogo(), R.drawable.poi_default_logo, null);
		name.setText(card.getName());
		title.setText(card.getTitle());
		// An offer that is still valid gets an empty string, which clears any mark a recycled row
		// may carry.
		expired.setText(card.getIsExpire() ? "已过期" : "");
		return convertView;
	}
}
