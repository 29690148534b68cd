/*
 * Closes the dialog first and then calls sendComment, so the dialog is gone before sending starts.
 */
package com.ralbemex.credit;

import android.view.View;

class FeedbackOkClickListener implements View.OnClickListener {
    final FeedBackActivity activity;

    FeedbackOkClickListener(FeedBackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.dialog.dismiss();
        this.activity.sendComment();
    }
}
