package com.ralbemex.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralbemex.data.ShopInfoData;
import com.huishuakapa33.credit.R;

import java.util.List;

/**
 * The branches of a merchant: name, address and phone.
 */
public class ShopListAdapter extends BaseListAdapter<ShopInfoData> {

	public ShopListAdapter(Context context) {
		super(context);
	}

	/**
	 * Adds a copy of one page of branches after the current rows and shows them.
	 */
	public void addData(List<ShopInfoData> shops) {
		setData(shops, true);
		notifyDataSetChanged();
	}

	@Override
	public View getItemView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_shop_item, parent, false);
		}
		TextView name = ViewFinder.find(convertView, R.id.adapter_shop_name);
		TextView address = ViewFinder.find(convertView, R.id.adapter_shop_address);
		TextView phone = ViewFinder.find(convertView, R.id.adapter_shop_phone);
		ShopInfoData shop = items.get(position);
		name.setText(shop.getName());
		address.setText(shop.getAddress());
		phone.setText(shop.getPhoneNum());
		return convertView;
	}
}
