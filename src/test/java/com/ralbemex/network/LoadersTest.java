/*
 * Exercises several loaders and background tasks directly against the HttpTestBase server, setting
 * the raw reply and status before each run. It checks how FontaPageLoader nests exchange type
 * items and reports paging, and how BankListLoader groups categories under banks. It checks which
 * failure code KeywordParser posts for each kind of bad reply, how CountdownThread ticks and
 * stops, and that a cut-off bank list fails. It also checks which callback ImageLoadTask and
 * BitmapPostTask call for replies that hold no image.
 */
package com.ralbemex.network;

import static com.ralbemex.testing.StubServerRule.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.os.Message;

import com.ralbemex.data.FontaData;
import com.ralbemex.data.MainQuickData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LoadersTest extends HttpTestBase {

    @Test
    public void fontaPageAttachesExchangeTypesToTheirItemAndReportsPageCount() throws Exception {
        // The pageinfo tp value ends up in arg1. Each exchangetypeitem is attached to its
        // enclosing fontaitem, two for 101 and one for 102.
        reply = "<Resp code=\"1\" desc=\"\"><pageinfo tp=\"3\"/>"
                + "<fontaitem icommid=\"101\" cname=\"A\" coriginprice=\"199\"><exchangetypeitem ccash=\"1200\"/>"
                + "<exchangetypeitem ccash=\"600+20\"/></fontaitem>"
                + "<fontaitem icommid=\"102\" cname=\"B\"><exchangetypeitem ccash=\"50\"/></fontaitem></Resp>";
        List<Message> got = run(new FontaPageLoader(app, handler, base + "fontaList", new HashMap<String, String>()));
        assertEquals(1048581, got.get(0).what);
        assertEquals(3, got.get(0).arg1);
        @SuppressWarnings("unchecked")
        ArrayList<FontaData> items = (ArrayList<FontaData>) got.get(0).obj;
        assertEquals(2, items.size());
        assertEquals("199", items.get(0).getOriginalPrice());
        assertEquals(2, items.get(0).getExchangeTypeList().size());
        assertEquals(1, items.get(1).getExchangeTypeList().size());

        // A Resp with code 2 makes the loader post 1048576 with desc as its text.
        reply = "<Resp code=\"2\" desc=\"none\"/>";
        got = run(new FontaPageLoader(app, handler, base + "fontaList", new HashMap<String, String>()));
        assertEquals(1048576, got.get(0).what);
        assertEquals("none", got.get(0).obj);
    }

    @Test
    public void bankListMapsEachBankToItsCategoriesInReplyOrder() throws Exception {
        // The second BankItem has no Category children, so it maps to an empty list.
        reply = "<Resp code=\"1\" desc=\"\"><BankItem BankName=\"招商银行\" BankId=\"21\">"
                + "<Category cname=\"数码\" ccategory=\"3\"/><Category cname=\"美食\" ccategory=\"4\"/></BankItem>"
                + "<BankItem BankName=\"工商银行\" BankId=\"1\"/></Resp>";
        List<Message> got = run(new BankListLoader(app, handler, base + "fontaFilter", new HashMap<String, String>()));
        assertEquals(1201, got.get(0).what);
        @SuppressWarnings("unchecked")
        HashMap<MainQuickData, List<MainQuickData>> banks = (HashMap<MainQuickData, List<MainQuickData>>) got.get(0).obj;
        // The assertions read entries by position, so they rely on the returned map iterating
        // banks in reply order.
        List<Map.Entry<MainQuickData, List<MainQuickData>>> entries = new ArrayList<>(banks.entrySet());
        assertEquals(2, entries.size());
        assertEquals("21", entries.get(0).getKey().getTarget());
        // A category's ccategory becomes its target and cname its title, while BankId becomes the
        // bank key's target.
        assertEquals("4", entries.get(0).getValue().get(1).getTarget());
        assertEquals("美食", entries.get(0).getValue().get(1).getTitle());
        assertTrue(entries.get(1).getValue().isEmpty());
    }

    @Test
    public void keywordFailuresAreToldApart() throws Exception {
        // A reply that is not XML gives the getkeywords failure, a Resp with nothing inside gives
        // the parse failure, and a 404 gives the connection failure.
        reply = "{}";
        assertEquals(KeywordParser.MSG_PARSE_RESULT_GETKEYWORDS_FAIL, run(new KeywordParser(app, handler, base + "k")).get(0).what);
        reply = "<Resp code=\"1\"/>";
        assertEquals(KeywordParser.MSG_PARSE_RESULT_FAIL, run(new KeywordParser(app, handler, base + "k")).get(0).what);
        status = 404;
        assertEquals(KeywordParser.MSG_NET_CONN_FAIL, run(new KeywordParser(app, handler, base + "k")).get(0).what);
    }

    @Test
    public void countdownTicksDownToZeroUnderItsStartValue() throws Exception {
        // Started at 1, the thread posts what 1 twice, with arg1 1 and then 0, so it counts down
        // to zero inclusive.
        List<Message> got = run(new CountdownThread(1, handler));
        assertEquals(2, got.size());
        assertEquals(1, got.get(0).what);
        assertEquals(1, got.get(0).arg1);
        assertEquals(1, got.get(1).what);
        assertEquals(0, got.get(1).arg1);

        messages.clear();
        // Stopping a 60-tick countdown right after start must end the thread within 2 seconds,
        // with at most one tick posted before the stop.
        CountdownThread stopped = new CountdownThread(60, handler);
        stopped.start();
        stopped.stopCountdown();
        stopped.join(2000);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(stopped.isAlive());
        assertTrue(messages.size() <= 1);
    }

    @Test
    public void aTruncatedBankListIsAFailure() throws Exception {
        reply = "<bankList><bank ebank=\"true\"><bankName>CMB";
        assertEquals(1048576, run(new SupportBankThread(app, handler, base + "banks")).get(0).what);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void imageTasksReportRepliesThatAreNoImage() throws Exception {
        // One local class serves both callback interfaces and records which callback fired. The
        // field is volatile because the waiting check reads it while the task runs.
        class Outcome implements ImageLoadTask.ImageLoadCallback, BitmapPostTask.BitmapLoadCallback {
            volatile String got;
            public void onSuccess() { got = "success"; }
            public void onLoaded(Bitmap bitmap) { got = "loaded"; }
            public void onFailure() { got = "failure"; }
            public void onStart() { }
        }
        // Each case is a status, a reply and the expected callback. A Resp failure and an HTML 500
        // page give onFailure, and a Resp with code 1 gives onSuccess, never onLoaded.
        String[][] cases = {{"200", "<?xml version=\"1.0\"?><Resp code=\"2\" desc=\"no\"/>", "failure"},
                {"200", "<Resp code=\"1\" desc=\"\"/>", "success"}, {"500", "<html>error</html>", "failure"}};
        for (String[] c : cases) {
            Outcome outcome = new Outcome();
            status = Integer.parseInt(c[0]);
            reply = c[1];
            new ImageLoadTask(app, base + "captcha", new HashMap<String, String>(), outcome).execute();
            waitUntil(() -> outcome.got != null, 5000);
            assertEquals(c[1], c[2], outcome.got);
        }
        Outcome outcome = new Outcome();
        // A 304 with an empty body still ends in onSuccess for BitmapPostTask.
        status = 304;
        reply = "";
        BitmapPostTask post = new BitmapPostTask(app, handler, new HashMap<String, String>(), base + "image");
        post.setCallback(outcome);
        post.execute();
        waitUntil(() -> outcome.got != null, 5000);
        assertEquals("success", outcome.got);
    }
}
