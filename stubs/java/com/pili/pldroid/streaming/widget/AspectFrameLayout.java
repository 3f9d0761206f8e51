// Stand-in for the PLDroid camera streaming SDK (not served): the frame that holds the camera preview. It keeps the
// show mode it is given; with no camera there is no preview aspect to fit.
package com.pili.pldroid.streaming.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AspectFrameLayout extends FrameLayout {

    public enum SHOW_MODE {FULL}

    private SHOW_MODE mShowMode;

    public AspectFrameLayout(Context context) {
        super(context);
    }

    public AspectFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setShowMode(SHOW_MODE mode) {
        mShowMode = mode;
    }
}
