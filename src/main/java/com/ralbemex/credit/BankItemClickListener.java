/*
 * Handles a tap on one bank cell in the grid. It resolves the bank id from the cell's label and
 * clears the inputs, captcha and hints. It then brings the bank panel forward, records the choice
 * in the static bankChosen flag and in selectedIndex, and redraws the grid.
 */
package com.ralbemex.credit;

import android.view.View;
import android.widget.TextView;

import com.ralbemex.data.RalbemexMap;

class BankItemClickListener implements View.OnClickListener {
    final TextView label;
    final int position;
    final EbankImportFragment.BankGridAdapter owner;

    BankItemClickListener(EbankImportFragment.BankGridAdapter owner2, TextView label2, int position2) {
        this.owner = owner2;
        this.label = label2;
        this.position = position2;
    }

    @Override
    public void onClick(View v) {
        // The bank id is looked up by the label text, so labels must match names that RalbemexMap
        // knows.
        this.owner.fragment.bankId = RalbemexMap.getBankIdByName(this.label.getText().toString());
        this.owner.fragment.resetForm();
        this.owner.fragment.accountInput.setText(null);
        this.owner.fragment.passwordInput.setText(null);
        this.owner.fragment.codeInput.setText(null);
        this.owner.fragment.captchaImage.setImageDrawable(null);
        this.owner.fragment.tipText.setVisibility(View.GONE);
        this.owner.fragment.hintView.setVisibility(View.GONE);
        this.owner.fragment.rootLayout.bringChildToFront(this.owner.fragment.bankPanel);
        // bankChosen is static, so all fragment instances share it; BankSelectAnimationListener
        // reads it when an animation ends and clears it there.
        EbankImportFragment.bankChosen = true;
        // position is fixed when the listener is built, so each cell needs its own listener
        // instance.
        this.owner.fragment.selectedIndex = this.position;
        this.owner.notifyDataSetChanged();
    }
}
