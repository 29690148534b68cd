/*
 * Serializable holder for one poster: its id, its validity dates and its image list, set and read
 * by plain accessors.
 */
package com.ralbemex.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Supermarket poster with its images and the dates it is valid.
 */
public class SupermarketPoster implements Serializable {
    private String posterId;
    private Date startDate;
    private Date endDate;
    /**
     * Starts as an empty list, so getImageInfoList returns a non-null list unless setImageInfoList
     * is given null; serializing this object needs PosterImageInfo to be Serializable as well.
     */
    private List<PosterImageInfo> imageInfoList = new ArrayList<PosterImageInfo>();

    public String getPosterId() {
        return posterId;
    }

    public void setPosterId(String posterId) {
        this.posterId = posterId;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public List<PosterImageInfo> getImageInfoList() {
        return imageInfoList;
    }

    public void setImageInfoList(List<PosterImageInfo> imageInfoList) {
        this.imageInfoList = imageInfoList;
    }
}
