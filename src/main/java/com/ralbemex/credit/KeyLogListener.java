/*
 * Logs each key code the view receives and returns false, so the key is never consumed and still
 * reaches the view's usual handling.
 */
package com.ralbemex.credit;

import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

class KeyLogListener implements View.OnKeyListener {
    final EbankImportFragment fragment;

    KeyLogListener(EbankImportFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        Log.d("EbankImportFragment", "keyCode=" + keyCode);
        return false;
    }
}
