/*
 * Tests drive MainActivity's home tab, the city picker, search and push handling under Robolectric
 * against the StubServerRule server. They read and write the AppConfig values and the
 * "AppStartInfo" preferences that the app keeps. follow() consumes the intent an activity last
 * started and checks its target before starting it. titles() idles the main looper so grid rows
 * are laid out, then reads the title view of each row. push() broadcasts the push action and idles
 * the looper, so the receiver has run before notifications() is read.
 */
package com.ralbemex.credit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.huishuakapa33.credit.R;
import com.ralbemex.data.CouponData;
import com.ralbemex.data.OpenCardDetailData;
import com.ralbemex.data.POIResultData;
import com.ralbemex.network.CityInfoLoader;
import com.ralbemex.testing.StubServerRule;
import com.ralbemex.ui.ConfirmDialog;
import com.ralbemex.ui.LoadMoreListView;
import com.ralbemex.util.AppConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The home tab, city choice, search and push, from MainActivity against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {

	@Rule
	public StubServerRule stub = new StubServerRule();

	/**
	 * The Robolectric application context, used for intents, preferences, broadcasts and the
	 * notification service.
	 */
	private final Context app = RuntimeEnvironment.getApplication();

	private AppConfig config() {
		return AppConfig.getInstance(app);
	}

	private static <T extends Activity> T start(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The activity the given one started last, created with that intent. */
	private static <T extends Activity> T follow(Activity from, Class<T> type) {
		// Consumes the started intent; if nothing was started, next is null and getComponent
		// throws.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), next.getComponent().getClassName());
		return start(type, next);
	}

	/** The title of each item of a home grid, as its laid-out rows show it. */
	private static List<String> titles(AdapterView<?> grid) {
		// Idling for 100 ms lets posted layout passes run so the grid has child rows. Only
		// laid-out rows are read, so items beyond them are missing from the list.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// The coupon and market grids have their own title ids, and any other grid, such as
		// main_class_gridview, uses the sale-class item's title id.
		int titleId = grid.getId() == R.id.main_coupon_gridview ? R.id.main_coupon_item_title
				: grid.getId() == R.id.main_market_gridview ? R.id.main_market_item_name : R.id.main_saleclass_item_title;
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < grid.getChildCount(); i++) {
			titles.add(((TextView) grid.getChildAt(i).findViewById(titleId)).getText().toString());
		}
		return titles;
	}

	private static AdapterView<?> grid(Activity main, int id) {
		return (AdapterView<?>) main.findViewById(id);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private MainActivity startHome() throws InterruptedException {
		final MainActivity main = start(MainActivity.class, new Intent(app, MainActivity.class));
		// Items in the coupon grid mark the end of the home screen's loading; the wait lasts up to
		// 10 s.
		StubServerRule.waitUntil(() -> grid(main, R.id.main_coupon_gridview).getAdapter().getCount() > 0, 10000);
		return main;
	}

	/**
	 * Also the README's start command (./start.sh sets -Dstart): it prints the text that the home
	 * screen shows; the screenshot goes to -Dstart.png (default target/home.png).
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	@Config(qualifiers = "w360dp-h640dp")
	public void homeShowsTheServersItemsForTheStoredCity() throws Exception {
		// NATIVE graphics mode makes drawing produce real pixels, and the qualifiers fix the
		// screen size so the decor view has nonzero width and height for the bitmap.
		MainActivity main = startHome();
		StubServerRule.waitUntil(() -> ((ViewFlipper) main.findViewById(R.id.main_hotnews_flipper)).getChildCount() > 0, 10000);

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		View root = main.getWindow().getDecorView().getRootView();
		StringBuilder shown = new StringBuilder();
		shownText(root, shown);
		if (System.getProperty("start") != null) {
			System.out.println("---- home screen ----\n" + shown + "---- end ----");
		}
		// The bitmap takes the root's laid-out size, so a root that was never laid out would make
		// createBitmap fail.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File(System.getProperty("start.png", "target/home.png"));
		// The parent directories are created first so a path such as target/home.png can be
		// written on a clean checkout.
		png.getAbsoluteFile().getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(png)) {
			// compress returns false if the PNG could not be written, which fails the test.
			assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, out));
		}
		if (System.getProperty("start") != null) {
			System.out.println("screenshot: " + png.getAbsolutePath());
		}

		// The city label shows the stored city.
		assertEquals("北京", text(main, R.id.main_citylocation));
		// 刷卡优惠: the city's merchants with coupons, as many as the 'more' link's list
		assertEquals(List.of("百汇超市(朝阳店)", "惠民超市(海淀店)"), titles(grid(main, R.id.main_coupon_gridview)));
		assertEquals(List.of("百汇超市(朝阳店)", "惠民超市(海淀店)"), titles(grid(main, R.id.main_market_gridview)));
		assertEquals("更多2家优惠", text(main, R.id.main_couponsale_more));
		// the server's businesses, then the four built-in quick entries
		assertEquals(List.of("好味面馆", "鲜果时光", "悦读书屋", "星光影城", "美食", "电影", "积分兑换", "附近"),
				titles(grid(main, R.id.main_class_gridview)));
		ViewFlipper news = (ViewFlipper) main.findViewById(R.id.main_hotnews_flipper);
		// Four news views are expected, one per entry from the server.
		assertEquals(4, news.getChildCount());
		assertEquals("【招行示例金卡开放申请】境外消费返现", ((TextView) news.getChildAt(0)).getText().toString());
		assertTrue(shown.indexOf("惠民超市(海淀店)") >= 0);

		// a coupon tile lists that merchant's coupons
		grid(main, R.id.main_coupon_gridview).getChildAt(0).performClick();
		// The first coupon tile opens that merchant's coupon list, which holds two coupons.
		CouponListActivity coupons = follow(main, CouponListActivity.class);
		ListView couponList = (ListView) coupons.findViewById(R.id.couponlist_list);
		StubServerRule.waitUntil(() -> couponList.getAdapter().getCount() == 2, 10000);
		assertEquals("满200减20", ((CouponData) couponList.getAdapter().getItem(0)).getTitle());

		// a hot-news tap opens its target: type 1 is the card to apply for
		news.getChildAt(0).performClick();
		Intent card = shadowOf(main).getNextStartedActivity();
		assertEquals(OpenCardDetailActivity.class.getName(), card.getComponent().getClassName());
		// The card screen receives the card as a serializable extra carrying its card id.
		assertEquals("3001", ((OpenCardDetailData) card.getSerializableExtra("OpenCardDetailData")).getCardId());
		// and the two screens that only their codes open: 我要办卡 and the card list
		news.getChildAt(2).performClick();
		follow(main, OpenCardActivity.class);
		news.getChildAt(3).performClick();
		follow(main, CardActivity.class);
	}

	@Test
	public void theStartKeepsTheServersBannersLoanRatesAndNewestVersion() throws Exception {
		MainActivity first = startHome();
		// Before the start requests return, only the two built-in banners are shown.
		assertEquals(2, first.fragmentMain.bannerAdapter.getRealCount()); // the built-in ones
		assertNotNull(((ImageView) ((ViewGroup) first.findViewById(R.id.main_banner_pagger)).getChildAt(0)).getDrawable());
		SharedPreferences startInfo = app.getSharedPreferences("AppStartInfo", 0);
		// The start requests save the banner version and the newest app version; the wait lasts
		// until both are stored.
		StubServerRule.waitUntil(() -> config().getBannerVersion() == 16 && startInfo.getInt("APP_UPGRADE_VERSION", -1) == 2, 10000);

		// banners saved on one start show from the next one on
		MainActivity next = start(MainActivity.class, new Intent(app, MainActivity.class));
		// One dot per banner: the three saved by the first start replace the two built-in ones.
		assertEquals(3, next.fragmentMain.bannerDotsContainer.getChildCount());
		ViewGroup pager = (ViewGroup) next.findViewById(R.id.main_banner_pagger);
		pager.getChildAt(0).performClick();
		Intent web = shadowOf(next).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
		// A banner tap opens a web page titled with the banner's title.
		assertEquals("新户首刷有礼", web.getStringExtra("WEBPAGE_TITLE"));

		// the update check offers the server's version, the mortgage calculator uses its rates
		SettingActivity setting = start(SettingActivity.class, null);
		assertEquals(View.VISIBLE, setting.findViewById(R.id.versiontip).getVisibility());
		// The download URL saved at start points at the stub server.
		assertEquals(stub.url("web/download?t=下载新版本"), startInfo.getString("APP_UPGRADE_URL", ""));
		assertEquals("商贷利率4.65%", text(start(HouseLoanActivity.class, null), R.id.houseloan_sdrate));
	}

	/** The text of every shown TextView, one per line, in layout order. */
	private static void shownText(View view, StringBuilder into) {
		// Views that are hidden or have zero height are skipped together with their whole subtree,
		// so collapsed rows leave no text.
		if (!view.isShown() || view.getHeight() == 0) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			into.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				shownText(((ViewGroup) view).getChildAt(i), into);
			}
		}
	}

	@Test
	public void choosingACitySavesItAndTheHiddenHomeTabFollows() throws Exception {
		MainActivity main = startHome();
		// Switching to the card tab first leaves the home tab hidden while the city changes.
		main.findViewById(R.id.main_tab_card).performClick();
		main.findViewById(R.id.main_citylocation).performClick();
		final LocationCityActivity picker = follow(main, LocationCityActivity.class);
		final ListView list = (ListView) picker.findViewById(R.id.city_list);
		// Row 1 holds the hot-cities grid, so more than two rows are awaited before reading it.
		StubServerRule.waitUntil(() -> list.getAdapter().getCount() > 2, 10000);

		ViewGroup hot = (ViewGroup) list.getAdapter().getView(1, null, list).findViewById(R.id.adapter_city_grid);
		// The server has no city info for this city: a toast follows, the picker stays open and
		// the stored city id stays 100.
		cityButton(hot, "济南").performClick();
		assertEquals("获取城市信息错误, 您所在的城市暂无优惠信息", ShadowToast.getTextOfLatestToast());
		assertFalse(picker.isFinishing());
		assertEquals("100", config().getCityId());

		// A known city stores its id, name and code and closes the picker.
		cityButton(hot, "上海").performClick();
		assertTrue(picker.isFinishing());
		assertEquals("200", config().getCityId());
		assertEquals("上海", config().getCityName());
		assertEquals("021", config().getCityCode());
		boolean applyCardTold = false;
		// Any broadcast with the apply-card city-change action counts, whatever else was sent.
		for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			applyCardTold |= "com.ralbemex.action.BC.BC_APPLYCARD_CITYCHANGE".equals(sent.getAction());
		}
		assertTrue(applyCardTold);

		// the hidden home tab got the broadcast: back on it, it shows the new city's items
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("上海", text(main, R.id.main_citylocation));
		main.findViewById(R.id.main_tab_home).performClick();
		final MainActivity home = main;
		StubServerRule.waitUntil(() -> titles(grid(home, R.id.main_market_gridview)).contains("百汇超市(浦东店)"), 10000);
	}

	private static View cityButton(ViewGroup grid, String name) {
		for (int i = 0; i < grid.getChildCount(); i++) {
			if (name.equals(((TextView) grid.getChildAt(i)).getText().toString())) {
				return grid.getChildAt(i);
			}
		}
		// Fails the test, naming the city that has no button.
		throw new AssertionError("no city button " + name);
	}

	@Test
	public void aLocationFixInTheChosenCityOffersNoSwitch() throws Exception {
		// Runs the loader on the test thread to fill the city store. With the default location in
		// the chosen city, no switch dialog may appear.
		new CityInfoLoader(app, new Handler()).run();
		startHome();
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void aLocationFixInAnotherCityOffersTheSwitch() throws Exception {
		// These stub_location_* entries describe a fix in a city other than the stored one, which
		// the dialog check below depends on.
		config().putString("stub_location_city", "上海市");
		config().putString("stub_location_citycode", "021");
		config().putString("stub_location_lat", "31.2304");
		config().putString("stub_location_lng", "121.4737");
		// the city store is filled the way the city picker fills it
		new CityInfoLoader(app, new Handler()).run();
		MainActivity main = startHome();

		ConfirmDialog dialog = (ConfirmDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// Accepting the switch stores the new city and the location as "lat,lng", and the home
		// grids then load that city's items.
		dialog.findViewById(R.id.confirmdialog_positive).performClick();
		assertEquals("上海", config().getCityName());
		assertEquals("200", config().getCityId());
		assertEquals("31.2304,121.4737", config().getLocation());
		final MainActivity home = main;
		StubServerRule.waitUntil(() -> titles(grid(home, R.id.main_market_gridview)).contains("百汇超市(浦东店)"), 10000);
	}

	@Test
	public void aSearchIsKeptInHistoryAndShowsTheServersResults() throws Exception {
		MainActivity main = startHome();
		main.findViewById(R.id.main_search).performClick();
		final SearchActivity search = follow(main, SearchActivity.class);
		final ListView hot = (ListView) search.findViewById(R.id.search_hot_listview);
		StubServerRule.waitUntil(() -> hot.getAdapter() != null && hot.getAdapter().getCount() > 0, 10000);
		assertEquals(View.GONE, search.findViewById(R.id.search_pop_history_main).getVisibility());

		search.findViewById(R.id.search_pop_search).performClick();
		// An empty keyword is refused with a toast and nothing is started.
		assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());

		// history keeps whole keywords: 面馆 is saved beside 好味面馆, which ends with it
		config().setSearchHistory("好味面馆|");
		((EditText) search.findViewById(R.id.search_pop_input)).setText("面馆");
		search.findViewById(R.id.search_pop_search).performClick();
		// The search screen closes after starting the result screen.
		assertTrue(search.isFinishing());
		final SearchResultActivity results = follow(search, SearchResultActivity.class);
		final ListView list = (ListView) results.findViewById(R.id.search_result_list);
		// Both the adapter and the results list must be filled before the names are read.
		StubServerRule.waitUntil(() -> list.getAdapter().getCount() > 0 && results.results.size() > 0, 10000);
		List<String> names = new ArrayList<String>();
		for (POIResultData poi : results.results) {
			names.add(poi.getName());
		}
		// The names are compared sorted, so the check does not depend on the order the results
		// arrive in.
		assertEquals(List.of("好味面馆(三里屯店)", "好味面馆(国贸店)"), sorted(names));
		// each row opens its store's page
		for (int i = 0; i < names.size(); i++) {
			// Each tap starts the shop page, and follow() consumes that intent before the next row
			// is tapped.
			list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
			final ShopDetailActivity shop = follow(results, ShopDetailActivity.class);
			final String name = names.get(i);
			StubServerRule.waitUntil(() -> name.equals(text(shop, R.id.shopdetail_name)), 10000);
		}
		// one page of one: the list ends; two pages of three loaded: it goes on to the third
		LoadMoreListView more = (LoadMoreListView) list;
		assertEquals(1, more.status);
		more.resetReachedBottom();
		results.pageIndex = 2;
		results.totalCount = 3;
		results.refreshResults();
		assertEquals(0, more.status);
		// that next page fails; a tap on the no-data view loads the list afresh from its first page
		config().putString("server_base", "http://127.0.0.1:9/");
		results.searchNearby();
		StubServerRule.waitUntil(() -> results.noDataLayout.getVisibility() == View.VISIBLE, 10000);
		// The base URL is restored before the tap, so the reload from page 1 succeeds and again
		// yields two results.
		config().putString("server_base", stub.url(""));
		results.noDataLayout.performClick();
		StubServerRule.waitUntil(() -> results.pageIndex == 1, 10000);
		assertEquals(2, results.results.size());

		// the next search screen lists it, newest first, and a tap searches it again
		config().addSearchHistory("电影");
		SearchActivity again = start(SearchActivity.class, new Intent(app, SearchActivity.class));
		ListView history = (ListView) again.findViewById(R.id.search_history_listview);
		assertEquals(3, history.getAdapter().getCount());
		assertEquals("电影", history.getAdapter().getItem(0));
		history.getAdapter().getView(1, null, history).performClick();
		assertEquals("面馆", shadowOf(again).getNextStartedActivity().getStringExtra("SEARCH_KEY_WORD"));
		assertEquals("好味面馆|电影|面馆|", config().getSearchHistory());
	}

	private static List<String> sorted(List<String> list) {
		// Sorting a copy leaves the caller's list in its original order.
		List<String> copy = new ArrayList<String>(list);
		java.util.Collections.sort(copy);
		return copy;
	}

	@Test
	public void historyShowsTheTenNewest() {
		// Twelve keywords are added but only ten show: k12 down to k3, so k1 and k2 drop out of
		// view.
		for (int i = 1; i <= 12; i++) {
			config().addSearchHistory("k" + i);
		}
		SearchActivity search = start(SearchActivity.class, new Intent(app, SearchActivity.class));
		ListView history = (ListView) search.findViewById(R.id.search_history_listview);
		assertEquals(10, history.getAdapter().getCount());
		assertEquals("k12", history.getAdapter().getItem(0));
		assertEquals("k3", history.getAdapter().getItem(9));
	}

	@Test
	public void aKeywordWithoutResultsShowsTheNoDataView() throws Exception {
		// A keyword the server finds nothing for leaves results empty and shows the no-data view.
		Intent intent = new Intent(app, SearchResultActivity.class).putExtra("SEARCH_KEY_WORD", "没有这种店");
		final SearchResultActivity results = start(SearchResultActivity.class, intent);
		StubServerRule.waitUntil(() -> results.noDataLayout.getVisibility() == View.VISIBLE, 10000);
		assertEquals(0, results.results.size());
	}

	private void push(String json) {
		// The action and the extra key are those that the push receiver listens for; idling lets
		// it run before anything is checked.
		Intent intent = new Intent("com.ralbemex.credit.push_service").putExtra("com.avos.avoscloud.Data", json);
		app.sendBroadcast(intent);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private List<Notification> notifications() {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	@Test
	public void aPushBecomesANotificationThatOpensMainActivityAtItsTarget() throws Exception {
		String url = stub.url("web/article?t=push");
		// Type 0 carries a URL as its value, so the notification's intent opens MainActivity,
		// which then opens that web page under the push title.
		push("{\"title\":\"周末观影季\",\"alert\":\"刷卡看电影9.9元\",\"data\":{\"type\":0,\"value\":\"" + url
				+ "\",\"value2\":\"\"}}");
		Notification notification = notifications().get(0);
		assertEquals("周末观影季", shadowOf(notification).getContentTitle().toString());
		// The intent that the notification's PendingIntent would send when tapped.
		Intent opened = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());

		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, opened).setup();
		Intent web = shadowOf(controller.get()).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
		assertEquals(url, web.getStringExtra("WEBPAGE_URL"));
		assertEquals("周末观影季", web.getStringExtra("WEBPAGE_TITLE"));

		// a push tapped while MainActivity runs arrives through onNewIntent
		controller.newIntent(new Intent(app, MainActivity.class).putExtra("PUSH_VALUE_TYPE_KEY", 6)
				.putExtra("PUSH_DATA_KEY", "2").putExtra("PUSH_DATA2_KEY", "21"));
		Intent cards = shadowOf(controller.get()).getNextStartedActivity();
		assertEquals(OpenCardListActivity.class.getName(), cards.getComponent().getClassName());
		assertEquals("2", cards.getStringExtra("themeId"));
		assertEquals("21", cards.getStringExtra("bankId"));

		// the newest codes are pushed too: 15, the card list
		push("{\"title\":\"账单\",\"alert\":\"a\",\"data\":{\"type\":15,\"value\":\"\",\"value2\":\"\"}}");
		// A push of type 15 also gives a notification, making two in all.
		assertEquals(2, notifications().size());
	}

	@Test
	public void pushesOutsideTheKnownTypesOrWithoutDataAreDropped() {
		// A type beyond the known ones, a push with no data and text that is not JSON each post
		// nothing.
		push("{\"title\":\"t\",\"alert\":\"a\",\"data\":{\"type\":16,\"value\":\"\",\"value2\":\"\"}}");
		push("{\"title\":\"t\",\"alert\":\"a\"}");
		push("not json");
		assertTrue(notifications().isEmpty());
		// a plain start opens nothing on top of the home screen
		MainActivity main = start(MainActivity.class, new Intent(app, MainActivity.class));
		// Without push extras, MainActivity starts no other screen.
		assertNull(shadowOf(main).getNextStartedActivity());
	}
}
