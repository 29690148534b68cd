/*
 * Forwards the field's full text to onEmailChanged after each edit; the before and during
 * callbacks do nothing. Because afterTextChanged hands over the whole Editable, the fragment
 * always receives the complete current value.
 */
package com.ralbemex.credit;

import android.text.Editable;
import android.text.TextWatcher;

class EmailTextWatcher implements TextWatcher {
    final EmailImportFragment fragment;

    EmailTextWatcher(EmailImportFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        this.fragment.onEmailChanged(s.toString());
    }
}
