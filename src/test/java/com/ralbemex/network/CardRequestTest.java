package com.ralbemex.network;

import static com.ralbemex.testing.StubServerRule.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Message;

import com.ralbemex.dao.CardStore;
import com.ralbemex.data.BillData;
import com.ralbemex.data.BillStatementData;
import com.ralbemex.data.BillStatementItemData;
import com.ralbemex.data.CardData;
import com.ralbemex.testing.StubServerRule;
import com.ralbemex.util.AppConfig;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The card manager against the stub server: card list and user info, bills, statements, card delete. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CardRequestTest {
	@Rule
	public StubServerRule stub = new StubServerRule();

	private final Context app = RuntimeEnvironment.getApplication();
	private AppConfig config;

	@Before
	public void logInWithCards() throws Exception {
		stub.login();
		stub.importCards();
		config = AppConfig.getInstance(app);
	}

	@Test
	public void oneCardListReplyServesTheCardsAndTheUserInfo() throws Exception {
		List<Message> got = stub.run(new CardListParser(app, stub.handler(), config.getCardListUrl()));
		@SuppressWarnings("unchecked")
		List<CardData> cards = (List<CardData>) find(got, 333).obj;
		assertEquals(5, cards.size());
		assertEquals(5, CardStore.getInstance(app).getCards().size());

		got = stub.run(new BankBusinessListRequest(app, stub.handler(), config.getCardListUrl()));
		@SuppressWarnings("unchecked")
		Map<String, String> info = (Map<String, String>) find(got, 1048581).obj;
		assertEquals("5", info.get("cardcount"));
		assertEquals("21#1#2#5", config.getBankIds());
	}

	@Test
	public void billsComeByStatementPeriodAndStatementsAddUpTheirCategories() throws Exception {
		List<Message> got = stub.run(new BillDetailRequest(app, stub.handler(), config.getBillToken(), "9001"));
		assertEquals("1234", ((CardData) find(got, 1048582).obj).getCardNum());
		@SuppressWarnings("unchecked")
		List<BillData> bills = (List<BillData>) find(got, 1048581).obj;
		assertTrue(bills.size() >= 3);
		assertTrue(bills.get(0).getDetailList().size() > 0);

		got = stub.run(new BillStatementRequest(app, stub.handler(), config.getBillToken(), "9001"));
		@SuppressWarnings("unchecked")
		List<BillStatementData> months = (List<BillStatementData>) find(got, 1048581).obj;
		assertEquals(bills.size(), months.size());
		BigDecimal sum = BigDecimal.ZERO;
		for (BillStatementItemData item : months.get(0).getTypeList()) {
			sum = sum.add(new BigDecimal(item.getMoney()));
		}
		assertEquals(0, new BigDecimal(months.get(0).getTotalMoney()).compareTo(sum));
		assertEquals(bills.get(0).getTitleData().getMoney(), months.get(0).getTotalMoney());

		got = stub.run(new BillDetailRequest(app, stub.handler(), config.getBillToken(), "404"));
		assertEquals(1048576, got.get(0).what);
		assertEquals("没有该卡的账单", got.get(0).obj);
	}

	@Test
	public void aDeletedCardLeavesTheList() throws Exception {
		Message got = stub.run(new BillPayRequest(app, stub.handler(), config.getDeleteCardUrl(), "9002")).get(0);
		assertEquals(AppConfig.NETWORK_BACK, got.what);
		assertEquals("0", ((Map<?, ?>) got.obj).get("resultCode"));
		got = stub.run(new BillPayRequest(app, stub.handler(), config.getDeleteCardUrl(), "9002")).get(0);
		assertEquals("1", ((Map<?, ?>) got.obj).get("resultCode"));
		assertEquals("卡片不存在", ((Map<?, ?>) got.obj).get("resultTip"));

		List<Message> list = stub.run(new CardListParser(app, stub.handler(), config.getCardListUrl()));
		assertEquals(4, ((List<?>) find(list, 333).obj).size());
	}
}
