/*
 * Groups a bank's id and name with its list of service lines. Each line is a nested BankInfo
 * holding a number, a type, a title and, for SMS lines, the text to send, and callers fill both
 * levels through setters.
 */
package com.ralbemex.data;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Bank with its service phone lines.
 */
public class BankCallData {
    private String bid;
    private String name;
    /**
     * BankInfo here resolves to the nested BankCallData.BankInfo, which shadows the top-level
     * com.ralbemex.data.BankInfo of the same package. A top-level BankInfo can't be added to this
     * list.
     */
    private ArrayList<BankInfo> infos;

    public String getBid() {
        return bid;
    }

    public void setBid(String bid) {
        this.bid = bid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<BankInfo> getInfos() {
        return infos;
    }

    public void setInfos(ArrayList<BankInfo> infos) {
        this.infos = infos;
    }

    /**
     * One service line of a bank. Type 1 is an SMS line: only it has content and msg, the text to
     * send.
     */
    public static class BankInfo implements Serializable {
        /**
         * Only the nested class is Serializable, so a single line can be serialized on its own
         * while a whole BankCallData cannot.
         */
        private String phonenum;
        private int type;
        private String title;
        private String content;
        private String msg;

        public String getPhonenum() {
            return phonenum;
        }

        public void setPhonenum(String phonenum) {
            this.phonenum = phonenum;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }
    }
}
