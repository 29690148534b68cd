/*
 * Closes the bank filter popup on tap; closing it also fires the popup's dismiss listener if one
 * is set.
 */
package com.ralbemex.credit;

import android.view.View;

class FontaListCloseClickListener implements View.OnClickListener {
    final FontaListActivity activity;

    FontaListCloseClickListener(FontaListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.bankPopup.dismiss();
    }
}
