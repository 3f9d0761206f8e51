package com.obrotia.redlips.view.tagview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 居中的流式布局: 每一行在宽度内居中
 */
public class FlowLayoutCenter extends FlowLayout {

    public FlowLayoutCenter(Context context) {
        super(context);
    }

    public FlowLayoutCenter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int lineOffset(int freeWidth) {
        return Math.max(0, freeWidth / 2);
    }
}
