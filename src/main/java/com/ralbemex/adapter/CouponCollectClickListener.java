package com.ralbemex.adapter;

import android.view.View;

import com.ralbemex.data.CouponData;

class CouponCollectClickListener implements View.OnClickListener {

	final CollectCouponAdapter adapter;
	final CouponData coupon;

	CouponCollectClickListener(CollectCouponAdapter adapter, CouponData coupon) {
		this.adapter = adapter;
		this.coupon = coupon;
	}

	@Override
	public void onClick(View v) {
		// The fragment sets the callback only when it has coupons to show.
		if (adapter.callback != null) {
			adapter.callback.onCouponSelected(coupon);
		}
	}
}
