package com.ralbemex.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralbemex.data.FontaData;
import com.ralbemex.util.CommonUtils;
import com.huishuakapa33.credit.R;

import java.util.List;

/**
 * Points-mall goods: picture, name, points needed and bank. Tapping one opens its detail page.
 */
public class FontaAdapter extends BaseListAdapter<FontaData> {

	public FontaAdapter(Context context) {
		super(context);
	}

	/**
	 * Shows a copy of the goods at once.
	 */
	public void setData(List<FontaData> goods) {
		setData(goods, false);
		notifyDataSetChanged();
	}

	/**
	 * Adds a copy of one page of goods after the current rows. The caller must notify the change.
	 */
	public void addData(List<FontaData> goods) {
		setData(goods, true);
	}

	@Override
	public View getItemView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_fonta_item, parent, false);
		}
		ImageView pic = ViewFinder.find(convertView, R.id.adapter_fonta_pic);
		TextView title = ViewFinder.find(convertView, R.id.adapter_fonta_title);
		TextView points = ViewFinder.find(convertView, R.id.adapter_fonta_points);
		TextView bank = ViewFinder.find(convertView, R.id.adapter_fonta_bank);
		FontaData fonta = items.get(position);
		CommonUtils.loadImage(pic, fonta.getPicUrl(), R.drawable.default_mid, null);
		title.setText(fonta.getTitle());
		points.setText(fonta.getPoints() + "积分");
		bank.setText(fonta.getBankName());
		convertView.setOnClickListener(new FontaItemClickListener(this, fonta));
		return convertView;
	}
}
