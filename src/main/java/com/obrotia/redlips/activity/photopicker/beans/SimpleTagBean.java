/*
 * Carries a tag's position as percentX and percentY, along with its brand, price and place
 * strings, and can be passed through a Parcel. The brand, price and place setters return this so
 * calls can be chained; the position setters do not.
 */
package com.obrotia.redlips.activity.photopicker.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class SimpleTagBean implements Parcelable {
    private float percentX;
    private float percentY;

    private String brandName;//品牌
    private String price;//价格
    private String place;//产地

    public String getBrandName() {
        return brandName;
    }

    public SimpleTagBean setBrandName(String brandName) {
        this.brandName = brandName;
        return this;
    }

    public float getPercentX() {
        return percentX;
    }

    public void setPercentX(float percentX) {
        this.percentX = percentX;
    }

    public float getPercentY() {
        return percentY;
    }

    public void setPercentY(float percentY) {
        this.percentY = percentY;
    }

    public String getPrice() {
        return price;
    }

    public SimpleTagBean setPrice(String price) {
        this.price = price;
        return this;
    }

    public String getPlace() {
        return place;
    }

    public SimpleTagBean setPlace(String place) {
        this.place = place;
        return this;
    }

    public SimpleTagBean() {
    }


    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are set.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeToParcel and the Parcel constructor must handle the same fields in the same order
        // (two floats, then three strings), or values land in the wrong fields.
        dest.writeFloat(this.percentX);
        dest.writeFloat(this.percentY);
        dest.writeString(this.brandName);
        dest.writeString(this.price);
        dest.writeString(this.place);
    }

    protected SimpleTagBean(Parcel in) {
        this.percentX = in.readFloat();
        this.percentY = in.readFloat();
        this.brandName = in.readString();
        this.price = in.readString();
        this.place = in.readString();
    }

    /**
     * Rebuilds beans through the Parcel constructor; newArray just allocates an array of nulls.
     */
    public static final Parcelable.Creator<SimpleTagBean> CREATOR = new Parcelable.Creator<SimpleTagBean>() {
        @Override
        public SimpleTagBean createFromParcel(Parcel source) {
            return new SimpleTagBean(source);
        }

        @Override
        public SimpleTagBean[] newArray(int size) {
            return new SimpleTagBean[size];
        }
    };
}
