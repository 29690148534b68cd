/*
 * Records the card-detail pages a user opened in opencardtable, one row per card and savetype,
 * newest first. getInstance builds one shared instance on its first call. It uses the application
 * context, a single-thread executor and the helper that DbOpenHelper.getInstance gives for
 * Ralbemex.db at version 7. addRecord and queryRecords are synchronized on that instance and run
 * on the caller's thread.
 */
package com.ralbemex.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ralbemex.data.OpenCardDetailData;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * DAO for opencardtable: the card-detail pages the user opened, per savetype ("1" = browsed).
 * Opening a card again moves it to the front.
 */
public class CardRecordManager extends BaseDao {

    /**
     * The constant names are the column names in the SQL built below, so renaming one changes the
     * query.
     */
    public enum OpenCardColumns {
        _id, cardid, bankid, cardtitle, cardpic, savetype, temp
    }

    private static CardRecordManager instance;

    protected CardRecordManager(Context context, Executor executor, SQLiteOpenHelper helper) {
        super(context, executor, helper);
    }

    /**
     * Static synchronized, so two first calls cannot build two instances; later calls ignore the
     * context.
     */
    public synchronized static CardRecordManager getInstance(Context context) {
        if (instance == null) {
            ExecutorService executor = Executors.newSingleThreadExecutor(Executors.defaultThreadFactory());
            Context appcontext = context.getApplicationContext();
            DbOpenHelper helper = DbOpenHelper.getInstance(appcontext, "Ralbemex.db", 7, executor);
            instance = new CardRecordManager(appcontext, executor, helper);
        }
        return instance;
    }

    /**
     * An earlier record of the same card and savetype is replaced by this one.
     */
    public synchronized void addRecord(OpenCardDetailData card, String savetype) {
        SQLiteDatabase db = helper.getWritableDatabase();
        // Deleting before inserting gives the reopened card a new, higher _id, which is what puts
        // it first in queryRecords' _id DESC order.
        db.delete("opencardtable", OpenCardColumns.cardid.name() + "=? AND " + OpenCardColumns.savetype.name() + "=?",
                new String[]{"" + card.getCardId(), "" + savetype});
        ContentValues values = new ContentValues();
        values.put(OpenCardColumns.cardid.name(), card.getCardId());
        values.put(OpenCardColumns.bankid.name(), card.getBankId());
        values.put(OpenCardColumns.cardtitle.name(), card.getCardName());
        values.put(OpenCardColumns.cardpic.name(), card.getLogoUrl());
        values.put(OpenCardColumns.savetype.name(), savetype);
        // insertOrThrow throws SQLException rather than returning -1 when the row cannot be added.
        db.insertOrThrow("opencardtable", null, values);
    }

    /**
     * At most limit records of this savetype, the most recent first; empty, never null.
     */
    public synchronized List<OpenCardDetailData> queryRecords(String savetype, int limit) {
        SQLiteDatabase db = helper.getWritableDatabase();
        List<OpenCardDetailData> records = new ArrayList<OpenCardDetailData>();
        // limit becomes the SQL LIMIT, so 10 returns at most the ten rows with the highest _id.
        Cursor cursor = db.query("opencardtable", null, OpenCardColumns.savetype.name() + "=?",
                new String[]{"" + savetype}, null, null, OpenCardColumns._id.name() + " DESC", String.valueOf(limit));
        while (cursor.moveToNext()) {
            OpenCardDetailData card = new OpenCardDetailData();
            // savetype is not read back; each returned card carries only id, bank, name and logo.
            card.setCardId(cursor.getString(cursor.getColumnIndex(OpenCardColumns.cardid.name())));
            card.setBankId(cursor.getString(cursor.getColumnIndex(OpenCardColumns.bankid.name())));
            card.setCardName(cursor.getString(cursor.getColumnIndex(OpenCardColumns.cardtitle.name())));
            card.setLogoUrl(cursor.getString(cursor.getColumnIndex(OpenCardColumns.cardpic.name())));
            records.add(card);
        }
        cursor.close();
        return records;
    }
}
