// Stand-in for the Meishe video SDK (not served): an animated sticker on a timeline; it keeps its times and placement. Nothing renders it on this host,
// so its bounding box is a point at its placement.
package com.meicam.sdk;

import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

public class NvsTimelineAnimatedSticker {
    private long mInPoint;
    private long mOutPoint;
    private PointF mTranslation = new PointF();

    NvsTimelineAnimatedSticker(long inPoint, long outPoint) {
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

    public PointF getTranslation() {
        return new PointF(mTranslation.x, mTranslation.y);
    }

    public void setTranslation(PointF translation) {
        mTranslation = new PointF(translation.x, translation.y);
    }

    public List<PointF> getBoundingRectangleVertices() {
        List<PointF> vertices = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            vertices.add(getTranslation());
        }
        return vertices;
    }
}
