/*
 * Describes one points gift: display text, pictures, price fields and lists of exchange types and
 * detail strings. Its points field is filled in one of two ways: as a string through setPoints, or
 * from a float through setRequired, which rounds it. Serializing a gift also serializes
 * exchangeTypeList, whose ExchangeTypeData elements are serializable.
 */
package com.ralbemex.data;

import java.io.Serializable;
import java.util.List;

/**
 * Points gift.
 */
public class FontaData implements Serializable {
    private String fontaId;
    private String picUrl;
    private String exchangeUrl;
    private String title;
    private String content;
    private String bankId;
    private String bankName;
    /**
     * Kept as text and never parsed here, so any number format the source sends passes through
     * unchanged.
     */
    private String originalPrice;
    private List<ExchangeTypeData> exchangeTypeList;
    private String commoditypic;
    private String money;
    /**
     * Written by both setPoints and setRequired, so whichever of them is called last wins.
     */
    private String points;
    private List<String> detailEcTypeList;
    private List<String> commodityDescList;
    private List<String> detailPicList;

    public String getFontaId() {
        return fontaId;
    }

    public void setFontaId(String fontaId) {
        this.fontaId = fontaId;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getExchangeUrl() {
        return exchangeUrl;
    }

    public void setExchangeUrl(String exchangeUrl) {
        this.exchangeUrl = exchangeUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setBankId(String bankId) {
        this.bankId = bankId;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getOriginalPrice() {
        return originalPrice;
    }

    public void setOriginalPrice(String originalPrice) {
        this.originalPrice = originalPrice;
    }

    /** The points that the list parsers read ("required"): the same value as getPoints, e.g. 12000. */
    public void setRequired(float required) {
        // Math.round on a float gives an int, rounding halves up: 11999.5f becomes 12000 and then
        // "12000". Values past the int range are clamped to Integer.MAX_VALUE, and large floats
        // cannot hold every whole number exactly.
        this.points = String.valueOf(Math.round(required));
    }

    public List<ExchangeTypeData> getExchangeTypeList() {
        return exchangeTypeList;
    }

    public void setExchangeTypeList(List<ExchangeTypeData> exchangeTypeList) {
        this.exchangeTypeList = exchangeTypeList;
    }

    public String getCommoditypic() {
        return commoditypic;
    }

    public void setCommoditypic(String commoditypic) {
        this.commoditypic = commoditypic;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getPoints() {
        return points;
    }

    public void setPoints(String points) {
        this.points = points;
    }

    public List<String> getDetailEcTypeList() {
        return detailEcTypeList;
    }

    public void setDetailEcTypeList(List<String> detailEcTypeList) {
        this.detailEcTypeList = detailEcTypeList;
    }

    public List<String> getCommodityDescList() {
        return commodityDescList;
    }

    public void setCommodityDescList(List<String> commodityDescList) {
        this.commodityDescList = commodityDescList;
    }

    public List<String> getDetailPicList() {
        return detailPicList;
    }

    public void setDetailPicList(List<String> detailPicList) {
        this.detailPicList = detailPicList;
    }
}
