package com.ralbemex.network;

import static com.ralbemex.testing.StubServerRule.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Message;

import com.ralbemex.data.MainQuickData;
import com.ralbemex.data.POIResultData;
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

/** Favourites against the stub server: collect, the favourites list, clearing expired ones, uncollect. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FavouriteRequestTest {
	@Rule
	public StubServerRule stub = new StubServerRule();

	private final Context app = RuntimeEnvironment.getApplication();
	private final AppConfig config = AppConfig.getInstance(app);

	private Message collect(String url, String id) throws Exception {
		HashMap<String, String> p = new HashMap<String, String>();
		p.put("storeId", id);
		p.put("collectType", "1");
		return stub.run(new ResultRequest(app, stub.handler(), url, p)).get(0);
	}

	@SuppressWarnings("unchecked")
	private Map<String, ArrayList<?>> favourites() throws Exception {
		return (Map<String, ArrayList<?>>) find(stub.run(new PoiCouponParser(app, stub.handler(), config.getCollectListUrl(),
				new HashMap<String, String>())), 200).obj;
	}

	@Test
	public void collectedShopsAndCouponsListedUntilExpiredOnesAreCleared() throws Exception {
		stub.login();
		for (String id : new String[] {"1001", "1006", "7101", "7102"}) {
			assertEquals(9001, collect(config.getCollectUrl(), id).what);
		}
		Map<String, ArrayList<?>> fav = favourites();
		assertEquals(2, fav.get("poiResultDatas").size());
		assertTrue(((POIResultData) fav.get("poiResultDatas").get(1)).getIsExpire());
		assertEquals(2, ((MainQuickData) fav.get("mainQuickDatas").get(0)).getmSubListData().size());

		Message cleared = stub.run(new ResultRequest(app, stub.handler(), config.getDeleteExpiredUrl(), new HashMap<String, String>())).get(0);
		assertEquals("已清除2条过期收藏", cleared.obj);
		assertEquals(9001, collect(config.getCancelCollectUrl(), "1001").what);
		fav = favourites();
		assertEquals(0, fav.get("poiResultDatas").size());
		assertEquals(1, ((MainQuickData) fav.get("mainQuickDatas").get(0)).getmSubListData().size());

		Message unknown = collect(config.getCollectUrl(), "42");
		assertEquals(9002, unknown.what);
		assertEquals("收藏对象不存在", unknown.obj);
	}

	@Test
	public void favouritesNeedALogin() throws Exception {
		List<Message> got = stub.run(new PoiCouponParser(app, stub.handler(), config.getCollectListUrl(), new HashMap<String, String>()));
		assertNotNull(find(got, 10000));
		assertEquals(null, find(got, 200));
	}
}
