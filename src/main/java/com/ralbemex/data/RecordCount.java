package com.ralbemex.data;

/**
 * Paging of a list reply: tp pages in all, pn the page sent, ps the page size, tr the records in
 * all.
 */
public class RecordCount {
    private int tp;
    private int pn;
    private int ps;
    private int tr;

    public int getTp() {
        return tp;
    }

    public void setTp(int tp) {
        this.tp = tp;
    }

    public int getPn() {
        return pn;
    }

    public void setPn(int pn) {
        this.pn = pn;
    }

    public void setPs(int ps) {
        this.ps = ps;
    }

    public void setTr(int tr) {
        this.tr = tr;
    }
}
