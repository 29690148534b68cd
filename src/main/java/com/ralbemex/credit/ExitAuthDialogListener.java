/*
 * Dialog button handler that dismisses the dialog and then finishes the authentication activity,
 * whichever button it is attached to.
 */
package com.ralbemex.credit;

import android.content.DialogInterface;

class ExitAuthDialogListener implements DialogInterface.OnClickListener{

    final CreditInfoAuthenticationActivity activity;

    ExitAuthDialogListener(CreditInfoAuthenticationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.finish();
    }
}
