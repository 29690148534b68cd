package com.ralbemex.credit;

import android.view.MotionEvent;
import android.view.View;

class ActionMoveTouchListener implements View.OnTouchListener {
    final EbankImportFragment fragment;

    ActionMoveTouchListener(EbankImportFragment fragment2) {
        this.fragment = fragment2;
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
