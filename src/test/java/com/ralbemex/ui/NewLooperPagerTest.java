/*
 * Checks that NewLooperPager's automatic turning moves one page per LOOP_DELAY and wraps from the
 * last page back to the first. The loop is driven by idling Robolectric's main looper for exactly
 * one delay at a time, so the test does no real waiting.
 */
package com.ralbemex.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NewLooperPagerTest {

	@Test
	public void theLoopTurnsOnePageAtATimeAndWrapsToTheFirst() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		NewLooperPager pager = new NewLooperPager(activity, null);
		activity.setContentView(pager);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return 3;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				View page = new View(container.getContext());
				container.addView(page);
				return page;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}
		});
		pager.startLoop();

		StringBuilder pages = new StringBuilder();
		// Four turns from page 0 over three pages go 1, 2, then wrap to 0, then 1, which gives
		// "1201".
		for (int i = 0; i < 4; i++) {
			// Advances the main looper's clock by one delay and runs what falls due, which should
			// be one turn.
			ShadowLooper.idleMainLooper(NewLooperPager.LOOP_DELAY, TimeUnit.MILLISECONDS);
			pages.append(pager.getCurrentItem());
		}
		assertEquals("1201", pages.toString());
	}
}
