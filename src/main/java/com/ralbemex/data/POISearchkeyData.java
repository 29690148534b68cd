/*
 * Holds the current filter choices of the offer search: a bank key, two-level channel and position
 * keys, a city key, a type key and the search radius. Unlike most beans here it is not
 * Serializable, so it cannot be put into a serializable extra as it is.
 */
package com.ralbemex.data;

/**
 * Filter state of the offer search; searchR is the nearby radius in metres.
 */
public class POISearchkeyData {
    private String bankKey;
    private String channelKeyLv1;
    private String channelKeyLv2;
    private String cityKey;
    private String positionKeyLv1;
    private String positionKeyLv2;
    /**
     * An int that defaults to 0 until setSearchR is called.
     */
    private int searchR;
    private String typeKey;

    public String getBankKey() {
        return bankKey;
    }

    public void setBankKey(String bankKey) {
        this.bankKey = bankKey;
    }

    public String getChannelKeyLv1() {
        return channelKeyLv1;
    }

    public void setChannelKeyLv1(String channelKeyLv1) {
        this.channelKeyLv1 = channelKeyLv1;
    }

    public String getChannelKeyLv2() {
        return channelKeyLv2;
    }

    public void setChannelKeyLv2(String channelKeyLv2) {
        this.channelKeyLv2 = channelKeyLv2;
    }

    public String getCityKey() {
        return cityKey;
    }

    public void setCityKey(String cityKey) {
        this.cityKey = cityKey;
    }

    public String getPositionKeyLv1() {
        return positionKeyLv1;
    }

    public void setPositionKeyLv1(String positionKeyLv1) {
        this.positionKeyLv1 = positionKeyLv1;
    }

    public String getPositionKeyLv2() {
        return positionKeyLv2;
    }

    public void setPositionKeyLv2(String positionKeyLv2) {
        this.positionKeyLv2 = positionKeyLv2;
    }

    public int getSearchR() {
        return searchR;
    }

    public void setSearchR(int searchR) {
        this.searchR = searchR;
    }

    public String getTypeKey() {
        return typeKey;
    }

    public void setTypeKey(String typeKey) {
        this.typeKey = typeKey;
    }
}
