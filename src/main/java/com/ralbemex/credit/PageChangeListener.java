package com.ralbemex.credit;

import android.support.v4.view.ViewPager;

/** Showing the map page brings its markers up to date with the filters. */
class PageChangeListener implements ViewPager.OnPageChangeListener {

  PageChangeListener(CreditSaleActivity activity) {
    this.activity = activity;
  }

  final CreditSaleActivity activity;

  @Override
  public void onPageSelected(int position) {
    // Page 1 is the map; LbsMapHandler searches again only if the filters changed meanwhile.
    if (position == 1) {
      activity.mapFragment.handler.sendEmptyMessage(1001);
    }
  }

  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
  }

  @Override
  public void onPageScrollStateChanged(int state) {
  }
}
