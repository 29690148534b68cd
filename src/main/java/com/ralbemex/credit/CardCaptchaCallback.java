/*
 * Drives FragmentCard's captcha views through an image load. onStart hides the old image, clears
 * the typed code and spins the loading view. onLoaded stops the spinner and shows the bitmap.
 * onSuccess marks the code as no longer needed and hides the code field in the e-bank dialog.
 */
package com.ralbemex.credit;

import android.graphics.Bitmap;
import android.view.View;

import com.ralbemex.network.ImageLoadTask;
import com.ralbemex.util.ViewAnimator;

class CardCaptchaCallback
    implements ImageLoadTask.ImageLoadCallback
{
    final FragmentCard card;

    CardCaptchaCallback(FragmentCard fragment)
    {
        card = fragment;
    }

    @Override
    public void onFailure()
    {
    }

    @Override
    public void onLoaded(Bitmap bitmap)
    {
        card.loadingView.clearAnimation();
        card.loadingView.setVisibility(View.GONE);
        card.authImageView.setVisibility(View.VISIBLE);
        card.authImageView.setImageBitmap(bitmap);
    }

    @Override
    public void onStart()
    {
        card.authImageView.setVisibility(View.GONE);
        card.loadingView.setVisibility(View.VISIBLE);
        card.authCodeInput.setText("");
        ViewAnimator.startRotate(card.loadingView);
    }

    @Override
    public void onSuccess()
    {
        card.needAuthCode = false;
        card.ebankDialog.hideAuthCode();
    }
}
