/*
 * Holds one image of a poster: the poster id, the image id and the image URL. posterId has only a
 * setter here.
 */
package com.ralbemex.data;

import java.io.Serializable;

/**
 * One image of a supermarket poster.
 */
public class PosterImageInfo implements Serializable {
    private String posterId;
    private String imgId;
    private String imgUrl;

    public void setPosterId(String posterId) {
        this.posterId = posterId;
    }

    public String getImgId() {
        return imgId;
    }

    public void setImgId(String imgId) {
        this.imgId = imgId;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
}
