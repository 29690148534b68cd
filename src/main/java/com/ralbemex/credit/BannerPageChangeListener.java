/*
 * Keeps the banner's row of indicator dots in step with the pager by highlighting the dot of the
 * selected page and resetting all the others.
 */
package com.ralbemex.credit;

import android.widget.ImageView;

import com.ralbemex.ui.ViewPager;
import com.huishuakapa33.credit.R;

/** ViewPager 页面切换监听器 */
class BannerPageChangeListener implements ViewPager.OnPageChangeListener {

  BannerPageChangeListener(FragmentMain fragment) {
    this.fragment = fragment;
  }

  final FragmentMain fragment;

  @Override
  public void onPageScrollStateChanged(int state) {}

  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

  @Override
  public void onPageSelected(int position) {
    // The pager position can run past the number of real banners, and the modulo folds it back:
    // with 4 banners, page 9 lights dot 1. getRealCount must not be zero.
    int realPosition = position % fragment.bannerAdapter.getRealCount();
    for (int i = 0; i < fragment.bannerDotsContainer.getChildCount(); i++) {
      ImageView view = (ImageView) fragment.bannerDotsContainer.getChildAt(i);
      if (i == realPosition) {
        view.setImageResource(R.drawable.guide_pot_sel);
      } else {
        view.setImageResource(R.drawable.guide_pot_nor);
      }
    }
  }
}
