/*
 * Checks that a PhotoPagerAdapter page reports a tap on its picture to the listener. The listener
 * gets the page's URL as the view tag, the tap point as fractions of the drawn picture, the
 * position and the scale. Taps outside the drawn picture are not reported. The activity holds a
 * 200x200 container, and the image loader is paused so that the test's own bitmap stays on the
 * page. The finally block cancels the page's load and resumes the loader, so the singleton is not
 * left paused for later tests.
 */
package com.ralbemex.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import uk.co.senab.photoview.PhotoView;

@RunWith(RobolectricTestRunner.class)
public class PhotoPagerAdapterTest {

	/**
	 * Sends a down and an up 10 ms apart at one point. It then runs the main looper for a second,
	 * so that tap handling posted for later can run, such as a single-tap confirmation that waits
	 * out the double-tap timeout.
	 */
	private static void tap(View view, float x, float y) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
	}

	@Test
	public void aTapOnThePictureReportsItsPlaceAsFractionsThePageAndTheScale() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		AdapterTests.initImageLoader(activity);
		PhotoPagerAdapter adapter = new PhotoPagerAdapter(Arrays.asList("http://poster/0.jpg", "http://poster/1.jpg"), activity);
		// Each call appends its five arguments in order, so the whole list can be compared at
		// once.
		final ArrayList<Object> taps = new ArrayList<Object>();
		adapter.setOnPhotoTapListener(new PhotoPagerAdapter.OnPhotoTapListener() {
			@Override
			public void onPhotoTap(View view, float x, float y, int position, float scale) {
				taps.addAll(Arrays.asList(view.getTag(), x, y, position, scale));
			}
		});
		FrameLayout pages = new FrameLayout(activity);
		activity.setContentView(pages, new FrameLayout.LayoutParams(200, 200));
		// The paused loader keeps the page's own load from replacing the test's picture; it is
		// called off before the loader resumes.
		ImageLoader.getInstance().pause();
		PhotoView page = (PhotoView) adapter.instantiateItem(pages, 1);
		try {
			// A 2:1 picture fitted into 200x200 is drawn 200 wide, from y 50 to 150.
			page.setImageDrawable(new BitmapDrawable(activity.getResources(), Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888)));
			ShadowLooper.idleMainLooper();

			// y 20 lies above the picture's band from 50 to 150, so nothing is reported.
			tap(page, 150, 20);
			assertTrue(taps.isEmpty());

			// Trace: x is 150/200 = 0.75 and y is (100 - 50)/100 = 0.5. The position is 1, the tag
			// is the second URL, and the scale of 2 matches a 100-pixel-wide bitmap drawn 200
			// wide.
			tap(page, 150, 100);
			assertEquals(Arrays.<Object>asList("http://poster/1.jpg", 0.75f, 0.5f, 1, 2f), taps);
		} finally {
			// Drops the page's pending load, so resuming the loader does not start it.
			ImageLoader.getInstance().cancelDisplayTask(page);
			ImageLoader.getInstance().resume();
		}
	}
}
