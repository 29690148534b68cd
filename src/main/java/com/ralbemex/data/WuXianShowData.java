package com.ralbemex.data;

import java.io.Serializable;

/**
 * Salary, insurance sum, tax bracket and pie-chart shares shown as the calculator result.
 */
public class WuXianShowData implements Serializable {
    private float money;
    private float baoXianPerSum;
    private float taxRate;
    private float fastReduce;
    private float pieDateBaoXian;
    private float pieDateGeShui;
    private float pieDateShuiHou;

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

    public float getPieDateBaoXian() {
        return pieDateBaoXian;
    }

    public void setPieDateBaoXian(float pieDateBaoXian) {
        this.pieDateBaoXian = pieDateBaoXian;
    }

    public float getPieDateGeShui() {
        return pieDateGeShui;
    }

    public void setPieDateGeShui(float pieDateGeShui) {
        this.pieDateGeShui = pieDateGeShui;
    }

    public float getPieDateShuiHou() {
        return pieDateShuiHou;
    }

    public void setPieDateShuiHou(float pieDateShuiHou) {
        this.pieDateShuiHou = pieDateShuiHou;
    }
}
