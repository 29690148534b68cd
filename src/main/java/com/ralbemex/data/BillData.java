/*
 * Joins one bill header with its ordered detail lines, which are added one at a time through
 * addDetailItemToList.
 */
package com.ralbemex.data;

import java.util.ArrayList;
import java.util.List;

/**
 * One monthly bill: its header and its detail lines.
 */
public class BillData {
    private BillTitleData titleData;
    /**
     * Starts empty, never null. getDetailList returns this same list, so changes made through it
     * show up here.
     */
    private List<BillDetailData> detailList = new ArrayList<BillDetailData>();

    public BillTitleData getTitleData() {
        return titleData;
    }

    public void setTitleData(BillTitleData titleData) {
        this.titleData = titleData;
    }

    public List<BillDetailData> getDetailList() {
        return detailList;
    }

    public void addDetailItemToList(BillDetailData item) {
        detailList.add(item);
    }
}
