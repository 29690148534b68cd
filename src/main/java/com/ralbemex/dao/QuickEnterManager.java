/*
 * Caches the offer screen's quick entries in voucherquicktable by type. insert only adds rows, so
 * replacing a type's entries takes deleteByType first and then one insert per entry; queryByType
 * returns them in that insert order. getInstance builds one shared instance on its first call, and
 * every data method is synchronized on it and runs on the caller's thread.
 */
package com.ralbemex.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ralbemex.data.QuickEnterData;

import java.util.ArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * DAO for voucherquicktable: the offer screen's quick entries, grouped by type ("0" topics,
 * "1" markets, "2" strategies). The picture URL is kept in imgurl.
 */
public class QuickEnterManager extends BaseDao {

    /**
     * Constant names are the column names used in every query here, so renaming one changes the
     * SQL.
     */
    public enum VoucherQuickColumns {
        _id, type, imgurl, target, title, subtitle, temp
    }

    private static QuickEnterManager instance;

    protected QuickEnterManager(Context context, Executor executor, SQLiteOpenHelper helper) {
        super(context, executor, helper);
    }

    /**
     * Static synchronized, so a single instance is built; later calls ignore their context.
     */
    public synchronized static QuickEnterManager getInstance(Context context) {
        if (instance == null) {
            ExecutorService executor = Executors.newSingleThreadExecutor(Executors.defaultThreadFactory());
            Context appcontext = context.getApplicationContext();
            DbOpenHelper helper = DbOpenHelper.getInstance(appcontext, "Ralbemex.db", 7, executor);
            instance = new QuickEnterManager(appcontext, executor, helper);
        }
        return instance;
    }

    /**
     * Removes every entry of one type and leaves the other types alone; a type with no rows
     * deletes nothing.
     */
    public synchronized void deleteByType(String type) {
        helper.getWritableDatabase().delete("voucherquicktable", VoucherQuickColumns.type.name() + "=?", new String[]{"" + type});
    }

    public synchronized void insert(QuickEnterData data) {
        ContentValues values = new ContentValues();
        values.put(VoucherQuickColumns.type.name(), data.getType());
        values.put(VoucherQuickColumns.imgurl.name(), data.getPicUrl());
        values.put(VoucherQuickColumns.target.name(), data.getTarget());
        values.put(VoucherQuickColumns.title.name(), data.getTitle());
        values.put(VoucherQuickColumns.subtitle.name(), data.getSubTitle());
        // insertOrThrow throws SQLException instead of returning -1 if the row cannot be added. No
        // check stops the same entry being stored twice.
        helper.getWritableDatabase().insertOrThrow("voucherquicktable", null, values);
    }

    /**
     * The entries of one type in the order they were inserted; empty, never null.
     */
    public synchronized ArrayList<QuickEnterData> queryByType(String type) {
        SQLiteDatabase db = helper.getWritableDatabase();
        ArrayList<QuickEnterData> list = new ArrayList<QuickEnterData>();
        // Ordered by _id, so a type saved as A, B, C after deleteByType comes back as A, B, C.
        Cursor cursor = db.query("voucherquicktable", null, VoucherQuickColumns.type.name() + "=?",
                new String[]{"" + type}, null, null, VoucherQuickColumns._id.name());
        while (cursor.moveToNext()) {
            QuickEnterData data = new QuickEnterData();
            // Each column is read back into the setter paired with it in insert, with imgurl going
            // into setPicUrl.
            data.setType(cursor.getString(cursor.getColumnIndex(VoucherQuickColumns.type.name())));
            data.setPicUrl(cursor.getString(cursor.getColumnIndex(VoucherQuickColumns.imgurl.name())));
            data.setTarget(cursor.getString(cursor.getColumnIndex(VoucherQuickColumns.target.name())));
            data.setTitle(cursor.getString(cursor.getColumnIndex(VoucherQuickColumns.title.name())));
            data.setSubTitle(cursor.getString(cursor.getColumnIndex(VoucherQuickColumns.subtitle.name())));
            list.add(data);
        }
        cursor.close();
        return list;
    }
}
