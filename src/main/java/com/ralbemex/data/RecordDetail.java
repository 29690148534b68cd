package com.ralbemex.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Detail lines of one kind within a credit report record.
 */
public class RecordDetail implements Serializable {
    private List<String> detailList = new ArrayList<String>();

    public List<String> getDetailList() {
        return detailList;
    }
}
