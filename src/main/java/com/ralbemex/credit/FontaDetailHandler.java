/*
 * Main-thread receiver for the detail screen. Every message dismisses the loading dialog; a
 * network error then shows the empty or error state, and success hands the whole message to
 * onDetailLoaded. Other codes only close the dialog.
 */
package com.ralbemex.credit;

import android.os.Handler;
import android.os.Message;

import com.ralbemex.util.AppConfig;

class FontaDetailHandler extends Handler {
    final FontaDetailActivity activity;

    FontaDetailHandler(FontaDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (this.activity.loadingDialog != null) {
            this.activity.loadingDialog.dismiss();
        }
        switch (msg.what) {
            case AppConfig.NETWORK_ERROR:
                this.activity.showEmptyOrError();
                return;
            case AppConfig.RSL_LOAD_DATA_SUCCESS:
                this.activity.onDetailLoaded(msg);
                return;
            default:
                return;
        }
    }
}
