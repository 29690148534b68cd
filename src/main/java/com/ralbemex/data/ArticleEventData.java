package com.ralbemex.data;

import java.io.Serializable;

/**
 * EventBus event telling list screens that an article was praised or collected. pos is the row in
 * the sending list (-1 for none), source the list it came from (100, 101, 102); a null flag means
 * unchanged.
 */
public class ArticleEventData implements Serializable, Cloneable {
    private int pos;
    private int source;
    private String articleId;
    private Boolean havecollect;
    private Boolean havegood;

    public ArticleEventData(int pos, int source) {
        this.pos = pos;
        this.source = source;
    }

    public int getPos() {
        return pos;
    }

    public int getSource() {
        return source;
    }

    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }

    public Boolean isHavecollect() {
        return havecollect;
    }

    public void setHavecollect(Boolean havecollect) {
        this.havecollect = havecollect;
    }

    public Boolean isHavegood() {
        return havegood;
    }

    public void setHavegood(Boolean havegood) {
        this.havegood = havegood;
    }

    @Override
    public ArticleEventData clone() {
        try {
            return (ArticleEventData) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
