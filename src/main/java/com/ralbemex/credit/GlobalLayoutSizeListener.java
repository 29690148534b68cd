/*
 * Records the bank panel's measured width and height after the first layout, then removes itself
 * so later layouts don't overwrite them.
 */
package com.ralbemex.credit;

import android.os.Build;
import android.view.ViewTreeObserver;

class GlobalLayoutSizeListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final EbankImportFragment fragment;

    GlobalLayoutSizeListener(EbankImportFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onGlobalLayout() {
        this.fragment.viewWidth = this.fragment.bankPanel.getMeasuredWidth();
        this.fragment.viewHeight = this.fragment.bankPanel.getMeasuredHeight();
        // removeOnGlobalLayoutListener arrived after Jelly Bean, so API levels up to Jelly Bean
        // use the older removeGlobalOnLayoutListener.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
            this.fragment.bankPanel.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        } else {
            this.fragment.bankPanel.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    }
}
