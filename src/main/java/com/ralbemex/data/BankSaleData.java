/*
 * Holds one bank offer of a shop as text fields: bank names, offer title, activity and end times,
 * detail text, offer type and a card-opening url. All values are stored as received, with no
 * parsing or checks.
 */
package com.ralbemex.data;

/**
 * One bank offer of a shop.
 */
public class BankSaleData {
    private String bankName;
    private String bankShortName;
    private String title;
    /**
     * Times are plain strings that nothing here parses or compares, so a caller must parse them
     * first to order offers by time.
     */
    private String activityTime;
    private String endTime;
    private String detail;
    private String saleType;
    private String openCardUrl;

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankShortName(String bankShortName) {
        this.bankShortName = bankShortName;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setActivityTime(String activityTime) {
        this.activityTime = activityTime;
    }

    public String getActivityTime() {
        return activityTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getDetail() {
        return detail;
    }

    public void setSaleType(String saleType) {
        this.saleType = saleType;
    }

    public void setOpenCardUrl(String openCardUrl) {
        this.openCardUrl = openCardUrl;
    }
}
