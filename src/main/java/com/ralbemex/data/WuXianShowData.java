/*
 * Serializable holder of the values shown as one calculator result, set one by one and read back
 * unchanged; nothing here computes or checks them.
 */
package com.ralbemex.data;

import java.io.Serializable;

/**
 * Salary, insurance sum, tax bracket and pie-chart shares shown as the calculator result.
 */
public class WuXianShowData implements Serializable {
    /**
     * Floats default to 0, so a result that was never filled shows zeros rather than failing.
     */
    private float money;
    private float baoXianPerSum;
    private float taxRate;
    private float fastReduce;
    /**
     * The three pie fields are separate values, and nothing here forces them to add up to a whole,
     * so the chart depends on whoever sets them.
     */
    private float pieDataBaoXian;
    private float pieDataGeShui;
    private float pieDataShuiHou;

    public float getMoney() {
        return money;
    }

    public void setMoney(float money) {
        this.money = money;
    }

    public float getBaoXianPerSum() {
        return baoXianPerSum;
    }

    public void setBaoXianPerSum(float baoXianPerSum) {
        this.baoXianPerSum = baoXianPerSum;
    }

    public float getTaxRate() {
        return taxRate;
    }

    public void setTaxRate(float taxRate) {
        this.taxRate = taxRate;
    }

    public float getFastReduce() {
        return fastReduce;
    }

    public void setFastReduce(float fastReduce) {
        this.fastReduce = fastReduce;
    }

    public float getPieDataBaoXian() {
        return pieDataBaoXian;
    }

    public void setPieDataBaoXian(float pieDataBaoXian) {
        this.pieDataBaoXian = pieDataBaoXian;
    }

    public float getPieDataGeShui() {
        return pieDataGeShui;
    }

    public void setPieDataGeShui(float pieDataGeShui) {
        this.pieDataGeShui = pieDataGeShui;
    }

    public float getPieDataShuiHou() {
        return pieDataShuiHou;
    }

    public void setPieDataShuiHou(float pieDataShuiHou) {
        this.pieDataShuiHou = pieDataShuiHou;
    }
}
