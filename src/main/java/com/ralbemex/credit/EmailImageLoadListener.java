/*
 * Shows the captcha's load state in the email fragment: a rotating loading view while it loads,
 * then either the bitmap or a placeholder icon. Both outcomes make the image clickable again, but
 * onCaptchaReady is called only after a bitmap arrives.
 */
package com.ralbemex.credit;

import android.graphics.Bitmap;
import android.view.View;

import com.ralbemex.network.ImageLoadTask;
import com.huishuakapa33.credit.R;
import com.ralbemex.util.ViewAnimator;

class EmailImageLoadListener implements ImageLoadTask.ImageLoadCallback {
    final EmailImportFragment fragment;

    EmailImageLoadListener(EmailImportFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess() {
    }

    @Override
    public void onFailure() {
        // clearAnimation stops the rotation started in onStart before the loading view is hidden.
        this.fragment.loadingView.clearAnimation();
        this.fragment.loadingView.setVisibility(View.GONE);
        this.fragment.captchaImage.setVisibility(View.VISIBLE);
        this.fragment.captchaImage.setImageResource(R.drawable.pic_icon);
        this.fragment.captchaImage.setClickable(true);
    }

    @Override
    public void onStart() {
        // The captcha view is hidden while loading; its clickable state is not changed here.
        this.fragment.captchaImage.setVisibility(View.GONE);
        this.fragment.loadingView.setVisibility(View.VISIBLE);
        ViewAnimator.startRotate(this.fragment.loadingView);
    }

    @Override
    public void onLoaded(Bitmap bitmap) {
        this.fragment.loadingView.clearAnimation();
        this.fragment.loadingView.setVisibility(View.GONE);
        this.fragment.captchaImage.setVisibility(View.VISIBLE);
        this.fragment.captchaImage.setImageBitmap(bitmap);
        this.fragment.captchaImage.setClickable(true);
        this.fragment.onCaptchaReady();
    }
}
