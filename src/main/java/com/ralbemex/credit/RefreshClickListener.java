/*
 * Resets the bank-import form through resetForm when the refresh control is tapped.
 */
package com.ralbemex.credit;

import android.view.View;

class RefreshClickListener implements View.OnClickListener {
    final EbankImportFragment fragment;

    RefreshClickListener(EbankImportFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        this.fragment.resetForm();
    }
}
