package com.ralbemex.credit;

import android.view.MotionEvent;
import android.view.View;

class MoveTouchListener implements View.OnTouchListener {
    final EbankImportFragment fragment;

    MoveTouchListener(EbankImportFragment fragment2) {
        this.fragment = fragment2;
    }

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        switch (ev.getAction()) {
            // Action 2 is ACTION_MOVE. Move events are consumed; taps and every other action pass
            // through.
            case 2:
                return true;
            default:
                return false;
        }
    }
}
