package com.obrotia.redlips.activity.picker.camerawriteview;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;

import com.meicam.sdk.NvsLiveWindow;

/**
 * 视频编辑预览窗口。规范坐标：原点在窗口中心，x向右、y向上，单位为像素
 */
public class LiveWindow extends NvsLiveWindow {

    public LiveWindow(Context context) {
        super(context);
    }

    public LiveWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PointF mapViewToCanonical(PointF viewPoint) {
        return new PointF(viewPoint.x - getWidth() / 2f, getHeight() / 2f - viewPoint.y);
    }

    public PointF mapCanonicalToView(PointF canonicalPoint) {
        return new PointF(canonicalPoint.x + getWidth() / 2f, getHeight() / 2f - canonicalPoint.y);
    }
}
