/*
 * Describes one credit card product, with its names, links, level, tags, an ordered map of card
 * facts, lists of services, privileges and points rules, and a list of recommended cards of the
 * same type. It is a serializable bean: serializing one card also serializes its maps, lists and
 * recommended cards.
 */
package com.ralbemex.data;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Credit card product that can be applied for.
 */
public class OpenCardDetailData implements Serializable {
    private String cardName;
    /**
     * A long that defaults to 0, so a card whose count was never set reads as 0 and not as
     * missing.
     */
    private long applyNum;
    private String title;
    private String logoUrl;
    private String cardId;
    private String bankId;
    private List<String> cardTagList;
    /**
     * Defaults to false until setHaveCollect is called; its getter is getHaveCollect, not
     * isHaveCollect.
     */
    private boolean haveCollect;
    private String opencardUrl;
    private String cardLevel;
    private String openGuideTitle;
    private String openGuideUrl;
    /**
     * These two counts have setters but no getters here and are kept as raw strings.
     */
    private String creditSaleNum;
    private String pointsLifeNum;
    /**
     * A LinkedHashMap keeps insertion order, so iterating it gives the card facts in the order
     * they were put.
     */
    private LinkedHashMap<String, String> cardInfoMap;
    private List<String> cardServerList;
    private List<String> cardPrivilegeList;
    private List<String> cardPointsRuleList;
    /**
     * Elements are OpenCardDetailData themselves, so a card can nest further cards; Java
     * serialization writes a shared or repeated card once and restores it by reference.
     */
    private List<OpenCardDetailData> recCardList;

    public String getCardName() {
        return cardName;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public long getApplyNum() {
        return applyNum;
    }

    public void setApplyNum(long applyNum) {
        this.applyNum = applyNum;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public String getCardId() {
        return cardId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public String getBankId() {
        return bankId;
    }

    public void setBankId(String bankId) {
        this.bankId = bankId;
    }

    public List<String> getCardTagList() {
        return cardTagList;
    }

    public void setCardTagList(List<String> cardTagList) {
        this.cardTagList = cardTagList;
    }

    public boolean getHaveCollect() {
        return haveCollect;
    }

    public void setHaveCollect(boolean haveCollect) {
        this.haveCollect = haveCollect;
    }

    public String getOpencardUrl() {
        return opencardUrl;
    }

    public void setOpencardUrl(String opencardUrl) {
        this.opencardUrl = opencardUrl;
    }

    public String getCardLevel() {
        return cardLevel;
    }

    public void setCardLevel(String cardLevel) {
        this.cardLevel = cardLevel;
    }

    public String getOpenGuideTitle() {
        return openGuideTitle;
    }

    public void setOpenGuideTitle(String openGuideTitle) {
        this.openGuideTitle = openGuideTitle;
    }

    public String getOpenGuideUrl() {
        return openGuideUrl;
    }

    public void setOpenGuideUrl(String openGuideUrl) {
        this.openGuideUrl = openGuideUrl;
    }

    public void setCreditSaleNum(String creditSaleNum) {
        this.creditSaleNum = creditSaleNum;
    }

    public void setPointsLifeNum(String pointsLifeNum) {
        this.pointsLifeNum = pointsLifeNum;
    }

    /**
     * Returns the map itself, so changes made by a caller change this card's data.
     */
    public LinkedHashMap<String, String> getCardInfoMap() {
        return cardInfoMap;
    }

    public void setCardInfoMap(LinkedHashMap<String, String> cardInfoMap) {
        this.cardInfoMap = cardInfoMap;
    }

    public List<String> getCardServerList() {
        return cardServerList;
    }

    public void setCardServerList(List<String> cardServerList) {
        this.cardServerList = cardServerList;
    }

    public List<String> getCardPrivilegeList() {
        return cardPrivilegeList;
    }

    public void setCardPrivilegeList(List<String> cardPrivilegeList) {
        this.cardPrivilegeList = cardPrivilegeList;
    }

    public List<String> getCardPointsRuleList() {
        return cardPointsRuleList;
    }

    public void setCardPointsRuleList(List<String> cardPointsRuleList) {
        this.cardPointsRuleList = cardPointsRuleList;
    }

    public List<OpenCardDetailData> getRecCardList() {
        return recCardList;
    }

    public void setRecCardList(List<OpenCardDetailData> recCardList) {
        this.recCardList = recCardList;
    }
}
