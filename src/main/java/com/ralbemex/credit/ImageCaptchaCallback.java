/*
 * Drives FragmentCard's image-code views through a captcha load. onStart hides the image, clears
 * the typed code and spins the loading view. onLoaded stops the spinner and shows the bitmap,
 * while onFailure shows a placeholder drawable in its place. Both outcomes make the image view
 * clickable again; onSuccess does nothing.
 */
package com.ralbemex.credit;

import android.graphics.Bitmap;
import android.view.View;

import com.huishuakapa33.credit.R;
import com.ralbemex.network.ImageLoadTask;
import com.ralbemex.util.ViewAnimator;

class ImageCaptchaCallback
    implements ImageLoadTask.ImageLoadCallback
{
    final FragmentCard card;

    ImageCaptchaCallback(FragmentCard fragment)
    {
        card = fragment;
    }

    @Override
    public void onFailure()
    {
        card.imageLoadingView.clearAnimation();
        card.imageLoadingView.setVisibility(View.GONE);
        card.imageCodeView.setVisibility(View.VISIBLE);
        card.imageCodeView.setImageResource(R.drawable.pic_icon);
        card.imageCodeView.setClickable(true);
    }

    @Override
    public void onLoaded(Bitmap bitmap)
    {
        card.imageLoadingView.clearAnimation();
        card.imageLoadingView.setVisibility(View.GONE);
        card.imageCodeView.setVisibility(View.VISIBLE);
        card.imageCodeView.setImageBitmap(bitmap);
        card.imageCodeView.setClickable(true);
    }

    @Override
    public void onStart()
    {
        card.imageCodeView.setVisibility(View.GONE);
        card.imageLoadingView.setVisibility(View.VISIBLE);
        card.imageCodeInput.setText("");
        ViewAnimator.startRotate(card.imageLoadingView);
    }

    @Override
    public void onSuccess()
    {
    }
}
