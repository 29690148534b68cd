/*
 * Holds one shop as plain getter/setter state for other code to fill and read; nothing is computed
 * or checked here. Every scalar, including the counts, flags and the lat/lng coordinates, is
 * stored as text, so callers that need numbers or booleans must parse it themselves. The two lists
 * link the shop to BankSaleData entries and to further ShopInfoData objects, which makes the type
 * recursive.
 */
package com.ralbemex.data;

import java.util.ArrayList;

/**
 * Shop details with its bank offers and its other branches.
 */
public class ShopInfoData {
    private String shopId;
    private String name;
    private String pic;
    private String address;
    private String bId;
    private String phoneNum;
    private String bCount;
    private String hasGood;
    private String hasCollect;
    private String goodNum;
    private String collectNum;
    /**
     * Coordinates are strings here, so a missing value stays null or empty rather than defaulting
     * to 0; parse with a check before using it as a position.
     */
    private String lat;
    private String lng;
    private String logo;
    private String briefContent;
    /**
     * Stays null until setBankList runs, since no empty list is created; readers must check for
     * null.
     */
    private ArrayList<BankSaleData> bankList;
    /**
     * Entries are ShopInfoData too, so each may carry its own otherShopList, and the object graph
     * is as deep as the data that fills it.
     */
    private ArrayList<ShopInfoData> otherShopList;

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public String getShopId() {
        return shopId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getPic() {
        return pic;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setBId(String bId) {
        this.bId = bId;
    }

    public String getBId() {
        return bId;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public void setBCount(String bCount) {
        this.bCount = bCount;
    }

    public String getBCount() {
        return bCount;
    }

    public void setHasGood(String hasGood) {
        this.hasGood = hasGood;
    }

    public String getHasCollect() {
        return hasCollect;
    }

    public void setHasCollect(String hasCollect) {
        this.hasCollect = hasCollect;
    }

    public void setGoodNum(String goodNum) {
        this.goodNum = goodNum;
    }

    public void setCollectNum(String collectNum) {
        this.collectNum = collectNum;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLat() {
        return lat;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getLng() {
        return lng;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setBriefContent(String briefContent) {
        this.briefContent = briefContent;
    }

    public String getBriefContent() {
        return briefContent;
    }

    public void setBankList(ArrayList<BankSaleData> bankList) {
        this.bankList = bankList;
    }

    public ArrayList<BankSaleData> getBankList() {
        return bankList;
    }

    public void setOtherShopList(ArrayList<ShopInfoData> otherShopList) {
        this.otherShopList = otherShopList;
    }
}
