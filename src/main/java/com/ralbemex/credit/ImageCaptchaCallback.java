package com.ralbemex.credit;

import android.graphics.Bitmap;

import com.huishuakapa33.credit.R;
import com.ralbemex.network.ImageLoadTask;
import com.ralbemex.util.ViewAnimator;

/**
 * Loads the image code for the SMS flow. Both load outcomes end with the image view visible and
 * clickable.
 */
class ImageCaptchaCallback
    implements ImageLoadTask.ImageLoadCallback
{
    final FragmentCard card;

    ImageCaptchaCallback(FragmentCard fragmentcard)
    {
        card = fragmentcard;
    }

    @Override
    public void onFailure()
    {
        card.imageLoadingView.clearAnimation();
        card.imageLoadingView.setVisibility(8);
        card.imageCodeView.setVisibility(0);
        // On failure, pic_icon is shown in place of the code image.
        card.imageCodeView.setImageResource(R.drawable.pic_icon);
        card.imageCodeView.setClickable(true);
    }

    @Override
    public void onLoaded(Bitmap bitmap)
    {
        card.imageLoadingView.clearAnimation();
        card.imageLoadingView.setVisibility(8);
        card.imageCodeView.setVisibility(0);
        card.imageCodeView.setImageBitmap(bitmap);
        card.imageCodeView.setClickable(true);
    }

    @Override
    public void onStart()
    {
        card.imageCodeView.setVisibility(8);
        card.imageLoadingView.setVisibility(0);
        // Earlier input is cleared before the new image appears.
        card.imageCodeInput.setText("");
        ViewAnimator.startRotate(card.imageLoadingView);
    }

    @Override
    public void onSuccess()
    {
    }
}
