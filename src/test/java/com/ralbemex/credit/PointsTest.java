/*
 * Drives the points-gift list and detail screens, the points-life screen, a supermarket's poster
 * viewer with its crop step, and the supermarket favourites, all through Robolectric against the
 * rule's stub server. Each test builds screens with start, then follows the app by reading the
 * next started intent with started and building that activity from it, so one test walks several
 * screens in the order a user would. Network loads finish off the test's own flow, so every check
 * on loaded data sits behind waitUntil with a condition and a millisecond limit. Failures are
 * forced by pointing the AppConfig "server_base" at a closed loopback port, then pointing it back
 * at the stub.
 */
package com.ralbemex.credit;

import static com.ralbemex.testing.StubServerRule.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.huishuakapa33.credit.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.ralbemex.dao.SupermarketCollectDao;
import com.ralbemex.data.FontaData;
import com.ralbemex.data.SupermarketCollectData;
import com.ralbemex.filter.FilterViewSingle;
import com.ralbemex.testing.StubServerRule;
import com.ralbemex.util.AppConfig;

import java.io.File;
import java.util.Date;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import uk.co.senab.photoview.PhotoView;

/** Points gifts, points life, and supermarket posters with their crops, through the screens against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class PointsTest {
	/**
	 * A fresh stub server per test; its url(...) gives addresses on it, and login() and
	 * importCards() are called before a screen that needs a logged-in user with cards.
	 */
	@Rule
	public StubServerRule stub = new StubServerRule();

	/**
	 * Runs before each test, so no test sees the image loader state of the one before.
	 */
	@Before
	public void freshImageLoader() {
		// The image loader is a singleton: bind it (and its disc cache) to this test's application.
		ImageLoader.getInstance().destroy();
		// destroy comes first because the loader keeps its first configuration while it is
		// initialised, so a plain init would leave the previous test's application and disc cache
		// in place.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(RuntimeEnvironment.getApplication()));
	}

	private static <T extends Activity> T start(Class<T> type, Intent intent) {
		// setup() takes the activity through create, start and resume, so views exist and the
		// first load has begun when this returns.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The activity the screen started last, checked to be of that type. */
	private static Intent started(Activity from, Class<?> type) {
		// Reading the next started intent consumes it, so a second call sees the one after; if
		// nothing was started this is null and the next line throws.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private static String text(Activity activity, int id) {
		// Assumes the id names a TextView; another view type fails the cast.
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** What a tap on that view of the home tab opens. */
	private static Intent fromHome(int viewId, Class<?> type) {
		// Each call builds a new MainActivity, so no tab state carries over between calls.
		MainActivity main = start(MainActivity.class, new Intent());
		main.findViewById(viewId).performClick();
		return started(main, type);
	}

	/** 我的收藏 at its supermarket tab, as the user centre's favourites row opens it, once loaded. */
	private MyFavourateActivity favourites() throws Exception {
		// The login comes before the activity is built, so its first load already runs as that
		// user.
		stub.login();
		// The extra value 2 opens the favourites on the supermarket tab.
		final MyFavourateActivity favourites = start(MyFavourateActivity.class, new Intent().putExtra("FAVORITE_TYPE_KEY", 2));
		// The list only exists once that tab's fragment has inflated its view.
		waitUntil(() -> favourites.findViewById(R.id.collect_supermarket_list) != null, 5000);
		return favourites;
	}

	@Test
	public void giftsOfTheBankPageByPageAndAnotherBankFromTheFilter() throws Exception {
		// as the card detail's 积分兑换 footer opens it
		final FontaListActivity list = start(FontaListActivity.class, new Intent().putExtra("bankId", "1"));
		// The first page of bank "1" holds exactly 10 goods, so reaching 10 means page one has
		// been applied.
		waitUntil(() -> list.listAdapter.getCount() == 10, 5000);
		assertEquals("工商银行", text(list, R.id.select_bank_btn));
		assertEquals("工商银行", ((FontaData) list.listAdapter.getItem(9)).getBankName());

		// scrolled to the end: the second and last page is added
		AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(list.listView, "mOnScrollListener");
		// first 2 plus 10 visible reaches the total of 12, so the listener sees the last row on
		// screen.
		scroll.onScroll(list.listView, 2, 10, 12);
		// The idle state after the end is reached is what starts the next page's load.
		scroll.onScrollStateChanged(list.listView, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// The second page adds one item, 10 + 1 = 11.
		waitUntil(() -> list.listAdapter.getCount() == 11, 5000);

		// another bank from the bank panel: its goods from the first page
		list.findViewById(R.id.select_bank_btn).performClick();
		// The bank button shows the popup that pickTitled reads its options from.
		assertTrue(list.bankPopup.isShowing());
		pickTitled(list, "招商银行");
		assertTrue(!list.bankPopup.isShowing());
		// Choosing a bank replaces the list with that bank's first page, here 2 goods.
		waitUntil(() -> list.listAdapter.getCount() == 2, 5000);
		assertEquals("招商银行", ((FontaData) list.listAdapter.getItem(1)).getBankName());
		assertEquals("招商银行", text(list, R.id.select_bank_btn));

		// then one of that bank's categories
		list.findViewById(R.id.classification_btn).performClick();
		// The category options are read through the same bankPopup field, so the classification
		// button shows its panel in that popup.
		pickTitled(list, "美食");
		waitUntil(() -> list.listAdapter.getCount() == 1, 5000);
		assertEquals("蛋糕券", ((FontaData) list.listAdapter.getItem(0)).getTitle());
		// A null convertView makes the adapter inflate and bind a fresh row, so its text can be
		// read without laying out the list.
		View row = list.listAdapter.getView(0, null, list.listView);
		assertEquals("9000积分", ((TextView) row.findViewById(R.id.adapter_fonta_points)).getText().toString());
	}

	/** Taps the option of that title in the filter panel the popup shows. */
	private static void pickTitled(FontaListActivity list, String title) {
		// The popup's content view holds the FilterViewSingle as its first child, and the filter
		// holds its ListView as its first child.
		FilterViewSingle filter = (FilterViewSingle) ((ViewGroup) list.bankPopup.getContentView()).getChildAt(0);
		ListView options = (ListView) filter.getChildAt(0);
		for (int i = 0; i < filter.getAdapter().getCount(); i++) {
			if (title.equals(filter.getAdapter().getData().get(i).getTitle())) {
				// performItemClick gets a null view and uses the position as the id too, so the
				// filter's item listener must work from the position alone.
				options.performItemClick(null, i, i);
				return;
			}
		}
		// Reached only when no option has that title, so a renamed option fails here by name.
		throw new AssertionError("no option " + title);
	}

	@Test
	public void aFailedLoadIsRetriedFromTheNoDataView() throws Exception {
		AppConfig config = AppConfig.getInstance(RuntimeEnvironment.getApplication());
		// Port 1 on loopback refuses connections, so the first load fails at once.
		config.putString("server_base", "http://127.0.0.1:1/");
		final FontaListActivity list = start(FontaListActivity.class, new Intent().putExtra("bankId", "21"));
		final View noData = list.findViewById(R.id.opencardlist_nodata);
		// The no-data view appears only after that failed load.
		waitUntil(() -> noData.getVisibility() == View.VISIBLE, 5000);

		// Pointing back at the stub only helps because the retry reads server_base again when it
		// sends.
		config.putString("server_base", stub.url(""));
		// A tap on the no-data view is what starts the reload.
		noData.performClick();
		waitUntil(() -> list.listAdapter.getCount() == 2, 5000);
		// A successful reload hides the no-data view again.
		assertEquals(View.GONE, noData.getVisibility());
	}

	@Test
	public void exchangingAfterAFailedDetailLoadOnlyToasts() throws Exception {
		// With the closed port the detail never loads, so the exchange address is never set.
		AppConfig.getInstance(RuntimeEnvironment.getApplication()).putString("server_base", "http://127.0.0.1:1/");
		final FontaDetailActivity detail = start(FontaDetailActivity.class, new Intent().putExtra("fontaId", "1"));
		waitUntil(() -> detail.findViewById(R.id.opencardlist_nodata).getVisibility() == View.VISIBLE, 5000);
		detail.findViewById(R.id.exchange_now_btn).performClick();
		// The button answers with a toast instead of opening a screen.
		assertEquals("没有兑换地址", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aGiftsDetailSharedAndRedeemedAtTheBank() throws Exception {
		// Bank "21" has 2 goods in the stub data.
		final FontaListActivity list = start(FontaListActivity.class, new Intent().putExtra("bankId", "21"));
		waitUntil(() -> list.listAdapter.getCount() == 2, 5000);
		// The click goes to the row itself, so the row carries its own listener rather than the
		// list's item listener.
		list.listAdapter.getView(0, null, list.listView).performClick();

		final FontaDetailActivity detail = start(FontaDetailActivity.class, started(list, FontaDetailActivity.class));
		// detailData stays null until the detail reply has been applied to the views.
		waitUntil(() -> detail.detailData != null, 5000);
		assertEquals("蓝牙耳机", text(detail, R.id.fonta_title));
		assertEquals("12000积分", text(detail, R.id.fonta_list_content2));
		assertEquals("6000积分+60元", text(detail, R.id.fonta_list_content3));
		assertEquals("199", text(detail, R.id.fonta_money));
		// The description list and the banner each hold 2 entries; getRealCount is the banner's
		// count of images.
		assertEquals(2, ((ListView) detail.findViewById(R.id.fonta_detail_describe_list)).getAdapter().getCount());
		assertEquals(2, detail.bannerAdapter.getRealCount());

		detail.findViewById(R.id.header_right).performClick();
		// Sharing is an ACTION_CHOOSER intent, so the shadow records it like any started activity.
		Intent share = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());

		detail.findViewById(R.id.exchange_now_btn).performClick();
		Intent redeem = started(detail, ExchangeEntranceActivity.class);
		String url = redeem.getStringExtra("exchangeUrl");
		// The URL is passed as the message, so a failed check shows what was sent.
		assertTrue(url, url.startsWith(stub.url("web/exchange")));
		ExchangeEntranceActivity bank = start(ExchangeEntranceActivity.class, redeem);
		// The exchange screen loads the given URL unchanged into its WebView.
		assertEquals(url, shadowOf(bank.webView).getLastLoadedUrl());
	}

	@Test
	public void pointsTotalsNeedALoginThenShowEveryAccount() throws Exception {
		// The same intent is used twice below, once logged out and once logged in.
		Intent open = fromHome(R.id.main_point_more, PointsLifeActivity.class);

		// logged out: the points are the user's, so the login opens
		PointsLifeActivity points = start(PointsLifeActivity.class, open);
		// A logged-out user makes the screen finish itself and open LoginActivity in its place.
		waitUntil(() -> points.isFinishing(), 5000);
		assertEquals(LoginActivity.class.getName(), shadowOf(points).getNextStartedActivity().getComponent().getClassName());

		stub.login();
		// The imported cards supply the accounts whose points are summed.
		stub.importCards();
		final PointsLifeActivity mine = start(PointsLifeActivity.class, open);
		waitUntil(() -> mine.pointsData != null, 5000);
		// The total shows 6190 for the five imported accounts.
		assertEquals("6190", text(mine, R.id.pointslife_total));
		assertEquals(5, mine.pointsData.getPointsAccountDataList().size());
		// Each account gets its own row under pointslife_accounts; the first shows 3200 with the
		// 积分 suffix.
		assertEquals("3200积分", ((TextView) ((ViewGroup) mine.findViewById(R.id.pointslife_accounts))
				.getChildAt(0).findViewById(R.id.pointslife_account_points)).getText().toString());
		mine.findViewById(R.id.pointslife_more).performClick();
		// pointslife_more leads on to the gift list.
		started(mine, FontaListActivity.class);
	}

	/** The home tab's market 'more', the list, then the first market's posters. */
	private SuperMarketPhotoViewActivity openPosters() throws Exception {
		// The intent the home tab's "more" started is used to build the market list.
		final SupermarketListActivity markets = start(SupermarketListActivity.class,
				fromHome(R.id.main_marketsale_more, SupermarketListActivity.class));
		final ListView list = (ListView) markets.findViewById(R.id.supermarket_list);
		// The adapter count includes header rows, so at least one market row exists only once it
		// exceeds the header count.
		waitUntil(() -> list.getAdapter().getCount() > list.getHeaderViewsCount(), 5000);
		// ListView returns a wrapper adapter that counts its header views, so position
		// getHeaderViewsCount() is the first market.
		list.getAdapter().getView(list.getHeaderViewsCount(), null, list).performClick();
		final SuperMarketPhotoViewActivity posters = start(SuperMarketPhotoViewActivity.class,
				started(markets, SuperMarketPhotoViewActivity.class));
		// Both the fragment and its pager are created only after the posters load, so both are
		// checked for null.
		waitUntil(() -> photoView(posters) != null && photoView(posters).photoPager != null, 5000);
		return posters;
	}

	private static FragmentPhotoView photoView(SuperMarketPhotoViewActivity activity) {
		// The fragment is found by the container it sits in, not by a tag.
		return (FragmentPhotoView) activity.getSupportFragmentManager().findFragmentById(R.id.supermarket_photo_content);
	}

	@Test
	public void aSupermarketsPostersPagedWithTheSeekBar() throws Exception {
		SuperMarketPhotoViewActivity posters = openPosters();
		assertEquals("百汇超市(朝阳店)", text(posters, R.id.header_title));
		FragmentPhotoView photos = photoView(posters);
		// Two poster images give a seek bar whose maximum is 2 − 1 = 1, one step per page.
		assertEquals(2, photos.photoPager.getAdapter().getCount());
		assertEquals(1, photos.pageSeekBar.getMax());
		View previous = photos.getView().findViewById(R.id.preview);
		View next = photos.getView().findViewById(R.id.nextview);
		// The previous arrow is hidden on the first page.
		assertEquals(View.GONE, previous.getVisibility());

		photos.pageSeekBar.setProgress(1);
		// Idling the main looper runs the work the seek bar posted, so the pager has moved before
		// the checks.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(1, photos.photoPager.getCurrentItem());
		assertEquals(View.VISIBLE, previous.getVisibility());
		// On the last page the previous arrow shows and the next arrow hides.
		assertEquals(View.GONE, next.getVisibility());
	}

	@Test
	public void aTappedPosterPartIsCroppedAndListedAmongTheFavourites() throws Exception {
		// Storage is marked mounted before the posters open, so both the poster screen and the
		// crop screen see it.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		SuperMarketPhotoViewActivity posters = openPosters();
		final FragmentPhotoView photos = photoView(posters);
		// Each pager page is tagged with its image URL, which is how the first poster's page is
		// found.
		final PhotoView page = (PhotoView) photos.photoPager.findViewWithTag(photos.poster.getImageInfoList().get(0).getImgUrl());
		// Both the cached image file and the display rect must exist before a tap can land on the
		// picture; the download gets a 10 second limit.
		waitUntil(() -> photos.imageCache.get((String) page.getTag()).exists() && page.getDisplayRect() != null, 10000);
		// Tapping the middle of the drawn image keeps the touch inside the picture whatever its
		// scale.
		tap(page, page.getDisplayRect().centerX(), page.getDisplayRect().centerY());

		// The crop screen is started for a result, so it is read from the for-result queue.
		ShadowActivity.IntentForResult request = shadowOf(posters).getNextStartedActivityForResult();
		assertEquals(CropActivity.class.getName(), request.intent.getComponent().getClassName());
		CropActivity crop = start(CropActivity.class, request.intent);
		crop.findViewById(R.id.crop_save).performClick();
		// The crop screen answers with code 100 and the path of the written file in
		// crop_image_uri.
		assertEquals(100, shadowOf(crop).getResultCode());
		Intent result = shadowOf(crop).getResultIntent();
		String path = result.getStringExtra("crop_image_uri");
		assertTrue(new File(path).length() > 0);
		// Handing that result back to the poster screen is what stores the crop as a favourite.
		shadowOf(posters).receiveResult(request.intent, 100, result);

		MyFavourateActivity favourites = favourites();
		ExpandableListView saved = (ExpandableListView) favourites.findViewById(R.id.collect_supermarket_list);
		assertEquals(1, saved.getExpandableListAdapter().getGroupCount());
		SupermarketCollectData piece = (SupermarketCollectData) saved.getExpandableListAdapter().getChild(0, 0);
		// The favourite keeps the crop's file path, the market name and the tapped poster image's
		// id.
		assertEquals(path, piece.getImgurl());
		assertEquals("百汇超市(朝阳店)", piece.getSupermarketName());
		assertEquals(photos.poster.getImageInfoList().get(0).getImgId(), piece.getImageid());
	}

	private static void tap(View view, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// Both events share one position and start time, so the view sees a tap with no movement.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		// A single tap is told once the double-tap time has passed.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
	}

	@Test
	public void savedCropsOpenAtTheTappedOneAndAreDeletedInEditMode() throws Exception {
		// Two crops are stored straight through the DAO, without their files existing, for one
		// market and one poster.
		for (String id : new String[] {"70111", "70112"}) {
			SupermarketCollectData data = new SupermarketCollectData();
			data.setImgurl(new File(RuntimeEnvironment.getApplication().getCacheDir(), id + ".jpg").getPath());
			data.setSupermarketid("701");
			data.setSupermarketName("百汇超市(朝阳店)");
			data.setPosterid("7011");
			data.setImageid(id);
			data.setStartDate(new Date());
			data.setEndDate(new Date());
			SupermarketCollectDao.getInstance(RuntimeEnvironment.getApplication()).save(data);
		}
		MyFavourateActivity favourites = favourites();
		ExpandableListView saved = (ExpandableListView) favourites.findViewById(R.id.collect_supermarket_list);
		// Child 1 of group 0 is the second crop, 70112.
		saved.getExpandableListAdapter().getChildView(0, 1, true, null, saved).performClick();

		Intent open = started(favourites, ScanPhotosActivity.class);
		ScanPhotosActivity scan = start(ScanPhotosActivity.class, open);
		// The viewer opens on the tapped crop's index, 1, out of 2, and the header reads 2/2.
		assertEquals(1, scan.photoPager.getCurrentItem());
		assertEquals(2, scan.photoPager.getAdapter().getCount());
		assertEquals("2/2", text(scan, R.id.header_right));
		assertEquals("百汇超市(朝阳店)", text(scan, R.id.header_title));
		assertEquals("70112", scan.collectDatas.get(1).getImageid());

		// in edit mode a tap on a crop's delete button removes it from the favourites
		favourites.findViewById(R.id.collect_sm_edit_btn).performClick();
		// In edit mode each row shows a delete button; deleting child 0 leaves only 70112, in both
		// the list and the DAO.
		saved.getExpandableListAdapter().getChildView(0, 0, false, null, saved).findViewById(R.id.adapter_sm_delete).performClick();
		assertEquals(1, saved.getExpandableListAdapter().getChildrenCount(0));
		assertEquals("70112", SupermarketCollectDao.getInstance(RuntimeEnvironment.getApplication()).queryAll().get(0).getImageid());
	}

	@Test
	public void aCropSavedWhileTheFavouritesAreEmptyShowsOnTheirReload() throws Exception {
		MyFavourateActivity favourites = favourites();
		final View saved = favourites.findViewById(R.id.collect_supermarket_list);
		// With no saved crops the supermarket list is hidden.
		assertEquals(View.GONE, saved.getVisibility());
		SupermarketCollectData data = new SupermarketCollectData();
		data.setImgurl(new File(RuntimeEnvironment.getApplication().getCacheDir(), "70111.jpg").getPath());
		data.setSupermarketid("701");
		data.setSupermarketName("百汇超市(朝阳店)");
		data.setPosterid("7011");
		data.setImageid("70111");
		data.setStartDate(new Date());
		data.setEndDate(new Date());
		SupermarketCollectDao.getInstance(RuntimeEnvironment.getApplication()).save(data);
		// The COLLECT_REFRESH broadcast makes the open favourites reload from the DAO and show the
		// list.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("COLLECT_REFRESH"));
		waitUntil(() -> saved.getVisibility() == View.VISIBLE, 5000);
	}
}
