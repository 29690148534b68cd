package com.ralbemex.adapter;

import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import uk.co.senab.photoview.PhotoView;

/**
 * Reports single taps that land on a page's picture; taps beside it and drags are not reported.
 */
class PhotoTouchListener extends GestureDetector.SimpleOnGestureListener implements View.OnTouchListener {

	final PhotoViewEvents adapter;
	final PhotoView photoView;
	final int position;
	private final GestureDetector detector;

	PhotoTouchListener(PhotoViewEvents adapter, PhotoView photoView, int position) {
		this.adapter = adapter;
		this.photoView = photoView;
		this.position = position;
		detector = new GestureDetector(photoView.getContext(), this);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return detector.onTouchEvent(event);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return true;
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		RectF rect = photoView.getDisplayRect();
		if (adapter.listener != null && rect != null && rect.contains(e.getX(), e.getY())) {
			// For a picture shown at left 10 and 200 wide, a tap at x 110 gives 0.5.
			float x = (e.getX() - rect.left) / rect.width();
			float y = (e.getY() - rect.top) / rect.height();
			float scale = rect.width() / photoView.getDrawable().getIntrinsicWidth();
			adapter.listener.onPhotoTap(photoView, x, y, position, scale);
		}
		return true;
	}
}
