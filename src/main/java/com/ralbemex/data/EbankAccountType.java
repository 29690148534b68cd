/*
 * Describes one account kind under an online-bank login type: its display name, a password hint,
 * two free-form attribute strings, and two flags for extra codes the login form needs. It is a
 * plain serializable bean with no logic, normally held in an EbankLoginType's list.
 */
package com.ralbemex.data;

import java.io.Serializable;

/**
 * Account kind of an online-bank login type and the inputs it needs.
 */
public class EbankAccountType implements Serializable {
    private String accountTypeName;
    private String passwordHint;
    private String attribute1;
    private String attribute2;
    /**
     * Both flags default to false, so an account kind built without setting them asks for no extra
     * code.
     */
    private boolean showAuthCode;
    private boolean phoneCode;

    public String getAccountTypeName() {
        return accountTypeName;
    }

    public void setAccountTypeName(String accountTypeName) {
        this.accountTypeName = accountTypeName;
    }

    public String getPasswordHint() {
        return passwordHint;
    }

    public void setPasswordHint(String passwordHint) {
        this.passwordHint = passwordHint;
    }

    public String getAttribute1() {
        return attribute1;
    }

    public void setAttribute1(String attribute1) {
        this.attribute1 = attribute1;
    }

    public String getAttribute2() {
        return attribute2;
    }

    public void setAttribute2(String attribute2) {
        this.attribute2 = attribute2;
    }

    public boolean isShowAuthCode() {
        return showAuthCode;
    }

    public void setShowAuthCode(boolean showAuthCode) {
        this.showAuthCode = showAuthCode;
    }

    public boolean isPhoneCode() {
        return phoneCode;
    }

    public void setPhoneCode(boolean phoneCode) {
        this.phoneCode = phoneCode;
    }
}
