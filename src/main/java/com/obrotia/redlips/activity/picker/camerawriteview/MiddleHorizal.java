package com.obrotia.redlips.activity.picker.camerawriteview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

/**
 * 横向选择条：松手后停在离中线最近的一项，并把它滚到中间，回调该项在内容中的序号
 */
public class MiddleHorizal extends HorizontalScrollView {
    private onMiddleItemChangedListener mListener;

    public MiddleHorizal(Context context) {
        super(context);
    }

    public MiddleHorizal(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMiddleItemChangedListener(onMiddleItemChangedListener listener) {
        mListener = listener;
    }

    /**
     * 平滑滚动使v居中，并回调它的序号
     */
    public void setMiddleItem(View v) {
        smoothScrollTo(offsetOf(v), 0);
        notifyItem(v);
    }

    /**
     * 直接滚动使v居中
     */
    public void setMiddleMoveItem(View v) {
        scrollTo(offsetOf(v), 0);
    }

    private int offsetOf(View v) {
        return v.getLeft() + v.getWidth() / 2 - getWidth() / 2;
    }

    private void notifyItem(View v) {
        if (mListener != null && v.getParent() instanceof ViewGroup) {
            mListener.middleItemChanged(((ViewGroup) v.getParent()).indexOfChild(v));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean handled = super.onTouchEvent(ev);
        if (ev.getActionMasked() == MotionEvent.ACTION_UP && getChildCount() > 0 && getChildAt(0) instanceof ViewGroup) {
            ViewGroup content = (ViewGroup) getChildAt(0);
            int middle = getScrollX() + getWidth() / 2;
            View nearest = null;
            int nearestDistance = Integer.MAX_VALUE;
            for (int i = 0; i < content.getChildCount(); i++) {
                View child = content.getChildAt(i);
                int distance = Math.abs(child.getLeft() + child.getWidth() / 2 - middle);
                if (distance < nearestDistance) {
                    nearestDistance = distance;
                    nearest = child;
                }
            }
            if (nearest != null) {
                setMiddleItem(nearest);
            }
        }
        return handled;
    }

    public interface onMiddleItemChangedListener {
        void middleItemChanged(int t);
    }
}
