/*
 * Restyles the bank selector whenever the popup closes, whichever control closed it.
 */
package com.ralbemex.credit;

import android.widget.PopupWindow;

class FontaListPopupDismissListener implements PopupWindow.OnDismissListener {
    final FontaListActivity activity;

    FontaListPopupDismissListener(FontaListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss() {
        this.activity.updateBankSelectStyle();
    }
}
