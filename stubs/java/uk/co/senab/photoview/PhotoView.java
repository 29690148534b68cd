// Stand-in for PhotoView (zoomable ImageView): a plain ImageView that reports where its picture is drawn.
package uk.co.senab.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class PhotoView extends ImageView {

	public PhotoView(Context context) {
		super(context);
	}

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** The drawable's bounds mapped through the image matrix, or null without a drawable. */
	public RectF getDisplayRect() {
		Drawable drawable = getDrawable();
		if (drawable == null) {
			return null;
		}
		RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		Matrix matrix = getImageMatrix();
		matrix.mapRect(rect);
		return rect;
	}
}
