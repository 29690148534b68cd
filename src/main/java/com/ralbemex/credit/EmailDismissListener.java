/*
 * Dialog button handler that only dismisses the dialog whose button was clicked.
 */
package com.ralbemex.credit;

import android.content.DialogInterface;

class EmailDismissListener implements DialogInterface.OnClickListener {
    final EmailImportFragment fragment;

    EmailDismissListener(EmailImportFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
