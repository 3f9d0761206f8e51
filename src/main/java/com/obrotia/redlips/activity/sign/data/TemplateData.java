package com.obrotia.redlips.activity.sign.data;

import android.graphics.Bitmap;

/**
 * 打卡模板中的一个元素。位置和大小都是卡片的比例：
 * 左边距 = 卡片宽 × x1，上边距 = 卡片高 × y，宽 = 卡片宽 × widthScale，高 = 宽 × scale。
 */
public class TemplateData
{
    /** 设计稿卡片尺寸（px），宽 750，高为宽的 1.5 倍 */
    private static final float CARD_WIDTH = 750f;
    private static final float CARD_HEIGHT = 1125f;

    private float x1;
    private float y;
    private float widthScale;
    private float scale;
    private TemplateType type;
    private Bitmap bitmap;
    private int srcDrawable;
    private String content;
    private float textSize;
    private boolean bold;
    private String color;
    private boolean center;
    private boolean dateSingleLine;
    private float cornerSize;

    public TemplateData() {
    }

    /**
     * 按设计稿像素（750 × 1125 的卡片）给出位置和大小
     */
    public TemplateData(float x, float y, float width, float height) {
        this.x1 = x / CARD_WIDTH;
        this.y = y / CARD_HEIGHT;
        this.widthScale = width / CARD_WIDTH;
        this.scale = width == 0 ? 0 : height / width;
    }

    public float getX1() {
        return x1;
    }

    public void setX1(float x1) {
        this.x1 = x1;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    public float getWidthScale() {
        return widthScale;
    }

    public void setWidthScale(float widthScale) {
        this.widthScale = widthScale;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public TemplateType getType() {
        return type;
    }

    public void setType(TemplateType type) {
        this.type = type;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getSrcDrawable() {
        return srcDrawable;
    }

    public void setSrcDrawable(int srcDrawable) {
        this.srcDrawable = srcDrawable;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public boolean isBold() {
        return bold;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public boolean isCenter() {
        return center;
    }

    public void setCenter(boolean center) {
        this.center = center;
    }

    public boolean isDateSingleLine() {
        return dateSingleLine;
    }

    public void setDateSingleLine(boolean dateSingleLine) {
        this.dateSingleLine = dateSingleLine;
    }

    public void setCornerSize(float cornerSize) {
        this.cornerSize = cornerSize;
    }
}
