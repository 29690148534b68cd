/*
 * After the first layout pass, sizes the email field's suggestion drop-down to the container's
 * full measured width. It also shifts the drop-down left by the field's left margin so it lines up
 * with the container edge.
 */
package com.ralbemex.credit;

import android.view.ViewGroup;
import android.view.ViewTreeObserver;

class DropDownLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final EmailImportFragment fragment;

    DropDownLayoutListener(EmailImportFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onGlobalLayout() {
        // The listener removes itself first so the sizing runs once; measured sizes are only known
        // after layout.
        this.fragment.inputContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) this.fragment.emailInput.getLayoutParams();
        this.fragment.emailInput.setDropDownWidth(this.fragment.inputContainer.getMeasuredWidth());
        this.fragment.emailInput.setDropDownHorizontalOffset(0 - params.leftMargin);
    }
}
