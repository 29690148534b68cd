/*
 * Keeps the photo seek bar and navigation buttons on the page the pager shows;
 * PhotoSeekBarListener maps seek bar progress back to setCurrentItem, so pager and bar share one
 * index.
 */
package com.ralbemex.credit;

import android.support.v4.view.ViewPager;

/** 图片滚动监听 */
class PhotoPageChangeListener implements ViewPager.OnPageChangeListener {

  PhotoPageChangeListener(FragmentPhotoView photoView) {
    this.photoView = photoView;
  }

  final FragmentPhotoView photoView;

  @Override
  public void onPageScrollStateChanged(int state) {}

  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

  @Override
  public void onPageSelected(int position) {
    photoView.pageSeekBar.setProgress(position);
    photoView.updateNavButtons(position);
  }
}
