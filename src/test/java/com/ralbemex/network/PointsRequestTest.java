package com.ralbemex.network;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.Message;

import com.ralbemex.data.FontaData;
import com.ralbemex.data.MainQuickData;
import com.ralbemex.testing.StubServerRule;
import com.ralbemex.util.AppConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The points shop against the stub server: goods by bank and category, the filter, an item's detail. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PointsRequestTest {
	@Rule
	public StubServerRule stub = new StubServerRule();

	private final Context app = RuntimeEnvironment.getApplication();
	private final AppConfig config = AppConfig.getInstance(app);

	@Test
	public void goodsComeByTheBankAndCategoriesTheFilterOffers() throws Exception {
		@SuppressWarnings("unchecked")
		Map<MainQuickData, List<MainQuickData>> banks = (Map<MainQuickData, List<MainQuickData>>) stub.run(
				new BankListLoader(app, stub.handler(), config.getFontaFilterUrl(), new HashMap<String, String>())).get(0).obj;
		MainQuickData first = new ArrayList<MainQuickData>(banks.keySet()).get(0);
		assertEquals("1", first.getTarget());
		assertEquals(3, banks.size());

		HashMap<String, String> p = new HashMap<String, String>();
		p.put("ibankid", "21");
		p.put("ccategory", "");
		p.put("pn", "1");
		p.put("ps", "10");
		Message got = stub.run(new FontaPageLoader(app, stub.handler(), config.getFontaListUrl(), p)).get(0);
		assertEquals(2, ((List<?>) got.obj).size());
		assertEquals(1, got.arg1);
		p.put("ccategory", "2");
		@SuppressWarnings("unchecked")
		List<FontaData> cakes = (List<FontaData>) stub.run(new FontaPageLoader(app, stub.handler(), config.getFontaUrl(), p)).get(0).obj;
		assertEquals("蛋糕券", cakes.get(0).getTitle());
	}

	@Test
	public void itemDetailAndAnUnknownItem() throws Exception {
		HashMap<String, String> p = new HashMap<String, String>();
		p.put("icommid", "101");
		FontaData item = (FontaData) stub.run(new FontaDetailParser(app, stub.handler(), config.getFontaDetailUrl(), p)).get(0).obj;
		assertEquals(2, item.getDetailEcTypeList().size());
		assertEquals(2, item.getDetailPicList().size());

		p.put("icommid", "1");
		Message got = stub.run(new FontaDetailParser(app, stub.handler(), config.getFontaDetailUrl(), p)).get(0);
		assertEquals(1048576, got.what);
		assertEquals("商品不存在", got.obj);
	}
}
