/*
 * Plain holder for one voucher list row with no logic of its own. All eleven fields are strings,
 * including the counts, the bank id and the distance, so any sorting or arithmetic on them needs
 * parsing first.
 */
package com.ralbemex.data;

/**
 * Offer row of the voucher list.
 */
public class VoucherData {
    private String type;
    private String title;
    private String subTitle;
    private String shopName;
    private String image;
    /**
     * The id is a string, so compare two rows with equals, not ==; two distinct String objects
     * with the same text are not == in Java.
     */
    private String id;
    private String lookNum;
    private String intro;
    private String raiseNum;
    private String bankId;
    /**
     * Stored as text, so ordering rows by it sorts lexically: "10" comes before "9".
     */
    private String distance;

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLookNum(String lookNum) {
        this.lookNum = lookNum;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getIntro() {
        return intro;
    }

    public String getRaiseNum() {
        return raiseNum;
    }

    public void setRaiseNum(String raiseNum) {
        this.raiseNum = raiseNum;
    }

    public String getBankId() {
        return bankId;
    }

    public void setBankId(String bankId) {
        this.bankId = bankId;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }
}
