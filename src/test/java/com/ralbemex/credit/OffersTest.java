/*
 * Robolectric tests that drive the offer screens against the server supplied by StubServerRule and
 * check what each screen lists, opens and stores. Each test builds an activity through its full
 * lifecycle, clicks views or adapter rows, and then polls with StubServerRule.waitUntil until the
 * asynchronous responses reach the adapters. Navigation is checked by taking the next started
 * intent from the activity's shadow and, through follow, starting the activity it names, so a
 * chain of screens is walked one intent at a time. The static CreditSaleActivity.searchKey and the
 * AppConfig settings outlive a single test, so freshFilters resets them before each one.
 */
package com.ralbemex.credit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps2d.model.Marker;
import com.amap.api.services.route.WalkStep;
import com.huishuakapa33.credit.R;
import com.ralbemex.data.CouponData;
import com.ralbemex.data.FilterItemData;
import com.ralbemex.data.POIResultData;
import com.ralbemex.data.POISearchkeyData;
import com.ralbemex.data.ShopInfoData;
import com.ralbemex.data.VoucherData;
import com.ralbemex.filter.FilterItemAdapter;
import com.ralbemex.filter.FilterViewMulti;
import com.ralbemex.testing.StubServerRule;
import com.ralbemex.util.AppConfig;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The offer jobs: voucher tab, offer market, offers by filter in list and map, shops, routes, coupons, uploads. */
@RunWith(RobolectricTestRunner.class)
public class OffersTest {

	/**
	 * The rule's url, uploads and login helpers are used below: uploads is the directory whose
	 * files the report and upload tests read back to see what reached the server.
	 */
	@Rule
	public StubServerRule stub = new StubServerRule();

	/**
	 * The Robolectric application, used both as the intent context and as the AppConfig context.
	 */
	private final Context app = RuntimeEnvironment.getApplication();

	/**
	 * Looked up on every call through AppConfig.getInstance, so each test reads and writes its
	 * settings through the same application context.
	 */
	private AppConfig config() {
		return AppConfig.getInstance(app);
	}

	@Before
	public void freshFilters() {
		// searchKey is static, so a bank or area chosen in one test would still filter the next
		// test's first search without this reset.
		CreditSaleActivity.searchKey = new POISearchkeyData();
		// where FragmentMain's location fix puts the user (the stand-in's default fix)
		config().setLocation("39.904989,116.405285");
	}

