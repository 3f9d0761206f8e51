/*
 * Holds one animated timeline sticker with its DrawRect and AdjustViewNew, its slider endpoints,
 * rect size and four corner points, in public fields that callers read and write directly.
 */
package com.obrotia.redlips.activity.picker.bean;

import android.graphics.PointF;

import com.meicam.sdk.NvsTimelineAnimatedSticker;
import com.obrotia.redlips.activity.picker.camerawriteview.AdjustViewNew;
import com.obrotia.redlips.activity.picker.camerawriteview.DrawRect;

public class PaterAdjustBean
{
    public NvsTimelineAnimatedSticker adjustSticker;
    public DrawRect drawRect;
    public AdjustViewNew viewNew;

    // 贴纸滑动条的起点和终点
    public long startPoint;
    public long endPoint;

    public float m_StickerRectWidth;
    public float m_StickerRectHeight;

    public PointF m_StickerTopLeftCorner;
    public PointF m_StickerLowerRightCorner;
    public PointF m_StickerMapLivedowTopLeft;
    public PointF m_StickerMapLivedowLowerRight;

    /**
     * Zeroes the rect size; the corner PointF fields remain null until assigned.
     */
    public PaterAdjustBean()
    {
        m_StickerRectWidth = 0;
        m_StickerRectHeight = 0;
    }
}
