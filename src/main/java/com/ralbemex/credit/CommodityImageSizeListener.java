/*
 * Resizes the detail image once the image loader delivers the picture, keeping the bitmap's aspect
 * ratio at the view's current width.
 */
package com.ralbemex.credit;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

class CommodityImageSizeListener implements ImageLoadingListener {
    final FontaDetailScrollListener parent;

    CommodityImageSizeListener(FontaDetailScrollListener parent2) {
        this.parent = parent2;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
        int height;
        if (bitmap != null) {
            // Height scales with the width ratio: a 1080-pixel-wide view showing a 540 by 300
            // bitmap gets 1080 / 540 * 300 = 600 pixels, and the int cast truncates any fraction.
            // If the view has not been laid out, getWidth() is 0 and the height comes out as 0.
            height = (int) (((float) this.parent.activity.detailImage.getWidth()) / ((float) bitmap.getWidth()) * ((float) bitmap.getHeight()));
        } else {
            height = LinearLayout.LayoutParams.WRAP_CONTENT;
        }
        // A null bitmap leaves the height at WRAP_CONTENT.
        this.parent.activity.detailImage.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
    }
}
