/*
 * Caches content with one header name and value per string key in the contentcache table. getByKey
 * and deleteByKey run synchronously on the caller's thread, while save builds the row and queues a
 * ContentCacheSaveTask on this DAO's executor. Because save is deferred, a getByKey or deleteByKey
 * issued right after a save can run before the queued write lands.
 */
package com.ralbemex.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ralbemex.data.ContentCache;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ContentCacheDao extends BaseDao {

    private static ContentCacheDao instance;

    /**
     * Shared projection for getByKey; the order here does not matter because columns are looked up
     * by name.
     */
    private static final String[] columns = new String[]{"key", "header_name", "header_value", "content"};

    private ContentCacheDao(Context context, Executor executor, SQLiteOpenHelper helper) {
        super(context, executor, helper);
    }

    public synchronized static ContentCacheDao getInstance(Context context) {
        if (instance == null) {
            ExecutorService executor = Executors.newSingleThreadExecutor(Executors.defaultThreadFactory());
            Context appcontext = context.getApplicationContext();
            DbOpenHelper helper = DbOpenHelper.getInstance(appcontext, "Ralbemex.db", 7, executor);
            instance = new ContentCacheDao(appcontext, executor, helper);
        }
        return instance;
    }

    /**
     * Returns the first row whose key matches, or null. On a miss it closes the cursor and the
     * database, and any exception from those closes is swallowed.
     */
    public synchronized ContentCache getByKey(String key) {
        ContentCache cache = null;
        SQLiteDatabase db = helper.getWritableDatabase();
        String table = "contentcache";
        String selection = "key =?";
        String[] selectionArgs = new String[]{key};
        Cursor cursor = db.query(table, columns, selection, selectionArgs, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            String rowKey = cursor.getString(cursor.getColumnIndex("key"));
            String headerName = cursor.getString(cursor.getColumnIndex("header_name"));
            String headerValue = cursor.getString(cursor.getColumnIndex("header_value"));
            String content = cursor.getString(cursor.getColumnIndex("content"));
            cache = new ContentCache(rowKey, headerName, headerValue, content);
            cursor.close();
        } else {
            try {
                cursor.close();
                db.close();
            } catch (Exception e) {}
        }
        return cache;
    }

    public synchronized void deleteByKey(String key) {
        SQLiteDatabase db = helper.getWritableDatabase();
        String table = "contentcache";
        String selection = "key =?";
        String[] selectionArgs = new String[]{key};
        // The delete runs before the database is closed, and any exception from the close is
        // swallowed.
        db.delete(table, selection, selectionArgs);
        try {
            db.close();
        } catch (Exception e) {

        }
    }

    /**
     * A null cache or a null key returns without writing. The values are captured now, so later
     * changes to cache do not affect the queued write.
     */
    public synchronized void save(ContentCache cache) {
        if (cache == null) {
            return;
        }
        String key = cache.getKey();
        if (key == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("key", cache.getKey());
        values.put("header_name", cache.getHeaderName());
        values.put("header_value", cache.getHeaderValue());
        values.put("content", cache.getContent());
        execute(new ContentCacheSaveTask(this, key, values));
    }

}
