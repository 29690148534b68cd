/*
 * Opens the crop screen for a tapped poster photo when its cached file exists, passing where on
 * the image the tap landed and where the cropped result should be written, and remembers which
 * poster image was tapped.
 */
package com.ralbemex.credit;

import android.content.Intent;
import android.graphics.RectF;
import android.net.Uri;
import android.view.View;

import com.ralbemex.adapter.PhotoPagerAdapter;
import com.ralbemex.data.PosterImageInfo;

import java.io.File;
import java.util.Date;

import uk.co.senab.photoview.PhotoView;

/** 图片点击监听 */
class PhotoTapListener implements PhotoPagerAdapter.OnPhotoTapListener {

  PhotoTapListener(FragmentPhotoView photoView) {
    this.photoView = photoView;
  }

  final FragmentPhotoView photoView;

  @Override
  public void onPhotoTap(View view, float x, float y, int position, float scale) {
    // The view's tag must hold the image URL, which keys the file cache.
    String imageUrl = view.getTag().toString();
    File file = photoView.imageCache.get(imageUrl);
    String fileName = new Date().getTime() + ".jpg";
    RectF rect = ((PhotoView) view).getDisplayRect();
    if (file.exists()) {
      Intent intent = new Intent(photoView.getActivity(), CropActivity.class);
      intent.putExtra("iamge_uri", Uri.fromFile(photoView.imageCache.get(imageUrl)));
      intent.putExtra("scale", scale);
      // x and y are fractions of the displayed image, converted here to view coordinates: with
      // rect.left 0, width 800 and x 0.5, centerX is 400.
      intent.putExtra("centerX", rect.left + rect.width() * x);
      intent.putExtra("centerY", rect.top + rect.height() * y);
      intent.putExtra("pX", x);
      intent.putExtra("pY", y);
      intent.putExtra("crop_image_uri", Uri.fromFile(new File(photoView.getCollectDirectory(photoView.supermarket.getSupermarketId()), fileName)));
      photoView.startActivityForResult(intent, 3);
      photoView.currentImageInfo = (PosterImageInfo) photoView.poster.getImageInfoList().get(position);
    }
  }
}
