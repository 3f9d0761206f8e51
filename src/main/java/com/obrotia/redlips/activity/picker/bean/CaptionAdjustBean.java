/*
 * Holds one timeline caption together with the DrawRect and AdjustViewNew that edit it, plus its
 * start and end positions, font size, rect size and four corner points, all as public mutable
 * fields.
 */
package com.obrotia.redlips.activity.picker.bean;

import android.graphics.PointF;

import com.meicam.sdk.NvsTimelineCaption;
import com.obrotia.redlips.activity.picker.camerawriteview.AdjustViewNew;
import com.obrotia.redlips.activity.picker.camerawriteview.DrawRect;

public class CaptionAdjustBean
{
    public NvsTimelineCaption caption;
    public DrawRect drawRect;
    public AdjustViewNew viewNew;
    public long startPoint;
    public long endPoint;
    public boolean haveCapyionStyle;
    public int m_fontSize;

    public float m_StickerRectWidth;
    public float m_StickerRectHeight;

    public PointF m_CaptionTopLeftCorner;
    public PointF m_CaptionLowerRightCorner;
    public PointF m_CaptionMapLivedowTopLeft;
    public PointF m_CaptionMapLivedowLowerRight;


    /**
     * Only the rect width and height are set, to zero; the PointF fields stay null until a caller
     * assigns them.
     */
    public CaptionAdjustBean()
    {
        m_StickerRectWidth = 0;
        m_StickerRectHeight = 0;
    }
}
