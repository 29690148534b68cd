/*
 * Describes one quick-entry or section item of a list page: text, a picture URL, a target string
 * whose meaning depends on type, two extension strings and an optional list of coupons. It is a
 * serializable bean with no logic; QuickEnterData extends it without adding anything.
 */
package com.ralbemex.data;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Quick entry or section item of a list page; type tells what target is.
 */
public class MainQuickData implements Serializable {
    private String title;
    private String subTitle;
    private String picUrl;
    private String target;
    /**
     * A string, so callers compare it by value when deciding how to read target.
     */
    private String type;
    private String extends1;
    private String extends2;
    /**
     * Declared as ArrayList and not as List, so the setter accepts only that class; serializing
     * the item also serializes every CouponData in it.
     */
    private ArrayList<CouponData> subListData;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getExtends1() {
        return extends1;
    }

    public void setExtends1(String extends1) {
        this.extends1 = extends1;
    }

    public String getExtends2() {
        return extends2;
    }

    public void setExtends2(String extends2) {
        this.extends2 = extends2;
    }

    public ArrayList<CouponData> getSubListData() {
        return subListData;
    }

    public void setSubListData(ArrayList<CouponData> subListData) {
        this.subListData = subListData;
    }
}
