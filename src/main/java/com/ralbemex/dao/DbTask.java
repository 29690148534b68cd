package com.ralbemex.dao;

import android.database.sqlite.SQLiteDatabase;

/**
 * A write queued on a DAO's executor (BaseDao.execute). perform runs write in one transaction,
 * which is committed only when write returns true.
 */
abstract class DbTask {

    void perform(SQLiteDatabase db) {
        db.beginTransaction();
        try {
            if (write(db)) {
                db.setTransactionSuccessful();
            }
        } finally {
            db.endTransaction();
        }
    }

    protected abstract boolean write(SQLiteDatabase db);
}
