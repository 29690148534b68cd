/*
 * Plain mutable bean for one article: ids, picture and page urls, title, collect and praise
 * counters and the user's own collect and praise flags. Nothing links the fields, so whatever sets
 * a flag must change the matching counter itself.
 */
package com.ralbemex.data;

import java.io.Serializable;

/**
 * It is Serializable but declares no serialVersionUID, so the JVM derives the id from the class
 * shape. Adding or removing a field then makes older serialized copies unreadable.
 */
public class ArticleData implements Serializable {
    private String id;
    private String bankId;
    private String picUrl;
    private String title;
    private String articleUrl;
    /**
     * Counters start at 0 when never set and have no bounds here, so a decrement below 0 is stored
     * as is.
     */
    private int collectNum;
    private int goodNum;
    private boolean haveCollected;
    private boolean haveGooded;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBankId() {
        return bankId;
    }

    public void setBankId(String bankId) {
        this.bankId = bankId;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getArticleUrl() {
        return articleUrl;
    }

    public void setArticleUrl(String articleUrl) {
        this.articleUrl = articleUrl;
    }

    public int getCollectNum() {
        return collectNum;
    }

    public void setCollectNum(int collectNum) {
        this.collectNum = collectNum;
    }

    public int getGoodNum() {
        return goodNum;
    }

    public void setGoodNum(int goodNum) {
        this.goodNum = goodNum;
    }

    public boolean getHaveCollected() {
        return haveCollected;
    }

    public void setHaveCollected(boolean haveCollected) {
        this.haveCollected = haveCollected;
    }

    public boolean getHaveGooded() {
        return haveGooded;
    }

    public void setHaveGooded(boolean haveGooded) {
        this.haveGooded = haveGooded;
    }
}