	/**
	 * setup() runs create, start, resume and makes the window visible, so views can be found and
	 * clicked and the first loads have been started by the time this returns.
	 */
	private static <T extends Activity> T start(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The activity the given one started last, created with that intent. */
	private static <T extends Activity> T follow(Activity from, Class<T> type) {
		// getNextStartedActivity removes the intent from the shadow's queue, so a second follow
		// from the same activity sees the next one; if nothing was started, the call returns null
		// and the following line throws.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), next.getComponent().getClassName());
		// The captured intent is reused as is, so its extras (such as STORE_ID) reach the new
		// activity.
		return start(type, next);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Builds a fresh row with getView and passes the position as the id too; performItemClick then
	 * calls the list's item-click listener. For a ListView with headers, getAdapter includes the
	 * header rows, so position 0 can be a header.
	 */
	private static void tap(AdapterView<?> list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	private static List<String> voucherShops(FragmentVoucher voucher) {
		List<String> names = new ArrayList<String>();
		// Every item is cast to VoucherData, so this only works on the voucher list's adapter.
		for (int i = 0; i < voucher.listAdapter.getCount(); i++) {
			names.add(((VoucherData) voucher.listAdapter.getItem(i)).getShopName());
		}
		return names;
	}

	private static List<String> poiNames(AdapterView<?> list) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			// Header or other non-store rows are skipped, so the count covers stores only; a list
			// with one header and five stores gives five names.
			if (item instanceof POIResultData) {
				names.add(((POIResultData) item).getName());
			}
		}
		return names;
	}

	@Test
	public void voucherTabListsTheStoredCityPagesOnAndReloadsWhenTheCityChanges() throws Exception {
		// The city is stored before MainActivity starts, so the voucher tab's first load uses it.
		config().setCityId("301");
		config().setCityName("深圳");
		MainActivity main = start(MainActivity.class, new Intent(app, MainActivity.class));
		main.findViewById(R.id.main_tab_voucher).performClick();
		final FragmentVoucher voucher = (FragmentVoucher) main.getSupportFragmentManager().findFragmentByTag("voucher");
		assertTrue(voucher.isVisible());
		// The first page holds five rows; waitUntil polls for up to 10000 ms.
		StubServerRule.waitUntil(() -> voucher.listAdapter.getCount() == 5, 10000);
		assertEquals("深圳", text(main, R.id.voucher_city_title));
		assertTrue(voucherShops(voucher).contains("好味面馆(福田店)"));
		// the built-in loan and guide pictures, named by their numbers
		assertNotNull(((ImageView) main.findViewById(R.id.voucher_youhui_item1_img)).getDrawable());
		assertNotNull(((ImageView) main.findViewById(R.id.voucher_gonglue_img)).getDrawable());

		// scrolled to the end of the first page of 5, the next (last) page is appended
		ListView list = (ListView) main.findViewById(R.id.voucher_list);
		// The listener sits in a private ListView field, so it is read by reflection and called
		// directly. First 0 plus 7 visible equals a total of 7, so the last row counts as shown
		// and the idle state then asks for the next page.
		AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(list, "mOnScrollListener");
		scroll.onScroll(list, 0, 7, 7);
		scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		StubServerRule.waitUntil(() -> voucher.listAdapter.getCount() == 6, 10000);
		// Six distinct shop names show that the appended page did not repeat a row of the first
		// page.
		assertEquals(6, new java.util.HashSet<String>(voucherShops(voucher)).size());
		// The footer is hidden once the last page has been appended.
		assertEquals(View.GONE, voucher.loadMoreFooter.getVisibility());
		// a row opens its shop
		VoucherData first = (VoucherData) voucher.listAdapter.getItem(0);
		// The row's own click is used, not the list's item click, and it is expected to start
		// ShopDetailActivity.
		voucher.listAdapter.getView(0, null, list).performClick();
		final ShopDetailActivity shop = follow(main, ShopDetailActivity.class);
		StubServerRule.waitUntil(() -> first.getShopName().equals(text(shop, R.id.shopdetail_name)), 10000);

		// choosing another city on the home tab reloads the hidden voucher tab for it
		main.findViewById(R.id.main_tab_home).performClick();
		main.findViewById(R.id.main_citylocation).performClick();
		LocationCityActivity picker = follow(main, LocationCityActivity.class);
		final ListView cities = (ListView) picker.findViewById(R.id.city_list);
		StubServerRule.waitUntil(() -> cities.getAdapter().getCount() > 2, 10000);
		// Row 1 of the city list holds the grid of popular cities; only the cell whose text
		// matches is clicked, and if none matches, the wait below times out.
		ViewGroup hot = (ViewGroup) cities.getAdapter().getView(1, null, cities).findViewById(R.id.adapter_city_grid);
		for (int i = 0; i < hot.getChildCount(); i++) {
			if ("北京".equals(((TextView) hot.getChildAt(i)).getText().toString())) {
				hot.getChildAt(i).performClick();
			}
		}
		StubServerRule.waitUntil(() -> voucherShops(voucher).contains("鲜果时光(王府井店)"), 10000);
		assertEquals("北京", text(main, R.id.voucher_city_title));
		// Back to five rows: the city change replaced the list rather than appending to it.
		assertEquals(5, voucher.listAdapter.getCount());
	}

	@Test
	public void aRefreshWhileTheNextVoucherPageLoadsListsTheFirstPageAgain() throws Exception {
		config().setCityId("301");
		config().setCityName("深圳");
		MainActivity main = start(MainActivity.class, new Intent(app, MainActivity.class));
		main.findViewById(R.id.main_tab_voucher).performClick();
		final FragmentVoucher voucher = (FragmentVoucher) main.getSupportFragmentManager().findFragmentByTag("voucher");
		StubServerRule.waitUntil(() -> voucher.listAdapter.getCount() == 5, 10000);
		ListView list = (ListView) main.findViewById(R.id.voucher_list);
		AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(list, "mOnScrollListener");
		scroll.onScroll(list, 0, 7, 7);
		scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// a refresh while that next page loads lists the first page again, not the next one alone
		app.sendBroadcast(new Intent("com.ralbemex.Action.BC_VOUCHER_REFRESH"));
		// Both conditions are needed: five rows alone could still be a stale state before the
		// refresh has finished and cleared needRefresh.
		StubServerRule.waitUntil(() -> voucher.listAdapter.getCount() == 5 && !voucher.needRefresh, 10000);
		// getPn of 1 shows that the page counter was reset along with the rows.
		assertEquals(1, voucher.recordCount.getPn());
	}

	@Test
	public void aTopicOfTheVoucherTabListsItsStores() throws Exception {
		MainActivity main = start(MainActivity.class, new Intent(app, MainActivity.class));
		main.findViewById(R.id.main_tab_voucher).performClick();
		ListView vouchers = (ListView) main.findViewById(R.id.voucher_list);
		// The topic grid sits inside the list's first row, which is built here with getView(0).
		final AdapterView<?> topics = (AdapterView<?>) vouchers.getAdapter().getView(0, null, vouchers).findViewById(R.id.voucher_topic);
		// the server's topics replace the built-in ones
		StubServerRule.waitUntil(() -> "吃货专享".equals(((com.ralbemex.data.QuickEnterData) topics.getAdapter().getItem(0)).getTitle()), 10000);
		topics.getAdapter().getView(0, null, (ViewGroup) topics).performClick();
		final TopicDetailActivity topic = follow(main, TopicDetailActivity.class);
		final ListView stores = (ListView) topic.findViewById(R.id.topicdetail_list);
		// poiNames drops the topic's header row, so three means exactly three stores.
		StubServerRule.waitUntil(() -> poiNames(stores).size() == 3, 10000);
		assertEquals("吃货专享", text(topic, R.id.header_title));
		assertTrue(poiNames(stores).containsAll(List.of("好味面馆(三里屯店)", "好味面馆(国贸店)", "鲜果时光(王府井店)")));
		// a store (below the topic's header row) opens its page
		tap(stores, 1);
		// getItemAtPosition counts the header in the same way as tap, so both name the same store.
		assertEquals(((POIResultData) stores.getItemAtPosition(1)).getStoreId(),
				shadowOf(topic).getNextStartedActivity().getStringExtra("STORE_ID"));
	}

	@Test
	public void offerMarketListsTheItemsAndOpensOne() throws Exception {
		MainActivity main = start(MainActivity.class, new Intent(app, MainActivity.class));
		main.findViewById(R.id.main_tab_voucher).performClick();
		ListView vouchers = (ListView) main.findViewById(R.id.voucher_list);
		// the tab's header (its first list row) holds the market link
		vouchers.getAdapter().getView(0, null, vouchers).findViewById(R.id.voucher_youhui).performClick();
		final YouhuiActivity youhui = follow(main, YouhuiActivity.class);
		StubServerRule.waitUntil(() -> youhui.adapter.getCount() > 0, 10000);
		// the server's three market items fit on the first page of 6
		assertEquals(3, youhui.adapter.getCount());
		// getTp is 1, which agrees with three items fitting on a single page.
		assertEquals(1, youhui.recordCount.getTp());
		View row = youhui.adapter.getView(0, null, youhui.listView);
		row.performClick();
		Intent web = shadowOf(youhui).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
		// The opened page must come from the stub server's web/ path.
		assertTrue(web.getStringExtra("WEBPAGE_URL").startsWith(stub.url("web/")));
	}

	@Test
	public void creditSaleFiltersByBankAndAreaInTheListAndOnTheMap() throws Exception {
		// Starts with the empty searchKey set by freshFilters, so all five offers are listed.
		final CreditSaleActivity sale = start(CreditSaleActivity.class, new Intent(app, CreditSaleActivity.class));
		final ListView list = (ListView) sale.findViewById(R.id.lbslist_list);
		StubServerRule.waitUntil(() -> poiNames(list).size() == 5, 10000);
		// a further page that comes back empty keeps the offers listed
		final FragmentLBSList offers = ReflectionHelpers.getField(sale, "listFragment");
		offers.startSearch();
		StubServerRule.waitUntil(() -> !offers.loading, 10000);
		assertEquals(View.VISIBLE, list.getVisibility());

		// The bank filter's child 0 is the parent list and child 1 is the sub-list; tapping parent
		// 0 and then sub-row 1 chooses one bank.
		FilterViewMulti banks = ReflectionHelpers.getField(sale, "bankFilter");
		tap((ListView) banks.getChildAt(0), 0);
		tap((ListView) banks.getChildAt(1), 1);
		// The bank key and the tab title are set when the row is tapped, before the filtered
		// reload arrives.
		assertEquals("招商", CreditSaleActivity.searchKey.getBankKey());
		assertEquals("招商银行", ((TextView) sale.filterTab.getChildAt(0)).getText().toString());
		StubServerRule.waitUntil(() -> poiNames(list).size() == 4, 10000);
		assertFalse(poiNames(list).contains("悦读书屋(中关村店)"));

		// the districts come from the server's areas of the city
		final FilterViewMulti areas = ReflectionHelpers.getField(sale, "cityFilter");
		final ListView districts = (ListView) areas.getChildAt(0);
		// The district list is filled from the server's areas, so it is empty until that answer
		// arrives.
		StubServerRule.waitUntil(() -> districts.getAdapter().getCount() == 5, 10000);
		FilterItemAdapter districtItems = (FilterItemAdapter) districts.getAdapter();
		// Stays at -1 if no district has this title, and tap would then fail on getView(-1).
		int dongcheng = -1;
		for (int i = 0; i < districtItems.getCount(); i++) {
			dongcheng = "东城区".equals(districtItems.getItem(i).getTitle()) ? i : dongcheng;
		}
		tap(districts, dongcheng);
		// Row 0 of the second list is picked for the chosen district, and the area tab (child 2)
		// then shows that district's title.
		tap((ListView) areas.getChildAt(1), 0);
		assertEquals("东城区", ((TextView) sale.filterTab.getChildAt(2)).getText().toString());
		StubServerRule.waitUntil(() -> poiNames(list).equals(List.of("鲜果时光(王府井店)")), 10000);

		// a row opens its store's page
		tap(list, 1);
		assertEquals("1003", shadowOf(sale).getNextStartedActivity().getStringExtra("STORE_ID"));

		// the map shows the same offers as markers
		sale.findViewById(R.id.creditsale_mapswitch).performClick();
		// Each listed offer becomes one marker, so one filtered offer gives one marker.
		StubServerRule.waitUntil(() -> sale.mapFragment.aMap.getMapScreenMarkers().size() == 1, 10000);
		Marker marker = sale.mapFragment.aMap.getMapScreenMarkers().get(0);
		assertEquals("鲜果时光(王府井店)", marker.getTitle());
		// pendingRefresh is clear, so the map has caught up with the current filters.
		assertFalse(sale.mapFragment.pendingRefresh);

		// reopened with no bank while none is followed, it searches all banks, as its bank tab shows
		CreditSaleActivity again = start(CreditSaleActivity.class, new Intent(app, CreditSaleActivity.class));
		assertEquals("银行", ((TextView) again.filterTab.getChildAt(0)).getText().toString());
		assertEquals("", CreditSaleActivity.searchKey.getBankKey());
	}

	@Test
	public void theFollowedBanksAreEditedFromTheBankFilterAndFilterTheOffers() throws Exception {
		final CreditSaleActivity sale = start(CreditSaleActivity.class, new Intent(app, CreditSaleActivity.class));
		final ListView list = (ListView) sale.findViewById(R.id.lbslist_list);
		StubServerRule.waitUntil(() -> poiNames(list).size() == 5, 10000);
		FilterViewMulti banks = ReflectionHelpers.getField(sale, "bankFilter");
		ListView parents = (ListView) banks.getChildAt(0);
		ListView mine = (ListView) banks.getChildAt(1);
		// Selecting parent row 1 before anything is followed leaves the sub-list with one row, the
		// edit entry.
		tap(parents, 1);
		assertEquals(1, mine.getAdapter().getCount());
		tap(mine, 0); // 编辑关注
		MyCreditActivity editor = follow(sale, MyCreditActivity.class);
		// Tapping row 20 of the bank list leaves the saved ids as "21".
		tap((ListView) editor.findViewById(R.id.mycredit_list), 20); // 招商银行
		assertEquals("21", config().getSavedBankIds());

		// the filter is rebuilt: 我的银行(1) holds the bank, which filters the offers
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("我的银行(1)", ((FilterItemData) parents.getAdapter().getItem(1)).getTitle());
		tap(parents, 1);
		assertEquals("招商银行", ((FilterItemData) mine.getAdapter().getItem(1)).getTitle());
		tap(mine, 1);
		assertEquals("招商", CreditSaleActivity.searchKey.getBankKey());
		StubServerRule.waitUntil(() -> poiNames(list).size() == 4, 10000);
	}

	@Test
	public void aShopShowsItsOffersItsOtherShopsAndAWalkingRoute() throws Exception {
		// as the home tab's business entry (SaleClassClickListener) opens it: the business's nearest store
		Intent open = new Intent(app, ShopDetailActivity.class).putExtra("BUSSINESS_ID", "501");
		final ShopDetailActivity shop = start(ShopDetailActivity.class, open);
		StubServerRule.waitUntil(() -> text(shop, R.id.shopdetail_name).length() > 0, 10000);
		assertEquals("好味面馆(国贸店)", text(shop, R.id.shopdetail_name));
		assertEquals("朝阳区建国门外大街8号", text(shop, R.id.shopdetail_address));
		ViewGroup offers = (ViewGroup) shop.findViewById(R.id.shopdetail_offers);
		assertEquals(1, offers.getChildCount());
		assertEquals("招商银行  招行信用卡满100减30",
				((TextView) offers.getChildAt(0).findViewById(R.id.shopdetail_offer_title)).getText().toString());

		// 报错: the chosen kind of error is reported for this store
		shop.findViewById(R.id.header_right).performClick();
		// Picking the dialog's item at index 1 is reported as wrongType=2.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		final File reports = new File(stub.uploads(), "storeerror.txt");
		// Waiting for the thank-you toast makes sure the report was written before the file is
		// read.
		StubServerRule.waitUntil(() -> "感谢您的反馈".equals(ShadowToast.getTextOfLatestToast()), 10000);
		String report = new String(Files.readAllBytes(reports.toPath()), StandardCharsets.UTF_8);
		// The report holds tab-separated fields, as the expected line shows.
		assertTrue(report, report.contains("storeId=1002\twrongType=2"));

		shop.findViewById(R.id.shopdetail_othershop).performClick();
		final OtherShopActivity others = follow(shop, OtherShopActivity.class);
		// Two stores of the same business, checked in the server's order.
		StubServerRule.waitUntil(() -> others.shopAdapter.getCount() == 2, 10000);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < others.shopAdapter.getCount(); i++) {
			names.add(((ShopInfoData) others.shopAdapter.getItem(i)).getName());
		}
		assertEquals(List.of("好味面馆(三里屯店)", "好味面馆(国贸店)"), names);

		// from the city's position (south-west of the shop) the walk goes north, then right to the east
		shop.findViewById(R.id.shopdetail_address).performClick();
		final LBSMapActivity map = follow(shop, LBSMapActivity.class);
		map.findViewById(R.id.lbsmap_walk).performClick();
		// The step adapter is only set once the walking route has come back.
		StubServerRule.waitUntil(() -> map.flowView.getAdapter() != null, 10000);
		assertEquals(View.VISIBLE, map.flowView.getVisibility());
		List<String> steps = new ArrayList<String>();
		for (int i = 0; i < map.flowView.getAdapter().getCount(); i++) {
			steps.add(((WalkStep) map.flowView.getAdapter().getItem(i)).getInstruction());
		}
		assertEquals(3, steps.size());
		assertTrue(steps.get(0), steps.get(0).startsWith("向北步行"));
		assertTrue(steps.get(1), steps.get(1).startsWith("右转，向东步行"));
		assertEquals("到达终点", steps.get(2));
		// each step's action is what follows it: after the walk east comes the end, not the turn
		assertEquals("", ((WalkStep) map.flowView.getAdapter().getItem(1)).getAction());
		// Two markers are expected on the route map.
		assertEquals(2, map.aMap.getMapScreenMarkers().size());

		// with no stored position there is no route to search, and no progress is left showing
		config().setCityGps("");
		LBSMapActivity nowhere = start(LBSMapActivity.class, new Intent(app, LBSMapActivity.class).putExtra("GPS_VALUE", "39.9,116.4"));
		nowhere.findViewById(R.id.lbsmap_car).performClick();
		// The latest dialog is expected to exist and to be closed after the click.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void aShopCollectedOnItsPageIsAmongTheFavouriteOffersUntilUncollected() throws Exception {
		// Collecting needs a logged-in user.
		stub.login();
		final ShopDetailActivity shop = start(ShopDetailActivity.class, new Intent(app, ShopDetailActivity.class).putExtra("STORE_ID", "1001"));
		// Waiting for the first label makes sure the store has loaded as not yet collected before
		// the click.
		StubServerRule.waitUntil(() -> "收藏".equals(text(shop, R.id.shopdetail_collect)), 10000);
		shop.findViewById(R.id.shopdetail_collect).performClick();
		StubServerRule.waitUntil(() -> "已收藏".equals(text(shop, R.id.shopdetail_collect)), 10000);
		// favouriteOffers opens a new favourites screen each time, so the count comes from the
		// server and not from this page.
		assertEquals(1, favouriteOffers());
		shop.findViewById(R.id.shopdetail_collect).performClick();
		StubServerRule.waitUntil(() -> "收藏".equals(text(shop, R.id.shopdetail_collect)), 10000);
		assertEquals(0, favouriteOffers());
	}

