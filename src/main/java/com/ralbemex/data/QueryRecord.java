/*
 * Holds two query counts and a list pre-filled with two empty RecordDetail entries that callers
 * fill in place. It mirrors CreditRecord's pattern but does not extend it, so it has its own list
 * and constructor.
 */
package com.ralbemex.data;

import android.content.Context;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Query counts of a credit report, with its 2 detail lists (details itype 3-4).
 */
public class QueryRecord implements Serializable {
    private int personalNum;
    private int organizationNum;
    private List<RecordDetail> recordDetailList = new ArrayList<RecordDetail>();

    public QueryRecord(Context context) {
        // Makes exactly two entries, so indexes 0 and 1 are valid right after construction.
        for (int i = 0; i < 2; i++) {
            recordDetailList.add(new RecordDetail());
        }
    }

    public void setPersonalNum(int personalNum) {
        this.personalNum = personalNum;
    }

    public void setOrganizationNum(int organizationNum) {
        this.organizationNum = organizationNum;
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<RecordDetail> getRecordDetailList() {
        return recordDetailList;
    }

    public int getPersonalNum() {
        return personalNum;
    }

    public int getOrganizationNum() {
        return organizationNum;
    }
}
