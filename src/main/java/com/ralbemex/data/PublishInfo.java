/*
 * Holds one published article: id, title, content, picture URL, the URL it opens and a view count
 * kept as a String.
 */
package com.ralbemex.data;

/**
 * Published article of a list page.
 */
public class PublishInfo {
    private String id;
    private String title;
    private String content;
    private String picUrl;
    private String destUrl;
    private String viewcount;

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getDestUrl() {
        return destUrl;
    }

    public void setDestUrl(String destUrl) {
        this.destUrl = destUrl;
    }

    public String getViewcount() {
        return viewcount;
    }

    public void setViewcount(String viewcount) {
        this.viewcount = viewcount;
    }
}
