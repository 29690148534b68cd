package com.ralbemex.network;

import static com.ralbemex.testing.StubServerRule.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Message;

import com.ralbemex.data.MainQuickData;
import com.ralbemex.data.OpenCardData;
import com.ralbemex.data.OpenCardDetailData;
import com.ralbemex.testing.StubServerRule;
import com.ralbemex.util.AppConfig;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Cards to apply for against the stub server: the apply tab, filtered lists, card detail, collect and apply. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ApplyCardRequestTest {
	@Rule
	public StubServerRule stub = new StubServerRule();

	private final Context app = RuntimeEnvironment.getApplication();
	private final AppConfig config = AppConfig.getInstance(app);

	private static HashMap<String, String> map(String... kv) {
		HashMap<String, String> m = new HashMap<String, String>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put(kv[i], kv[i + 1]);
		}
		return m;
	}

	private OpenCardDetailData detail(String cardId) throws Exception {
		return (OpenCardDetailData) stub.run(new OpenCardDetailParser(app, stub.handler(), config.getCardDetailUrl(), map("cardid", cardId))).get(0).obj;
	}

	@Test
	public void applyTabListsBanksHotCardsArticlesAndTheUsersCollectedCards() throws Exception {
		stub.login();
		stub.run(new ResultRequest(app, stub.handler(), config.getCollectUrl(), map("storeId", "3004", "collectType", "2")));
		List<Message> got = stub.run(new HomePageRequest(app, stub.handler(), config.getApplyCardToken(), "100"));
		assertEquals(4, ((List<?>) find(got, 1048581).obj).size());
		assertEquals("新手办卡攻略", ((MainQuickData) find(got, 1048594).obj).getTitle());
		assertEquals(5, ((List<?>) find(got, 1048595).obj).size());
		@SuppressWarnings("unchecked")
		List<OpenCardDetailData> collected = (List<OpenCardDetailData>) find(got, 1048607).obj;
		assertEquals("3004", collected.get(0).getCardId());
		int articles = 0;
		for (Message m : got) {
			articles += m.what == 1048606 ? 1 : 0;
		}
		assertEquals(3, articles);
	}

	@Test
	public void cardListFiltersAndPagesAndBringsTheBanksGuide() throws Exception {
		HashMap<String, String> p = map("cityid", "100", "bankid", "21", "forward", "new", "pn", "1", "ps", "1");
		List<Message> got = stub.run(new MainQuickParser(app, stub.handler(), config.getOpenCardListUrl(), p));
		assertEquals("招行办卡指南", ((MainQuickData) find(got, 1048608).obj).getTitle());
		assertEquals(2, find(got, 1048581).arg1);
		assertEquals("3002", ((OpenCardDetailData) ((List<?>) find(got, 1048581).obj).get(0)).getCardId());

		got = stub.run(new MainQuickParser(app, stub.handler(), config.getOpenCardListUrl(), map("useid", "1", "cardlevel", "1", "pn", "1", "ps", "10")));
		assertEquals(2, ((List<?>) find(got, 1048581).obj).size());
		assertTrue(find(got, 1048609) != null);
	}

	@Test
	public void filtersAndBankEntries() throws Exception {
		@SuppressWarnings("unchecked")
		Map<String, List<MainQuickData>> filters = (Map<String, List<MainQuickData>>) stub.run(
				new QuickMenuParser(app, stub.handler(), config.getOpenCardFilterUrl(), map("cityid", "100"))).get(0).obj;
		assertEquals(4, filters.get("bankList").size());
		assertEquals(3, filters.get("themeList").size());
		assertEquals("白金卡", filters.get("levelList").get(2).getTitle());

		@SuppressWarnings("unchecked")
		List<OpenCardData> banks = (List<OpenCardData>) stub.run(new OpenCardListTask(app, stub.handler(), config.getOpenCardUrl())).get(0).obj;
		assertEquals(4, banks.size());
	}

	@Test
	public void cardDetailFollowsCollectAndApplyAndAnUnknownCardIsAnError() throws Exception {
		stub.login();
		OpenCardDetailData card = detail("3001");
		assertFalse(card.getHaveCollect());
		assertEquals(3, card.getCardInfoMap().size());
		assertEquals("3002", card.getRecCardList().get(0).getCardId());

		assertEquals(9001, stub.run(new ResultRequest(app, stub.handler(), config.getCollectUrl(), map("storeId", "3001", "collectType", "2"))).get(0).what);
		stub.run(new ResultRequest(app, stub.handler(), config.getApplyRecordUrl(), map("cardid", "3001")));
		OpenCardDetailData after = detail("3001");
		assertTrue(after.getHaveCollect());
		assertEquals(card.getApplyNum() + 1, after.getApplyNum());
		stub.run(new ResultRequest(app, stub.handler(), config.getCancelCollectUrl(), map("storeId", "3001", "collectType", "2")));
		assertFalse(detail("3001").getHaveCollect());

		Message got = stub.run(new OpenCardDetailParser(app, stub.handler(), config.getCardDetailUrl(), map("cardid", "1"))).get(0);
		assertEquals(1048576, got.what);
		assertEquals("卡片不存在", got.obj);
	}
}
