package com.obrotia.redlips.view.tbview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * 上下两页的容器 (商品详情: 上页为商品信息, 上拉进入下页图文详情). 上页滚到底后继续上拉,
 * 或下页在顶部时继续下拉, 整体随手指移动; 松手时移动超过 1/4 高度则翻页, 否则弹回.
 * getCurrent(): 0 上页, 1 下页.
 */
public class ScrollViewContainer extends RelativeLayout {

    public View topView;
    private View bottomView;
    private int mCurrent = 0;
    private float mMoveLen;
    private float mLastY;
    private boolean mDragging;
    private ScrollviewMoveListener mMoveListener;

    public ScrollViewContainer(Context context) {
        super(context);
    }

    public ScrollViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getCurrent() {
        return mCurrent;
    }

    public void setscrollviewMove(ScrollviewMoveListener listener) {
        mMoveListener = listener;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (getChildCount() < 2) {
            super.onLayout(changed, l, t, r, b);
            return;
        }
        topView = getChildAt(0);
        bottomView = getChildAt(1);
        int w = r - l, h = b - t, offset = (int) mMoveLen;
        topView.layout(0, offset, w, h + offset);
        bottomView.layout(0, h + offset, w, 2 * h + offset);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (topView == null || bottomView == null) {
            return super.dispatchTouchEvent(ev);
        }
        int h = getHeight();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mLastY;
                mLastY = ev.getY();
                boolean pullUp = mCurrent == 0 && !topView.canScrollVertically(1) && (dy < 0 || mMoveLen < 0);
                boolean pullDown = mCurrent == 1 && !bottomView.canScrollVertically(-1) && (dy > 0 || mMoveLen > -h);
                if (pullUp || pullDown) {
                    mMoveLen = Math.max(-h, Math.min(0, mMoveLen + dy));
                    requestLayout();
                    if (mMoveListener != null) {
                        mMoveListener.scrollviewMove();
                    }
                    if (!mDragging) {
                        mDragging = true;
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                    }
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    float target = mCurrent == 0 ? (mMoveLen < -h / 4f ? -h : 0) : (mMoveLen > -h * 3 / 4f ? 0 : -h);
                    mCurrent = target == 0 ? 0 : 1;
                    ValueAnimator animator = ValueAnimator.ofFloat(mMoveLen, target);
                    animator.setDuration(200);
                    animator.addUpdateListener(a -> {
                        mMoveLen = (Float) a.getAnimatedValue();
                        requestLayout();
                    });
                    animator.start();
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    public interface ScrollviewMoveListener {
        void scrollviewMove();
    }
}
