/*
 * Plain bean for one coupon: title, picture url, date, price, a collected marker, its id and an
 * expiry marker, all kept as strings. It is Serializable with no declared serialVersionUID, so the
 * id comes from the class shape and field changes break reading older serialized copies.
 */
package com.ralbemex.data;

import java.io.Serializable;

public class CouponData implements Serializable {
    private String title;
    private String picUrl;
    private String date;
    private String price;
    /**
     * A String rather than a boolean, so it holds whatever the setter was given, and null when
     * never set.
     */
    private String collected;
    private String couponId;
    private String isExpire;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setCollected(String collected) {
        this.collected = collected;
    }

    public String getCollected() {
        return collected;
    }

    public String getCouponId() {
        return couponId;
    }

    public void setCouponId(String couponId) {
        this.couponId = couponId;
    }

    public void setIsExpire(String isExpire) {
        this.isExpire = isExpire;
    }
}
