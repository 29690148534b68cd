/*
 * Closes the dialog first and then calls resendComment, so the dialog is gone before the retry
 * starts.
 */
package com.ralbemex.credit;

import android.view.View;

class FeedbackRetryClickListener implements View.OnClickListener {
    final FeedBackActivity activity;

    FeedbackRetryClickListener(FeedBackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.dialog.dismiss();
        this.activity.resendComment();
    }
}
