/*
 * Keeps the user's collected stores in collecttable, one row per store id. insert skips ids that
 * exists already finds, replaceAll swaps the whole table for a new list, removeByStoreId deletes
 * by id, and getStoreIdString packs every stored id into one "#"-joined string. All public methods
 * are synchronized on the single instance and run on the caller's thread.
 */
package com.ralbemex.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.ralbemex.data.POIResultData;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CollectDao extends BaseDao {

    private static CollectDao instance;

    protected CollectDao(Context context, Executor executor, SQLiteOpenHelper helper) {
        super(context, executor, helper);
    }

    /**
     * Synchronized so racing first calls build one instance, sharing the process-wide DbOpenHelper
     * with the other DAOs.
     */
    public synchronized static CollectDao getInstance(Context context) {
        if (instance == null) {
            ExecutorService executor = Executors.newSingleThreadExecutor(Executors.defaultThreadFactory());
            Context appcontext = context.getApplicationContext();
            DbOpenHelper helper = DbOpenHelper.getInstance(appcontext, "Ralbemex.db", 7, executor);
            instance = new CollectDao(appcontext, executor, helper);
        }
        return instance;
    }

    /**
     * temp1 and temp2 have columns in the schema but are never written here. The title is stored
     * in the content column.
     */
    public static enum CollectColumns {
        _id, storeid, logo, name, banklist, content, saletype, endTime, temp1, temp2;
    }

    /**
     * Returns -1 for null data or an already stored store id, else the new _id narrowed to int;
     * insertOrThrow throws on failure instead of returning -1.
     */
    public synchronized int insert(POIResultData data) {
        int id = -1;
        if (data == null)
            return id;
        if (exists(data.getStoreId()))
            return id;
        SQLiteDatabase db = helper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(CollectColumns.storeid.name(), data.getStoreId());
        values.put(CollectColumns.logo.name(), data.getLogo());
        values.put(CollectColumns.name.name(), data.getName());
        values.put(CollectColumns.banklist.name(), data.getBankList());
        values.put(CollectColumns.content.name(), data.getTitle());
        values.put(CollectColumns.endTime.name(), data.getEndTime());
        values.put(CollectColumns.saletype.name(), data.getSaleType());

        id = (int) db.insertOrThrow("collecttable", null, values);
        return id;
    }

    /**
     * A null or empty list leaves the table untouched rather than clearing it. The delete and each
     * insert run as separate statements outside a transaction, so an insert that throws leaves
     * only the rows added before it. Unlike insert, this does not skip duplicate store ids within
     * the list.
     */
    public synchronized void replaceAll(List<POIResultData> datas) {
        if (datas == null || datas.size() == 0) {
            return;
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        db.delete("collecttable", null, null);
        for (POIResultData data : datas) {
            ContentValues values = new ContentValues();
            values.put(CollectColumns.storeid.name(), data.getStoreId());
            values.put(CollectColumns.logo.name(), data.getLogo());
            values.put(CollectColumns.name.name(), data.getName());
            values.put(CollectColumns.banklist.name(), data.getBankList());
            values.put(CollectColumns.content.name(), data.getTitle());
            values.put(CollectColumns.endTime.name(), data.getEndTime());
            values.put(CollectColumns.saletype.name(), data.getSaleType());
            db.insertOrThrow("collecttable", null, values);
        }
    }

    /**
     * Returns the number of rows deleted, 0 when the id is not stored, or -1 for a null or empty
     * id without touching the database.
     */
    public synchronized int removeByStoreId(String storeid) {
        if (TextUtils.isEmpty(storeid)) {
            return -1;
        }
        SQLiteDatabase db = helper.getWritableDatabase();

        return db.delete("collecttable", CollectColumns.storeid.name() + "=?", new String[]{storeid});
    }

    public synchronized boolean exists(String storeid) {
        SQLiteDatabase db = helper.getWritableDatabase();

        boolean exists = false;
        String selection = CollectColumns.storeid.name() + "=? ";
        // Concatenation turns a null id into the text "null", so a null id matches only a row
        // stored with that literal text.
        String[] selectionArgs = new String[]{"" + storeid};

        Cursor cursor = db.query("collecttable", null, selection, selectionArgs, null, null, null);

        if (cursor != null && cursor.getCount() > 0) {
            exists = true;
        }
        if (cursor != null) {
            cursor.close();
        }
        return exists;
    }

    /**
     * Ids that are null or empty are skipped, so the list can be shorter than the row count.
     */
    private synchronized ArrayList<String> getStoreIds() {
        SQLiteDatabase db = helper.getWritableDatabase();
        ArrayList<String> stores = new ArrayList<String>();
        String[] columns = new String[]{CollectColumns.storeid.name()};
        Cursor cursor = db.query("collecttable", columns, null, null, null, null, null);

        if (cursor != null && cursor.moveToFirst()) {
            do {
                String storeid = cursor.getString(cursor.getColumnIndex(CollectColumns.storeid.name()));
                if (!TextUtils.isEmpty(storeid)) {
                    stores.add(storeid);
                }
            } while (cursor.moveToNext());
            cursor.close();
        }

        if (cursor != null) {
            cursor.close();
        }
        return stores;
    }

    /**
     * Returns all stored store ids joined by "#", or null when there are none.
     */
    public synchronized String getStoreIdString() {
        // For stored ids "12" and "34" the loop yields "12#34"; the separator is added only before
        // the last index, so there is no trailing "#".
        List<String> dataList = getStoreIds();

        String dataStr = null;
        if (dataList.size() > 0) {
            StringBuilder sb = new StringBuilder();
            int size = dataList.size();
            for (int i = 0; i < size; i++) {
                sb.append(dataList.get(i));
                if (i < size - 1) {
                    sb.append("#");
                }
            }
            dataStr = sb.toString();
        }
        return dataStr;
    }

}
