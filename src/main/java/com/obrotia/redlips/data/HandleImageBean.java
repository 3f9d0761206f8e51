package com.obrotia.redlips.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.obrotia.redlips.activity.photopicker.tag.LabelInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Setters return this, so calls can be chained. Instances are passed between components through a
 * Parcel and rebuilt by CREATOR.
 */
public class HandleImageBean implements Parcelable{
    public enum ImageType{
        COMMON_IMAGE,
        ADD_IMAGE
    }
    /**
     * currentType defaults to COMMON_IMAGE and is never written to the Parcel. A copy rebuilt from
     * a Parcel therefore always reports COMMON_IMAGE.
     */
    private ImageType currentType= ImageType.COMMON_IMAGE;
    private String uploadedUrl;
    public String width_height_ratio;

    private float[] pointFloatX;
    private float[] pointFloatY;
    private List<LabelInfo> labelInfos;
    private int[] styles;
    private String stickerName;
    private String filePath;

    public HandleImageBean() {
    }

    /**
     * Fields are read in exactly the order writeToParcel writes them. If a field is added, removed
     * or moved on only one side, every later value is read wrongly.
     */
    protected HandleImageBean(Parcel in) {
        uploadedUrl = in.readString();
        width_height_ratio = in.readString();
        pointFloatX = in.createFloatArray();
        pointFloatY = in.createFloatArray();
        // After unparcelling, labelInfos is always a fresh non-null list. readList fills it rather
        // than replacing it.
        labelInfos = new ArrayList<>();
        in.readList(labelInfos, LabelInfo.class.getClassLoader());
        styles = in.createIntArray();
        stickerName = in.readString();
        filePath = in.readString();
    }

    public String getWidth_height_ratio() {
        return width_height_ratio;
    }

    public ImageType getCurrentType() {
        return currentType;
    }

    public HandleImageBean setCurrentType(ImageType currentType) {
        this.currentType = currentType;
        return this;
    }

    public HandleImageBean setWidth_height_ratio(String width_height_ratio) {
        this.width_height_ratio = width_height_ratio;
        return this;
    }

    public String getUploadedUrl() {
        return uploadedUrl;
    }

    public HandleImageBean setUploadedUrl(String uploadedUrl) {
        this.uploadedUrl = uploadedUrl;
        return this;
    }

    public float[] getPointFloatX() {
        return pointFloatX;
    }

    public HandleImageBean setPointFloatX(float[] pointFloatX) {
        this.pointFloatX = pointFloatX;
        return this;
    }

    public float[] getPointFloatY() {
        return pointFloatY;
    }

    public HandleImageBean setPointFloatY(float[] pointFloatY) {
        this.pointFloatY = pointFloatY;
        return this;
    }

    public List<LabelInfo> getLabelInfos() {
        return labelInfos;
    }

    public HandleImageBean setLabelInfos(List<LabelInfo> labelInfos) {
        this.labelInfos = labelInfos;
        return this;
    }

    public int[] getStyles() {
        return styles;
    }

    public HandleImageBean setStyles(int[] styles) {
        this.styles = styles;
        return this;
    }

    public String getStickerName() {
        return stickerName;
    }

    public HandleImageBean setStickerName(String stickerName) {
        this.stickerName = stickerName;
        return this;
    }

    public String getFilePath() {
        return filePath;
    }

    public HandleImageBean setFilePath(String filePath) {
        this.filePath = filePath;
        return this;
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // This write order is the contract that the Parcel constructor reads back. Change both
        // together.
        parcel.writeString(uploadedUrl);
        parcel.writeString(width_height_ratio);
        parcel.writeFloatArray(pointFloatX);
        parcel.writeFloatArray(pointFloatY);
        parcel.writeList(labelInfos);
        parcel.writeIntArray(styles);
        parcel.writeString(stickerName);
        parcel.writeString(filePath);
    }

    /**
     * Parcelable requires this field. Unparcelling goes through the protected constructor.
     */
    public static final Parcelable.Creator<HandleImageBean> CREATOR = new Parcelable.Creator<HandleImageBean>() {
        @Override
        public HandleImageBean createFromParcel(Parcel in) {
            return new HandleImageBean(in);
        }

        @Override
        public HandleImageBean[] newArray(int size) {
            return new HandleImageBean[size];
        }
    };
}
