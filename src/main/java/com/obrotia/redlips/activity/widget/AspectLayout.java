package com.obrotia.redlips.activity.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 视频画面的容器: 播放器按视频比例设置它的宽高 (通过布局参数)
 */
public class AspectLayout extends FrameLayout {

    public AspectLayout(Context context) {
        super(context);
    }

    public AspectLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
