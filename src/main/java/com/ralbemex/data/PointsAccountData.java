/*
 * Holds one card's points balance with the id and name of its bank and the card number.
 */
package com.ralbemex.data;

/**
 * Points balance of one card.
 */
public class PointsAccountData {
    /**
     * A float, so very large balances lose precision in their lowest digits.
     */
    private float points;
    private String bankId;
    private String bankName;
    private String cardNum;

    public float getPoints() {
        return points;
    }

    public String getBankId() {
        return bankId;
    }

    public String getBankName() {
        return bankName;
    }

    public String getCardNum() {
        return cardNum;
    }

    public void setPoints(float points) {
        this.points = points;
    }

    public void setBankId(String bankId) {
        this.bankId = bankId;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public void setCardNum(String cardNum) {
        this.cardNum = cardNum;
    }
}
