/*
 * Exercises the user centre tab through Robolectric against the stub server: login and
 * registration, profile edits, logout and sessions ended on the server, settings, feedback, the
 * four favourites tabs and the tools grid. The AppConfig singleton is the shared state checked
 * most, holding the login flag, nickname, app id and other settings that screens read and write.
 * Server-side data is set up by running ResultRequest objects through stub.run with the stub's
 * handler, checking 9001 as the first message's what code before going on. Screens are followed by
 * taking the next started intent with next and building the activity it names, while asynchronous
 * replies are awaited with waitUntil or waitForToast.
 */
package com.ralbemex.credit;

import static com.ralbemex.testing.StubServerRule.DEMO_PASSWORD;
import static com.ralbemex.testing.StubServerRule.DEMO_PHONE;
import static com.ralbemex.testing.StubServerRule.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.hardware.Sensor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.huishuakapa33.credit.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralbemex.dao.SupermarketCollectDao;
import com.ralbemex.data.CardData;
import com.ralbemex.data.SupermarketCollectData;
import com.ralbemex.network.ResultRequest;
import com.ralbemex.testing.StubServerRule;
import com.ralbemex.util.AppConfig;

import java.io.File;
import java.nio.file.Files;
import java.util.Date;
import java.util.HashMap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

