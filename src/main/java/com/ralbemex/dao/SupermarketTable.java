package com.ralbemex.dao;

/**
 * Columns of supermarkettable: one row per supermarket that has collected posters (CollectDao2).
 */
public final class SupermarketTable {

    public enum SupermarketColumns {
        supermarketid, supermarketName, supermarketLogo, temp
    }
}
