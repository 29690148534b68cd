/*
 * Clips drawing to a circle centred in the view whose diameter is its shorter side, then lets the
 * ImageView draw the image inside that circle.
 */
package com.ralbemex.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/** An ImageView drawn inside a circle. */
public class RoundImageView extends ImageView {

	private final Path clipPath = new Path();

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		clipPath.reset();
		clipPath.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
		// The clip must come before super.onDraw, or the image would be drawn unclipped.
		canvas.clipPath(clipPath);
		super.onDraw(canvas);
	}
}
