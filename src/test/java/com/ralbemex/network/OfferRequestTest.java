package com.ralbemex.network;

import static com.ralbemex.testing.StubServerRule.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.ralbemex.dao.CityAreaStore;
import com.ralbemex.data.POIResultData;
import com.ralbemex.data.RecordCount;
import com.ralbemex.data.ShopInfoData;
import com.ralbemex.data.VoucherData;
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

/** Shops and card offers against the stub server: nearby vouchers, search, branches, city areas, keywords. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class OfferRequestTest {
	@Rule
	public StubServerRule stub = new StubServerRule();

	private final Context app = RuntimeEnvironment.getApplication();
	private final AppConfig config = AppConfig.getInstance(app);

	@Test
	public void vouchersOfTheBankComeNearestFirstAndPaged() throws Exception {
		List<Message> got = stub.run(new VoucherListTask(app, stub.handler(), config.getVoucherListUrl(), "100",
				"39.9151,116.4108", "distance", "21", "1", "2"));
		RecordCount page = (RecordCount) find(got, 1048577).obj;
		assertEquals(2, page.getTp());
		@SuppressWarnings("unchecked")
		List<VoucherData> shops = (List<VoucherData>) find(got, 1048585).obj;
		assertEquals(2, shops.size());
		assertEquals("鲜果时光(王府井店)", shops.get(0).getShopName());
		assertEquals("21", shops.get(1).getBankId());
		assertTrue(Integer.parseInt(shops.get(0).getDistance()) < Integer.parseInt(shops.get(1).getDistance()));
	}

	@Test
	public void searchFindsTheCitysShopsByKeywordAndSaysWhenNoneMatch() throws Exception {
		HashMap<String, String> p = new HashMap<String, String>();
		p.put("query", "面馆");
		p.put("icityid", "100");
		p.put("pn", "1");
		p.put("ps", "10");
		p.put("clat", "39.9087");
		p.put("clng", "116.4605");
		Message got = stub.run(new POIResultParser(app, stub.handler(), config.getPoiSearchUrl(), p)).get(0);
		@SuppressWarnings("unchecked")
		List<POIResultData> shops = (List<POIResultData>) got.obj;
		assertEquals(2, shops.size());
		assertEquals("1002", shops.get(0).getStoreId());
		assertEquals(1, got.arg2);

		p.put("query", "火锅");
		got = stub.run(new POIResultParser(app, stub.handler(), config.getPoiSearchUrl(), p)).get(0);
		assertEquals(1048581, got.what);
		assertTrue(got.obj instanceof String);
	}

	@Test
	public void branchesOfABusinessInTheCity() throws Exception {
		List<Message> got = stub.run(new ShopListParser(app, stub.handler(), config.getShopListUrl(), "100", "501", "1", "15"));
		assertEquals(1, ((RecordCount) find(got, 1048577).obj).getTp());
		@SuppressWarnings("unchecked")
		List<ShopInfoData> shops = (List<ShopInfoData>) find(got, 1048585).obj;
		assertEquals(2, shops.size());
		assertEquals("010-60000001", shops.get(0).getPhoneNum());
	}

	@Test
	public void cityAreasAreStoredForTheFiltersAndAnUnknownAreaIsAnError() throws Exception {
		assertEquals(1048581, stub.run(new CityAreaParser(app, stub.handler(), config.getCityAreaUrl(), "100")).get(0).what);
		CityAreaStore store = CityAreaStore.getInstance(app);
		assertEquals(3, store.getAreas("100").size());
		assertEquals(2, store.getAreas("10001").size());

		Message got = stub.run(new CityAreaParser(app, stub.handler(), config.getCityAreaUrl(), "999")).get(0);
		assertEquals(1048588, got.what);
		assertEquals("没有该地区", got.obj);
		assertEquals(3, store.getAreas("100").size());
	}

	@Test
	public void searchKeywordsComeAsJson() throws Exception {
		Message got = stub.run(new KeywordParser(app, stub.handler(), config.getSearchKeywordUrl())).get(0);
		assertEquals(KeywordParser.MSG_PARSE_RESULT_GETKEYWORDS_SUCCESSFUL, got.what);
		assertEquals(3, ((JSONObject) got.obj).getJSONArray("hotKey").size());
	}
}
