package com.ralbemex.dao;

import android.database.sqlite.SQLiteDatabase;

/**
 * 清除老广告: deletes the newbannertable rows whose ver is below the given version.
 */
class BannerPurgeTask extends DbTask {

    final BannerDao owner;

    final int version;

    BannerPurgeTask(BannerDao owner, int version) {
        super();
        this.owner = owner;
        this.version = version;
    }

    @Override
    protected boolean write(SQLiteDatabase db) {
        db.delete("newbannertable", BannerDao.NewBannerColumns.ver.name() + "<?", new String[]{version + ""});
        return true;
    }

}
