/*
 * Pairs a login type name with the account kinds offered under it, so a bank's login options form
 * a two-level tree of EbankLoginType over EbankAccountType.
 */
package com.ralbemex.data;

import java.io.Serializable;
import java.util.List;

/**
 * Online-bank login type of a bank with its account kinds.
 */
public class EbankLoginType implements Serializable {
    private String loginTypeName;
    /**
     * Null until set; the setter stores the given list itself, not a copy.
     */
    private List<EbankAccountType> accountTypeList;

    public String getLoginTypeName() {
        return loginTypeName;
    }

    public void setLoginTypeName(String loginTypeName) {
        this.loginTypeName = loginTypeName;
    }

    public List<EbankAccountType> getAccountTypeList() {
        return accountTypeList;
    }

    public void setAccountTypeList(List<EbankAccountType> accountTypeList) {
        this.accountTypeList = accountTypeList;
    }
}
