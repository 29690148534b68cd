/*
 * Plain Serializable holder for a supermarket and its posters, filled by setters. The dates can be
 * set but not read back through this class. posterList holds SupermarketPoster objects, which are
 * Serializable too, so the whole tree can be written with Java serialization.
 */
package com.ralbemex.data;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * Supermarket with its current posters.
 */
public class SupermarketData implements Serializable {
    private String supermarketId;
    private String supermarketName;
    private String logoUrl;
    private String title;
    private Date startDate;
    private Date endDate;
    /**
     * Has no initial value, unlike the image list in SupermarketPoster, so getPosterList returns
     * null until setPosterList is called.
     */
    private List<SupermarketPoster> posterList;

    public String getSupermarketId() {
        return supermarketId;
    }

    public void setSupermarketId(String supermarketId) {
        this.supermarketId = supermarketId;
    }

    public String getSupermarketName() {
        return supermarketName;
    }

    public void setSupermarketName(String supermarketName) {
        this.supermarketName = supermarketName;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public List<SupermarketPoster> getPosterList() {
        return posterList;
    }

    public void setPosterList(List<SupermarketPoster> posterList) {
        this.posterList = posterList;
    }
}
