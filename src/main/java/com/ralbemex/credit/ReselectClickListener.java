/*
 * Reopens the bank picker when canReselect is set. It clears that flag at once, so further taps do
 * nothing until BankSelectAnimationListener sets it again after a selection. It sets
 * reselectVisible so the next animation starts blank the header.
 */
package com.ralbemex.credit;

import android.view.View;

class ReselectClickListener implements View.OnClickListener {
    final EbankImportFragment fragment;

    ReselectClickListener(EbankImportFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View arg0) {
        if (EbankImportFragment.canReselect) {
            EbankImportFragment.reselectVisible = true;
            this.fragment.bankSelectLayout.setVisibility(View.VISIBLE);
            this.fragment.rootLayout.bringChildToFront(this.fragment.bankSelectLayout);
            this.fragment.bankGridAdapter.notifyDataSetChanged();
            EbankImportFragment.canReselect = false;
            this.fragment.selectedBankIcon.setVisibility(View.GONE);
        }
    }
}
