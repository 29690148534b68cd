/*
 * Drives the apply-card screens under Robolectric against a stub server held by StubServerRule. It
 * covers the tab in MainActivity, the card list with its bank and theme filters and paging, and
 * the card detail with collect and apply. It also covers bank application entries, the guides
 * pager and progress query, and the article list with likes. Before each test the stored city is
 * set to id 200, which decides the hot cards the stub returns. Screens are chained by follow,
 * which takes the intent the last screen started, sends it through a Parcel and starts the target.
 * Asynchronous loads are awaited with waitUntil for up to 10 seconds. Some tests point server_base
 * at a failing address and later back at the stub.
 */
package com.ralbemex.credit;

import static com.ralbemex.testing.StubServerRule.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.huishuakapa33.credit.R;
import com.ralbemex.data.ArticleData;
import com.ralbemex.data.OpenCardDetailData;
import com.ralbemex.network.OpenCardDetailParser;
import com.ralbemex.network.ResultRequest;
import com.ralbemex.testing.StubServerRule;
import com.ralbemex.util.AppConfig;

import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The apply-card tab, the card list and detail, guides and articles, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class ApplyCardTest {

	/**
	 * Supplies the stub server, its login and imports, and the handler that parsers report to.
	 */
	@Rule
	public StubServerRule stub = new StubServerRule();

	/**
	 * The application context, used for AppConfig reads and writes and for broadcasts.
	 */
	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void storeShanghai() {
		// The tab and the lists read the city from AppConfig, so it is written before any screen
		// starts.
		AppConfig.getInstance(app).setCityId("200");
		AppConfig.getInstance(app).setCityName("上海");
	}

	private static <T extends Activity> T start(Class<T> type, Intent intent) {
		// setup() runs create, start, resume and visible, so the screen's first requests are
		// already sent on return.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The activity the given one started last, created with that intent. */
	private static <T extends Activity> T follow(Activity from, Class<T> type) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), next.getComponent().getClassName());
		// Parcelled as between two screens, so the extras reach the new screen as copies.
		Parcel parcel = Parcel.obtain();
		next.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		// setDataPosition(0) rewinds after writing, so createFromParcel reads the intent from its
		// start.
		return start(type, Intent.CREATOR.createFromParcel(parcel));
	}

	/** Lets the list stop at its last row, as a user scrolling to the end does. */
	private static void scrollToEnd(AbsListView list) {
		// Selecting the last row moves the list there, and idling lets it lay out. The scroll
		// listener is then called by hand with the idle state, since no real fling delivers it.
		list.setSelection(list.getAdapter().getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	private OpenCardListActivity cardList() throws Exception {
		// Opened with an empty bankId. Returns once the first page of 10 cards is shown.
		final OpenCardListActivity list = start(OpenCardListActivity.class, new Intent().putExtra("bankId", ""));
		waitUntil(() -> list.cardAdapter.getCount() == 10, 10000);
		return list;
	}

	/** The card's application count as the server tells it now. */
	private long serverApplyNum(String cardId) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("cardid", cardId);
		try {
			// Asks the server directly through the detail parser, so the count does not depend on
			// any screen's copy. stub.run returns the messages the parser sent, and the first one
			// carries the detail.
			List<Message> got = stub.run(new OpenCardDetailParser(app, stub.handler(), AppConfig.getInstance(app).getCardDetailUrl(), params));
			return ((OpenCardDetailData) got.get(0).obj).getApplyNum();
		} catch (InterruptedException e) {
			// Rethrown unchecked so the method declares nothing and can be called from inside a
			// waitUntil condition.
			throw new AssertionError(e);
		}
	}

	private OpenCardDetailActivity detail(String cardId) throws Exception {
		OpenCardDetailData card = new OpenCardDetailData();
		// Only the id is set. The screen loads the rest, and the apply area turning visible marks
		// that load as done.
		card.setCardId(cardId);
		final OpenCardDetailActivity detail = start(OpenCardDetailActivity.class,
				new Intent().putExtra("OpenCardDetailData", card));
		waitUntil(() -> detail.findViewById(R.id.card_detail_apply).getVisibility() == View.VISIBLE, 10000);
		return detail;
	}

	@Test
	public void theTabShowsTheCardsOfTheStoredCityAndReloadsOnACityChange() throws Exception {
		MainActivity main = start(MainActivity.class, new Intent());
		main.findViewById(R.id.main_tab_applycard).performClick();
		final FragmentApplyCard tab = (FragmentApplyCard) main.getSupportFragmentManager().findFragmentByTag("applycard");
		// 上海 has the 交行 cards offered there only, so its hot list is one longer than 北京's.
		waitUntil(() -> tab.mainAdapter.getCount() == 6, 10000);
		TextView city = (TextView) tab.getView().findViewById(R.id.applycard_header_city);
		assertEquals("上海", city.getText().toString());
		// Five quick entries, the fifth being the all-banks entry.
		assertEquals(5, tab.bankQuickList.size());
		assertEquals("全部银行", tab.bankQuickList.get(4).getTitle());
		assertTrue(tab.wechatArticleLayout.getVisibility() == View.VISIBLE);

		city.performClick();
		// The city picker is only checked as started. The change it would make is written here and
		// announced with the broadcast action that makes the tab reload.
		assertEquals(LocationCityActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		AppConfig.getInstance(app).setCityId("100");
		AppConfig.getInstance(app).setCityName("北京");
		app.sendBroadcast(new Intent("com.ralbemex.action.BC.BC_APPLYCARD_CITYCHANGE"));
		// City 100 gives five hot cards, one fewer than the six of city 200.
		waitUntil(() -> tab.mainAdapter.getCount() == 5, 10000);
		assertEquals("北京", city.getText().toString());
	}

	@Test
	public void aCollectedCardShowsOnTheTabAndOpensItsDetail() throws Exception {
		stub.login();
		HashMap<String, String> collect = new HashMap<String, String>();
		// Card 3004 is collected on the server before the tab starts, so the tab's first load
		// includes it.
		collect.put("storeId", "3004");
		collect.put("collectType", "2");
		stub.run(new ResultRequest(app, stub.handler(), AppConfig.getInstance(app).getCollectUrl(), collect));

		MainActivity main = start(MainActivity.class, new Intent());
		main.findViewById(R.id.main_tab_applycard).performClick();
		FragmentApplyCard tab = (FragmentApplyCard) main.getSupportFragmentManager().findFragmentByTag("applycard");
		// The header row is built straight from the list adapter. It shows the collected strip
		// once its data arrives.
		final View header = tab.listView.getAdapter().getView(1, null, tab.listView);
		waitUntil(() -> header.findViewById(R.id.focus_card).getVisibility() == View.VISIBLE, 10000);
		// The focus list wraps a strip whose first child is the collected card.
		ViewGroup strip = (ViewGroup) ((ViewGroup) header.findViewById(R.id.applycard_focus_cardlist)).getChildAt(0);
		strip.getChildAt(0).performClick();
		assertEquals("3004", follow(main, OpenCardDetailActivity.class).cardData.getCardId());
	}

	@Test
	public void aCategoryTileOfTheTabListsTheCardsOfItsThemeUntilAllThemesAreChosen() throws Exception {
		MainActivity main = start(MainActivity.class, new Intent());
		main.findViewById(R.id.main_tab_applycard).performClick();
		FragmentApplyCard tab = (FragmentApplyCard) main.getSupportFragmentManager().findFragmentByTag("applycard");
		// the tab's header is the list's row after the pull header; its first tile is 快速批卡 (theme 11)
		ViewGroup types = (ViewGroup) tab.listView.getAdapter().getView(1, null, tab.listView).findViewById(R.id.applycard_typelist);
		((ListAdapter) ((AdapterView<?>) types).getAdapter()).getView(0, null, types).performClick();
		final OpenCardListActivity list = follow(main, OpenCardListActivity.class);
		// The stub holds a single card of this theme.
		waitUntil(() -> list.cardAdapter.getCount() == 1, 10000);
		// The filter bar's second child is the theme tab, and it takes the chosen theme's title.
		TextView themeTab = (TextView) ((ViewGroup) list.filterTab).getChildAt(1);
		assertEquals("快速批卡", themeTab.getText().toString());
		assertEquals("工行示例普卡", ((OpenCardDetailData) list.cardAdapter.getItem(0)).getCardName());

		// the filter's first entry lists every theme again
		themeTab.performClick();
		ViewGroup panel = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((ListView) panel.getChildAt(0)).performItemClick(null, 0, 0);
		assertEquals("全部主题", themeTab.getText().toString());
		waitUntil(() -> list.cardAdapter.getCount() == 10, 10000);
	}

	@Test
	public void theCardListFiltersByBankAndLoadsTheNextPageAtTheEnd() throws Exception {
		final OpenCardListActivity list = cardList();
		assertEquals(2, list.totalCount);

		// The bank tab drops its filter down; 交通银行 has 12 cards in 上海.
		((ViewGroup) list.filterTab).getChildAt(0).performClick();
		ViewGroup panel = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		ListView banks = (ListView) panel.getChildAt(0);
		// Finds the bank by title. The last match wins, and -1 is left if there is none.
		int jiaotong = -1;
		for (int i = 0; i < list.bankList.size(); i++) {
			jiaotong = "交通银行".equals(list.bankList.get(i).getTitle()) ? i : jiaotong;
		}
		// Position and id are both the found index.
		banks.performItemClick(null, jiaotong, jiaotong);
		// The chosen bank carries id 5.
		assertEquals("5", list.bankId);
		assertEquals("交通银行", ((TextView) ((ViewGroup) list.filterTab).getChildAt(0)).getText().toString());
		// requested falls back to false once the filtered page has arrived.
		waitUntil(() -> !list.requested, 10000);
		assertEquals(10, list.cardAdapter.getCount());
		assertTrue(((OpenCardDetailData) list.cardAdapter.getItem(0)).getCardName().startsWith("交行"));

		scrollToEnd(list.cardListView);
		// The second page brings the remaining 2 cards: 10 + 2 = 12.
		waitUntil(() -> list.cardAdapter.getCount() == 12, 10000);
		// The last page is in: reaching the end again asks for nothing more.
		scrollToEnd(list.cardListView);
		assertFalse(list.requested);
		// pageNum is left at 2, the last page loaded.
		assertEquals(2, list.pageNum);
	}

	@Test
	public void aRetryTapOnTheEmptyListLoadsItAgain() throws Exception {
		// Requests go to a failing address, so the list comes up empty and shows its no-data view.
		AppConfig.getInstance(app).putString("server_base", "http://127.0.0.1:9/");
		final OpenCardListActivity list = start(OpenCardListActivity.class, new Intent());
		final View noData = list.findViewById(R.id.opencardlist_nodata);
		waitUntil(() -> noData.getVisibility() == View.VISIBLE, 10000);
		assertEquals(View.GONE, list.cardListView.getVisibility());

		// Back on the stub, a tap on the no-data view loads the list again.
		AppConfig.getInstance(app).putString("server_base", stub.url(""));
		noData.performClick();
		waitUntil(() -> list.cardAdapter.getCount() == 10, 10000);
		assertEquals(View.VISIBLE, list.cardListView.getVisibility());
		assertEquals(View.GONE, noData.getVisibility());
	}

	@Test
	public void aCardIsCollectedWhenLoggedInAndAskedForALoginOtherwise() throws Exception {
		OpenCardDetailActivity guest = detail("3001");
		// Logged out, collecting opens the login screen and leaves the card uncollected.
		guest.findViewById(R.id.collect_btn).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(guest).getNextStartedActivity().getComponent().getClassName());
		assertFalse(guest.cardData.getHaveCollect());

		stub.login();
		final OpenCardDetailActivity detail = detail("3001");
		detail.findViewById(R.id.collect_btn).performClick();
		waitUntil(() -> detail.cardData.getHaveCollect(), 10000);
		// A fresh detail of the same card, loaded from the server, also shows it collected. So the
		// state was stored on the server, not only on the screen.
		assertTrue(detail(("3001")).cardData.getHaveCollect());
		detail.findViewById(R.id.collect_btn).performClick();
		waitUntil(() -> !detail.cardData.getHaveCollect(), 10000);
		// Logged in, neither tap asked for a login.
		assertNull(shadowOf(detail).getNextStartedActivity());
	}

	@Test
	public void aReusedDetailShowsTheSectionsOfItsNewCard() throws Exception {
		// 交行上海卡1 lists no privileges, so its detail hides that section
		final OpenCardDetailActivity detail = detail("3006");
		View privileges = detail.findViewById(R.id.card_detail_privilege);
		assertEquals(View.GONE, privileges.getVisibility());
		OpenCardDetailData card = new OpenCardDetailData();
		card.setCardId("3001");
		// onNewIntent is called directly, as when the running detail is reused for another card.
		// The privileges view found earlier has to follow the new card.
		detail.onNewIntent(new Intent().putExtra("OpenCardDetailData", card));
		waitUntil(() -> "招行示例金卡".equals(detail.cardData.getCardName()), 10000);
		assertEquals(View.VISIBLE, privileges.getVisibility());
	}

	@Test
	public void theMoreRowsOfADetailThatFailedToLoadDoNothing() throws Exception {
		AppConfig.getInstance(app).putString("server_base", "http://127.0.0.1:9/");
		OpenCardDetailData card = new OpenCardDetailData();
		card.setCardId("3001");
		OpenCardDetailActivity detail = start(OpenCardDetailActivity.class, new Intent().putExtra("OpenCardDetailData", card));
		// The failure toast marks the end of the failed load. The more rows are then tapped with
		// no data behind them.
		waitUntil(() -> "请求失败".equals(ShadowToast.getTextOfLatestToast()), 10000);
		detail.findViewById(R.id.cardinfo_more_line).performClick();
		detail.findViewById(R.id.cardserver_more_line).performClick();
		assertEquals(0, ((ListView) detail.findViewById(R.id.card_detail_info_inner_list)).getAdapter().getCount());
	}

	@Test
	public void applyingRecordsItAndOpensTheBanksPageAndItsOffersAreOfTheCardsBank() throws Exception {
		final OpenCardDetailActivity detail = detail("3002");
		// Read before applying, to compare with the server's count afterwards.
		final long applied = detail.cardData.getApplyNum();
		detail.findViewById(R.id.card_detail_apply_btn).performClick();
		WebActivity web = follow(detail, WebActivity.class);
		assertEquals("招行示例白金卡", ((TextView) web.findViewById(R.id.header_title)).getText().toString());
		// The web screen loads the card's application URL, which the stub serves under web/apply.
		assertEquals(detail.cardData.getOpencardUrl(), shadowOf(web.webView).getLastLoadedUrl());
		assertTrue(web.url.startsWith(stub.url("web/apply")));
		// Applying records one more application on the server.
		waitUntil(() -> serverApplyNum("3002") == applied + 1, 10000);

		// 刷卡优惠 lists the offers of the card's bank by its key
		detail.findViewById(R.id.credit_btn).performClick();
		// The offers screen gets the bank's key, not its full name.
		assertEquals("招商", shadowOf(detail).getNextStartedActivity().getStringExtra("OPEN_BNAK_KEY"));
	}
	@Test
	public void theBankEntriesListOpensABanksApplicationPage() throws Exception {
		final OpenCardActivity entries = start(OpenCardActivity.class, new Intent());
		// The stub lists four bank entries.
		waitUntil(() -> entries.openCards.size() == 4, 10000);
		entries.openCardAdapter.getView(0, null, entries.listView).performClick();
		// The row's start is recorded on the application's shadow, so the intent is read from
		// there.
		Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
		assertEquals(entries.openCards.get(0).getBankName(), web.getStringExtra("WEBPAGE_TITLE"));
		assertTrue(web.getStringExtra("WEBPAGE_URL").startsWith(stub.url("web/")));
	}

	@Test
	public void theGuidesMoreMenuQueriesABanksApplicationProgress() throws Exception {
		GonglueActivity guides = start(GonglueActivity.class, new Intent());
		// The header's right image opens a popup menu, whose first entry leads to progress query.
		guides.findViewById(R.id.header_right_img).performClick();
		ViewGroup menu = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		menu.getChildAt(0).performClick();
		ProgressQueryActivity progress = follow(guides, ProgressQueryActivity.class);
		ListView banks = (ListView) progress.findViewById(R.id.list);
		// Row 20 of the bank list is the bank with id 21, as the URL check shows.
		banks.performItemClick(null, 20, 20);
		WebActivity web = follow(progress, WebActivity.class);
		assertEquals("招商银行进度查询", ((TextView) web.findViewById(R.id.header_title)).getText().toString());
		assertTrue(web.url, web.url.startsWith(stub.url("progressQuery")) && web.url.contains("bankid=21"));
	}

	@Test
	public void aGuideCategoryListsItsArticlesAndLoadsMoreAtTheEnd() throws Exception {
		GonglueActivity guides = start(GonglueActivity.class, new Intent());
		// FragmentPagerAdapter tags its pages as android:switcher:<pager id>:<position>.
		final GonglueFragment first = (GonglueFragment) guides.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.pager + ":0");
		// 办卡 has 7 guides, 6 a page.
		waitUntil(() -> first.items.size() == 6, 10000);
		// getTp gives 2, matching 7 guides at 6 a page.
		assertEquals(2, first.recordCount.getTp());
		assertEquals(View.VISIBLE, first.listView.getVisibility());
		scrollToEnd(first.listView);
		waitUntil(() -> first.items.size() == 7, 10000);
		assertEquals(7, first.adapter.getCount());

		final GonglueFragment second = (GonglueFragment) guides.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.pager + ":1");
		// The pager also creates its neighbouring page, so the second category loads without a
		// swipe.
		waitUntil(() -> second.items.size() == 1, 10000);
		assertEquals("如何提升信用额度", second.items.get(0).getTitle());
	}

	@Test
	public void likingAnArticleNeedsALoginAndUpdatesTheListThroughItsEvent() throws Exception {
		final WeChatArticleListActivity list = start(WeChatArticleListActivity.class, new Intent());
		waitUntil(() -> list.articles.size() == 4, 10000);
		// Kept by reference: after the like, this same list item carries the new state. So the
		// change reaches the list, not only the article screen.
		final ArticleData first = list.articles.get(0);
		final int likes = first.getGoodNum();
		assertFalse(first.getHaveGooded());

		list.adapter.getView(0, null, list.listView).performClick();
		ArticleDetailActivity article = follow(list, ArticleDetailActivity.class);
		assertEquals(first.getArticleUrl(), shadowOf((WebView) article.findViewById(R.id.alipay_web_view)).getLastLoadedUrl());
		article.findViewById(R.id.good_btn).performClick();
		// Logged out, a like opens the login screen.
		assertEquals(LoginActivity.class.getName(), shadowOf(article).getNextStartedActivity().getComponent().getClassName());

		stub.login();
		article.findViewById(R.id.good_btn).performClick();
		waitUntil(() -> first.getHaveGooded(), 10000);
		assertEquals(likes + 1, first.getGoodNum());
		// The new count is shown in parentheses.
		assertEquals("(" + (likes + 1) + ")", ((TextView) article.findViewById(R.id.good_num)).getText().toString());
	}

	@Test
	public void anArticlePageWithoutItsArticleSharesItsTitleAndTakesNoLike() throws Exception {
		stub.login();
		ArticleDetailActivity page = start(ArticleDetailActivity.class,
				new Intent().putExtra("WEBPAGE_TITLE", "办卡指南").putExtra("WEBPAGE_URL", stub.url("web/1")));
		page.findViewById(R.id.share_btn).performClick();
		Intent chooser = shadowOf(page).getNextStartedActivity();
		// The share chooser carries the send intent in EXTRA_INTENT, and that intent's subject is
		// the page title.
		assertEquals("办卡指南", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_SUBJECT));
		page.findViewById(R.id.good_btn).performClick();
		page.findViewById(R.id.collect_btn).performClick();
		// Even logged in, like and collect start no screen on a page without its article.
		assertNull(shadowOf(page).getNextStartedActivity());
	}
}
