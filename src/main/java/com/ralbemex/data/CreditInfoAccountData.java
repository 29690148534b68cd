/*
 * Holds one credit report: header fields about the report and its holder, plus four record
 * summaries that callers fill through setters and read back through getters. The summaries are
 * held by reference, so the getters hand out the same objects the setters received and changes
 * made through them show up in this report. Serializing an instance also serializes the four
 * record objects it points to, so each of them must be serializable too.
 */
package com.ralbemex.data;

import java.io.Serializable;
import java.util.Date;

/**
 * One credit report row with its four record summaries.
 */
public class CreditInfoAccountData implements Serializable {
    private int reportNum;
    private String account;
    private String reportId;
    /**
     * Stored and returned as the same Date object with no copy, so changing that Date elsewhere
     * changes this report's value.
     */
    private Date lastUpdateTime;
    /**
     * A plain int that defaults to 0 until set.
     */
    private int badPointsNum;
    private String name;
    private String maritalStatus;
    private String idCardNum;
    private String idCardType;
    /**
     * A CreditRecord made with its public constructor already holds three empty detail entries, so
     * a report can be filled in place without building the list first.
     */
    private CreditRecord creditRecord;
    private LoanRecord loanRecord;
    private QueryRecord queryRecord;
    private CommonalityRecord commonalityRecord;

    public void setReportNum(int reportNum) {
        this.reportNum = reportNum;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setReportId(String reportId) {
        this.reportId = reportId;
    }

    public void setLastUpdateTime(Date lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public void setBadPointsNum(int badPointsNum) {
        this.badPointsNum = badPointsNum;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setMaritalStatus(String maritalStatus) {
        this.maritalStatus = maritalStatus;
    }

    public void setIdCardNum(String idCardNum) {
        this.idCardNum = idCardNum;
    }

    public void setIdCardType(String idCardType) {
        this.idCardType = idCardType;
    }

    public CreditRecord getCreditRecord() {
        return creditRecord;
    }

    public void setCreditRecord(CreditRecord creditRecord) {
        this.creditRecord = creditRecord;
    }

    public LoanRecord getLoanRecord() {
        return loanRecord;
    }

    public void setLoanRecord(LoanRecord loanRecord) {
        this.loanRecord = loanRecord;
    }

    public QueryRecord getQueryRecord() {
        return queryRecord;
    }

    public void setQueryRecord(QueryRecord queryRecord) {
        this.queryRecord = queryRecord;
    }

    public CommonalityRecord getCommonalityRecord() {
        return commonalityRecord;
    }

    public void setCommonalityRecord(CommonalityRecord commonalityRecord) {
        this.commonalityRecord = commonalityRecord;
    }

    public String getAccount() {
        return account;
    }

    public String getReportId() {
        return reportId;
    }

    public Date getLastUpdateTime() {
        return lastUpdateTime;
    }

    public int getBadPointsNum() {
        return badPointsNum;
    }

    public String getName() {
        return name;
    }

    public String getMaritalStatus() {
        return maritalStatus;
    }

    public String getIdCardNum() {
        return idCardNum;
    }

    public String getIdCardType() {
        return idCardType;
    }
}
