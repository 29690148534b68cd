/*
 * Holds one month's spending total and its breakdown into per-type items, which addItemToTypeList
 * appends in call order.
 */
package com.ralbemex.data;

import java.util.ArrayList;
import java.util.List;

/**
 * Spending of one month, split by type.
 */
public class BillStatementData {
    private String month;
    /**
     * Set on its own; nothing checks that it equals the sum of the typeList amounts.
     */
    private String totalMoney;
    private List<BillStatementItemData> typeList = new ArrayList<BillStatementItemData>();

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getTotalMoney() {
        return totalMoney;
    }

    public void setTotalMoney(String totalMoney) {
        this.totalMoney = totalMoney;
    }

    public List<BillStatementItemData> getTypeList() {
        return typeList;
    }

    public void addItemToTypeList(BillStatementItemData item) {
        typeList.add(item);
    }
}
