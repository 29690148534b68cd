/*
 * Passes the points loader's messages to PointsLifeActivity, hiding the progress that loadPoints
 * showed. A success hands the PointsData to onPointsLoaded, and a network error lets the activity
 * pick its empty or error view. A session renewal opens the renewal flow and closes the screen,
 * and other codes are dropped.
 */
package com.ralbemex.credit;

import android.os.Handler;
import android.os.Message;

import com.ralbemex.data.PointsData;
import com.ralbemex.util.AppConfig;
import com.ralbemex.util.CommonUtils;

class PointsLifeHandler extends Handler {
    final PointsLifeActivity activity;

    PointsLifeHandler(PointsLifeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        this.activity.hideProgress();
        switch (msg.what) {
            case AppConfig.NETWORK_SESSION_RENEW:
                // Not logged in, or the session ended: the points belong to a user.
                CommonUtils.launchSessionRenew(this.activity);
                this.activity.finish();
                return;
            case AppConfig.NETWORK_ERROR:
                this.activity.showEmptyOrError();
                return;
            case AppConfig.RSL_LOAD_DATA_SUCCESS:
                // msg.obj is cast to PointsData, and onPointsLoaded reads it without a null check.
                this.activity.onPointsLoaded((PointsData) msg.obj);
                return;
            default:
                return;
        }
    }
}
