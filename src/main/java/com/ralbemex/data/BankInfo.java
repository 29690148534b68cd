package com.ralbemex.data;

/**
 * Display data of a known bank (see RalbemexMap): names, logo and the colour resources of its
 * cards. shortName is the bank key used by the offer search.
 */
public class BankInfo {
    private String name;
    private String shortName;
    private int logoResId;
    private int cardColor;
    private int titleColor;
    private int dividerColor;
    private int freeColor;
    private int detailbg;

    public BankInfo(String name, String shortName, int logoResId, int cardColor, int titleColor,
            int dividerColor, int freeColor, int detailbg) {
        this.name = name;
        this.shortName = shortName;
        this.logoResId = logoResId;
        this.cardColor = cardColor;
        this.titleColor = titleColor;
        this.dividerColor = dividerColor;
        this.freeColor = freeColor;
        this.detailbg = detailbg;
    }

    public String getName() {
        return name;
    }

    public String getShortName() {
        return shortName;
    }

    public int getLogoResId() {
        return logoResId;
    }

    public int getCardColor() {
        return cardColor;
    }

    public int getTitleColor() {
        return titleColor;
    }

    public int getDividerColor() {
        return dividerColor;
    }

    public int getFreeColor() {
        return freeColor;
    }

    public int getDetailbg() {
        return detailbg;
    }
}
