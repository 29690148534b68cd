package com.ralbemex.adapter;

import android.graphics.RectF;
import android.view.View;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Hands a tap on a page's picture (x and y as fractions of it) on to the adapter's listener, with
 * the page and the picture's display scale.
 */
class PhotoPageTapListener implements PhotoViewAttacher.OnPhotoTapListener {

	final PhotoPagerAdapter adapter;
	final int position;

	PhotoPageTapListener(PhotoPagerAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onPhotoTap(View view, float x, float y) {
		PhotoView photoView = (PhotoView) view;
		RectF rect = photoView.getDisplayRect();
		if (adapter.listener != null && rect != null) {
			float scale = rect.width() / photoView.getDrawable().getIntrinsicWidth();
			adapter.listener.onPhotoTap(photoView, x, y, position, scale);
		}
	}
}
