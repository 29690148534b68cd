package com.ralbemex.dao;

/**
 * Columns of supermarkettable: one row per supermarket that has collected posters (SupermarketCollectDao).
 */
public final class SupermarketTable {

    public enum SupermarketColumns {
        supermarketid, supermarketName, supermarketLogo, temp
    }
}
