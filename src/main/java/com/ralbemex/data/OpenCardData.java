package com.ralbemex.data;

/**
 * Bank row of the card-application list.
 */
public class OpenCardData {
    private String mBankId;
    private String mApplyNum;
    private String mBankName;
    private String mYouNum;
    private String mLinkUrl;

    public String getmBankId() {
        return mBankId;
    }

    public void setmBankId(String mBankId) {
        this.mBankId = mBankId;
    }

    public void setmApplyNum(String mApplyNum) {
        this.mApplyNum = mApplyNum;
    }

    public String getmBankName() {
        return mBankName;
    }

    public void setmBankName(String mBankName) {
        this.mBankName = mBankName;
    }

    public String getmYouNum() {
        return mYouNum;
    }

    public void setmYouNum(String mYouNum) {
        this.mYouNum = mYouNum;
    }

    public String getmLinkUrl() {
        return mLinkUrl;
    }

    public void setmLinkUrl(String mLinkUrl) {
        this.mLinkUrl = mLinkUrl;
    }
}
