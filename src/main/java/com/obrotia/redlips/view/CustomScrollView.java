package com.obrotia.redlips.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 水印面板的ScrollView: 面板里别的控件(水印)正被拖动时不拦截触摸, 自己不滚动
 */
public class CustomScrollView extends ScrollView {

    public boolean isOtherViewTouching;

    public CustomScrollView(Context context) {
        super(context);
    }

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return !isOtherViewTouching && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return !isOtherViewTouching && super.onTouchEvent(ev);
    }
}
