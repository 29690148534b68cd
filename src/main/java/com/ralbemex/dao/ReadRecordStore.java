/*
 * Remembers which articles the user has opened, per article type, in articlehistorytable.
 * saveReadStatus writes read = 1 by update or, for a new article, by insert. getReadStatus loads
 * one type's rows into a map for quick lookups. getInstance builds one shared instance, and each
 * data method is synchronized on it.
 */
package com.ralbemex.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * DAO for articlehistorytable: which articles of a type the user has opened (read = 1).
 */
public class ReadRecordStore extends BaseDao {

    /**
     * Constant names are the column names. This table has no _id constant; rows are matched by
     * articleid and type.
     */
    public enum ArticleHistoryColumns {
        articleid, read, type
    }

    private static ReadRecordStore instance;

    protected ReadRecordStore(Context context, Executor executor, SQLiteOpenHelper helper) {
        super(context, executor, helper);
    }

    public synchronized static ReadRecordStore getInstance(Context context) {
        if (instance == null) {
            ExecutorService executor = Executors.newSingleThreadExecutor(Executors.defaultThreadFactory());
            Context appcontext = context.getApplicationContext();
            DbOpenHelper helper = DbOpenHelper.getInstance(appcontext, "Ralbemex.db", 7, executor);
            instance = new ReadRecordStore(appcontext, executor, helper);
        }
        return instance;
    }

    /**
     * Article id -> read, for every stored article of this type; empty, never null.
     */
    public synchronized HashMap<String, Boolean> getReadStatus(int type) {
        SQLiteDatabase db = helper.getWritableDatabase();
        HashMap<String, Boolean> status = new HashMap<String, Boolean>();
        Cursor cursor = db.query("articlehistorytable", null, ArticleHistoryColumns.type.name() + "=?",
                new String[]{"" + type}, null, null, null);
        while (cursor.moveToNext()) {
            // read is 1 for every row saveReadStatus writes, so stored articles map to true. An
            // article never saved has no key, and get returns null for it, not false.
            status.put(cursor.getString(cursor.getColumnIndex(ArticleHistoryColumns.articleid.name())),
                    cursor.getInt(cursor.getColumnIndex(ArticleHistoryColumns.read.name())) == 1);
        }
        cursor.close();
        return status;
    }

    /**
     * Marks the article read; an article already stored for this type keeps its one row.
     */
    public synchronized void saveReadStatus(String articleId, int type) {
        SQLiteDatabase db = helper.getWritableDatabase();
        String where = ArticleHistoryColumns.articleid.name() + "=? AND " + ArticleHistoryColumns.type.name() + "=?";
        String[] args = new String[]{"" + articleId, "" + type};
        ContentValues values = new ContentValues();
        values.put(ArticleHistoryColumns.read.name(), 1);
        // Update first, so repeat opens keep one row. Saving "a1" for type 2 twice inserts on the
        // first call, because the update changes 0 rows, and only updates on the second. articleid
        // and type are added to values only for the insert.
        if (db.update("articlehistorytable", values, where, args) == 0) {
            values.put(ArticleHistoryColumns.articleid.name(), articleId);
            values.put(ArticleHistoryColumns.type.name(), type);
            db.insertOrThrow("articlehistorytable", null, values);
        }
    }
}
