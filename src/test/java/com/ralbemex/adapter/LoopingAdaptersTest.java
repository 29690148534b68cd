/*
 * Checks two looping pager adapters under Robolectric. With two or more items, each adapter
 * reports Integer.MAX_VALUE pages and maps a page position onto a real item. With one item, it
 * reports just that single page. A fresh activity and a bare FrameLayout container are built
 * before each test, and the image loader is set up before any page is made. The banner test
 * follows a clicked page to the intent it starts, and the picture test reads which URI the loader
 * was given for the page.
 */
package com.ralbemex.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralbemex.credit.TopicDetailActivity;
import com.ralbemex.credit.WebActivity;
import com.ralbemex.data.BannerData;
import com.huishuakapa33.credit.R;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoopingAdaptersTest {

	private Activity activity;
	private FrameLayout container;

	@Before
	public void setUp() {
		// setup() takes the activity through create, start and resume, so it can inflate pages and
		// its shadow records the activities it starts.
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		container = new FrameLayout(activity);
		AdapterTests.initImageLoader(activity);
	}

	/**
	 * Builds a banner whose title echoes its target. The test asserts that type "0" leads to the
	 * topic screen and type "1" to the web screen. The icon URL joins a local prefix with a
	 * drawable resource id.
	 */
	private static BannerData banner(String type, String target) {
		BannerData banner = new BannerData();
		banner.setType(type);
		banner.setTitle("banner " + target);
		banner.setTargetUrl(target);
		banner.setIconUrl("local.ralbemex.img" + R.drawable.default_big);
		return banner;
	}

	@Test
	public void bannerPagesWrapPastTheRealCountAndOpenTheirBanner() {
		BannerHost host = new BannerHost(LayoutInflater.from(activity));
		host.setBanners(new ArrayList<BannerData>(Arrays.asList(banner("0", "topic7"), banner("1", "http://web/1"))));
		host.refresh();
		assertEquals(Integer.MAX_VALUE, host.getCount());

		// Page 5 of two banners is banner 1, page 4 banner 0.
		((View) host.instantiateItem(container, 5)).performClick();
		// getNextStartedActivity removes the intent it returns, so the later call sees only the
		// click on page 4.
		Intent web = shadowOf(activity).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("http://web/1", web.getStringExtra("WEBPAGE_URL"));

		((View) host.instantiateItem(container, 4)).performClick();
		Intent topic = shadowOf(activity).getNextStartedActivity();
		assertEquals(TopicDetailActivity.class.getName(), topic.getComponent().getClassName());
		assertEquals("topic7", topic.getStringExtra("TOPIC_ID"));

		// A single banner does not loop.
		host.setBanners(new ArrayList<BannerData>(Arrays.asList(banner("0", "topic7"))));
		// The count follows setBanners alone, with no further refresh call.
		assertEquals(1, host.getCount());
	}

	@Test
	public void picturePagesWrapPastTheRealCount() {
		BannerPagerAdapter adapter = new BannerPagerAdapter(activity);
		adapter.setData(Arrays.asList("http://pic/0.png", "http://pic/1.png"));
		assertEquals(Integer.MAX_VALUE, adapter.getCount());
		assertEquals(2, adapter.getRealCount());

		// Position 3 over two pictures lands on the second one, as 3 mod 2 = 1.
		ImageView page = (ImageView) adapter.instantiateItem(container, 3);
		// The loader may record more than the bare URI for a view, so only the prefix is compared.
		assertTrue(ImageLoader.getInstance().getLoadingUriForView(page).startsWith("http://pic/1.png"));

		adapter.setData(Arrays.asList("http://pic/0.png"));
		assertEquals(1, adapter.getCount());
	}
}
