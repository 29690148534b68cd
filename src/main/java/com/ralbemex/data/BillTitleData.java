/*
 * Holds the header of a monthly bill as plain strings: the month, the amount due, and the start,
 * end and payment days.
 */
package com.ralbemex.data;

/**
 * Header of a monthly bill.
 */
public class BillTitleData {
    private String month;
    private String money;
    /**
     * Days are stored as given; nothing checks that startDay comes before endDay or payDay.
     */
    private String startDay;
    private String endDay;
    private String payDay;

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getStartDay() {
        return startDay;
    }

    public void setStartDay(String startDay) {
        this.startDay = startDay;
    }

    public String getEndDay() {
        return endDay;
    }

    public void setEndDay(String endDay) {
        this.endDay = endDay;
    }

    public String getPayDay() {
        return payDay;
    }

    public void setPayDay(String payDay) {
        this.payDay = payDay;
    }
}
