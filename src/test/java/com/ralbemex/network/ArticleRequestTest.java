/*
 * Drives the article action requests, the article list task and the publish list request against
 * the StubServerRule, then reads the Handler messages they post. Actions go through ResultRequest,
 * and their effect is read back through ArticleListTask with func 9, which needs stub.login first.
 * The offer market test checks paging by the message codes a first page and a later page post.
 */
package com.ralbemex.network;

import static com.ralbemex.testing.StubServerRule.find;
import static com.ralbemex.testing.StubServerRule.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Message;

import com.ralbemex.data.ArticleData;
import com.ralbemex.data.PublishInfo;
import com.ralbemex.data.RecordCount;
import com.ralbemex.testing.StubServerRule;
import com.ralbemex.util.AppConfig;

import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Articles against the stub server: like and collect, the collected list, the paged offer market. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ArticleRequestTest {
	@Rule
	public StubServerRule stub = new StubServerRule();

	private final Context app = RuntimeEnvironment.getApplication();
	private final AppConfig config = AppConfig.getInstance(app);

	@Test
	public void collectedAndLikedArticlesShowInTheUsersListWithTheirCounts() throws Exception {
		// Without this login the func 9 list posts what 10000 and no list, as
		// theUsersListNeedsALogin shows.
		stub.login();
		// The type 2 action on getActionUrl must answer 9001. Undoing it later with active 0
		// empties the list, so this action is what puts article 402 in the user's list. The type 1
		// action goes to the article action URL instead.
		assertEquals(9001, stub.run(new ResultRequest(app, stub.handler(), config.getActionUrl(), map("active", "1", "imsgid", "402", "type", "2"))).get(0).what);
		stub.run(new ResultRequest(app, stub.handler(), config.getArticleActionUrl(), map("active", "1", "imsgid", "402", "type", "1")));
		// Page size Integer.MAX_VALUE asks for the whole list in one page. The message's obj is a
		// map, and its articleList entry holds the articles.
		Message got = stub.run(new ArticleListTask(app, stub.handler(), config.getArticleListUrl(),
				map("pn", "1", "ps", String.valueOf(Integer.MAX_VALUE), "func", "9"), 2)).get(0);
		@SuppressWarnings("unchecked")
		List<ArticleData> list = (List<ArticleData>) ((Map<String, Object>) got.obj).get("articleList");
		assertEquals(1, list.size());
		ArticleData a = list.get(0);
		// After both actions the one article shows both flags set, with the stub's counts of 9 and
		// 26.
		assertTrue(a.getHaveCollected() && a.getHaveGooded());
		assertEquals(9, a.getCollectNum());
		assertEquals(26, a.getGoodNum());

		// Undoing the type 2 action leaves the func 9 list empty, which the next reply reports as
		// 0 in arg1.
		stub.run(new ResultRequest(app, stub.handler(), config.getActionUrl(), map("active", "0", "imsgid", "402", "type", "2")));
		got = stub.run(new ArticleListTask(app, stub.handler(), config.getArticleListUrl(), map("pn", "1", "ps", "10", "func", "9"), 2)).get(0);
		assertEquals(0, got.arg1);
	}

	@Test
	public void theUsersListNeedsALogin() throws Exception {
		// With no login the task posts a 10000 message and never a list message under 1048581.
		List<Message> got = stub.run(new ArticleListTask(app, stub.handler(), config.getArticleListUrl(), map("pn", "1", "ps", "10", "func", "9"), 2));
		assertNotNull(find(got, 10000));
		assertEquals(null, find(got, 1048581));
	}

	@Test
	public void offerMarketPagesTellFirstAndLaterPagesApart() throws Exception {
		// Page 1 posts a RecordCount under what 5 and its entries under what 1. A later page posts
		// its entries under what 3, so the code alone tells the pages apart.
		List<Message> got = stub.run(new PublishListRequest(app, stub.handler(), config.getTicket(), map("pn", "1", "ps", "2", "type", "2")));
		RecordCount count = (RecordCount) find(got, 5).obj;
		assertEquals(2, count.getTp());
		@SuppressWarnings("unchecked")
		List<PublishInfo> first = (List<PublishInfo>) find(got, 1).obj;
		assertEquals(2, first.size());

		// Page 2 at size 2 must hold a single entry.
		got = stub.run(new PublishListRequest(app, stub.handler(), config.getTicket(), map("pn", "2", "ps", "2", "type", "2")));
		assertEquals(1, ((List<?>) find(got, 3).obj).size());
	}
}
