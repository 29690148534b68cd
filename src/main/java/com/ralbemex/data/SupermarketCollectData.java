/*
 * Carries one saved poster crop between Android components by Parcel. writeToParcel writes the
 * eight fields and the private Parcel constructor reads them back in the same order, and CREATOR
 * is the hook Android uses to call that constructor. Strings travel as strings and the two dates
 * as Serializable objects.
 */
package com.ralbemex.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

/**
 * Poster image cropped and saved by the user, with the supermarket and poster it came from.
 */
public class SupermarketCollectData implements Parcelable {
    /**
     * Parcelable requires a public static field with exactly this name; without it, reading the
     * object back from an Intent or Bundle fails at run time.
     */
    public static final Creator<SupermarketCollectData> CREATOR =
            new Creator<SupermarketCollectData>() {
        @Override
        public SupermarketCollectData createFromParcel(Parcel in) {
            return new SupermarketCollectData(in);
        }

        @Override
        public SupermarketCollectData[] newArray(int size) {
            // Returns an array of nulls of the asked size, which Android fills when it reads
            // arrays of this type.
            return new SupermarketCollectData[size];
        }
    };

    private String imgurl;
    private String supermarketid;
    private String supermarketName;
    private String supermarketLogo;
    private Date startDate;
    private Date endDate;
    private String posterid;
    private String imageid;

    /**
     * Public no-argument constructor for building an instance by setters before it is parcelled.
     */
    public SupermarketCollectData() {
    }

    /**
     * The read order must match writeToParcel field for field, since a Parcel carries no names;
     * swapping two lines in either method silently shifts every later value.
     */
    private SupermarketCollectData(Parcel in) {
        imgurl = in.readString();
        supermarketid = in.readString();
        supermarketName = in.readString();
        supermarketLogo = in.readString();
        startDate = (Date) in.readSerializable();
        endDate = (Date) in.readSerializable();
        posterid = in.readString();
        imageid = in.readString();
    }

    @Override
    public int describeContents() {
        // 0 marks that the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(imgurl);
        out.writeString(supermarketid);
        out.writeString(supermarketName);
        out.writeString(supermarketLogo);
        out.writeSerializable(startDate);
        out.writeSerializable(endDate);
        out.writeString(posterid);
        out.writeString(imageid);
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public String getSupermarketid() {
        return supermarketid;
    }

    public void setSupermarketid(String supermarketid) {
        this.supermarketid = supermarketid;
    }

    public String getSupermarketName() {
        return supermarketName;
    }

    public void setSupermarketName(String supermarketName) {
        this.supermarketName = supermarketName;
    }

    public String getSupermarketLogo() {
        return supermarketLogo;
    }

    public void setSupermarketLogo(String supermarketLogo) {
        this.supermarketLogo = supermarketLogo;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public String getPosterid() {
        return posterid;
    }

    public void setPosterid(String posterid) {
        this.posterid = posterid;
    }

    public String getImageid() {
        return imageid;
    }

    public void setImageid(String imageid) {
        this.imageid = imageid;
    }
}
