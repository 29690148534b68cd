/*
 * Drives the filter views inside a Robolectric activity and checks what they report and display.
 * The tap helper lays out a list and fires an item click, and listeners add their arguments to
 * reported so assertions can inspect each callback in order. The single list, the two-level parent
 * and child lists, and the tab strip with its panels are each covered by one test.
 */
package com.ralbemex.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ralbemex.data.FilterItemData;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class FilterViewsTest {

	private Activity activity;
	/**
	 * Holds the arguments of each listener callback as an array, in call order; JUnit creates a
	 * new test instance per test, so the list starts empty every time.
	 */
	private final ArrayList<Object[]> reported = new ArrayList<Object[]>();

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	private static FilterItemData item(String title, String key) {
		FilterItemData item = new FilterItemData();
		item.setTitle(title);
		item.setKey(key);
		return item;
	}

	private static void tap(ListView list, int position) {
		// Measuring and laying out at a fixed 480 by 2000 size first gives the list real bounds,
		// and the click then passes the adapter's view for the position, using the position as the
		// id too.
		list.measure(0, 0);
		list.layout(0, 0, 480, 2000);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	@Test
	public void singleListReportsTheTappedTitleAndKeyAndMarksIt() {
		FilterViewSingle single = new FilterViewSingle(activity);
		single.setData(Arrays.asList(item("全部银行", ""), item("招商银行", "zs")));
		single.setOnSingleFilterItemClick(new FilterViewSingle.SelectionListener() {
			@Override
			public void onFilterChanged(String title, String key) {
				reported.add(new Object[] {title, key});
			}
		});

		tap((ListView) single.getChildAt(0), 1);

		assertEquals(1, reported.size());
		assertEquals("招商银行", reported.get(0)[0]);
		assertEquals("zs", reported.get(0)[1]);
		ListView list = (ListView) single.getChildAt(0);
		// Selection is checked on fresh views from getView, so the adapter itself must remember
		// the tapped position rather than the clicked view.
		assertTrue(single.getAdapter().getView(1, null, list).isSelected());
		assertFalse(single.getAdapter().getView(0, null, list).isSelected());
	}

	@Test
	public void multiListReportsAChildWithItsParentAndAChildlessParentAlone() {
		FilterViewMulti multi = new FilterViewMulti(activity);
		ArrayList<FilterItemData> parents = new ArrayList<FilterItemData>(Arrays.asList(item("全城", ""), item("朝阳区", "101")));
		ArrayList<ArrayList<FilterItemData>> children = new ArrayList<ArrayList<FilterItemData>>();
		// The parent "全城" gets an empty child list, which makes it a childless parent; "朝阳区" has
		// two children.
		children.add(new ArrayList<FilterItemData>());
		children.add(new ArrayList<FilterItemData>(Arrays.asList(item("朝阳区", ""), item("望京", "10101"))));
		multi.setData(parents, children);
		multi.setFilterViewListener(new FilterViewMulti.FilterViewListener() {
			@Override
			public void onFilterSelected(int parentPosition, int childPosition, FilterItemData parent, FilterItemData child) {
				reported.add(new Object[] {parentPosition, childPosition, parent, child});
			}
		});
		ListView parentList = (ListView) multi.getChildAt(0);
		ListView childList = (ListView) multi.getChildAt(1);

		// A parent with children only shows them.
		tap(parentList, 1);
		assertTrue(reported.isEmpty());
		assertEquals(2, childList.getAdapter().getCount());

		tap(childList, 1);
		assertEquals(1, reported.size());
		assertEquals(1, reported.get(0)[0]);
		assertEquals(1, reported.get(0)[1]);
		// The parent and child items themselves are reported along with their positions, here keys
		// 101 and 10101.
		assertEquals("101", ((FilterItemData) reported.get(0)[2]).getKey());
		assertEquals("10101", ((FilterItemData) reported.get(0)[3]).getKey());

		tap(parentList, 0);
		assertEquals(2, reported.size());
		assertEquals(0, reported.get(1)[0]);
		// A childless parent is reported at once with child position -1, a null child and the very
		// parent object that was passed in.
		assertEquals(-1, reported.get(1)[1]);
		assertSame(parents.get(0), reported.get(1)[2]);
		assertNull(reported.get(1)[3]);
	}

	@Test
	public void tabOpensItsPanelAndATitleClosesIt() {
		FilterTabView tabView = new FilterTabView(activity, null);
		activity.setContentView(tabView);
		View bankPanel = new View(activity);
		View levelPanel = new View(activity);
		tabView.setTabs(new ArrayList<String>(Arrays.asList("全部银行", "全部等级")), new ArrayList<View>(Arrays.asList(bankPanel, levelPanel)));

		tabView.getChildAt(1).performClick();
		// Runs work posted to the main looper so that the panel is shown before the check.
		ShadowLooper.idleMainLooper();
		assertTrue(levelPanel.isShown());
		assertTrue(tabView.getChildAt(1).isSelected());

		// Tapping the open tab again closes it.
		tabView.getChildAt(1).performClick();
		// Closing is checked without idling the looper, so closing the panel must not depend on
		// posted work.
		assertFalse(levelPanel.isShown());

		tabView.getChildAt(0).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(bankPanel.isShown());
		// Setting the first tab's title changes its text, closes the open bank panel and clears
		// the tab's selection.
		tabView.setFirstMenuTitle("招商银行");
		assertEquals("招商银行", ((TextView) tabView.getChildAt(0)).getText().toString());
		assertFalse(bankPanel.isShown());
		assertFalse(tabView.getChildAt(0).isSelected());
	}
}
