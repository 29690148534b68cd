package com.ralbemex.credit;

import android.os.Handler;
import android.os.Message;

class FontaDetailHandler extends Handler {
    final FontaDetailActivity activity;

    FontaDetailHandler(FontaDetailActivity activity2) {
        this.activity = activity2;
    }

    @Override
    public void handleMessage(Message msg) {
        // Closes the loading dialog for every message. Messages other than the two below are
        // otherwise ignored.
        if (this.activity.loadingDialog != null) {
            this.activity.loadingDialog.dismiss();
        }
        switch (msg.what) {
            case 1048576:
                this.activity.showEmptyOrError();
                return;
            case 1048581:
                this.activity.onDetailLoaded(msg);
                return;
            default:
                return;
        }
    }
}
