/*
 * Holds one shop or offer found near a place: store and offer ids, names, logo, banks, sale type
 * and level, category ids, coordinates, address, distance, contact details and an expiry flag.
 * Most values are kept as the strings they arrive as; only the coordinates are doubles and the
 * expiry is a boolean. It is a serializable bean with no logic.
 */
package com.ralbemex.data;

import java.io.Serializable;

/**
 * Shop or offer found near a place; title is the offer text.
 */
public class POIResultData implements Serializable {
    private String storeId;
    private String name;
    private String logo;
    /**
     * One String, not a list, so any separator between banks is kept as received.
     */
    private String bankList;
    private String title;
    private String saleType;
    private String endTime;
    private String id;
    /**
     * Both coordinates default to 0.0 when never set, which is also a valid position, so 0.0 alone
     * does not show that a value is missing.
     */
    private double longitude;
    private double latitude;
    private String address;
    /**
     * Kept as text, so no unit conversion or numeric sorting happens here.
     */
    private String distance;
    private String saleLevel;
    private String businessName;
    private String shopCount;
    /**
     * The getter is named getIsExpire and the setter setIsExpire; the field defaults to false.
     */
    private boolean isExpire;
    private String categoryId;
    private String content;
    private String pCategoryId;
    private String pointType;
    private String telephone;

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getBankList() {
        return bankList;
    }

    public void setBankList(String bankList) {
        this.bankList = bankList;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSaleType() {
        return saleType;
    }

    public void setSaleType(String saleType) {
        this.saleType = saleType;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public void setSaleLevel(String saleLevel) {
        this.saleLevel = saleLevel;
    }

    public void setBusinessName(String businessName) {
        this.businessName = businessName;
    }

    public void setShopCount(String shopCount) {
        this.shopCount = shopCount;
    }

    public boolean getIsExpire() {
        return isExpire;
    }

    public void setIsExpire(boolean isExpire) {
        this.isExpire = isExpire;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setPCategoryId(String pCategoryId) {
        this.pCategoryId = pCategoryId;
    }

    public void setPointType(String pointType) {
        this.pointType = pointType;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }
}
