package com.obrotia.redlips.activity.fragment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * 根布局：触摸事件先交给 onInterceptTouchListener，返回 true 时由它消费
 */
public class ResizeLayout extends RelativeLayout {

    private onInterceptTouchListener touchListener;

    public ResizeLayout(Context context) {
        super(context);
    }

    public ResizeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTouchListener(onInterceptTouchListener touchListener) {
        this.touchListener = touchListener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (touchListener != null && touchListener.onTouch(ev)) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    public interface onInterceptTouchListener {
        boolean onTouch(MotionEvent ev);
    }

    private onSizeListener sizeListener;

    /** 尺寸变化（如软键盘弹出/收起）时回调 */
    public void setOnSizeListener(onSizeListener sizeListener) {
        this.sizeListener = sizeListener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (sizeListener != null) {
            sizeListener.onResize(w, h, oldw, oldh);
        }
    }

    public interface onSizeListener {
        void onResize(int w, int h, int oldw, int oldh);
    }
}
