package com.ralbemex.credit;

import android.os.Handler;
import android.os.Message;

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
            case 1048576:
                this.activity.showEmptyOrError();
                return;
            case 1048581:
                this.activity.onMarketsLoaded(msg);
                return;
            default:
                return;
        }
    }
}
