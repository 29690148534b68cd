package com.ralbemex.data;

/**
 * Entry of a filter list; key is what the search uses, title what is shown.
 */
public class FilterItemData {
    private String title;
    private String key;
    private boolean isParent;
    private int leftIcon;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setIsParent(boolean isParent) {
        this.isParent = isParent;
    }

    public int getLeftIcon() {
        return leftIcon;
    }

    public void setLeftIcon(int leftIcon) {
        this.leftIcon = leftIcon;
    }
}
