/*
 * Carries one bank card and its latest bill figures, and implements Parcelable so it can be packed
 * into a Parcel. Values come in either through the public constructor plus setters or through
 * CREATOR reading a Parcel. writeToParcel writes 27 values, 24 strings and 3 ints, in the exact
 * order the private Parcel constructor reads them back. Most money and day figures are kept as
 * text.
 */
package com.ralbemex.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Bank card of the user with its latest bill figures. isExample "1" marks the demo card,
 * updateState -1 means no sync is running and mailType -1 that the mail type is unknown.
 */
public class CardData implements Parcelable {
    /**
     * Android looks up this public static final field by the name CREATOR to rebuild instances.
     * createFromParcel delegates to the private constructor, and newArray returns an array of
     * nulls of the requested size.
     */
    public static final Creator<CardData> CREATOR = new Creator<CardData>() {
        @Override
        public CardData createFromParcel(Parcel in) {
            return new CardData(in);
        }

        @Override
        public CardData[] newArray(int size) {
            return new CardData[size];
        }
    };

    private String id;
    private String bankId;
    private String bankName;
    private int logoId;
    private String cardNum;
    private String cardType;
    /**
     * Day counts and amounts from here on are Strings as received. Nothing parses them, so empty
     * or non-numeric text is stored without error.
     */
    private String freeDays;
    private String leftDays;
    private String needPay;
    private String minPay;
    private String unsettledBills;
    private String leftLimit;
    private String billDate;
    private String inValue;
    private String outValue;
    private String allConsume;
    private String leftMoney;
    private String lastBill;
    private String isSavePwd;
    /**
     * The -1 default applies only to objects made by the no-arg constructor. The Parcel
     * constructor overwrites it with the written value, so -1 also survives a round trip.
     */
    private int mailType = -1;
    private String importType;
    private String leftBillDays;
    private String payDate;
    private String integrate;
    private String isExample;
    private String currentMonth;
    /**
     * Starts at -1 like mailType and is parcelled as an int, so it keeps its value across a round
     * trip.
     */
    private int updateState = -1;

    /**
     * Leaves every String null and logoId 0, while mailType and updateState keep their -1
     * defaults. Null strings can be parcelled and read back as null.
     */
    public CardData() {
    }

    /**
     * Reads values strictly by position, so it must match writeToParcel line for line. If
     * writeToParcel wrote cardNum before logoId, this reader would take cardNum's bytes as logoId,
     * and every later field would shift.
     */
    private CardData(Parcel in) {
        id = in.readString();
        bankId = in.readString();
        bankName = in.readString();
        logoId = in.readInt();
        cardNum = in.readString();
        cardType = in.readString();
        freeDays = in.readString();
        leftDays = in.readString();
        needPay = in.readString();
        minPay = in.readString();
        unsettledBills = in.readString();
        leftLimit = in.readString();
        billDate = in.readString();
        inValue = in.readString();
        outValue = in.readString();
        allConsume = in.readString();
        leftMoney = in.readString();
        lastBill = in.readString();
        isSavePwd = in.readString();
        mailType = in.readInt();
        importType = in.readString();
        leftBillDays = in.readString();
        payDate = in.readString();
        integrate = in.readString();
        isExample = in.readString();
        currentMonth = in.readString();
        updateState = in.readInt();
    }

