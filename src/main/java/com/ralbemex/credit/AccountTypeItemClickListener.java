/*
 * Handles a tap in the account-type list. It shows the chosen type in the fragment's label after a
 * fixed prefix, passes the position to selectAccountType, and closes the dialog.
 */
package com.ralbemex.credit;

import android.view.View;
import android.widget.AdapterView;

class AccountTypeItemClickListener implements AdapterView.OnItemClickListener {
    final EbankImportFragment fragment;

    AccountTypeItemClickListener(EbankImportFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes accountTypes directly, so the list on screen must be built from that
        // same list in the same order.
        this.fragment.accountTypeText.setText("账号类型:" + ((String) this.fragment.accountTypes.get(position)));
        this.fragment.selectAccountType(this.fragment.accountTypeView, -1, position);
        this.fragment.accountTypeDialog.dismiss();
    }
}
