/*
 * Serializable holder for one bank's import options, set and read by plain accessors; the two
 * flags are independent, so a bank may support both, one or neither.
 */
package com.ralbemex.data;

import java.io.Serializable;
import java.util.List;

/**
 * Bank that cards can be imported from, by e-mail bill and/or online bank.
 */
public class SupportBankData implements Serializable {
    private String bankName;
    /**
     * Primitive, so it reads false until set.
     */
    private boolean supportEmail;
    private boolean supportEbank;
    /**
     * Null until setLoginTypeList runs; nothing here ties its content to supportEbank.
     */
    private List<EbankLoginType> loginTypeList;

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public boolean getSupportEmail() {
        return supportEmail;
    }

    public void setSupportEmail(boolean supportEmail) {
        this.supportEmail = supportEmail;
    }

    public boolean getSupportEbank() {
        return supportEbank;
    }

    public void setSupportEbank(boolean supportEbank) {
        this.supportEbank = supportEbank;
    }

    public List<EbankLoginType> getLoginTypeList() {
        return loginTypeList;
    }

    public void setLoginTypeList(List<EbankLoginType> loginTypeList) {
        this.loginTypeList = loginTypeList;
    }
}
