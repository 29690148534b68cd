/*
 * Keeps six parallel arrays, where index i in every array describes the same bank. Each lookup
 * finds the index of a value in one array with a linear scan and then reads another array at that
 * index. Because the order of IDS is not numeric, an id never maps to an index by arithmetic; it
 * is always found by searching.
 */
package com.ralbemex.data;

import com.huishuakapa33.credit.R;

/**
 * The banks the app knows, by the id the server sends (bankid). The simple name is the bank key of
 * the offer search. An unknown id or name gives null for a BankInfo or an id, "" for a name and 0
 * for a logo.
 */
public class RalbemexMap {
    /**
     * All six arrays hold 23 entries in the same bank order; adding or removing a bank means
     * changing every array at the same position, or later lookups return another bank's data.
     */
    private static final String[] IDS = { "1", "13", "3", "15", "5", "6", "7", "8", "9", "10", "11", "12",
            "2", "14", "4", "16", "17", "18", "19", "20", "21", "22", "23" };
    private static final String[] NAMES = { "工商银行", "建设银行", "农业银行", "中国银行", "交通银行", "中信银行",
            "光大银行", "民生银行", "兴业银行", "浦发银行", "广发银行", "平安银行",
            "华夏银行", "上海银行", "北京银行", "包商银行", "花旗银行", "重庆银行",
            "渣打银行", "广州银行", "招商银行", "天津银行", "邮政储蓄" };
    private static final String[] FULL_NAMES = { "中国工商银行", "中国建设银行", "中国农业银行", "中国银行", "交通银行", "中信银行",
            "中国光大银行", "中国民生银行", "兴业银行", "上海浦东发展银行", "广发银行", "平安银行",
            "华夏银行", "上海银行", "北京银行", "包商银行", "花旗银行", "重庆银行",
            "渣打银行", "广州银行", "招商银行", "天津银行", "中国邮政储蓄银行" };
    private static final String[] SIMPLE_NAMES = { "工商", "建设", "农业", "中行", "交通", "中信", "光大", "民生", "兴业", "浦发", "广发", "平安",
            "华夏", "上海", "北京", "包商", "花旗", "重庆", "渣打", "广州", "招商", "天津", "邮储" };
    private static final int[] LOGOS = { R.drawable.bklogo_gs, R.drawable.bklogo_js, R.drawable.bklogo_ny, R.drawable.bklogo_zg,
            R.drawable.bklogo_jt, R.drawable.bklogo_zx, R.drawable.bklogo_gd, R.drawable.bklogo_ms,
            R.drawable.bklogo_xy, R.drawable.bklogo_pf, R.drawable.bklogo_gf, R.drawable.bklogo_pa,
            R.drawable.bklogo_hx, R.drawable.bklogo_sh, R.drawable.bklogo_bj, R.drawable.bklogo_bs,
            R.drawable.bklogo_hq, R.drawable.bklogo_cq, R.drawable.bklogo_zd, R.drawable.bklogo_gz,
            R.drawable.bklogo_zs, R.drawable.bklogo_tj, R.drawable.bklogo_yc };
    private static final int[] CARD_COLORS = { R.color.bank_card_gs, R.color.bank_card_js, R.color.bank_card_ny, R.color.bank_card_zg,
            R.color.bank_card_jt, R.color.bank_card_zx, R.color.bank_card_gd, R.color.bank_card_ms,
            R.color.bank_card_xy, R.color.bank_card_pf, R.color.bank_card_gf, R.color.bank_card_pa,
            R.color.bank_card_hx, R.color.bank_card_sh, R.color.bank_card_bj, R.color.bank_card_bs,
            R.color.bank_card_hq, R.color.bank_card_cq, R.color.bank_card_zd, R.color.bank_card_gz,
            R.color.bank_card_zs, R.color.bank_card_tj, R.color.bank_card_yc };

    /**
     * Returns the first match or -1. It calls equals on the array element, so a null value gives
     * -1 and not an exception. Example: indexOf(IDS, "13") is 1 and indexOf(IDS, "2") is 12.
     */
    private static int indexOf(String[] column, String value) {
        for (int i = 0; i < column.length; i++) {
            if (column[i].equals(value)) {
                return i;
            }
        }
        return -1;
    }

    private static String lookup(String[] from, String value, String[] to) {
        int i = indexOf(from, value);
        // On a miss this gives "", so callers cannot tell an unknown bank from a bank with an
        // empty name.
        return i < 0 ? "" : to[i];
    }

    public static String[] getBankIds() {
        // Returns a copy, so callers cannot reorder or overwrite the shared array and break the
        // parallel indexing.
        return IDS.clone();
    }

    public static int getBankLogoById(String id) {
        int i = indexOf(IDS, id);
        // Example: id "2" is found at index 12, so LOGOS[12], the twelfth-from-zero logo, is
        // returned; an unknown id returns 0.
        return i < 0 ? 0 : LOGOS[i];
    }

    public static BankInfo getBankInfoById(String id) {
        int i = indexOf(IDS, id);
        if (i < 0) {
            return null;
        }
        // The bank's card color is passed twice, and the title, divider and free colors are the
        // same for every bank.
        return new BankInfo(NAMES[i], SIMPLE_NAMES[i], LOGOS[i], CARD_COLORS[i],
                R.color.bank_card_title, R.color.bank_card_divider, R.color.bank_card_free,
                CARD_COLORS[i]);
    }

    public static String getBankNameById(String id) {
        return lookup(IDS, id, NAMES);
    }

    public static String getFullBankNameById(String id) {
        return lookup(IDS, id, FULL_NAMES);
    }

    /** Takes the short or the full name. */
    public static String getBankIdByName(String name) {
        // Short names are searched first, then full names; where both arrays hold the same text at
        // the same index, either search finds the same bank.
        int i = indexOf(NAMES, name);
        if (i < 0) {
            i = indexOf(FULL_NAMES, name);
        }
        return i < 0 ? null : IDS[i];
    }

    public static String getBankNameBySimplename(String simpleName) {
        // Maps a simple name, such as a bank key from the offer search, to the short name by index
        // in the two arrays.
        return lookup(SIMPLE_NAMES, simpleName, NAMES);
    }

    public static String getBankSimpleNameByName(String name) {
        return lookup(NAMES, name, SIMPLE_NAMES);
    }
}
