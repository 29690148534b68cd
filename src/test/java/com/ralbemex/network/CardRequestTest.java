/*
 * Runs the card list, bill and delete requests against the StubServerRule after a login and card
 * import done before each test, then checks the Handler messages and the AppConfig state they
 * leave. The card list reply feeds both the user info map and the stored bank ids. Bills report
 * the server's text as a 1048576 failure, while delete reports it inside a result map.
 */
package com.ralbemex.network;

import static com.ralbemex.testing.StubServerRule.find;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.Message;

import com.ralbemex.testing.StubServerRule;
import com.ralbemex.util.AppConfig;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The card manager against the stub server: card list and user info, and the failures of bills and card delete. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CardRequestTest {
	@Rule
	public StubServerRule stub = new StubServerRule();

	private final Context app = RuntimeEnvironment.getApplication();
	private AppConfig config;

	@Before
	public void logInWithCards() throws Exception {
		// Every test needs a logged-in user with imported cards. AppConfig is fetched here, after
		// both steps, rather than when the instance is built.
		stub.login();
		stub.importCards();
		config = AppConfig.getInstance(app);
	}

	@Test
	public void theCardListReplyAlsoServesTheUserInfoAndItsBanks() throws Exception {
		// The user info map arrives under 1048581 with cardcount 5, and the bank ids are saved to
		// AppConfig joined by #.
		List<Message> got = stub.run(new BankBusinessListRequest(app, stub.handler(), config.getCardListUrl()));
		@SuppressWarnings("unchecked")
		Map<String, String> info = (Map<String, String>) find(got, 1048581).obj;
		assertEquals("5", info.get("cardcount"));
		assertEquals("21#1#13#5", config.getBankIds());
	}

	@Test
	public void billsOfAnUnknownCardGiveTheServersText() throws Exception {
		// An unknown card id makes the first message a 1048576 failure whose obj is the server's
		// text.
		List<Message> got = stub.run(new BillDetailRequest(app, stub.handler(), config.getBillToken(), "404"));
		assertEquals(1048576, got.get(0).what);
		assertEquals("没有该卡的账单", got.get(0).obj);
	}

	@Test
	public void deletingAnUnknownCardGivesTheServersTextAsAFailedResult() throws Exception {
		// Delete posts NETWORK_BACK even on failure. The outcome sits in the map: resultCode 1
		// here, with the server's text as resultTip.
		Message got = stub.run(new BillPayRequest(app, stub.handler(), config.getDeleteCardUrl(), "404")).get(0);
		assertEquals(AppConfig.NETWORK_BACK, got.what);
		assertEquals("1", ((Map<?, ?>) got.obj).get("resultCode"));
		assertEquals("卡片不存在", ((Map<?, ?>) got.obj).get("resultTip"));
	}
}
