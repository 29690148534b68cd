package com.ralbemex.credit;

import android.view.MotionEvent;
import android.view.View;

class MoveTouchListener implements View.OnTouchListener {
    final EbankImportFragment fragment;

    MoveTouchListener(EbankImportFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        switch (ev.getAction()) {
            // Move events are consumed; taps and every other action pass through.
            case MotionEvent.ACTION_MOVE:
                return true;
            default:
                return false;
        }
    }
}
