/*
 * Closes the feedback activity's dialog when its button is tapped, with no other effect.
 */
package com.ralbemex.credit;

import android.view.View;

class FeedbackDismissClickListener implements View.OnClickListener {
    final FeedBackActivity activity;

    FeedbackDismissClickListener(FeedBackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.dialog.dismiss();
    }
}
