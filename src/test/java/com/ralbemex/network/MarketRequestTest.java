/*
 * Runs three market requests against the local server that StubServerRule starts. Each request
 * thread runs to its end, the main looper is drained, and the first message posted to the
 * recording handler is checked for its what code and payload. The supermarket list request and the
 * poster request share one parameter map, so the poster request also carries cityId.
 */
package com.ralbemex.network;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.Message;

import com.ralbemex.data.SupermarketData;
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

/** Markets against the stub server: an unknown market's coupons, supermarkets and their posters. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MarketRequestTest {
	/**
	 * A fresh rule runs for each test: databases are reset, a new server starts on a free port,
	 * and server_base in AppConfig points at it, so every URL getter below resolves to that
	 * server.
	 */
	@Rule
	public StubServerRule stub = new StubServerRule();

	private final Context app = RuntimeEnvironment.getApplication();

	@Test
	public void anUnknownMarketsCouponsAreAnError() throws Exception {
		// Market id "9" is not in the server's data. run() returns every message the request
		// posted, and get(0) takes the first, which carries the error code and the server's text.
		Message got = stub.run(new CouponListRequest(app, stub.handler(), AppConfig.getInstance(app).getCouponListUrl(), "9")).get(0);
		assertEquals(1048576, got.what);
		assertEquals("超市不存在", got.obj);
	}

	@Test
	public void supermarketsOfTheCityAndTheirCurrentPosters() throws Exception {
		HashMap<String, String> p = new HashMap<String, String>();
		p.put("cityId", "100");
		@SuppressWarnings("unchecked")
		List<SupermarketData> markets = (List<SupermarketData>) stub.run(
				new SupermarketListRequest(app, stub.handler(), AppConfig.getInstance(app).getSupermarketListUrl(), p)).get(0).obj;
		// The server's data holds two supermarkets for city 100.
		assertEquals(2, markets.size());

		// The cityId entry stays in the same map, so the poster request is sent with both keys.
		p.put("imarketid", "701");
		SupermarketData market = (SupermarketData) stub.run(new SupermarketPosterRequest(app, stub.handler(), AppConfig.getInstance(app).getSupermarketPosterUrl(), p)).get(0).obj;
		// Market 701 has one current poster, and that poster has two images.
		assertEquals(1, market.getPosterList().size());
		assertEquals(2, market.getPosterList().get(0).getImageInfoList().size());
	}
}
