/*
 * Tracks vertical finger movement through onTouch, while the public isIntercept flag decides
 * whether the layout takes touch events away from its children.
 */
package com.obrotia.redlips.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Class: MyPullFallLinearLayout
 * Description: 下拉感应布局
 */

public class MyPullFallLinearLayout extends LinearLayout implements View.OnTouchListener {
    /**
     * 手指点击事件y坐标
     */
    private float startY = 0;
    /**
     * 标记是否拦截滑动事件转交给OnTouch处理
     */
    public boolean isIntercept;

    public MyPullFallLinearLayout(Context context) {
        super(context);
    }

    public MyPullFallLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Keeps startY at the last raw Y and moves it forward whenever the finger travels more than 2
     * px up or down, e.g. 500 to 497 counts as an upward swipe. It always returns true, consuming
     * every event it receives.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        float endY = event.getRawY();
        int action = event.getAction();
        // 去除多点触碰
        int eventCode = action & MotionEvent.ACTION_MASK;
        switch (eventCode) {
            case MotionEvent.ACTION_DOWN:
                startY = endY;
                break;
            case MotionEvent.ACTION_MOVE:
                float y = Math.abs(startY - endY);
                float padding = startY - endY;
                if (padding > 2) { // 上滑
                    startY = endY;
                    break;
                } else if (endY - startY > 2.0F) { // 下拉
                    startY = endY;
                    break;
                }
                break;
        }
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return isIntercept;
    }
}
