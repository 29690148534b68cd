/*
 * Dialog button listener that only dismisses the dialog, for whichever button it is attached to.
 */
package com.ralbemex.credit;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnClickListener {

  DialogDismissListener(FragmentMain fragment) {
    this.fragment = fragment;
  }

  final FragmentMain fragment;

  @Override
  public void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
  }
}
