/*
 * Opens CouponListActivity for the clicked entry, passing its target as the shop id and its title
 * as the shop name. No FLAG_ACTIVITY_NEW_TASK is set, so the adapter's context must be an Activity
 * for startActivity to succeed.
 */
package com.ralbemex.adapter;

import android.content.Intent;
import android.view.View;

import com.ralbemex.credit.CouponListActivity;
import com.ralbemex.data.MainQuickData;

class CouponClickListener implements View.OnClickListener
{
	final CouponAdapter	adapter;
	final MainQuickData	coupon;

	CouponClickListener(CouponAdapter adapter, MainQuickData coupon)
	{
		this.adapter = adapter;
		this.coupon = coupon;
	}

	@Override
	public void onClick(View v)
	{
		Intent intent = new Intent(adapter.context, CouponListActivity.class);
		intent.putExtra("COUPON_SHOPID", coupon.getTarget());
		intent.putExtra("COUPON_SHOPNAME", coupon.getTitle());
		adapter.context.startActivity(intent);
	}
}
