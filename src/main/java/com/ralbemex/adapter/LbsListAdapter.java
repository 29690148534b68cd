package com.ralbemex.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralbemex.data.POIResultData;
import com.ralbemex.util.CommonUtils;
import com.huishuakapa33.credit.R;

import java.util.ArrayList;

/**
 * Nearby merchants with their card offer and distance.
 */
public class LbsListAdapter extends BaseListAdapter<POIResultData> {

	public LbsListAdapter(Context context) {
		super(context);
	}

	/**
	 * Replaces the rows with a copy of the results. The caller must notify the change.
	 */
	public void setData(ArrayList<POIResultData> results) {
		setData(results, false);
	}

	/**
	 * Adds a copy of one page of results after the current rows. The caller must notify the
	 * change.
	 */
	public void addData(ArrayList<POIResultData> results) {
		setData(results, true);
	}

	@Override
	public View getItemView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_poi_item, parent, false);
		}
		ImageView logo = ViewFinder.find(convertView, R.id.adapter_poi_logo);
		TextView name = ViewFinder.find(convertView, R.id.adapter_poi_name);
		TextView title = ViewFinder.find(convertView, R.id.adapter_poi_title);
		TextView distance = ViewFinder.find(convertView, R.id.adapter_poi_distance);
		POIResultData poi = items.get(position);
		CommonUtils.loadImage(logo, poi.getLogo(), R.drawable.poi_default_logo, null);
		name.setText(poi.getName());
		title.setText(poi.getTitle());
		// The distance comes in metres, e.g. "350" shows as "350m".
		distance.setText(TextUtils.isEmpty(poi.getDistance()) ? "" : poi.getDistance() + "m");
		return convertView;
	}
}
