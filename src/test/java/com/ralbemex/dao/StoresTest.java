/*
 * Exercises the DAO stores against Robolectric's SQLite database. Each test gets a store from its
 * getInstance for the application context, writes rows, and reads them back to check replacement,
 * grouping, ordering, limits and deletion. DbReset runs before and after every test, so no store
 * or open helper carries over between tests. Stores that queue writes on BaseDao's executor are
 * read only after awaitQueue has blocked on an empty task submitted behind those writes.
 */
package com.ralbemex.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.ralbemex.data.BannerData;
import com.ralbemex.data.CardData;
import com.ralbemex.data.CityAreaData;
import com.ralbemex.data.CityInfoData;
import com.ralbemex.data.ContentCache;
import com.ralbemex.data.OpenCardDetailData;
import com.ralbemex.data.QuickEnterData;
import com.ralbemex.data.SupermarketCollectData;
import com.ralbemex.data.SupermarketData;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class StoresTest {
    /**
     * Application context shared by every store in a test; it is taken only after the reset in
     * setUp.
     */
    private Context app;

    @Before
    public void setUp() throws Exception {
        // Resetting first matters because the singletons are static and would otherwise still hold
        // the previous test's helper and database.
        DbReset.reset();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() throws Exception {
        DbReset.reset();
    }

    /**
     * Sets every other field to a fixed value, so the round trip in the first test can check that
     * logo id, bill days and pay date survive storage.
     */
    private static CardData card(String id, String bankId, int mailType) {
        CardData card = new CardData();
        card.setId(id);
        card.setBankId(bankId);
        card.setBankName("招商银行");
        card.setLogoId(7);
        card.setCardNum("1234");
        card.setMailType(mailType);
        card.setLeftBillDays("5");
        card.setPayDate("2024-02-03");
        return card;
    }

    @Test
    public void cardStoreReplacesByCardIdAndDeletesOneCard() {
        CardStore store = CardStore.getInstance(app);
        store.saveCard(card("c1", "21", 3));
        store.saveCard(card("c2", "1", 0));
        // Saving card id c1 a second time with a new number must replace the row: the list stays
        // at two cards, and c1 is still first but now carries 9999.
        CardData again = card("c1", "21", 3);
        again.setCardNum("9999");
        store.saveCard(again);

        ArrayList<CardData> cards = store.getCards();
        assertEquals(2, cards.size());
        CardData first = cards.get(0);
        assertEquals("c1", first.getId());
        assertEquals("9999", first.getCardNum());
        assertEquals(3, first.getMailType());
        assertEquals(7, first.getLogoId());
        assertEquals("5", first.getLeftBillDays());
        assertEquals("2024-02-03", first.getPayDate());

        // Deletion is by card id, so only c2 remains.
        store.deleteBill("c1");
        assertEquals("c2", store.getCards().get(0).getId());
        assertEquals(1, store.getCards().size());
        store.clearCards();
        assertTrue(store.getCards().isEmpty());
    }

    private static CityAreaData area(String id, String parentId, String name) {
        CityAreaData data = new CityAreaData();
        data.setId(id);
        data.setParentId(parentId);
        data.setName(name);
        return data;
    }

    @Test
    public void cityAreasAreListedPerParent() {
        CityAreaStore store = CityAreaStore.getInstance(app);
        store.saveArea(area("11", "100", "朝阳区"));
        store.saveArea(area("12", "100", "海淀区"));
        store.saveArea(area("111", "11", "国贸"));
        store.saveArea(area("21", "200", "浦东新区"));

        // Only direct children of 100 come back, in insertion order (11 then 12); the grandchild
        // 111 and the area under 200 are excluded.
        ArrayList<CityAreaData> districts = store.getAreas("100");
        assertEquals(2, districts.size());
        assertEquals("朝阳区", districts.get(0).getName());
        assertEquals("12", districts.get(1).getId());
        assertEquals("国贸", store.getAreas("11").get(0).getName());
        // An unknown parent yields an empty list rather than null.
        assertTrue(store.getAreas("999").isEmpty());
        store.clearAreas();
        assertTrue(store.getAreas("100").isEmpty());
    }

    private static QuickEnterData quick(String type, String title) {
        QuickEnterData data = new QuickEnterData();
        data.setType(type);
        data.setTitle(title);
        data.setPicUrl("http://img/" + title);
        return data;
    }

    @Test
    public void quickEntriesAreKeptPerType() {
        QuickEnterManager store = QuickEnterManager.getInstance(app);
        store.insert(quick("0", "a"));
        store.insert(quick("1", "b"));
        store.insert(quick("1", "c"));
        // Only type 0 rows are removed; both type 1 rows survive in insertion order.
        store.deleteByType("0");

        assertTrue(store.queryByType("0").isEmpty());
        ArrayList<QuickEnterData> markets = store.queryByType("1");
        assertEquals(2, markets.size());
        assertEquals("b", markets.get(0).getTitle());
        assertEquals("http://img/c", markets.get(1).getPicUrl());
    }

    @Test
    public void readStatusIsOneRowPerArticleAndType() {
        ReadRecordStore store = ReadRecordStore.getInstance(app);
        store.saveReadStatus("a1", 2);
        store.saveReadStatus("a1", 2);
        store.saveReadStatus("b1", 1);

        // a1 is saved twice with type 2 but appears once, so a repeated article and type must not
        // add a row.
        HashMap<String, Boolean> read = store.getReadStatus(2);
        assertEquals(1, read.size());
        assertTrue(read.get("a1"));
        assertFalse(store.getReadStatus(1).containsKey("a1"));
        // Reads the package-private helper directly to count raw rows: one for a1 with type 2 and
        // one for b1 with type 1, which gives 2.
        SQLiteDatabase db = store.helper.getReadableDatabase();
        assertEquals(2, android.database.DatabaseUtils.queryNumEntries(db, "articlehistorytable"));
    }

    private static OpenCardDetailData openCard(String id) {
        OpenCardDetailData data = new OpenCardDetailData();
        data.setCardId(id);
        data.setBankId("21");
        data.setCardName("card " + id);
        data.setLogoUrl("http://logo/" + id);
        return data;
    }

    @Test
    public void cardRecordsComeMostRecentFirstUpToTheLimit() {
        CardRecordManager store = CardRecordManager.getInstance(app);
        // Card 1 is added again last, so it moves to the front; card 9 belongs to group 2 and
        // never shows up in group 1.
        store.addRecord(openCard("1"), "1");
        store.addRecord(openCard("2"), "1");
        store.addRecord(openCard("3"), "1");
        store.addRecord(openCard("1"), "1");
        store.addRecord(openCard("9"), "2");

        // Three distinct cards remain for group 1, ordered 1, 3, 2; with a limit of 2 only the
        // first two are returned.
        List<OpenCardDetailData> records = store.queryRecords("1", 5);
        assertEquals(3, records.size());
        assertEquals("1", records.get(0).getCardId());
        assertEquals("card 1", records.get(0).getCardName());
        assertEquals("http://logo/1", records.get(0).getLogoUrl());
        assertEquals("3", records.get(1).getCardId());
        assertEquals(2, store.queryRecords("1", 2).size());
    }

    private static SupermarketCollectData image(String market, String poster, String imageId) {
        SupermarketCollectData data = new SupermarketCollectData();
        data.setSupermarketid(market);
        data.setSupermarketName("market " + market);
        data.setSupermarketLogo("http://logo/" + market);
        data.setPosterid(poster);
        data.setImageid(imageId);
        data.setImgurl("/sdcard/crop/" + imageId + ".jpg");
        // Fixed start and end dates of 1000 and 2000 ms let the test check that dates come back as
        // the same epoch milliseconds.
        data.setStartDate(new Date(1000L));
        data.setEndDate(new Date(2000L));
        return data;
    }

    @Test
    public void collectedImagesAreGroupedBySupermarketAndPoster() {
        SupermarketCollectDao store = SupermarketCollectDao.getInstance(app);
        store.save(image("m1", "p1", "i1"));
        store.save(image("m1", "p1", "i2"));
        store.save(image("m1", "p2", "i3"));
        store.save(image("m2", "p3", "i4"));

        // The four flat rows are grouped into m1 (poster p1 with i1 and i2, poster p2 with i3) and
        // m2 (poster p3 with i4), with insertion order kept at each level.
        ArrayList<SupermarketData> markets = store.getSupermarkets();
        assertEquals(2, markets.size());
        SupermarketData m1 = markets.get(0);
        assertEquals("market m1", m1.getSupermarketName());
        assertEquals("http://logo/m1", m1.getLogoUrl());
        assertEquals(2, m1.getPosterList().size());
        assertEquals(2, m1.getPosterList().get(0).getImageInfoList().size());
        assertEquals("/sdcard/crop/i2.jpg", m1.getPosterList().get(0).getImageInfoList().get(1).getImgUrl());
        assertEquals(2000L, m1.getPosterList().get(1).getEndDate().getTime());
        // queryAll still returns the ungrouped rows, one per saved image.
        assertEquals(4, store.queryAll().size());

        store.deleteAll();
        assertTrue(store.queryAll().isEmpty());
        assertTrue(store.getSupermarkets().isEmpty());
    }

    /**
     * Submits a no-op task and blocks on its result; the tests rely on writes queued earlier on
     * the same executor being finished by the time this task completes.
     */
    private static void awaitQueue(BaseDao dao) throws Exception {
        ((ExecutorService) dao.executor).submit(() -> { }).get();
    }

    private static BannerData banner(int version, String src) {
        BannerData data = new BannerData();
        data.setVersion(version);
        data.setType("1");
        data.setIconUrl(src);
        data.setTargetUrl("t");
        return data;
    }

    @Test
    public void queuedTasksCommitOnlyWhenTheyReportSuccess() throws Exception {
        BannerDao banners = BannerDao.getInstance(app);
        banners.insert(banner(9, "a"));
        banners.insert(banner(15, "b"));
        banners.insert(banner(20, "c"));
        // Purging before 15 removes only version 9, which leaves versions 15 and 20.
        banners.purgeBefore(15);
        // The task inserts a version 30 row but returns false, and the test expects that row to be
        // absent, so a task's writes are kept only when write returns true.
        banners.execute(new DbTask() {
            @Override
            protected boolean write(SQLiteDatabase db) {
                ContentValues values = new ContentValues();
                values.put("ver", 30);
                db.insert("newbannertable", null, values);
                return false;
            }
        });
        // The read below must wait until the queued task has run, or it could see the table before
        // the task has finished.
        awaitQueue(banners);

        ArrayList<BannerData> left = banners.listFrom(0);
        assertEquals(2, left.size());
        for (BannerData data : left) {
            assertTrue(data.getVersion() == 15 || data.getVersion() == 20);
        }
    }

    @Test
    public void contentCacheKeepsTheLastSaveOfAKey() throws Exception {
        ContentCacheDao cache = ContentCacheDao.getInstance(app);
        // Both saves use key k; after the queue drains, only the content of the second save,
        // "new", is read back.
        cache.save(new ContentCache("k", "ETag", "1", "old"));
        cache.save(new ContentCache("k", "ETag", "2", "new"));
        awaitQueue(cache);

        assertEquals("new", cache.getByKey("k").getContent());
        cache.deleteByKey("k");
        // A missing key gives null rather than an empty cache object.
        assertNull(cache.getByKey("k"));
    }

    @Test
    public void aCityWithoutItsCodeIsNotStored() {
        CityInfoData city = new CityInfoData();
        city.setCityName("三沙");
        // The city has only a name and no code, and insert reports -1, meaning no row was stored.
        assertEquals(-1, CityListDao.getInstance(app).insert(city));
    }
}