	/** The rows of 我的收藏's 信用卡优惠. */
	private static int favouriteOffers() throws Exception {
		// FAVORITE_TYPE_KEY 0 opens the favourites on the credit-card offers tab, whose fragment
		// is read below.
		final MyFavourateActivity favourites = start(MyFavourateActivity.class, new Intent().putExtra("FAVORITE_TYPE_KEY", 0));
		// The fragment is added asynchronously, and its list cannot be read before that.
		StubServerRule.waitUntil(() -> favourites.creditCardFragment.isAdded(), 10000);
		return favourites.creditCardFragment.listView.getAdapter().getCount();
	}

	@Test
	public void anUnknownStoreShowsTheRetryView() throws Exception {
		final ShopDetailActivity shop = start(ShopDetailActivity.class,
				new Intent(app, ShopDetailActivity.class).putExtra("STORE_ID", "9999"));
		// Store 9999 is unknown to the server, which makes the page show its retry view and a
		// toast.
		StubServerRule.waitUntil(() -> shop.findViewById(R.id.shopdetail_nodata).getVisibility() == View.VISIBLE, 10000);
		assertEquals("商户不存在", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aMarketsCouponsListAndACollectedOneIsMarked() throws Exception {
		stub.login();
		final CouponShopActivity markets = start(CouponShopActivity.class, new Intent(app, CouponShopActivity.class));
		final AdapterView<?> grid = (AdapterView<?>) markets.findViewById(R.id.couponshop_grid);
		// The stub server offers two markets.
		StubServerRule.waitUntil(() -> grid.getAdapter().getCount() == 2, 10000);
		grid.getAdapter().getView(0, null, (ViewGroup) grid).performClick();
		final CouponListActivity coupons = follow(markets, CouponListActivity.class);
		assertEquals("百汇超市(朝阳店)", text(coupons, R.id.header_title));
		final ListView list = (ListView) coupons.findViewById(R.id.couponlist_list);
		StubServerRule.waitUntil(() -> list.getAdapter().getCount() == 2, 10000);
		assertEquals("满200减20", ((CouponData) list.getAdapter().getItem(0)).getTitle());

		// While logged in, tapping a coupon row collects it.
		tap(list, 0);
		StubServerRule.waitUntil(() -> "1".equals(((CouponData) list.getAdapter().getItem(0)).getCollected()), 10000);
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		// the server keeps it: the list opened again shows it collected
		final CouponListActivity again = start(CouponListActivity.class,
				new Intent(app, CouponListActivity.class).putExtra("COUPON_SHOPID", "701"));
		final ListView list2 = (ListView) again.findViewById(R.id.couponlist_list);
		StubServerRule.waitUntil(() -> list2.getAdapter().getCount() == 2, 10000);
		assertEquals("1", ((CouponData) list2.getAdapter().getItem(0)).getCollected());
		// Only the tapped coupon changed; the other stays at "0".
		assertEquals("0", ((CouponData) list2.getAdapter().getItem(1)).getCollected());
	}

	@Test
	public void collectingACouponLoggedOutOpensLogin() throws Exception {
		final CouponListActivity coupons = start(CouponListActivity.class,
				new Intent(app, CouponListActivity.class).putExtra("COUPON_SHOPID", "701"));
		final ListView list = (ListView) coupons.findViewById(R.id.couponlist_list);
		StubServerRule.waitUntil(() -> list.getAdapter().getCount() == 2, 10000);
		// Without a login the same tap starts LoginActivity instead of collecting.
		tap(list, 0);
		assertEquals(LoginActivity.class.getName(), shadowOf(coupons).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void anUploadedOfferIsStoredByTheServer() throws Exception {
		final UpFavorableActivity up = start(UpFavorableActivity.class, new Intent(app, UpFavorableActivity.class));
		((EditText) up.findViewById(R.id.upfavorable_name)).setText("街角咖啡");
		((EditText) up.findViewById(R.id.upfavorable_content)).setText("招行卡周五咖啡半价");
		up.findViewById(R.id.upfavorable_photo).performClick();
		// The photo picker is expected to be started for a result; receiveResult then hands back a
		// file URI as if a picture had been chosen.
		Intent pick = shadowOf(up).getNextStartedActivityForResult().intent;
		File photo = File.createTempFile("offer", ".jpg");
		// Known bytes, so the stored upload can be compared with them below.
		Files.write(photo.toPath(), "photo-bytes".getBytes(StandardCharsets.UTF_8));
		shadowOf(up).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

		up.findViewById(R.id.upfavorable_submit).performClick();
		// Finishing the activity is the sign that the upload succeeded.
		StubServerRule.waitUntil(up::isFinishing, 10000);
		assertEquals("上传成功，感谢分享", ShadowToast.getTextOfLatestToast());
		String log = new String(Files.readAllBytes(new File(stub.uploads(), "uploads.txt").toPath()), StandardCharsets.UTF_8);
		assertTrue(log, log.contains("shopName=街角咖啡") && log.contains("content=招行卡周五咖啡半价"));
		boolean stored = false;
		// The stored photo's name ends in upfavorable.jpg, and it must hold exactly the bytes
		// written above.
		for (File f : stub.uploads().listFiles()) {
			stored |= f.getName().endsWith("upfavorable.jpg")
					&& "photo-bytes".equals(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
		}
		assertTrue(stored);
		// The temporary photo is removed after the comparisons.
		photo.delete();
	}

	@Test
	public void anUploadWithAnEmptyFieldIsRefusedBeforeSending() {
		UpFavorableActivity up = start(UpFavorableActivity.class, new Intent(app, UpFavorableActivity.class));
		((EditText) up.findViewById(R.id.upfavorable_content)).setText("招行卡周五咖啡半价");
		// The name is checked first: with only the content filled in, the name toast appears.
		up.findViewById(R.id.upfavorable_submit).performClick();
		assertEquals("请填写商户名称", ShadowToast.getTextOfLatestToast());
		((EditText) up.findViewById(R.id.upfavorable_name)).setText("街角咖啡");
		up.findViewById(R.id.upfavorable_submit).performClick();
		// With the name filled in but no photo picked, the photo is asked for next.
		assertEquals("请添加优惠图片", ShadowToast.getTextOfLatestToast());
		assertFalse(up.isFinishing());
		// No uploads.txt was written, so no upload reached the server.
		assertFalse(new File(stub.uploads(), "uploads.txt").exists());
	}
}
