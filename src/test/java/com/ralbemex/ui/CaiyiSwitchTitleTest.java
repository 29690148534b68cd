/*
 * Tests CaiyiSwitchTitle, a strip whose child views act as tabs, in two modes: with a click
 * listener given to setTitles, and bound to a ViewPager through setupWithViewPager. Both tests
 * append every callback index to the shared reported list. The order of its entries therefore
 * shows which actions reached the listener.
 */
package com.ralbemex.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CaiyiSwitchTitleTest {

	private Activity activity;
	private CaiyiSwitchTitle title;
	/**
	 * JUnit builds a new test instance for each test method, so this list starts empty in each
	 * test.
	 */
	private final List<Integer> reported = new ArrayList<Integer>();

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// A null AttributeSet, as when the view is built in code rather than inflated.
		title = new CaiyiSwitchTitle(activity, null);
	}

	@Test
	public void aTapSelectsAndReportsTheTabButSetCurrentItemOnlySelects() {
		title.setTitles(Arrays.asList("等额本息", "等额本金", "其它"), new CaiyiSwitchTitle.OnTitleItemClickListener() {
			@Override
			public void onItemClick(int index) {
				reported.add(index);
			}
		});
		// Child 2 is the third tab; clicking it both selects it and calls onItemClick(2).
		title.getChildAt(2).performClick();
		// setCurrentItem(1) moves the selection to tab 1 without calling the listener, so reported
		// stays [2].
		title.setCurrentItem(1);

		assertEquals("[2]", reported.toString());
		assertTrue(title.getChildAt(1).isSelected() && !title.getChildAt(2).isSelected());
	}

	@Test
	public void aStripBoundToAPagerTurnsItsPageAndFollowsIt() {
		ViewPager pager = new ViewPager(activity);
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
		title.setupWithViewPager(pager, Arrays.asList("办卡", "额度", "还款"), new CaiyiSwitchTitle.SwitchTitleListener() {
			@Override
			public void onTabSelected(int position) {
				reported.add(position);
			}
		});

		// Clicking tab 2 turns the pager and reports 2. Turning the pager to page 1 then reports 1
		// and moves the selection, so both directions of the binding are checked.
		title.getChildAt(2).performClick();
		pager.setCurrentItem(1);

		assertEquals(1, pager.getCurrentItem());
		assertEquals("[2, 1]", reported.toString());
		assertTrue(title.getChildAt(1).isSelected());
	}
}
