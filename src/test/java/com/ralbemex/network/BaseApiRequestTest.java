/*
 * Tests the shared request behaviour under ResultRequest, CardListParser and
 * BankBusinessListRequest against the loopback server of HttpTestBase. Each test sets reply,
 * status or hold before calling run. It covers how the Resp code and desc attributes become
 * Handler messages, and how the request body is built from the extras. It also covers what a login
 * reply stores in AppConfig, how transport failures are worded, and that isRunning stays true
 * while the server holds back its answer.
 */
package com.ralbemex.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Message;

import com.huishuakapa33.credit.R;
import com.ralbemex.dao.CardStore;
import com.ralbemex.data.CardData;
import com.ralbemex.util.AppConfig;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.apache.http.conn.ConnectTimeoutException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BaseApiRequestTest extends HttpTestBase {

    /**
     * One extra has a real value and one is empty, so the body check can show that empty values
     * are left out.
     */
    private ResultRequest result(String url) {
        HashMap<String, String> extras = new HashMap<String, String>();
        extras.put("qqAccountId", "5");
        extras.put("empty", "");
        return new ResultRequest(app, handler, url, extras);
    }

    private List<Message> reply(String code, String desc) throws InterruptedException {
        // Each call sets a bare Resp element and starts a fresh request, so lastBody and messages
        // always belong to that reply.
        reply = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Resp code=\"" + code + "\" desc=\"" + desc + "\"/>";
        return run(result(base + "qqAccount"));
    }

    private static void assertMessage(Message msg, int what, int arg1, Object obj) {
        assertEquals(what, msg.what);
        assertEquals(arg1, msg.arg1);
        assertEquals(obj, msg.obj);
    }

    @Test
    public void respCodesGoToTheParserOrEndTheSession() throws Exception {
        List<Message> got = reply("1", "ok");
        assertEquals(1, got.size());
        // Code 1 is success: a single 9001 message carrying desc. The body holds mtype=1 and a
        // uuid field besides the extras, and the empty extra is dropped.
        assertMessage(got.get(0), 9001, 0, "ok");
        assertTrue(lastBody.contains("mtype=1") && lastBody.contains("uuid=") && lastBody.contains("qqAccountId=5"));
        assertFalse(lastBody.contains("empty="));

        // Codes 2 and 9008 are plain failures: a single 9002 message with desc and no session end.
        for (String code : new String[]{"2", "9008"}) {
            got = reply(code, "no");
            assertEquals(code, 1, got.size());
            assertMessage(got.get(0), 9002, 0, "no");
        }
        // Each code in this list ends the session. It posts two messages: first 10000, then
        // 1048576 with the code in arg1, both carrying desc.
        for (int code : new int[]{9001, 9002, 9003, 9004, 9005, 9006, 9007, 9009}) {
            got = reply(String.valueOf(code), "expired");
            assertEquals(2, got.size());
            assertMessage(got.get(0), 10000, 0, "expired");
            assertMessage(got.get(1), 1048576, code, "expired");
        }
        // With an empty desc, the session-end message falls back to the friendly_error_toast
        // string.
        got = reply("9005", "");
        assertEquals(app.getString(R.string.friendly_error_toast), got.get(0).obj);

        // A code that is not a number gives only the 1048576 failure, with 0 in arg1.
        got = reply("abc", "odd");
        assertEquals(1, got.size());
        assertMessage(got.get(0), 1048576, 0, "odd");

        // Even with code 1, this desc triggers a 10000 message first, carrying login_again instead
        // of desc, followed by the normal 9001.
        got = reply("1", "用户未登录");
        assertEquals(2, got.size());
        assertMessage(got.get(0), 10000, 0, app.getString(R.string.login_again));
        assertEquals(9001, got.get(1).what);
    }

    @Test
    public void nonRespRootIsSuccessThatKeepsStoredCards() throws Exception {
        // One card is stored first, so the test can see whether a reply replaces the stored cards
        // or adds to them.
        CardStore store = CardStore.getInstance(app);
        CardData old = new CardData();
        old.setId("old");
        store.saveCard(old);

        // A root other than Resp still counts as success (what 333), but the stored card stays,
        // giving two cards. The non-numeric mailtype x is stored as -1.
        reply = "<xml><row cardid=\"c1\" bankid=\"21\" mailtype=\"x\"/></xml>";
        List<Message> got = run(new CardListParser(app, handler, base + "cardList"));
        assertEquals(333, got.get(0).what);
        assertEquals(1, ((List<?>) got.get(0).obj).size());
        assertEquals(2, store.getCards().size());
        assertEquals(-1, store.getCards().get(1).getMailType());

        // A Resp with code 1 replaces the stored cards, leaving only c2.
        reply = "<Resp code=\"1\" desc=\"\"><row cardid=\"c2\" bankid=\"1\"/></Resp>";
        run(new CardListParser(app, handler, base + "cardList"));
        assertEquals(1, store.getCards().size());
        assertEquals("c2", store.getCards().get(0).getId());

        // A Resp with no code attribute behaves like a non-Resp root: c3 is added beside c2,
        // giving two cards.
        reply = "<Resp desc=\"\"><row cardid=\"c3\" bankid=\"1\"/></Resp>";
        run(new CardListParser(app, handler, base + "cardList"));
        assertEquals(2, store.getCards().size());
    }

    @Test
    public void businessRowsAreNotTakenForBankIds() throws Exception {
        // Only row elements under banks feed getBankIds, joined with #. The row under businesses
        // must not add 8.
        reply = "<Resp code=\"1\" desc=\"\"><banks><row ibankid=\"3\"/><row ibankid=\"7\"/></banks>"
                + "<businesses><row ibusinessid=\"8\"/></businesses></Resp>";
        run(new BankBusinessListRequest(app, handler, base + "cardList"));
        assertEquals("3#7", AppConfig.getInstance(app).getBankIds());
    }

    @Test
    public void loginReplySavesTokenAndAppId() throws Exception {
        // Pointing server_base at the loopback server lets the login URL from AppConfig reach it.
        app.getSharedPreferences("Userinfo", 0).edit().putString("server_base", base).commit();
        AppConfig config = AppConfig.getInstance(app);
        reply = "<Resp code=\"1\" desc=\"ok\" accessToken=\"tok\" appId=\"app9\"/>";
        // The same reply sent to any other URL must not store the token; only the reply to the
        // login URL does.
        run(result(base + "other"));
        assertFalse("tok".equals(config.getAccessToken()));

        run(result(config.getLoginRequestType()));
        assertEquals("tok", config.getAccessToken());
        assertEquals("app9", config.getAppId());
    }

    @Test
    public void transportFailuresTellTimeoutFromOtherCauses() throws Exception {
        String friendly = app.getString(R.string.friendly_error_toast);
        // A 500 status becomes a 1048576 failure whose text is the friendly string followed by
        // errorcode and the status.
        status = 500;
        List<Message> got = run(result(base + "qqAccount"));
        assertMessage(got.get(0), 1048576, 0, friendly + ",errorcode:500");

        ResultRequest canceled = result(base + "qqAccount");
        // A request canceled before it starts posts nothing at all.
        canceled.cancel();
        assertTrue(run(canceled).isEmpty());

        // A URL with no scheme fails before connecting, and the text names the exception's simple
        // class.
        got = run(result("100"));
        assertMessage(got.get(0), 1048576, 0, friendly + ",errMsg:MalformedURLException");

        int closedPort;
        // Binding port 0 and then closing the socket gives a loopback port with nothing listening,
        // so the connect is refused.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closedPort = socket.getLocalPort();
        }
        String refused = (String) run(result("http://127.0.0.1:" + closedPort + "/x")).get(0).obj;
        assertTrue(refused, refused.startsWith(friendly + ",errMsg:") && refused.endsWith("ConnectException"));

        messages.clear();
        // onFailure is called directly with a ConnectTimeoutException. Its message arrives only
        // after the main looper idles, and it carries access_time_out rather than the friendly
        // string.
        result(base).onFailure("ConnectTimeoutException", new ConnectTimeoutException());
        shadowOf(Looper.getMainLooper()).idle();
        assertMessage(messages.get(0), 1048576, 0, app.getString(R.string.access_time_out));
    }

    @Test
    public void isRunningUntilTheReplyIsHandled() throws Exception {
        // The latch makes the server wait before answering, which catches the request mid-flight.
        // Counting down lets it finish, and after the join isRunning must be false.
        hold = new CountDownLatch(1);
        reply = "<Resp code=\"1\" desc=\"ok\"/>";
        ResultRequest request = result(base + "qqAccount");
        request.start();
        assertTrue(request.isRunning());
        hold.countDown();
        request.join(10000);
        assertFalse(request.isRunning());
    }
}
