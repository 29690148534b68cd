/*
 * Closes the dialog, then finishes the authentication activity; the button index is ignored, so it
 * acts the same for any button.
 */
package com.ralbemex.credit;

import android.content.DialogInterface;

class FinishAuthDialogListener implements DialogInterface.OnClickListener{

    final CreditInfoAuthenticationActivity activity;

    FinishAuthDialogListener(CreditInfoAuthenticationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.finish();
    }
}
