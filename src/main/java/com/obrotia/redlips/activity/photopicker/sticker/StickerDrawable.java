package com.obrotia.redlips.activity.photopicker.sticker;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/**
 * 贴纸图片：当前显示尺寸随setBounds变化，缩放时不小于最小尺寸
 */
public class StickerDrawable extends BitmapDrawable implements IBitmapDrawable {
    private float mCurrentWidth;
    private float mCurrentHeight;
    private int mMinWidth;
    private int mMinHeight;

    public StickerDrawable(Resources res, Bitmap bitmap) {
        super(res, bitmap);
        mCurrentWidth = getIntrinsicWidth();
        mCurrentHeight = getIntrinsicHeight();
    }

    public void setMinSize(int width, int height) {
        mMinWidth = width;
        mMinHeight = height;
    }

    public int getMinWidth() {
        return mMinWidth;
    }

    public int getMinHeight() {
        return mMinHeight;
    }

    public float getCurrentWidth() {
        return mCurrentWidth;
    }

    public float getCurrentHeight() {
        return mCurrentHeight;
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, bottom);
        mCurrentWidth = right - left;
        mCurrentHeight = bottom - top;
    }
}
