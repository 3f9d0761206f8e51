// Stand-in for the Meishe video SDK (not served): a caption on a timeline; it keeps its times, style and placement. Nothing renders it on
// this host, so its text box is empty.
package com.meicam.sdk;

import android.graphics.PointF;
import android.graphics.RectF;

public class NvsTimelineCaption {
    private long mInPoint;
    private long mOutPoint;
    private float mFontSize = 1;
    private NvsColor mTextColor = new NvsColor(1, 1, 1, 1);
    private NvsColor mOutlineColor = new NvsColor(0, 0, 0, 1);
    private float mOutlineWidth;
    private boolean mDrawOutline;
    private String mCaptionStyle;
    private PointF mTranslation = new PointF();

    NvsTimelineCaption(long inPoint, long outPoint) {
        mInPoint = inPoint;
        mOutPoint = outPoint;
    }

    public long getInPoint() {
        return mInPoint;
    }

    public long getOutPoint() {
        return mOutPoint;
    }

    public long changeInPoint(long newInPoint) {
        mInPoint = newInPoint;
        return mInPoint;
    }

    public long changeOutPoint(long newOutPoint) {
        mOutPoint = newOutPoint;
        return mOutPoint;
    }

    public float getFontSize() {
        return mFontSize;
    }

    public void setFontSize(float fontSize) {
        mFontSize = fontSize;
    }

    public NvsColor getTextColor() {
        return mTextColor;
    }

    public void setTextColor(NvsColor textColor) {
        mTextColor = textColor;
    }

    public NvsColor getOutlineColor() {
        return mOutlineColor;
    }

    public void setOutlineColor(NvsColor outlineColor) {
        mOutlineColor = outlineColor;
    }

    public void setOutlineWidth(float outlineWidth) {
        mOutlineWidth = outlineWidth;
    }

    public void setDrawOutline(boolean drawOutline) {
        mDrawOutline = drawOutline;
    }

    public boolean applyCaptionStyle(String captionStylePackageId) {
        mCaptionStyle = captionStylePackageId;
        return true;
    }

    public PointF getCaptionTranslation() {
        return new PointF(mTranslation.x, mTranslation.y);
    }

    public void setCaptionTranslation(PointF translation) {
        mTranslation = new PointF(translation.x, translation.y);
    }

    public RectF getTextBoundingRect() {
        return new RectF();
    }
}
