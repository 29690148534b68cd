/*
 * Closes the open helper held in a static instance field, then uses reflection to set that field
 * to null on the helper and on every listed store class.
 */
package com.ralbemex.dao;

import java.lang.reflect.Field;

/** Test helper: closes and drops the static DAO singletons, which outlive a Robolectric test's database. */
public final class DbReset {

    public static void reset() throws Exception {
        Field helper = BaseDao.DbOpenHelper.class.getDeclaredField("instance");
        helper.setAccessible(true);
        // The helper must be closed here because the loop below clears this same field, which
        // would leave nothing to close.
        if (helper.get(null) != null) {
            ((BaseDao.DbOpenHelper) helper.get(null)).close();
        }
        Class<?>[] owners = {BaseDao.DbOpenHelper.class, BannerDao.class, CardStore.class, CityAreaStore.class,
                CollectDao.class, SupermarketCollectDao.class, ContentCacheDao.class, QuickEnterManager.class,
                ReadRecordStore.class, CardRecordManager.class, CityListDao.class};
        for (Class<?> owner : owners) {
            Field field = owner.getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
    }
}
