/*
 * Pairs the text of one answer option with its index. The question that owns it keeps the chosen
 * option separately in its answer field.
 */
package com.ralbemex.data;

/**
 * One answer option of an identity question.
 */
public class AuthenticationOptionsData {
    private String option;
    private int index;

    public String getOption() {
        return option;
    }

    public void setOption(String option) {
        this.option = option;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
