/*
 * Checks, with Robolectric and the StubServerRule, that the open-card list parser and the card
 * detail parser turn stub server replies into Handler messages. Each test builds a parser thread
 * from the rule's Handler and a URL taken from AppConfig, then runs it with stub.run. It picks
 * messages out of the returned list by their what code using find, or takes the first message.
 */
package com.ralbemex.network;

import static com.ralbemex.testing.StubServerRule.find;
import static com.ralbemex.testing.StubServerRule.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Message;

import com.ralbemex.data.MainQuickData;
import com.ralbemex.data.OpenCardDetailData;
import com.ralbemex.testing.StubServerRule;
import com.ralbemex.util.AppConfig;

import java.util.HashMap;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Cards to apply for against the stub server: the bank's guide in a filtered list (or none), an unknown card. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ApplyCardRequestTest {
	@Rule
	public StubServerRule stub = new StubServerRule();

	/**
	 * AppConfig is taken from the application context when the test instance is built, before any
	 * test method runs, so each URL getter reads that instance.
	 */
	private final Context app = RuntimeEnvironment.getApplication();
	private final AppConfig config = AppConfig.getInstance(app);

	@Test
	public void cardListFiltersAndPagesAndBringsTheBanksGuide() throws Exception {
		// The first query filters by city, bank and forward and asks for page 1 with page size 1.
		// The guide is expected under what 1048608, and the list under what 1048581 with 2 in arg1
		// and card 3002 first.
		HashMap<String, String> p = map("cityid", "100", "bankid", "21", "forward", "new", "pn", "1", "ps", "1");
		List<Message> got = stub.run(new MainQuickParser(app, stub.handler(), config.getOpenCardListUrl(), p));
		assertEquals("招行办卡指南", ((MainQuickData) find(got, 1048608).obj).getTitle());
		assertEquals(2, find(got, 1048581).arg1);
		assertEquals("3002", ((OpenCardDetailData) ((List<?>) find(got, 1048581).obj).get(0)).getCardId());

		// The second query filters by other keys with page size 10. Two cards come back, and a
		// message with what 1048609 must also be posted, which the first query is not checked for.
		got = stub.run(new MainQuickParser(app, stub.handler(), config.getOpenCardListUrl(), map("useid", "6", "cardlevel", "1", "pn", "1", "ps", "10")));
		assertEquals(2, ((List<?>) find(got, 1048581).obj).size());
		assertTrue(find(got, 1048609) != null);
	}

	@Test
	public void anUnknownCardIsAnError() throws Exception {
		// An unknown card id makes the first message a failure with what 1048576 whose obj is the
		// server's text, not a detail object.
		Message got = stub.run(new OpenCardDetailParser(app, stub.handler(), config.getCardDetailUrl(), map("cardid", "1"))).get(0);
		assertEquals(1048576, got.what);
		assertEquals("卡片不存在", got.obj);
	}
}
