package com.ralbemex.dao;

/**
 * Columns of the legacy banner table (created in BaseDao; no DAO reads it).
 */
public final class BannerTable {

    public enum BannerColumns {
        bannerurl, bannerimg
    }
}
