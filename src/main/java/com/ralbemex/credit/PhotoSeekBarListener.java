package com.ralbemex.credit;

import android.widget.SeekBar;

/** 滚动条监听 */
class PhotoSeekBarListener implements SeekBar.OnSeekBarChangeListener {

  PhotoSeekBarListener(FragmentPhotoView photoView) {
    this.photoView = photoView;
  }

  final FragmentPhotoView photoView;

  /**
   * Every progress change is forwarded to photoPager.setCurrentItem, whether fromUser is true or false.
   */
  @Override
  public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    photoView.photoPager.setCurrentItem(progress, true);
  }

  @Override
  public void onStartTrackingTouch(SeekBar seekBar) {}

  @Override
  public void onStopTrackingTouch(SeekBar seekBar) {}
}
