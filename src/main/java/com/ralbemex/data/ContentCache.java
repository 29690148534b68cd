/*
 * Holds a cached reply under its key, with one header name and value and the body text. All four
 * fields are set once in the constructor and have no setters, so an instance never changes; null
 * arguments are kept as given.
 */
package com.ralbemex.data;

/**
 * Cached reply of a request: its key, one header and the content.
 */
public class ContentCache {
    private String key;
    private String headerName;
    private String headerValue;
    private String content;

    public ContentCache(String key, String headerName, String headerValue, String content) {
        this.key = key;
        this.headerName = headerName;
        this.headerValue = headerValue;
        this.content = content;
    }

    public String getKey() {
        return key;
    }

    public String getHeaderName() {
        return headerName;
    }

    public String getHeaderValue() {
        return headerValue;
    }

    public String getContent() {
        return content;
    }
}
