/*
 * Passes the supermarket list request's result messages to the activity: a network error goes to
 * showEmptyOrError, and success goes to onMarketsLoaded with the whole Message, since that method
 * reads the list from msg.obj itself. Other codes are ignored.
 */
package com.ralbemex.credit;

import android.os.Handler;
import android.os.Message;

import com.ralbemex.util.AppConfig;

/**
 * Routes supermarket-list results to SupermarketListActivity.
 */
class SupermarketListHandler extends Handler {
    final SupermarketListActivity activity;

    SupermarketListHandler(SupermarketListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case AppConfig.NETWORK_ERROR:
                this.activity.showEmptyOrError();
                return;
            case AppConfig.RSL_LOAD_DATA_SUCCESS:
                this.activity.onMarketsLoaded(msg);
                return;
            default:
                return;
        }
    }
}
