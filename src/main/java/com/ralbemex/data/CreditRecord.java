/*
 * Holds the counts of one report section and a list of RecordDetail entries that is pre-filled
 * with empty entries, one for each detail list. The public constructor makes three entries, and
 * the protected one lets a subclass choose its own number (LoanRecord passes 2). Callers then fill
 * the entries in place through getRecordDetailList.
 */
package com.ralbemex.data;

import android.content.Context;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Credit card counts of a credit report, with its 3 detail lists (details itype 0-2).
 */
public class CreditRecord implements Serializable {
    private int accountNum;
    private int closeNum;
    private int overdueNum;
    private int seriousOverdueNum;
    private int assuranceNum;
    /**
     * Field initializers run before either constructor body, so this list already exists when the
     * constructor loop adds to it.
     */
    private List<RecordDetail> recordDetailList = new ArrayList<RecordDetail>();

    public CreditRecord(Context context) {
        this(3);
    }

    /** LoanRecord holds the same counts with its own number of detail lists. */
    protected CreditRecord(int detailLists) {
        // With detailLists at 0 or below the loop does not run and the list stays empty; with 3
        // the valid indexes are 0, 1 and 2.
        for (int i = 0; i < detailLists; i++) {
            recordDetailList.add(new RecordDetail());
        }
    }

    public void setAccountNum(int accountNum) {
        this.accountNum = accountNum;
    }

    public void setCloseNum(int closeNum) {
        this.closeNum = closeNum;
    }

    public void setOverdueNum(int overdueNum) {
        this.overdueNum = overdueNum;
    }

    public void setSeriousOverdueNum(int seriousOverdueNum) {
        this.seriousOverdueNum = seriousOverdueNum;
    }

    public void setAssuranceNum(int assuranceNum) {
        this.assuranceNum = assuranceNum;
    }

    /**
     * Returns the live list rather than a copy, so changes to its entries are changes to this
     * record.
     */
    public List<RecordDetail> getRecordDetailList() {
        return recordDetailList;
    }

    public int getAccountNum() {
        return accountNum;
    }

    public int getCloseNum() {
        return closeNum;
    }

    public int getOverdueNum() {
        return overdueNum;
    }

    public int getSeriousOverdueNum() {
        return seriousOverdueNum;
    }

    public int getAssuranceNum() {
        return assuranceNum;
    }
}
