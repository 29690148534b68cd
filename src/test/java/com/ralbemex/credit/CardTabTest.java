/*
 * Drives the card tab and the screens it leads to, against the stub server. It covers the user's
 * card list and the logged-out demo card, and imports through online banking and mailbox. It
 * covers bill updates with image, SMS and mailbox codes, the card detail with bills, repayment,
 * deletion and branch search, and the card manager. Asynchronous steps are awaited by
 * advanceUntil, which idles the main looper's clock in 500 ms steps and sleeps between passes for
 * up to 20 seconds. The supported banks sit in a static field of FragmentCard, so they are cleared
 * before each test. Codes typed into forms are read back from the stub server's last issued
 * captcha or SMS.
 */
package com.ralbemex.credit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.huishuakapa33.credit.R;
import com.ralbemex.dao.CardStore;
import com.ralbemex.data.CardData;
import com.ralbemex.data.POIResultData;
import com.ralbemex.data.SupportBankData;
import com.ralbemex.testing.StubServerRule;
import com.ralbemex.ui.XListView;
import com.ralbemex.util.AppConfig;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The card tab: card list, bill update, card import, card detail and card manager, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class CardTabTest {

	/**
	 * Supplies the stub server, its login and card import, and the last codes it issued.
	 */
	@Rule
	public StubServerRule stub = new StubServerRule();

	private final Context app = RuntimeEnvironment.getApplication();

	private static <T extends Activity> T start(Class<T> type, Intent intent) {
		// setup() runs the whole start-up lifecycle, so the screen's first requests are already
		// sent on return.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The activity the given one started last, created with that intent. */
	private static <T extends Activity> T follow(Activity from, Class<T> type) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), next.getComponent().getClassName());
		// The intent is reused as started, with no Parcel round trip.
		return start(type, next);
	}

	/** Lets network replies arrive and the main looper's clock run until the condition holds. */
	private static void advanceUntil(BooleanSupplier condition) throws InterruptedException {
		// Measured on the wall clock, since the looper's clock is moved by hand below.
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not met");
			}
			// Each pass moves the looper's clock 500 ms ahead, running anything posted with a
			// delay up to then. The sleep gives network threads time to deliver their replies.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			Thread.sleep(20);
		}
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static void type(View root, int id, String text) {
		((EditText) root.findViewById(id)).setText(text);
	}

	/** MainActivity on its card tab, once the list and the supported banks have loaded. */
	private FragmentCard cardTab(MainActivity main) throws InterruptedException {
		main.findViewById(R.id.main_tab_card).performClick();
		FragmentCard card = (FragmentCard) main.getSupportFragmentManager().findFragmentByTag("card");
		// Three conditions: supported banks loaded, a non-empty list, and a first card that is no
		// longer the example card marked "1".
		advanceUntil(() -> FragmentCard.supportBanks != null && !card.cardList.isEmpty() && !"1".equals(card.cardList.get(0).getIsExample()));
		return card;
	}

	private static List<String> cardIds(FragmentCard card) {
		List<String> ids = new ArrayList<String>();
		for (CardData c : card.cardList) {
			ids.add(c.getId());
		}
		return ids;
	}

	private static int indexOf(FragmentCard card, String id) {
		return cardIds(card).indexOf(id);
	}

	/** The row view of the card in the tab's list (the list's first row is its pull header). */
	private static View row(FragmentCard card, String id) {
		ListView list = card.cardListView;
		// Measures 1080 wide and up to 5000 tall, then lays out, so the ListView creates row views
		// for the cards.
		list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.AT_MOST));
		list.layout(0, 0, 1080, 5000);
		// Child index = header views + card index - first visible position. For example, one
		// header and card index 2 with nothing scrolled give child 3.
		return list.getChildAt(list.getHeaderViewsCount() + indexOf(card, id) - list.getFirstVisiblePosition());
	}

	private MainActivity loggedInMain() throws Exception {
		// Logs in and imports the stub's cards before MainActivity starts, so the tab's first load
		// finds them.
		stub.login();
		stub.importCards();
		return start(MainActivity.class, new Intent(app, MainActivity.class));
	}

	@Before
	public void forgetTheSupportedBanks() {
		// The field is static and outlives any activity. cardTab waits for it to be filled again.
		FragmentCard.supportBanks = null;
	}

	@Test
	public void theCardTabListsTheUsersCards() throws Exception {
		FragmentCard card = cardTab(loggedInMain());
		List<String> ids = cardIds(card);
		Collections.sort(ids);
		// Sorted because only the set of five card ids is checked, not their order.
		assertEquals("[9001, 9002, 9003, 9004, 9005]", ids.toString());
		assertEquals(5, card.cardAdapter.getCount());
		assertEquals("招商银行 1234", ((TextView) row(card, "9001").findViewById(R.id.card_item_bankname)).getText().toString());
		// Four bank ids, joined by #, for five cards.
		assertEquals("21#1#13#5", AppConfig.getInstance(app).getSavedBankIds());
	}

	@Test
	public void loggedOutTheTabShowsTheDemoCardAndARefreshSaysSo() throws Exception {
		MainActivity main = start(MainActivity.class, new Intent(app, MainActivity.class));
		main.findViewById(R.id.main_tab_card).performClick();
		FragmentCard card = (FragmentCard) main.getSupportFragmentManager().findFragmentByTag("card");
		assertEquals(1, card.cardList.size());
		assertEquals("1", card.cardList.get(0).getIsExample());
		assertEquals("21", card.cardList.get(0).getBankId());

		// Called directly. With no login it shows a toast and keeps the demo card.
		card.onRefresh();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("未登录", ShadowToast.getTextOfLatestToast());
		assertEquals(1, card.cardList.size());
	}

	@Test
	public void anOnlineBankingImportEndsWithTheNewCardInTheList() throws Exception {
		stub.login();
		MainActivity main = start(MainActivity.class, new Intent(app, MainActivity.class));
		main.findViewById(R.id.main_tab_card).performClick();
		FragmentCard card = (FragmentCard) main.getSupportFragmentManager().findFragmentByTag("card");
		advanceUntil(() -> FragmentCard.supportBanks != null);
		// Logged in but with nothing imported, the list still shows the demo card.
		assertEquals("1", card.cardList.get(0).getIsExample());

		card.getView().findViewById(R.id.header_right).performClick();
		BankListActivity banks = follow(main, BankListActivity.class);
		advanceUntil(() -> banks.bankList.size() > 0);
		ListView bankRows = (ListView) banks.findViewById(R.id.supermarket_list);
		int zs = -1;
		for (int i = 0; i < banks.bankList.size(); i++) {
			if ("招商银行".equals(banks.bankList.get(i).getBankName())) {
				zs = i;
			}
		}
		// Rows here are one further on than bankList indices, so the bank at index zs is row zs +
		// 1.
		bankRows.performItemClick(null, zs + 1, 0);
		AddCreditCardActivity add = follow(banks, AddCreditCardActivity.class);
		// The add screen holds the online-banking fragment first and the mailbox fragment second.
		EbankImportFragment ebank = (EbankImportFragment) add.getSupportFragmentManager().getFragments().get(0);
		EmailImportFragment email = (EmailImportFragment) add.getSupportFragmentManager().getFragments().get(1);
		advanceUntil(() -> ebank.captchaImage.getDrawable() != null && email.captchaImage.getVisibility() == View.VISIBLE);
		assertEquals("招商银行", ebank.selectedBankName.getText().toString());
		assertEquals("账号类型:信用卡号", ebank.accountTypeText.getText().toString());
		// both tabs load an image code: a tap on this one's makes its code the last one issued
		String mailCode = stub.server().lastCaptcha();
		ebank.captchaImage.performClick();
		// Waits for a new code to be issued, so the code typed below is this tab's.
		advanceUntil(() -> !stub.server().lastCaptcha().equals(mailCode));

		View form = ebank.getView();
		type(form, R.id.ebank_account, "6225000000001234");
		type(form, R.id.ebank_password, "123456");
		type(form, R.id.ebank_code, stub.server().lastCaptcha());
		form.findViewById(R.id.ebank_submit).performClick();
		// Submitting opens the importing screen, which shows progress until the import is done.
		ImportingCreditCardActivity importing = follow(add, ImportingCreditCardActivity.class);
		advanceUntil(() -> importing.findViewById(R.id.importing_done).getVisibility() == View.VISIBLE);
		assertEquals("导入成功", text(importing, R.id.importing_status));
		assertEquals(100, importing.progressBar.getProgress());
		// The add screen has finished by the time the import is done.
		assertTrue(add.isFinishing());

		// The demo card gives way to the two imported cards.
		advanceUntil(() -> card.cardList.size() == 2);
		assertTrue(cardIds(card).containsAll(Arrays.asList("9001", "9002")));
	}

	@Test
	public void aMailboxImportWithAWrongPasswordShowsTheServersError() throws Exception {
		stub.login();
		SupportBankData jianshe = new SupportBankData();
		jianshe.setBankName("建设银行");
		jianshe.setSupportEmail(true);
		AddCreditCardActivity add = start(AddCreditCardActivity.class,
				new Intent(app, AddCreditCardActivity.class).putExtra("SupportBankData", jianshe));
		// With only mailbox support set, the mailbox fragment comes first.
		EmailImportFragment email = (EmailImportFragment) add.getSupportFragmentManager().getFragments().get(0);
		// lastCaptcha stays empty until the stub has issued a code.
		advanceUntil(() -> !stub.server().lastCaptcha().isEmpty() && email.captchaImage.getVisibility() == View.VISIBLE);

		View form = email.getView();
		type(form, R.id.email_address, "demo@mail.example");
		type(form, R.id.email_password, "wrong");
		type(form, R.id.email_code, stub.server().lastCaptcha());
		form.findViewById(R.id.email_submit).performClick();
		ImportingCreditCardActivity importing = follow(add, ImportingCreditCardActivity.class);
		advanceUntil(() -> importing.isFinishing());
		ImportResultActivity result = follow(importing, ImportResultActivity.class);
		assertEquals("邮箱密码错误", text(result, R.id.import_result_text));
		// The server's message and the POP3 hint are shown. The matching toast appears once the
		// looper idles.
		assertEquals(View.VISIBLE, result.findViewById(R.id.import_result_pop3).getVisibility());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("请尝试开启POP3服务", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aWrongSmsCodeEndsTheImportWithTheServersMessage() throws Exception {
		stub.login();
		SupportBankData gongshang = new SupportBankData();
		gongshang.setBankName("工商银行");
		gongshang.setSupportEbank(true);
		AddCreditCardActivity add = start(AddCreditCardActivity.class,
				new Intent(app, AddCreditCardActivity.class).putExtra("SupportBankData", gongshang));
		EbankImportFragment ebank = (EbankImportFragment) add.getSupportFragmentManager().getFragments().get(0);
		// The account type label fills in once the bank's login types have loaded.
		advanceUntil(() -> ebank.accountTypeText.getText().length() > 0);
		View form = ebank.getView();
		type(form, R.id.ebank_account, "110101199001010011");
		type(form, R.id.ebank_password, "654321");
		// Asks the stub to send an SMS code.
		form.findViewById(R.id.ebank_resend).performClick();
		advanceUntil(() -> !stub.server().lastSms().isEmpty());
		// A leading x keeps the digits but makes the code wrong.
		type(form, R.id.ebank_code, "x" + stub.server().lastSms());
		form.findViewById(R.id.ebank_submit).performClick();
		ImportingCreditCardActivity importing = follow(add, ImportingCreditCardActivity.class);
		advanceUntil(() -> importing.isFinishing());
		assertEquals("短信验证码错误", text(follow(importing, ImportResultActivity.class), R.id.import_result_text));
	}

	@Test
	public void mailboxUpdatesNeedACodeOnlyWhereTheServerAsksForOne() throws Exception {
		FragmentCard card = cardTab(loggedInMain());
		// Card 9004 updates through its mailbox. The server asks for an image code, entered in the
		// tab's own dialog.
		row(card, "9004").findViewById(R.id.card_item_update).performClick();
		advanceUntil(() -> card.imageCodeDialog != null && card.imageCodeDialog.isShowing() && !stub.server().lastCaptcha().isEmpty());
		card.imageCodeInput.setText(stub.server().lastCaptcha());
		card.imageCodeDialog.findViewById(R.id.commit_update).performClick();
		// Waits for updating to clear as well, so the next update is not refused as already
		// running.
		advanceUntil(() -> ShadowToast.showedToast("账单更新成功") && !card.updating);

		// the image code stays in the tab's request: the next mailbox, which needs none, updates
		ShadowToast.reset();
		row(card, "9005").findViewById(R.id.card_item_update).performClick();
		advanceUntil(() -> ShadowToast.showedToast("账单更新成功") && !card.updating);
	}

	@Test
	public void aBillUpdatePollsTheTaskUntilItIsDone() throws Exception {
		FragmentCard card = cardTab(loggedInMain());
		row(card, "9001").findViewById(R.id.card_item_update).performClick();
		// The online-banking dialog shows an image code once the stub has issued one.
		advanceUntil(() -> card.authImageView.getVisibility() == View.VISIBLE && !stub.server().lastCaptcha().isEmpty());
		card.authCodeInput.setText(stub.server().lastCaptcha());
		card.ebankDialog.findViewById(R.id.commit_update).performClick();
		// taskId is set once the server has accepted the update, and updating stays true while the
		// task runs.
		advanceUntil(() -> card.taskId != null);
		assertTrue(card.updating);

		// one update at a time
		row(card, "9002").findViewById(R.id.card_item_update).performClick();
		// While one update runs, a second card's update gives only this toast.
		assertEquals("您有账单正在更新, 请耐心等待", ShadowToast.getTextOfLatestToast());

		// Stepping the clock lets the task be polled until the server reports it done.
		advanceUntil(() -> ShadowToast.showedToast("账单更新成功"));
		assertFalse(card.updating);
	}

	@Test
	public void aWrongImageCodeShowsTheServersMessageAndFreesTheCard() throws Exception {
		FragmentCard card = cardTab(loggedInMain());
		row(card, "9001").findViewById(R.id.card_item_update).performClick();
		advanceUntil(() -> card.authImageView.getVisibility() == View.VISIBLE && !stub.server().lastCaptcha().isEmpty());
		// A leading x makes the image code wrong.
		card.authCodeInput.setText("x" + stub.server().lastCaptcha());
		card.ebankDialog.findViewById(R.id.commit_update).performClick();
		advanceUntil(() -> !card.updating);
		assertEquals("验证码错误，请重新输入", ShadowToast.getTextOfLatestToast());
		// After the failure, the card's update state is -1.
		assertEquals(-1, card.cardList.get(indexOf(card, "9001")).getUpdateState());
	}

	@Test
	public void aBankWithNoCreditCardLoginStillOpensTheUpdateDialog() throws Exception {
		FragmentCard card = cardTab(loggedInMain());
		// The static bank list is changed in place before the tap. The bank's first login type is
		// renamed to one that is not a credit-card login.
		for (SupportBankData bank : FragmentCard.supportBanks) {
			if ("招商银行".equals(bank.getBankName())) {
				bank.getLoginTypeList().get(0).setLoginTypeName("一卡通");
			}
		}
		row(card, "9001").findViewById(R.id.card_item_update).performClick();
		// Checked at once, with no wait.
		assertTrue(card.ebankDialog.isShowing());
	}

	@Test
	public void aFailedRefreshOfTheBankListEndsItsSpinner() throws Exception {
		BankListActivity banks = start(BankListActivity.class, new Intent(app, BankListActivity.class));
		advanceUntil(() -> banks.bankList.size() > 0);
		// Only after the first load are requests sent to a failing address.
		AppConfig.getInstance(app).putString("server_base", "http://127.0.0.1:9/");
		((XListView) banks.findViewById(R.id.supermarket_list)).startRefresh();
		View spinner = banks.findViewById(R.id.xlistview_header_progress);
		assertEquals(View.VISIBLE, spinner.getVisibility());
		// The failed refresh ends with the header spinner hidden.
		advanceUntil(() -> spinner.getVisibility() == View.GONE);
	}

	@Test
	public void anUpdateThatNeedsAnSmsCodeAsksForItAndGoesOnWithIt() throws Exception {
		FragmentCard card = cardTab(loggedInMain());
		row(card, "9003").findViewById(R.id.card_item_update).performClick();
		// Card 9003 needs no image code, so commit is tapped at once. The server then asks for an
		// SMS code.
		card.ebankDialog.findViewById(R.id.commit_update).performClick();
		advanceUntil(() -> card.sendCodeDialog != null && card.phoneNumText.getText().toString().startsWith("验证码已发送到"));
		// The stub sends the phone number masked.
		assertEquals("验证码已发送到：139****0001", card.phoneNumText.getText().toString());
		assertEquals(View.VISIBLE, card.countDownText.getVisibility());

		EditText code = (EditText) card.sendCodeDialog.findViewById(R.id.nextstep_edittext);
		code.setText("wrong");
		card.sendCodeDialog.findViewById(R.id.commit_update).performClick();
		advanceUntil(() -> ShadowToast.showedToast("短信验证码错误"));

		// a code is good for one try: a new one is sent
		String first = stub.server().lastSms();
		card.requestCodeButton.performClick();
		advanceUntil(() -> !stub.server().lastSms().equals(first));
		code.setText(stub.server().lastSms());
		card.sendCodeDialog.findViewById(R.id.commit_update).performClick();
		advanceUntil(() -> ShadowToast.showedToast("账单更新成功"));
		assertFalse(card.updating);
	}

	@Test
	public void theDetailShowsTheCardsBillsStatementPointsGiftsAndBankNumbers() throws Exception {
		FragmentCard card = cardTab(loggedInMain());
		row(card, "9001").performClick();
		CardDetailActivity detail = follow(card.getActivity(), CardDetailActivity.class);
		assertEquals("招商银行 1234", text(detail, R.id.carddetail_bank_name));
		FragmentBill bills = (FragmentBill) detail.getSupportFragmentManager().getFragments().get(0);
		FragmentBillStatement statement = (FragmentBillStatement) detail.getSupportFragmentManager().getFragments().get(1);
		FragmentFonta gifts = (FragmentFonta) detail.getSupportFragmentManager().getFragments().get(2);
		// Waits for all three fragments: bill groups, statement groups and two gifts.
		advanceUntil(() -> bills.billAdapter.getGroupCount() > 0 && statement.adapter.getGroupCount() > 0 && gifts.adapter.getCount() == 2);
		// bank 21's entry in the bank.json asset
		assertEquals(3, ((ListView) detail.findViewById(R.id.fragment_bankcall_list)).getAdapter().getCount());
		assertFalse(text(detail, R.id.carddetail_account_repayvalue).isEmpty());
		// The statement's hint is hidden once the statement has data.
		assertEquals(View.GONE, statement.hintView.getVisibility());
		assertTrue(bills.billAdapter.getChildrenCount(0) > 0);
		assertTrue(statement.adapter.getChildrenCount(0) > 0);
	}

	@Test
	public void repayAsksForTheAmountTheHeaderShows() throws Exception {
		FragmentCard card = cardTab(loggedInMain());
		row(card, "9001").performClick();
		Intent opener = shadowOf(card.getActivity()).getNextStartedActivity();
		// the list's figure is older than the one the bill request brings
		CardData listed = opener.getParcelableExtra("CARDINFO_KEY");
		listed.setNeedPay("1.00");
		// Only create() runs here, so the tap below comes before the rest of the lifecycle.
		ActivityController<CardDetailActivity> opening = Robolectric.buildActivity(CardDetailActivity.class, opener.putExtra("CARDINFO_KEY", listed)).create();
		CardDetailActivity detail = opening.get();
		// a tap before the bill request has run
		View repay = detail.findViewById(R.id.carddetail_bank_repayment);
		repay.performClick();
		// The toast quotes the 1.00 from the intent.
		assertEquals(app.getString(R.string.repayhelper_amount, "1.00"), ShadowToast.getTextOfLatestToast());
		// The rest of the lifecycle runs, after which the header's figure changes to the bill's.
		opening.start().postCreate(null).resume().visible();
		advanceUntil(() -> !"1.00".equals(text(detail, R.id.carddetail_account_repayvalue)));
		repay.performClick();
		// Now the toast quotes whatever the header shows.
		assertEquals(app.getString(R.string.repayhelper_amount, text(detail, R.id.carddetail_account_repayvalue)), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theDemoCardsBillsStayTwoMonthsWhenTheirViewIsRebuilt() throws Exception {
		MainActivity main = start(MainActivity.class, new Intent(app, MainActivity.class));
		main.findViewById(R.id.main_tab_card).performClick();
		FragmentCard card = (FragmentCard) main.getSupportFragmentManager().findFragmentByTag("card");
		// The demo card from the logged-out tab is passed straight to the detail.
		CardDetailActivity detail = start(CardDetailActivity.class, new Intent(app, CardDetailActivity.class).putExtra("CARDINFO_KEY", card.cardList.get(0)));
		FragmentBill bills = (FragmentBill) detail.getSupportFragmentManager().getFragments().get(0);
		// Detach and attach destroy and rebuild the fragment's view while keeping the fragment.
		// Each transaction is run at once.
		detail.getSupportFragmentManager().beginTransaction().detach(bills).commit();
		detail.getSupportFragmentManager().executePendingTransactions();
		detail.getSupportFragmentManager().beginTransaction().attach(bills).commit();
		detail.getSupportFragmentManager().executePendingTransactions();
		// The demo card's two months of bills are neither lost nor doubled by the rebuild.
		assertEquals(2, bills.billAdapter.getGroupCount());
	}

	@Test
	public void deletingACardClosesTheDetailAndTheListReloadsWithoutIt() throws Exception {
		FragmentCard card = cardTab(loggedInMain());
		row(card, "9002").performClick();
		CardDetailActivity detail = follow(card.getActivity(), CardDetailActivity.class);
		detail.findViewById(R.id.carddetail_more).performClick();
		// The more menu is a popup. Its second entry deletes the card, and its first searches
		// branches, as in the next test.
		PopupWindow menu = shadowOf((android.app.Application) app).getLatestPopupWindow();
		((ViewGroup) menu.getContentView()).getChildAt(1).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		confirm.findViewById(R.id.confirmdialog_positive).performClick();
		advanceUntil(() -> detail.isFinishing());
		// The detail returns RESULT_OK, and the tab's list then reloads without the card.
		assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		advanceUntil(() -> !cardIds(card).contains("9002"));
	}

	@Test
	public void theDetailFindsTheBanksBranchesNearby() throws Exception {
		FragmentCard card = cardTab(loggedInMain());
		row(card, "9003").performClick();
		CardDetailActivity detail = follow(card.getActivity(), CardDetailActivity.class);
		detail.findViewById(R.id.carddetail_more).performClick();
		PopupWindow menu = shadowOf((android.app.Application) app).getLatestPopupWindow();
		((ViewGroup) menu.getContentView()).getChildAt(0).performClick();
		PoiAroundSearchActivity branches = follow(detail, PoiAroundSearchActivity.class);
		ListView list = (ListView) branches.findViewById(R.id.poi_around_list);
		advanceUntil(() -> list.getAdapter().getCount() > 0);
		// The stub returns a single branch here.
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("中国工商银行北京王府井支行", ((POIResultData) list.getAdapter().getItem(0)).getName());
	}

	@Test
	public void cardActivityShowsTheCardListUnderItsOwnHeader() throws Exception {
		CardActivity host = start(CardActivity.class, new Intent(app, CardActivity.class));
		FragmentCard card = (FragmentCard) host.getSupportFragmentManager().findFragmentById(R.id.card_fragment);
		// Inside CardActivity the fragment hides its own header. Logged out, it lists only the
		// demo card.
		assertEquals(View.GONE, card.getView().findViewById(R.id.card_header).getVisibility());
		assertEquals(1, card.cardAdapter.getCount());
	}

	@Test
	public void theUserCentresCardCountOpensTheManagerOfTheStoredCards() throws Exception {
		MainActivity main = loggedInMain();
		FragmentCard card = cardTab(main);
		main.findViewById(R.id.main_tab_usercenter).performClick();
		// The user centre shows the count of the five imported cards once it has loaded.
		advanceUntil(() -> "5".equals(text(main, R.id.usercener_cardnum)));
		main.findViewById(R.id.usercener_cardnum).performClick();
		CardManageActivity manager = follow(main, CardManageActivity.class);
		assertEquals(5, manager.cardAdapter.getCount());
		assertEquals(View.GONE, manager.findViewById(R.id.lbslist_nodata).getVisibility());
		// The manager's header right text is empty.
		assertEquals("", text(manager, R.id.header_right));

		ListView rows = manager.cardListView;
		rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.AT_MOST));
		rows.layout(0, 0, 1080, 5000);
		// This list's first child is the first stored card, as the id check below confirms.
		rows.getChildAt(0).findViewById(R.id.preview).performClick();
		Intent preview = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(CardDetailActivity.class.getName(), preview.getComponent().getClassName());
		assertEquals(manager.cards.get(0).getId(), ((CardData) preview.getParcelableExtra("CARDINFO_KEY")).getId());

		// a row's sync takes its bill off the server and the store, the manager's rows and the card tab
		String removed = manager.cards.get(0).getId();
		rows.getChildAt(0).findViewById(R.id.text_data).performClick();
		advanceUntil(() -> ShadowToast.showedToast("同步撤销。"));
		// The store goes from five cards to four.
		assertEquals(4, CardStore.getInstance(app).getCards().size());
		advanceUntil(() -> manager.cardAdapter.getCount() == 4 && card.cardList.size() == 4);
		assertFalse(cardIds(card).contains(removed));
	}

	@Test
	public void withNoStoredCardsTheManagerOffersToAddOne() throws Exception {
		stub.login();
		MainActivity main = start(MainActivity.class, new Intent(app, MainActivity.class));
		main.findViewById(R.id.main_tab_usercenter).performClick();
		main.findViewById(R.id.usercener_cardnum).performClick();
		// Logged in but with nothing imported, the manager has no stored cards.
		CardManageActivity manager = follow(main, CardManageActivity.class);
		View empty = manager.findViewById(R.id.lbslist_nodata);
		assertEquals(View.VISIBLE, empty.getVisibility());
		empty.performClick();
		assertEquals(AddCreditCardActivity.class.getName(), shadowOf(manager).getNextStartedActivity().getComponent().getClassName());
	}
}
