package com.ralbemex.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralbemex.credit.ShopDetailActivity;
import com.ralbemex.data.RalbemexMap;
import com.ralbemex.data.VoucherData;
import com.ralbemex.util.CommonUtils;
import com.ralbemex.util.ViewAnimator;
import com.huishuakapa33.credit.R;

import java.util.ArrayList;

/**
 * Nearby vouchers: the shop's picture, name, offer, praise count, distance and bank; a tap opens the
 * shop. After setAppendStart(true, start) the rows from start on play their entry animation when bound.
 */
public class CreditListAdapter extends BaseListAdapter<VoucherData> {

	private boolean animateAppended;
	private int appendStart;

	public CreditListAdapter(Context context) {
		super(context);
	}

	/**
	 * Replaces the rows with a copy of the vouchers; none of them animates. The caller must
	 * notify the change.
	 */
	public void setData(ArrayList<VoucherData> vouchers) {
		animateAppended = false;
		setData(vouchers, false);
	}

	/**
	 * Adds a copy of the vouchers after the current rows. The caller must notify the change.
	 */
	public void appendData(ArrayList<VoucherData> vouchers) {
		setData(vouchers, true);
	}

	public void setAppendStart(boolean animate, int start) {
		animateAppended = animate;
		appendStart = start;
	}

	@Override
	public View getItemView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_voucher_item, parent, false);
		}
		ImageView image = ViewFinder.find(convertView, R.id.adapter_voucher_image);
		TextView shopName = ViewFinder.find(convertView, R.id.adapter_voucher_shop);
		TextView title = ViewFinder.find(convertView, R.id.adapter_voucher_title);
		TextView praise = ViewFinder.find(convertView, R.id.adapter_voucher_praise);
		TextView distance = ViewFinder.find(convertView, R.id.adapter_voucher_distance);
		ImageView bankLogo = ViewFinder.find(convertView, R.id.adapter_voucher_bank);
		final VoucherData voucher = items.get(position);
		CommonUtils.loadImage(image, voucher.getImage(), R.drawable.poi_default_logo, null);
		shopName.setText(voucher.getShopName());
		title.setText(voucher.getTitle());
		praise.setText(voucher.getRaiseNum());
		distance.setText(voucher.getDistance());
		bankLogo.setImageResource(RalbemexMap.getBankLogoById(voucher.getBankId()));
		// A row opens its store's detail page, as the other shop lists do.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				context.startActivity(new Intent(context, ShopDetailActivity.class).putExtra("STORE_ID", voucher.getId()));
			}
		});
		if (animateAppended && position >= appendStart) {
			ViewAnimator.playAnimation(convertView);
		}
		return convertView;
	}
}
