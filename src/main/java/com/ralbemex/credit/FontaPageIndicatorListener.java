/*
 * Highlights the page dot that matches the banner on screen by mapping the pager position onto the
 * real number of banners.
 */
package com.ralbemex.credit;

import android.widget.ImageView;

import com.ralbemex.ui.ViewPager;
import com.huishuakapa33.credit.R;

class FontaPageIndicatorListener implements ViewPager.OnPageChangeListener {
    final FontaDetailActivity activity;

    FontaPageIndicatorListener(FontaDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int position) {
        // The pager position can exceed the banner count, so it is reduced modulo getRealCount:
        // with 3 banners, position 7 gives dot 7 % 3 = 1. A count of 0 makes the modulo throw
        // ArithmeticException.
        int index = position % this.activity.bannerAdapter.getRealCount();
        for (int i = 0; i < this.activity.pageDotsLayout.getChildCount(); i++) {
            ImageView imageView = (ImageView) this.activity.pageDotsLayout.getChildAt(i);
            // Every dot is reset on each page change, so exactly one dot index gets the selected
            // image.
            if (i == index) {
                imageView.setImageResource(R.drawable.guide_pot_sel_gray);
            } else {
                imageView.setImageResource(R.drawable.guide_pot_nor_gray);
            }
        }
    }
}