/** The account jobs of the user centre tab, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class UserCentreTest {

	/**
	 * A fresh stub server per test, giving URLs, a handler for requests, a demo login and the
	 * files it received.
	 */
	@Rule
	public StubServerRule stub = new StubServerRule();

	/**
	 * The Robolectric application of this test, used as the context for AppConfig, the DAO and
	 * broadcasts.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Always goes through getInstance, so every call sees the same settings the screens use.
	 */
	private AppConfig config() {
		return AppConfig.getInstance(app);
	}

	private static <T extends Activity> T start(Class<T> type, Intent intent) {
		// setup() takes the activity through create, start and resume, so views exist and first
		// loads have begun when this returns.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The next screen the activity started, checked to be of that class. */
	private static Intent next(Activity activity, Class<?> type) {
		// Consumes the intent from the shadow's queue; if nothing was started the result is null
		// and the next line throws.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private static void type(Activity activity, int id, String value) {
		((EditText) activity.findViewById(id)).setText(value);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static void waitForToast(String text) throws InterruptedException {
		// String.valueOf turns a missing toast into the text "null", so the check waits instead of
		// throwing.
		waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains(text), 5000);
	}

	/** Taps the "sure" button of the notify dialog that is showing. */
	private static void confirm() {
		// The notify dialog's confirm button is found by id inside the newest AlertDialog.
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.shoperror_sure).performClick();
	}

	/** MainActivity on its user centre tab. */
	private static MainActivity mainOnUserCentre() {
		MainActivity main = start(MainActivity.class, null);
		// Selecting the tab is what adds the user centre fragment that centre looks up.
		main.findViewById(R.id.main_tab_usercenter).performClick();
		return main;
	}

	private static FragmentUserCenter centre(MainActivity main) {
		// The fragment is found by its "usercenter" tag.
		return (FragmentUserCenter) main.getSupportFragmentManager().findFragmentByTag("usercenter");
	}

	private static void clickGridItem(GridView grid, int position) {
		// A freshly inflated view is passed with the position as the id, so the grid's item
		// listener runs as it would after a real tap.
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
	}

	/**
	 * Collects a store for the logged-in user through the app's own request class, so the stub
	 * records it as the app would send it.
	 */
	private void collect(String storeId) throws InterruptedException {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("storeId", storeId);
		params.put("collectType", "1");
		// run returns the messages the handler received; 9001 is checked as the first one's what
		// code.
		assertEquals(9001, stub.run(new ResultRequest(app, stub.handler(), config().getCollectUrl(), params)).get(0).what);
	}

	private LoginActivity submitLogin(Intent opener, String phone, String password) {
		// A null opener builds the login screen with no card to open afterwards.
		LoginActivity login = start(LoginActivity.class, opener);
		type(login, R.id.login_username, phone);
		type(login, R.id.login_password, password);
		login.findViewById(R.id.login_submit).performClick();
		return login;
	}

	@Test
	public void loginFromTheUserCentreSavesTheSessionAndReloadsTheCardList() throws Exception {
		MainActivity main = mainOnUserCentre();
		centre(main).getView().findViewById(R.id.login_btn).performClick();
		Intent opener = next(main, LoginActivity.class);

		// The wrong password gets the server's error toast, and the login state stays unset.
		LoginActivity login = submitLogin(opener, DEMO_PHONE, "wrong1");
		waitForToast("用户名或密码错误");
		assertFalse(config().isLoggedIn());

		type(login, R.id.login_password, DEMO_PASSWORD);
		login.findViewById(R.id.login_submit).performClick();
		// A successful login finishes the screen.
		waitUntil(login::isFinishing, 5000);
		assertTrue(config().isLoggedIn());
		// The saved session includes a non-empty app id.
		assertFalse(config().getAppId().isEmpty());
		// The login announces itself with the BCAST_REFRESHCARDLIST broadcast so the card list
		// reloads.
		assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "BCAST_REFRESHCARDLIST".equals(i.getAction())));
		// With no card in the opener, nothing further is started after login.
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void emptyFieldsAreRefusedWithoutARequest() {
		LoginActivity login = submitLogin(null, "", DEMO_PASSWORD);
		assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
		type(login, R.id.login_username, DEMO_PHONE);
		// A lone space counts as an empty password.
		type(login, R.id.login_password, " ");
		login.findViewById(R.id.login_submit).performClick();
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
		// loginTask stays null because the fields are checked before any request is made.
		assertNull(login.loginTask);
	}

	@Test
	public void aCardTappedWhileLoggedOutOpensItsDetailAfterLogin() throws Exception {
		CardData card = new CardData();
		// A card passed under CARDINFO_KEY is carried through the login.
		Intent opener = new Intent().putExtra("CARDINFO_KEY", card);
		LoginActivity login = submitLogin(opener, DEMO_PHONE, DEMO_PASSWORD);
		waitUntil(login::isFinishing, 5000);
		// After login the card's detail screen opens with that card.
		Intent detail = next(login, CardDetailActivity.class);
		assertTrue(detail.hasExtra("CARDINFO_KEY"));
	}

	@Test
	public void registeringLogsTheNewUserIn() throws Exception {
		LoginActivity login = start(LoginActivity.class, null);
		type(login, R.id.login_username, "13900000001");
		type(login, R.id.login_password, "abc123");
		// The register button takes the typed phone and password and ends logged in, without a
		// separate login.
		login.findViewById(R.id.login_register).performClick();
		waitUntil(login::isFinishing, 5000);
		assertTrue(config().isLoggedIn());
	}

	@Test
	public void theUserCentreShowsTheLoggedInUser() throws Exception {
		stub.login();
		stub.importCards();
		// Four bank ids separated by "#".
		config().setSavedBankIds("21#1#13#5"); // the banks of the demo cards
		MainActivity main = mainOnUserCentre();
		FragmentUserCenter centre = centre(main);
		waitUntil(() -> "演示用户".equals(centre.nicknameText.getText().toString()), 5000);
		assertTrue(Integer.parseInt(centre.cardNumText.getText().toString()) > 0);
		// The credit count is the number of saved bank ids, 4.
		assertEquals("4", centre.creditCountText.getText().toString());
		assertEquals(DEMO_PHONE, config().getUserName());

		centre.getView().findViewById(R.id.mycredit).performClick();
		MyCreditActivity credit = start(MyCreditActivity.class, next(main, MyCreditActivity.class));
		// MyCredit checks one row per saved bank, 4 in all.
		assertEquals(4, ((ListView) credit.findViewById(R.id.mycredit_list)).getCheckedItemCount());

		centre.getView().findViewById(R.id.avatarimage).performClick();
		next(main, ProfileActivity.class);
	}

	@Test
	public void nicknameAndPasswordChangesGoThroughTheProfile() throws Exception {
		stub.login();
		ProfileActivity profile = start(ProfileActivity.class, null);
		profile.findViewById(R.id.profile_nickname_row).performClick();
		Intent opener = next(profile, ChangeNickNameActivity.class);
		ChangeNickNameActivity nick = start(ChangeNickNameActivity.class, opener);
		type(nick, R.id.nicknameinput, "小明");
		nick.findViewById(R.id.confirm).performClick();
		waitUntil(nick::isFinishing, 5000);
		// The nickname screen finishes with RESULT_OK once the server accepts the change, and
		// stores the name in AppConfig.
		assertEquals(Activity.RESULT_OK, shadowOf(nick).getResultCode());
		assertEquals("小明", config().getNickname());
		// The result is delivered by hand, and the profile refreshes its nickname label from it.
		shadowOf(profile).receiveResult(opener, Activity.RESULT_OK, null);
		assertEquals("小明", text(profile, R.id.profile_nickname));

		profile.findViewById(R.id.profile_avatar_row).performClick();
		// The avatar row starts a picker, answered below with a file URI.
		Intent pick = shadowOf(profile).getNextStartedActivity();
		File picture = File.createTempFile("avatar", ".png");
		Files.write(picture.toPath(), new byte[] {1, 2, 3});
		// The picture only needs to exist and have bytes; the upload sends whatever the URI points
		// to.
		shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		waitForToast("头像上传成功");
		MainActivity main = mainOnUserCentre();
		// A newly built MainActivity loads the profile, and the stored avatar URL then points at
		// the stub's uploads.
		waitUntil(() -> config().getAvatarUrl().contains("/uploads/"), 5000);

		profile.findViewById(R.id.profile_password_row).performClick();
		ChangePasswordActivity password = start(ChangePasswordActivity.class, next(profile, ChangePasswordActivity.class));
		type(password, R.id.oldpasswordinput, "nope");
		type(password, R.id.newpasswordinput, "abcdef");
		password.findViewById(R.id.confirm).performClick();
		// A wrong old password is caught by the server, so the screen stays open with its toast.
		waitForToast("原密码错误");
		assertFalse(password.isFinishing());
		type(password, R.id.newpasswordinput, "abc");
		password.findViewById(R.id.confirm).performClick();
		// A short new password is refused on the spot, so its toast is read without waiting.
		assertEquals("新密码长度至少为6位", ShadowToast.getTextOfLatestToast());
		type(password, R.id.oldpasswordinput, DEMO_PASSWORD);
		type(password, R.id.newpasswordinput, "abcdef");
		password.findViewById(R.id.confirm).performClick();
		waitUntil(password::isFinishing, 5000);
		assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());

		config().logout();
		// The new password only works if the change reached the server.
		LoginActivity login = submitLogin(null, DEMO_PHONE, "abcdef");
		waitUntil(login::isFinishing, 5000);
	}

	@Test
	public void logoutClearsTheSessionAndTheUserCentre() throws Exception {
		stub.login();
		// A credit query state set before logout, to show logout resets it.
		config().setCreditLoginState(400);
		MainActivity main = mainOnUserCentre();
		FragmentUserCenter centre = centre(main);
		waitUntil(() -> "演示用户".equals(centre.nicknameText.getText().toString()), 5000);

		ProfileActivity profile = start(ProfileActivity.class, null);
		profile.findViewById(R.id.profile_logout).performClick();
		// Logout from the profile finishes that screen and clears the login, nickname and credit
		// state.
		assertTrue(profile.isFinishing());
		assertFalse(config().isLoggedIn());
		assertEquals("", config().getNickname());
		// the next user starts the credit query afresh
		assertEquals(0, config().getCreditLoginState());

		// onResume is called by hand, as when the tab shows again, so the fragment reads the
		// cleared session.
		centre.onResume();
		assertEquals(main.getString(R.string.default_nickname), centre.nicknameText.getText().toString());
		centre.getView().findViewById(R.id.login_btn).performClick();
		next(main, LoginActivity.class);
		clickGridItem((GridView) centre.getView().findViewById(R.id.usercenter_myfavorate), 1);
		// While logged out a favourites tap opens login instead, carrying the tapped tab's index
		// in FAVORITE_TYPE_KEY.
		assertEquals(1, next(main, LoginActivity.class).getIntExtra("FAVORITE_TYPE_KEY", -1));
	}

	@Test
	public void anEndedSessionLogsTheUserOutAndOpensLogin() throws Exception {
		stub.login();
		MainActivity main = mainOnUserCentre();
		FragmentUserCenter centre = centre(main);
		waitUntil(() -> "演示用户".equals(centre.nicknameText.getText().toString()), 5000);
		// Logging out on the server ends the session while the app still holds it.
		assertEquals(9001, stub.run(new ResultRequest(app, stub.handler(), stub.url("logout"), new HashMap<String, String>())).get(0).what);

		CollectArticleListActivity articles = start(CollectArticleListActivity.class, null);
		// The article list's request meets the ended session, which clears the app's login.
		waitUntil(() -> !config().isLoggedIn(), 5000);
		next(articles, LoginActivity.class);
		// The user centre already shows the default nickname without being resumed.
		assertEquals(main.getString(R.string.default_nickname), centre.nicknameText.getText().toString());
	}

	@Test
	public void theUserCentreMeetingAnEndedSessionShowsTheLoginAgain() throws Exception {
		stub.login();
		MainActivity main = mainOnUserCentre();
		FragmentUserCenter centre = centre(main);
		waitUntil(() -> "演示用户".equals(centre.nicknameText.getText().toString()), 5000);
		assertEquals(9001, stub.run(new ResultRequest(app, stub.handler(), stub.url("logout"), new HashMap<String, String>())).get(0).what);

		// Resuming makes the user centre fetch the user and meet the ended session.
		centre.onResume();
		waitUntil(() -> !config().isLoggedIn(), 5000);
		assertEquals(main.getString(R.string.default_nickname), centre.nicknameText.getText().toString());
		centre.getView().findViewById(R.id.login_btn).performClick();
		next(main, LoginActivity.class);
	}

	@Test
	public void settingsLogoutAndTheStoredVersionCheck() throws Exception {
		stub.login();
		// the start-up stores the server's newest version, which the settings compare
		MainActivity main = mainOnUserCentre();
		// The start-up writes the newest server version into the AppStartInfo preferences; the
		// settings read it.
		waitUntil(() -> app.getSharedPreferences("AppStartInfo", 0).getInt("APP_UPGRADE_VERSION", -1) > 0, 5000);
		centre(main).getView().findViewById(R.id.setting).performClick();
		SettingActivity setting = start(SettingActivity.class, next(main, SettingActivity.class));
		// 0 is View.VISIBLE: the tip shows because a newer version is stored.
		assertEquals(0, setting.findViewById(R.id.versiontip).getVisibility());
		setting.findViewById(R.id.checkupdate).performClick();
		// Checking for updates opens a dialog.
		assertTrue(ShadowAlertDialog.getLatestDialog().isShowing());

		setting.findViewById(R.id.aboutus).performClick();
		AboutActivity about = start(AboutActivity.class, next(setting, AboutActivity.class));
		assertTrue(text(about, R.id.about_versioname).startsWith("版本 : V"));

		// 仅在WiFi下加载图片: on mobile data (the test device's network) no picture is downloaded
		String picture = stub.url("img/shop1001.png");
		// With the switch off, the picture loads whatever the network.
		assertNotNull(ImageLoader.getInstance().loadImageSync(picture));
		// Turning the switch on while the test network is mobile data stops picture loading.
		setting.findViewById(R.id.netswitch).performClick();
		assertTrue(config().isNetSwitchOn());
		// The query suffix makes a new URL, so the memory cache cannot hand back the picture
		// loaded above.
		assertNull(ImageLoader.getInstance().loadImageSync(picture + "?mobile"));
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
				ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		setting.findViewById(R.id.netswitch).performClick();
		// The first click turns the switch off and the second turns it back on, now on WiFi.
		setting.findViewById(R.id.netswitch).performClick();
		assertTrue(config().isNetSwitchOn());
		// Once on WiFi the switch no longer blocks loading.
		assertNotNull(ImageLoader.getInstance().loadImageSync(picture + "?wifi"));
		setting.findViewById(R.id.logout).performClick();
		// The settings logout clears the login as well.
		assertFalse(config().isLoggedIn());
	}

	@Test
	public void feedbackIsSentAndListedAndAFailedOneIsResent() throws Exception {
		SettingActivity setting = start(SettingActivity.class, null);
		setting.findViewById(R.id.feebback).performClick();
		FeedBackActivity feedback = start(FeedBackActivity.class, next(setting, FeedBackActivity.class));
		ListView list = (ListView) feedback.findViewById(R.id.feedback_list);
		// Earlier comments may already be listed, so counts are taken relative to this.
		int before = list.getAdapter().getCount();

		type(feedback, R.id.feedback_input, "账单导入很好用");
		feedback.findViewById(R.id.feedback_send).performClick();
		confirm();
		// The comment is listed as soon as it is confirmed, before the server answers.
		assertEquals(before + 1, list.getAdapter().getCount());
		waitUntil(() -> feedback.thread.getCommentsList().get(before).isSent(), 5000);
		// The stub writes received feedback into feedback.txt among its uploads.
		waitUntil(() -> read("feedback.txt").contains("账单导入很好用"), 5000);

		String base = stub.url("");
		// A closed loopback port makes the next send fail.
		config().putString("server_base", "http://127.0.0.1:1/");
		int[] refreshes = {0};
		// Counts the adapter's change notices to know when the failed send has been handled.
		list.getAdapter().registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				refreshes[0]++;
			}
		});
		type(feedback, R.id.feedback_input, "第二条");
		feedback.findViewById(R.id.feedback_send).performClick();
		confirm();
		// Once when the comment is added, then by the sync callback.
		waitUntil(() -> refreshes[0] >= 3, 5000);
		// The failed comment stays listed, marked not sent.
		assertFalse(feedback.thread.getCommentsList().get(before + 1).isSent());

		config().putString("server_base", base);
		// Tapping a comment that was not sent offers to send it again, confirmed below.
		list.performItemClick(list.getAdapter().getView(before + 1, null, list), before + 1, before + 1);
		confirm();
		waitUntil(() -> feedback.thread.getCommentsList().get(before + 1).isSent(), 5000);
		// The resend reaches the stub once the server address is restored.
		assertTrue(read("feedback.txt").contains("第二条"));
	}

	private String read(String file) {
		// Any read failure, such as a file not yet written, gives "", so waitUntil keeps waiting
		// instead of failing.
		try {
			return new String(Files.readAllBytes(stub.uploads().toPath().resolve(file)), "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	@Test
	public void eachFavouritesTabListsWhatTheUserCollectedAndAShakeDeletesTheExpiredOnes() throws Exception {
		stub.login();
		// Two store ids and two coupon ids are collected; the checks below expect 2 cards and 2
		// coupons.
		collect("1001");
		collect("1006");
		collect("7101");
		collect("7102");
		File crop = File.createTempFile("crop", ".jpg");
		SupermarketCollectData market = new SupermarketCollectData();
		market.setImgurl(crop.getPath());
		market.setSupermarketid("701");
		market.setSupermarketName("百汇超市(朝阳店)");
		// One data object is saved twice with different ids, giving one expired crop and one
		// current crop for the same market.
		market.setPosterid("1");
		market.setImageid("1");
		market.setStartDate(new Date());
		// Two days in milliseconds; the L keeps the product a long.
		market.setEndDate(new Date(System.currentTimeMillis() - 2 * 24 * 3600 * 1000L)); // ended two days ago
		SupermarketCollectDao.getInstance(app).save(market);
		File current = File.createTempFile("crop", ".jpg");
		market.setImgurl(current.getPath());
		market.setPosterid("2");
		market.setImageid("2");
		market.setEndDate(new Date()); // runs through today
		// Both crops belong to market 701, so they form a single group below.
		SupermarketCollectDao.getInstance(app).save(market);
		MainActivity main = mainOnUserCentre();
		GridView favourites = (GridView) centre(main).getView().findViewById(R.id.usercenter_myfavorate);

		// Grid items 0, 1 and 2 open the favourites on the card, coupon and supermarket tabs.
		clickGridItem(favourites, 0);
		MyFavourateActivity cards = start(MyFavourateActivity.class, next(main, MyFavourateActivity.class));
		// Each tab's fragment is added after the activity starts, so the lists are read only once
		// it is added.
		waitUntil(() -> cards.creditCardFragment.isAdded(), 5000);
		assertEquals(2, cards.creditCardFragment.listView.getAdapter().getCount());

		clickGridItem(favourites, 1);
		MyFavourateActivity coupons = start(MyFavourateActivity.class, next(main, MyFavourateActivity.class));
		waitUntil(() -> coupons.couponFragment.isAdded(), 5000);
		ExpandableListView couponList = coupons.couponFragment.collectListView;
		assertEquals(1, couponList.getExpandableListAdapter().getGroupCount());
		assertEquals(2, couponList.getExpandableListAdapter().getChildrenCount(0));

		clickGridItem(favourites, 2);
		MyFavourateActivity markets = start(MyFavourateActivity.class, next(main, MyFavourateActivity.class));
		waitUntil(() -> markets.supermarketFragment.isAdded(), 5000);
		assertEquals(1, markets.supermarketFragment.adapter.getGroupCount());

		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		// An accelerometer reading of 20 on one axis counts as a shake, which deletes the expired
		// favourites.
		cards.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[] {0, 20, 9.8f}).build());
		// One of the two collected cards expires and goes.
		waitUntil(() -> cards.creditCardFragment.listView.getAdapter().getCount() == 1, 5000);
		// The expired crop loses both its file and its DAO row, and the current crop keeps both.
		assertFalse(crop.exists());
		assertTrue(current.exists());
		assertEquals(1, SupermarketCollectDao.getInstance(app).queryAll().size());
		assertEquals("2", SupermarketCollectDao.getInstance(app).queryAll().get(0).getImageid());

		// A coupon tapped in the favourites is collected, and every favourites screen reloads.
		couponList.getExpandableListAdapter().getChildView(0, 0, false, null, couponList).performClick();
		// The coupon screen built earlier reloads too, and now lists one coupon.
		waitUntil(() -> coupons.couponFragment.adapter.getChildrenCount(0) == 1, 5000);
	}

	@Test
	public void aCouponCollectedWhileTheCouponFavouritesAreEmptyShowsUntilItIsClearedAsExpired() throws Exception {
		stub.login();
		// The extra value 1 opens the coupon tab directly.
		final MyFavourateActivity favourites = start(MyFavourateActivity.class, new Intent().putExtra("FAVORITE_TYPE_KEY", 1));
		waitUntil(() -> favourites.couponFragment.isAdded(), 5000);
		final ExpandableListView coupons = favourites.couponFragment.collectListView;
		// With no coupons the list is hidden.
		assertEquals(View.GONE, coupons.getVisibility());
		collect("7102");
		// The collect goes round the app, so the broadcast is what tells the open favourites to
		// reload.
		app.sendBroadcast(new Intent("COLLECT_REFRESH"));
		waitUntil(() -> coupons.getVisibility() == View.VISIBLE, 5000);
		assertEquals(1, coupons.getExpandableListAdapter().getChildrenCount(0));
		// 清除过期 removes the only coupon, which has expired, and the empty hint comes back
		favourites.findViewById(R.id.header_right).performClick();
		confirm();
		waitUntil(() -> coupons.getVisibility() == View.GONE, 5000);
	}

	@Test
	public void aFavouriteArticleIsUncollectedFromTheList() throws Exception {
		stub.login();
		// Collects article 401 through the article action URL, so the articles tab has one entry.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("active", "1");
		params.put("imsgid", "401");
		params.put("type", "2");
		assertEquals(9001, stub.run(new ResultRequest(app, stub.handler(), config().getArticleActionUrl(), params)).get(0).what);

		MainActivity main = mainOnUserCentre();
		GridView favourites = (GridView) centre(main).getView().findViewById(R.id.usercenter_myfavorate);
		// Grid item 3 opens the collected articles.
		clickGridItem(favourites, 3);
		CollectArticleListActivity articles = start(CollectArticleListActivity.class, next(main, CollectArticleListActivity.class));
		ListView list = (ListView) articles.findViewById(R.id.list);
		waitUntil(() -> list.getAdapter().getCount() == 1, 5000);

		// The count button inside the row uncollects the article.
		list.getAdapter().getView(0, null, list).findViewById(R.id.collect_num).performClick();
		// 0 is View.VISIBLE: the no-data view returns once the list is empty.
		waitUntil(() -> articles.findViewById(R.id.nodata).getVisibility() == 0, 5000);
		assertEquals("取消收藏成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theToolsGridOpensEachToolScreen() {
		MainActivity main = mainOnUserCentre();
		GridView tools = (GridView) centre(main).getView().findViewById(R.id.usercenter_tools);
		// The tools in grid order; with no login the first tool opens LoginActivity.
		Class<?>[] screens = {LoginActivity.class, BankServerActivity.class, ByStageActivity.class, OverduetaxActivity.class,
				HouseLoanActivity.class, CarLoanActivity.class, WuXianToolActivity.class};
		for (int i = 0; i < screens.length; i++) {
			clickGridItem(tools, i);
			// asSubclass narrows the Class<?> so start accepts it, and building each screen shows
			// it opens without error.
			start(screens[i].asSubclass(Activity.class), next(main, screens[i]));
		}
	}
}
