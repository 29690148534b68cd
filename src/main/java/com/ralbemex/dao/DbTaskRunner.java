/*
 * Runnable that the DAO executors run: it opens the owner's writable database on the executor
 * thread and hands it to the task.
 */
package com.ralbemex.dao;

import android.database.sqlite.SQLiteDatabase;

class DbTaskRunner implements Runnable {

    final BaseDao owner;

    final DbTask task;

    DbTaskRunner(BaseDao owner, DbTask task) {
        this.owner = owner;
        this.task = task;
    }

    @Override
    public void run() {
        final SQLiteDatabase db = owner.helper.getWritableDatabase();
        task.perform(db);
    }

}
