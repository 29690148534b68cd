/*
 * When the scroll container asks for it, loads the commodity picture into the detail image with
 * the activity's loader options, and CommodityImageSizeListener then resizes the view. Nothing
 * loads while detailData is null.
 */
package com.ralbemex.credit;

import com.ralbemex.ui.ScrollViewContainer;
import com.nostra13.universalimageloader.core.ImageLoader;

class FontaDetailScrollListener implements ScrollViewContainer.ScrollListener {
    final FontaDetailActivity activity;

    FontaDetailScrollListener(FontaDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void loadCommodityImage() {
        if (this.activity.detailData != null) {
            ImageLoader.getInstance().displayImage(this.activity.detailData.getCommoditypic(), this.activity.detailImage, this.activity.imageOptions, new CommodityImageSizeListener(this));
        }
    }
}
