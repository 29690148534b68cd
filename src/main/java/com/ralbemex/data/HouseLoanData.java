/*
 * Carries loan inputs from one Android component to another as a Parcelable. writeToParcel writes
 * five doubles and then one int, and the private Parcel constructor reads them back in exactly
 * that order, so the two methods must always change together. Callers build an instance with the
 * empty constructor and the setters, and rebuild it on the other side through CREATOR.
 */
package com.ralbemex.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Loan input handed to a loan result screen: down payment, commercial loan (SD) amount and monthly
 * rate, housing-fund loan (GJJ) amount and monthly rate, and number of monthly stages.
 */
public class HouseLoanData implements Parcelable {
    /**
     * Android looks up this static CREATOR field by name to rebuild the object from a Parcel;
     * without it, unparcelling fails at run time.
     */
    public static final Creator<HouseLoanData> CREATOR = new Creator<HouseLoanData>() {
        @Override
        public HouseLoanData createFromParcel(Parcel in) {
            return new HouseLoanData(in);
        }

        @Override
        public HouseLoanData[] newArray(int size) {
            return new HouseLoanData[size];
        }
    };

    private double prePay;
    private double sdValue;
    private double sdLilv;
    private double gjjValue;
    private double gjjLilv;
    private int stage;

    public HouseLoanData() {
    }

    /**
     * The read order must match the write order: if only one side were reordered, values would
     * land in the wrong fields, for example sdValue being read into prePay, with no error raised.
     */
    private HouseLoanData(Parcel in) {
        prePay = in.readDouble();
        sdValue = in.readDouble();
        sdLilv = in.readDouble();
        gjjValue = in.readDouble();
        gjjLilv = in.readDouble();
        stage = in.readInt();
    }

    @Override
    public int describeContents() {
        // 0 because the object holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeDouble(prePay);
        out.writeDouble(sdValue);
        out.writeDouble(sdLilv);
        out.writeDouble(gjjValue);
        out.writeDouble(gjjLilv);
        // stage goes last and as an int, so the constructor reads it with readInt after the five
        // readDouble calls.
        out.writeInt(stage);
    }

    public double getPrePay() {
        return prePay;
    }

    public void setPrePay(double prePay) {
        this.prePay = prePay;
    }

    public double getSDValue() {
        return sdValue;
    }

    public void setSDValue(double sdValue) {
        this.sdValue = sdValue;
    }

    public double getSDLilv() {
        return sdLilv;
    }

    public void setSDLilv(double sdLilv) {
        this.sdLilv = sdLilv;
    }

    public double getGJJValue() {
        return gjjValue;
    }

    public void setGJJValue(double gjjValue) {
        this.gjjValue = gjjValue;
    }

    public double getGJJLilv() {
        return gjjLilv;
    }

    public void setGJJLilv(double gjjLilv) {
        this.gjjLilv = gjjLilv;
    }

    public int getStage() {
        return stage;
    }

    public void setStage(int stage) {
        this.stage = stage;
    }
}
