/*
 * Carries the newest release the server reports: a type string, release notes in content, a
 * download url and the release number aversion. Setters fill the fields after construction, and
 * readers get content, url and aversion back unchanged.
 */
package com.ralbemex.data;

/**
 * Newest app release as sent by the server (AppVersionRequest).
 */
public class AppVersion {
    private String type;
    private String content;
    private String url;
    private int aversion;

    public void setType(String type) {
        this.type = type;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setAversion(int aversion) {
        this.aversion = aversion;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }

    public int getAversion() {
        return aversion;
    }
}
