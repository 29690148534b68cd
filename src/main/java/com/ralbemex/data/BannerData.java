/*
 * Describes one home banner: the set version it belongs to, a type string, the icon to show, the
 * url it opens and a title. Every field is set and read through plain accessors with no checks.
 */
package com.ralbemex.data;

/**
 * Home banner; version is the banner set it belongs to.
 */
public class BannerData {
    private int version;
    /**
     * Any string is accepted; the class puts no rule on which types exist.
     */
    private String type;
    private String iconUrl;
    private String targetUrl;
    private String title;

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
