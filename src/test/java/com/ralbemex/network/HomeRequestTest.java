/*
 * Checks MainQuickListRequest and QuickEnterListRequest against the StubServerRule. The home feed
 * test posts a city and bank ids, picks the counts and the item list out by message code, then
 * repeats with a city the stub does not serve. The voucher test reads back what the request stored
 * in QuickEnterManager.
 */
package com.ralbemex.network;

import static com.ralbemex.testing.StubServerRule.find;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.Message;

import com.ralbemex.dao.QuickEnterManager;
import com.ralbemex.data.MainQuickData;
import com.ralbemex.testing.StubServerRule;
import com.ralbemex.util.AppConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The home feed and the voucher tab's entries against the stub server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HomeRequestTest {
	@Rule
	public StubServerRule stub = new StubServerRule();

	private final Context app = RuntimeEnvironment.getApplication();

	@Test
	public void homeFeedShowsTheCitysOffersForTheUsersBanksAndTheCounts() throws Exception {
		HashMap<String, String> p = new HashMap<String, String>();
		p.put("icityid", "100");
		// Bank ids are sent as one value joined by #, the same form getBankIds returns.
		p.put("ibankid", "5#11");
		String url = AppConfig.getInstance(app).getMainQuickUrl();
		List<Message> got = stub.run(new MainQuickListRequest(app, stub.handler(), url, p));
		// Both counts arrive as strings in obj, under 1048596 and 1048597.
		assertEquals("2", find(got, 1048596).obj);
		assertEquals("2", find(got, 1048597).obj);
		@SuppressWarnings("unchecked")
		List<MainQuickData> items = (List<MainQuickData>) find(got, 1048581).obj;
		List<String> merchants = new ArrayList<String>();
		// Only type 4 items are kept, and their targets are compared in feed order.
		for (MainQuickData item : items) {
			if ("4".equals(item.getType())) {
				merchants.add(item.getTarget());
			}
		}
		// the city's markets that have coupons
		assertEquals(List.of("701", "702"), merchants);

		// Only the city changes in the reused map, so the failure comes from the city alone. It is
		// the first message, with the server's text.
		p.put("icityid", "999");
		got = stub.run(new MainQuickListRequest(app, stub.handler(), url, p));
		assertEquals(1048576, got.get(0).what);
		assertEquals("暂未开通该城市", got.get(0).obj);
	}

	@Test
	public void voucherTabEntriesAreStoredByKind() throws Exception {
		List<Message> got = stub.run(new QuickEnterListRequest(app, stub.handler(), AppConfig.getInstance(app).getBankKey()));
		// The request posts 1048593 after storing the entries. Counting them per type gives 4, 3
		// and 1 for types 0, 1 and 2.
		assertEquals(1048593, got.get(0).what);
		QuickEnterManager store = QuickEnterManager.getInstance(app);
		assertEquals(4, store.queryByType("0").size());
		assertEquals(3, store.queryByType("1").size());
		assertEquals(1, store.queryByType("2").size());
	}
}
