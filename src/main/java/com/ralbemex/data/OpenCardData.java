/*
 * Holds one bank row of the card-application list: bank id and name, sale and apply counts kept as
 * strings, and the link the row opens.
 */
package com.ralbemex.data;

/**
 * Bank row of the card-application list.
 */
public class OpenCardData {
    private String bankId;
    /**
     * Kept as a String here, unlike OpenCardDetailData, where the same idea is a long.
     */
    private String applyNum;
    private String bankName;
    private String saleNum;
    private String linkUrl;

    public String getBankId() {
        return bankId;
    }

    public void setBankId(String bankId) {
        this.bankId = bankId;
    }

    public void setApplyNum(String applyNum) {
        this.applyNum = applyNum;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getSaleNum() {
        return saleNum;
    }

    public void setSaleNum(String saleNum) {
        this.saleNum = saleNum;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }
}
