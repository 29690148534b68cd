/*
 * Tests walk the credit-report screens under Robolectric against the server that StubServerRule
 * runs, logging in first in each test. The credit login state stored in AppConfig decides which
 * screen the user centre's tool opens. The screens move it from 200 through 301 and 310 to 400 as
 * questions are answered, the report is refreshed and the credit site is logged into. Each step
 * starts the next activity from the intent the previous one recorded, through start and next, and
 * background replies are awaited with waitUntil and a time limit.
 */
package com.ralbemex.credit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.huishuakapa33.credit.R;
import com.ralbemex.adapter.AuthQuestionAdapter;
import com.ralbemex.testing.StubServerRule;
import com.ralbemex.util.AppConfig;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/** The personal credit-report query, from the user centre's tool to the report, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class CreditReportTest {

	/**
	 * JUnit builds a new test instance, and so a new rule, for each test method; login and
	 * server() below act on it.
	 */
	@Rule
	public StubServerRule stub = new StubServerRule();

	private static AppConfig config() {
		// Fetched on every call, so each assertion reads whatever the activities last stored.
		return AppConfig.getInstance(RuntimeEnvironment.getApplication());
	}

	private static <T extends Activity> T start(Class<T> type, Intent intent) {
		// setup() drives the activity through creation to a resumed, visible state so its views
		// can be found. A null intent is accepted, and Robolectric then supplies a default one.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static Intent next(Activity activity) {
		// This consumes the recorded intent, so a second call gives the next one or null; the null
		// check after the refused answers relies on that.
		return shadowOf(activity).getNextStartedActivity();
	}

	private static void waitForToast(String text) throws InterruptedException {
		// String.valueOf turns a missing toast into "null", so the check keeps failing until a
		// toast containing the text appears, for up to 5000 ms.
		StubServerRule.waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains(text), 5000);
	}

	@Test
	public void eachStoredStatusOpensItsScreen() {
		stub.login();
		MainActivity host = start(MainActivity.class, null);
		host.findViewById(R.id.main_tab_usercenter).performClick();
		FragmentUserCenter centre = (FragmentUserCenter) host.getSupportFragmentManager().findFragmentByTag("usercenter");
		GridView tools = (GridView) centre.getView().findViewById(R.id.usercenter_tools);
		// Paired by index with screens: 0 and 200 both open the main credit screen, 301 the
		// waiting screen, 310 the login and 400 the account list.
		int[] states = {0, 200, 301, 310, 400};
		Class<?>[] screens = {CreditInfoMainActivity.class, CreditInfoMainActivity.class,
				CreditInfoDealAfterApplyActivity.class, CreditInfoLoginActivity.class, CreditInfoAccountListActivity.class};
		for (int i = 0; i < states.length; i++) {
			config().setCreditLoginState(states[i]);
			// Item 0 of the tools grid is the credit tool; a freshly built row view is passed as
			// the clicked view. The stored state is changed before each click, and next() consumes
			// each intent so one iteration cannot see an earlier one.
			tools.performItemClick(tools.getAdapter().getView(0, null, tools), 0, 0);
			assertEquals(screens[i].getName(), next(host).getComponent().getClassName());
		}
	}

	@Test
	public void rightAnswersMoveTheStatusOnAndWrongOnesAreRefused() throws Exception {
		stub.login();
		CreditInfoMainActivity main = start(CreditInfoMainActivity.class, null);
		main.findViewById(R.id.creditinfo_start).performClick();
		// The authentication screen is started from the intent the start button recorded.
		CreditInfoAuthenticationActivity auth = start(CreditInfoAuthenticationActivity.class, next(main));
		ListView list = (ListView) auth.findViewById(R.id.creditinfo_questions);
		AuthQuestionAdapter questions = (AuthQuestionAdapter) list.getAdapter();
		// The questions arrive asynchronously and five are expected; by then the state has reached
		// 200.
		StubServerRule.waitUntil(() -> questions.getCount() == 5, 5000);
		assertEquals(200, config().getCreditLoginState());

		answer(list, questions, false);
		auth.findViewById(R.id.creditinfo_submit).performClick();
		waitForToast("验证未通过");
		// the server drops the refused set; a new one is asked for and shown unanswered
		StubServerRule.waitUntil(() -> questions.getCount() == 5 && questions.getItem(0).getAnswer() == 0, 5000);
		// A refused set must start no screen.
		assertNull(next(auth));
		assertEquals(200, config().getCreditLoginState());

		answer(list, questions, true);
		auth.findViewById(R.id.creditinfo_submit).performClick();
		// peek leaves the intent in place, so next(auth) below still receives it.
		StubServerRule.waitUntil(() -> shadowOf(auth).peekNextStartedActivity() != null, 5000);
		assertEquals(CreditInfoDealAfterApplyActivity.class.getName(), next(auth).getComponent().getClassName());
		assertEquals(301, config().getCreditLoginState());
	}

	/** Checks an option of each question's row as a user would: the right one, or the one after it. */
	private static void answer(ListView list, AuthQuestionAdapter questions, boolean right) throws Exception {
		// Maps each question's text to its right option, numbered from 1, as read from the stub's
		// data file.
		Map<String, Integer> answers = new HashMap<String, Integer>();
		NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new File("stubs/server/data/credit.xml")).getElementsByTagName("question");
		for (int i = 0; i < nodes.getLength(); i++) {
			Element q = (Element) nodes.item(i);
			answers.put(q.getAttribute("text"), Integer.parseInt(q.getAttribute("answer")));
		}
		for (int i = 0; i < questions.getCount(); i++) {
			// A question missing from the file gives null here, and unboxing it throws.
			int option = answers.get(questions.getItem(i).getQuestion());
			RadioGroup group = (RadioGroup) questions.getView(i, null, list).findViewById(R.id.options_group);
			// Wrong answers take option % 4 + 1, which assumes four options: 2 becomes 3 and 4
			// wraps to 1. The result is then made zero-based to pick the RadioGroup child, so 4
			// wrong picks child 0.
			group.getChildAt((right ? option : option % 4 + 1) - 1).performClick();
		}
	}

	@Test
	public void theReportShowsTheUsersAccountsAndRecords() throws Exception {
		stub.login();
		// Server and local state are both set to 301 so the waiting screen starts where the server
		// expects.
		stub.server().setCreditState(config().getAccessToken(), 301);
		config().setCreditLoginState(301);
		CreditInfoDealAfterApplyActivity waiting = start(CreditInfoDealAfterApplyActivity.class, null);
		waiting.findViewById(R.id.creditinfo_refresh).performClick();
		// The first refresh only reports that the report is still being made; the second one moves
		// on.
		waitForToast("报告生成中");
		waiting.findViewById(R.id.creditinfo_refresh).performClick();
		StubServerRule.waitUntil(() -> shadowOf(waiting).peekNextStartedActivity() != null, 5000);
		// After the second refresh the stored state is 310 and the login screen is next.
		assertEquals(310, config().getCreditLoginState());

		CreditInfoLoginActivity login = start(CreditInfoLoginActivity.class, next(waiting));
		((EditText) login.findViewById(R.id.creditinfo_loginname)).setText("demo2024");
		((EditText) login.findViewById(R.id.creditinfo_password)).setText("wrong1");
		login.findViewById(R.id.creditinfo_login).performClick();
		// The wrong password is refused with a toast, and the same screen then logs in with the
		// right one.
		waitForToast("登录名或密码错误");
		((EditText) login.findViewById(R.id.creditinfo_password)).setText("zx123456");
		login.findViewById(R.id.creditinfo_login).performClick();
		StubServerRule.waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null, 5000);
		// A successful login stores 400.
		assertEquals(400, config().getCreditLoginState());

		CreditInfoAccountListActivity accounts = start(CreditInfoAccountListActivity.class, next(login));
		ListView list = (ListView) accounts.findViewById(R.id.creditinfo_accounts);
		// Exactly one account is expected, and its row shows the login name.
		StubServerRule.waitUntil(() -> list.getAdapter().getCount() == 1, 5000);
		TextView account = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.creditinfo_account);
		assertEquals("demo2024", account.getText().toString());

		// The item click gets a null view; only position 0 matters to open that account's report.
		list.performItemClick(null, 0, 0);
		CreditInfoReportActivity report = start(CreditInfoReportActivity.class, next(accounts));
		String person = ((TextView) report.findViewById(R.id.creditinfo_person)).getText().toString();
		assertTrue(person, person.contains("演示用户") && person.contains("R20240001"));
		StringBuilder records = new StringBuilder();
		android.widget.LinearLayout layout = (android.widget.LinearLayout) report.findViewById(R.id.creditinfo_records);
		// Every child of the records layout is taken to be a TextView. They are joined one per
		// line, which is why a heading followed by its first entry can be matched as two lines.
		for (int i = 0; i < layout.getChildCount(); i++) {
			records.append(((TextView) layout.getChildAt(i)).getText()).append('\n');
		}
		assertTrue(records.toString(), records.toString().contains("账户数 2，未结清/未销户 0")
				&& records.toString().contains("从未逾期过的账户明细\n招商银行信用卡，额度30000元，状态正常")
				&& records.toString().contains("机构查询2次（信用卡审批）"));
	}
}
