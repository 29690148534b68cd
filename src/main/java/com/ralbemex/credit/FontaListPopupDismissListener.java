package com.ralbemex.credit;

import android.widget.PopupWindow;

class FontaListPopupDismissListener implements PopupWindow.OnDismissListener {
    final FontaListActivity activity;

    FontaListPopupDismissListener(FontaListActivity activity2) {
        this.activity = activity2;
    }

    @Override
    public void onDismiss() {
        // Runs on every dismissal, including the close buttons and filter picks.
        this.activity.updateBankSelectStyle();
    }
}
