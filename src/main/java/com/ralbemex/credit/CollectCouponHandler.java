package com.ralbemex.credit;

import android.os.Handler;
import android.os.Message;

/**
 * Handles no message codes of its own and defers everything to Handler.
 */
class CollectCouponHandler extends Handler
{
    final FragmentCollectCoupon coupon;

    CollectCouponHandler(FragmentCollectCoupon fragmentcollectcoupon)
    {
        coupon = fragmentcollectcoupon;
    }

    @Override
    public void handleMessage(Message message)
    {
        super.handleMessage(message);
    }
}
