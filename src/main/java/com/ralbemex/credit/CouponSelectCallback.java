/*
 * Turns a coupon picked in CollectCouponAdapter into a collect request, passing only its coupon id
 * to FragmentCollectCoupon.requestCollect.
 */
package com.ralbemex.credit;

import com.ralbemex.adapter.CollectCouponAdapter;
import com.ralbemex.data.CouponData;

class CouponSelectCallback
    implements CollectCouponAdapter.CouponSelectListener
{
    final FragmentCollectCoupon coupon;

    CouponSelectCallback(FragmentCollectCoupon fragment)
    {
        coupon = fragment;
    }

    @Override
    public void onCouponSelected(CouponData coupondata)
    {
        coupon.requestCollect(coupondata.getCouponId());
    }
}
