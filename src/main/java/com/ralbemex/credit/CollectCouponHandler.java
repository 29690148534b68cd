/*
 * Broadcasts COLLECT_REFRESH from the coupon fragment's activity when code 9001 arrives while the
 * fragment is attached; any other code, or a detached fragment, is ignored.
 */
package com.ralbemex.credit;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

/**
 * A collect that went through (9001) tells the favourites screen to reload.
 */
class CollectCouponHandler extends Handler
{
    final FragmentCollectCoupon coupon;

    CollectCouponHandler(FragmentCollectCoupon fragment)
    {
        coupon = fragment;
    }

    @Override
    public void handleMessage(Message message)
    {
        super.handleMessage(message);
        if (message.what == 9001 && coupon.isAdded()) {
            coupon.getActivity().sendBroadcast(new Intent("COLLECT_REFRESH"));
        }
    }
}
