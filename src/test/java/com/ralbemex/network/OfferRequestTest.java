/*
 * Runs POI search, city-area loading and keyword fetching against the rule's local server, and
 * reads each result from the Message the request posts. Search uses one parameter map twice and
 * changes only the query, so the two calls differ in keyword alone. City areas are checked both in
 * the posted message and in CityAreaStore, where the parser stores them. The second city-area
 * call, for an unknown id, must leave the stored areas untouched.
 */
package com.ralbemex.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.ralbemex.dao.CityAreaStore;
import com.ralbemex.data.POIResultData;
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

/** Shops and card offers against the stub server: search, city areas and an unknown area, keywords. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class OfferRequestTest {
	@Rule
	public StubServerRule stub = new StubServerRule();

	private final Context app = RuntimeEnvironment.getApplication();
	/**
	 * This is created with the test instance, before the rule runs. The URL getters are called
	 * only inside the tests, after before() has stored server_base.
	 */
	private final AppConfig config = AppConfig.getInstance(app);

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
		// Besides the list, the parser sets arg2, and this query expects 1.
		assertEquals(1, got.arg2);

		// Only the keyword changes and every other parameter stays the same. A keyword with no
		// match posts a different what code, with a String in obj instead of a list.
		p.put("query", "火锅");
		got = stub.run(new POIResultParser(app, stub.handler(), config.getPoiSearchUrl(), p)).get(0);
		assertEquals(1048581, got.what);
		assertTrue(got.obj instanceof String);
	}

	@Test
	public void cityAreasAreStoredForTheFiltersAndAnUnknownAreaIsAnError() throws Exception {
		// Only the what code of the message is checked here; the areas themselves are read back
		// from CityAreaStore.
		assertEquals(1048581, stub.run(new CityAreaParser(app, stub.handler(), config.getCityAreaUrl(), "100")).get(0).what);
		CityAreaStore store = CityAreaStore.getInstance(app);
		assertEquals(3, store.getAreas("100").size());
		// The store also answers for id 10001, with two entries.
		assertEquals(2, store.getAreas("10001").size());

		Message got = stub.run(new CityAreaParser(app, stub.handler(), config.getCityAreaUrl(), "999")).get(0);
		assertEquals(1048588, got.what);
		assertEquals("没有该地区", got.obj);
		// The failed call for 999 leaves the areas stored for 100 as they were.
		assertEquals(3, store.getAreas("100").size());
	}

	@Test
	public void searchKeywordsComeAsJson() throws Exception {
		Message got = stub.run(new KeywordParser(app, stub.handler(), config.getSearchKeywordUrl())).get(0);
		assertEquals(KeywordParser.MSG_PARSE_RESULT_GETKEYWORDS_SUCCESSFUL, got.what);
		// The payload is the JSON object itself, not a parsed list, and its hotKey array holds
		// three entries.
		assertEquals(3, ((JSONObject) got.obj).getJSONArray("hotKey").size());
	}
}
