/*
 * Replaces the contentcache row for one key on the DAO's executor thread, deleting any existing
 * row for the key and then inserting the captured values.
 */
package com.ralbemex.dao;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

class ContentCacheSaveTask extends DbTask {

    final ContentCacheDao owner;

    final String key;

    final ContentValues values;

    ContentCacheSaveTask(ContentCacheDao owner, String key, ContentValues values) {
        super();
        this.owner = owner;
        this.key = key;
        this.values = values;
    }

    @Override
    protected boolean write(SQLiteDatabase db) {
        String where = "key =?";
        String[] selectionArgs = new String[]{key};
        db.delete("contentcache", where, selectionArgs);

        final long rowId = db.insertOrThrow("contentcache", null, values);
        // insertOrThrow throws on failure instead of returning -1, so a normal return here yields
        // true.
        return rowId != -1;
    }

}
