/*
 * Holds the five public-record counts of a credit report and a list of detail entries. The
 * constructor fills the list up front, so callers can fetch any of the five entries by index
 * through getRecordDetailList without adding them first.
 */
package com.ralbemex.data;

import android.content.Context;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Public record counts of a credit report, with its 5 detail lists (details itype 7-11).
 */
public class CommonalityRecord implements Serializable {
    /**
     * Counts start at 0 and have no range checks, so 0 can mean either no records or never set.
     */
    private int owingTaxesNum;
    private int civilJudgeNum;
    private int enforceNum;
    private int administrativeNum;
    private int telecomNum;
    private List<RecordDetail> recordDetailList = new ArrayList<RecordDetail>();

    /**
     * Creates exactly five new RecordDetail objects. get(0) to get(4) then return non-null
     * entries, and get(5) throws IndexOutOfBoundsException.
     */
    public CommonalityRecord(Context context) {
        for (int i = 0; i < 5; i++) {
            recordDetailList.add(new RecordDetail());
        }
    }

    public void setOwingTaxesNum(int owingTaxesNum) {
        this.owingTaxesNum = owingTaxesNum;
    }

    public void setCivilJudgeNum(int civilJudgeNum) {
        this.civilJudgeNum = civilJudgeNum;
    }

    public void setEnforceNum(int enforceNum) {
        this.enforceNum = enforceNum;
    }

    public void setAdministrativeNum(int administrativeNum) {
        this.administrativeNum = administrativeNum;
    }

    public void setTelecomNum(int telecomNum) {
        this.telecomNum = telecomNum;
    }

    public List<RecordDetail> getRecordDetailList() {
        return recordDetailList;
    }

    public int getOwingTaxesNum() {
        return owingTaxesNum;
    }

    public int getCivilJudgeNum() {
        return civilJudgeNum;
    }

    public int getEnforceNum() {
        return enforceNum;
    }

    public int getAdministrativeNum() {
        return administrativeNum;
    }

    public int getTelecomNum() {
        return telecomNum;
    }
}
