/*
 * Holds one bill line as four strings (day, description, amount and type), stored exactly as set.
 */
package com.ralbemex.data;

/**
 * One line of a monthly bill.
 */
public class BillDetailData {
    private String day;
    private String desc;
    /**
     * The amount is text, so any sum or comparison needs the caller to parse it first; null stays
     * null.
     */
    private String money;
    private String type;

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
