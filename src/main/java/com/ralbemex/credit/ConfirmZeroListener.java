/*
 * Dialog button handler that asks the authentication activity to send its request with the value
 * "0", then dismisses the dialog.
 */
package com.ralbemex.credit;

import android.content.DialogInterface;

class ConfirmZeroListener implements DialogInterface.OnClickListener{

    final CreditInfoAuthenticationActivity activity;

    ConfirmZeroListener(CreditInfoAuthenticationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.requestAuthentication("0");
        dialog.dismiss();
    }
}