    /**
     * Returns 0 because no field holds a file descriptor, the only thing the describeContents flag
     * bits report.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes values only, with no field names or version marker. Adding a field means adding one
     * write here and the matching read at the same position in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(id);
        out.writeString(bankId);
        out.writeString(bankName);
        out.writeInt(logoId);
        out.writeString(cardNum);
        out.writeString(cardType);
        out.writeString(freeDays);
        out.writeString(leftDays);
        out.writeString(needPay);
        out.writeString(minPay);
        out.writeString(unsettledBills);
        out.writeString(leftLimit);
        out.writeString(billDate);
        out.writeString(inValue);
        out.writeString(outValue);
        out.writeString(allConsume);
        out.writeString(leftMoney);
        out.writeString(lastBill);
        out.writeString(isSavePwd);
        out.writeInt(mailType);
        out.writeString(importType);
        out.writeString(leftBillDays);
        out.writeString(payDate);
        out.writeString(integrate);
        out.writeString(isExample);
        out.writeString(currentMonth);
        out.writeInt(updateState);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBankId() {
        return bankId;
    }

    public void setBankId(String bankId) {
        this.bankId = bankId;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public int getLogoId() {
        return logoId;
    }

    public void setLogoId(int logoId) {
        this.logoId = logoId;
    }

    public String getCardNum() {
        return cardNum;
    }

    public void setCardNum(String cardNum) {
        this.cardNum = cardNum;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getFreeDays() {
        return freeDays;
    }

    public void setFreeDays(String freeDays) {
        this.freeDays = freeDays;
    }

    public String getLeftDays() {
        return leftDays;
    }

    public void setLeftDays(String leftDays) {
        this.leftDays = leftDays;
    }

    public String getNeedPay() {
        return needPay;
    }

    public void setNeedPay(String needPay) {
        this.needPay = needPay;
    }

    public String getMinPay() {
        return minPay;
    }

    public void setMinPay(String minPay) {
        this.minPay = minPay;
    }

    public String getUnsettledBills() {
        return unsettledBills;
    }

    public void setUnsettledBills(String unsettledBills) {
        this.unsettledBills = unsettledBills;
    }

    public String getLeftLimit() {
        return leftLimit;
    }

    public void setLeftLimit(String leftLimit) {
        this.leftLimit = leftLimit;
    }

    public String getBillDate() {
        return billDate;
    }

    public void setBillDate(String billDate) {
        this.billDate = billDate;
    }

    public String getInValue() {
        return inValue;
    }

    public void setInValue(String inValue) {
        this.inValue = inValue;
    }

    public String getOutValue() {
        return outValue;
    }

    public void setOutValue(String outValue) {
        this.outValue = outValue;
    }

    public String getAllConsume() {
        return allConsume;
    }

    public void setAllConsume(String allConsume) {
        this.allConsume = allConsume;
    }

    public String getLeftMoney() {
        return leftMoney;
    }

    public void setLeftMoney(String leftMoney) {
        this.leftMoney = leftMoney;
    }

    public String getLastBill() {
        return lastBill;
    }

    public void setLastBill(String lastBill) {
        this.lastBill = lastBill;
    }

    public String getIsSavePwd() {
        return isSavePwd;
    }

    public void setIsSavePwd(String isSavePwd) {
        this.isSavePwd = isSavePwd;
    }

    /**
     * Returns -1 until setMailType is called, so check for -1 before treating the value as a known
     * mail type.
     */
    public int getMailType() {
        return mailType;
    }

    public void setMailType(int mailType) {
        this.mailType = mailType;
    }

    public String getImportType() {
        return importType;
    }

    public void setImportType(String importType) {
        this.importType = importType;
    }

    public String getLeftBillDays() {
        return leftBillDays;
    }

    public void setLeftBillDays(String leftBillDays) {
        this.leftBillDays = leftBillDays;
    }

    public String getPayDate() {
        return payDate;
    }

    public void setPayDate(String payDate) {
        this.payDate = payDate;
    }

    public String getIntegrate() {
        return integrate;
    }

    public void setIntegrate(String integrate) {
        this.integrate = integrate;
    }

    /**
     * Returns the raw string. Testing "1".equals(getIsExample()) treats a null value as not the
     * demo card instead of throwing.
     */
    public String getIsExample() {
        return isExample;
    }

    public void setIsExample(String isExample) {
        this.isExample = isExample;
    }

    public String getCurrentMonth() {
        return currentMonth;
    }

    public int getUpdateState() {
        return updateState;
    }

    /**
     * No range check: any int is stored, and only -1 has a meaning given in this class's comment.
     */
    public void setUpdateState(int updateState) {
        this.updateState = updateState;
    }
}
