/*
 * Receives the poster request's result messages on the main thread and passes them to the activity
 * that created it: a network error shows the retry view, and success hands the parsed
 * SupermarketData to onPostersLoaded.
 */
package com.ralbemex.credit;

import android.os.Handler;
import android.os.Message;

import com.ralbemex.data.SupermarketData;
import com.ralbemex.util.AppConfig;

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
        // Progress is hidden before the switch, so it goes away whatever code arrives, including
        // ones that are otherwise ignored.
        this.activity.hideProgress();
        switch (msg.what) {
            case AppConfig.NETWORK_ERROR:
                this.activity.showNetError();
                return;
            case AppConfig.RSL_LOAD_DATA_SUCCESS:
                this.activity.onPostersLoaded((SupermarketData) msg.obj);
                return;
            default:
                return;
        }
    }
}
