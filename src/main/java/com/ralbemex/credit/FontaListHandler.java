/*
 * Main-thread receiver for the list screen. Every message clears loadingPage and dismisses the
 * loading dialog, then msg.what picks the error view, the data update, or the bank filter setup.
 */
package com.ralbemex.credit;

import android.os.Handler;
import android.os.Message;

import com.ralbemex.util.AppConfig;

import java.util.HashMap;

class FontaListHandler extends Handler {
    final FontaListActivity activity;

    FontaListHandler(FontaListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        HashMap banks;
        // loadingPage is cleared before the switch, so the scroll listener can ask for the next
        // page again even after an error.
        this.activity.loadingPage = false;
        if (this.activity.loadingDialog != null) {
            this.activity.loadingDialog.dismiss();
        }
        switch (msg.what) {
            case AppConfig.NETWORK_ERROR:
                this.activity.showEmptyOrError();
                return;
            case AppConfig.RSL_LOAD_DATA_SUCCESS:
                this.activity.onDataLoaded(msg);
                return;
            case 1201:
                // A null bank map skips setBankList, but setupFilterPopups still runs.
                banks = (HashMap) msg.obj;
                if (banks != null) {
                    this.activity.setBankList(banks);
                }
                this.activity.setupFilterPopups();
                return;
            default:
                return;
        }
    }
}
