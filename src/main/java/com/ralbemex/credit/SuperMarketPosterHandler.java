package com.ralbemex.credit;

import android.os.Handler;
import android.os.Message;

import com.ralbemex.data.SupermarketData;

/**
 * Routes a supermarket's posters to SuperMarketPhotoViewActivity.
 */
class SuperMarketPosterHandler extends Handler {
    final SuperMarketPhotoViewActivity activity;

    SuperMarketPosterHandler(SuperMarketPhotoViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        this.activity.hideProgress();
        switch (msg.what) {
            case 1048576:
                this.activity.showNetError();
                return;
            case 1048581:
                this.activity.onPostersLoaded((SupermarketData) msg.obj);
                return;
            default:
                return;
        }
    }
}
