/*
 * HorizontalScrollView that reports whether the user is dragging, the view is still moving after
 * release, or scrolling has stopped. ACTION_MOVE reports TOUCH_SCROLL and cancels any pending
 * poll. ACTION_UP starts a Runnable on the main-thread Handler that compares getScrollX() with the
 * last sample every 50ms: it reports FLING while the offset changes and IDLE once it holds still.
 * A second, independent listener receives every raw scroll offset from onScrollChanged.
 */
package com.obrotia.redlips.activity.picker.camerawriteview;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 * 自定义HorizontalScrollView 监听是否滑动停止
 */
public class MyHorizontalScrollView extends HorizontalScrollView {

    private ScrollViewListener mScrollViewListener;
    /**
     * Holds the last sampled offset between polls and is only written by scrollRunnable. The
     * initial extreme value makes the first poll after the first lift differ from any normal
     * offset. On later lifts it keeps the previous sample, so releasing at the same offset reports
     * IDLE straight away.
     */
    public int currentX = -9999999;
    private Handler mHandler = new Handler();
    /**
     * Public, so callers can read the latest state without a listener.
     */
    public ScrollType scrollType = ScrollType.IDLE;
    private static final String TAG = "MyHorizontalScrollView";
    private OnScrollViewScrollListener l;

    /**
     * 滚动状态
     */
    public enum ScrollType {
        IDLE,
        TOUCH_SCROLL,
        FLING,
    }

    public void setOnScrollViewScrollListener(
            OnScrollViewScrollListener l) {
        this.l = l;
    }

    public MyHorizontalScrollView(Context context) {
        super(context);
    }

    public MyHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 绑定接口
     *
     * @param scrollViewListener
     */
    public void setonScrollChangedType(ScrollViewListener scrollViewListener) {
        mScrollViewListener = scrollViewListener;
    }

    /**
     * 设置滚动接口
     */
    public interface ScrollViewListener {
        void onScrollChanged(ScrollType scrollType);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                // Posted with no delay, so the first comparison happens right after the lift.
                mHandler.post(scrollRunnable);
                break;
            case MotionEvent.ACTION_MOVE:
                scrollType = ScrollType.TOUCH_SCROLL;
                if (mScrollViewListener != null) {
                    mScrollViewListener.onScrollChanged(scrollType);
                }
                // A drag during a fling removes the pending poll; polling restarts only on the
                // next ACTION_UP.
                mHandler.removeCallbacks(scrollRunnable);
                break;
            case MotionEvent.ACTION_CANCEL:
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    private Runnable scrollRunnable = new Runnable() {

        @Override
        public void run() {
            int scrollX = getScrollX();
            // Example: lift at x=120 with currentX=0 reports FLING and stores 120. 50ms later
            // x=180 reports FLING again; the next sample of 180 reports IDLE.
            if (currentX == scrollX) {
                scrollType = ScrollType.IDLE;
                if (mScrollViewListener != null) {
                    mScrollViewListener.onScrollChanged(scrollType);
                }
                //滚动停止  取消监听线程
                mHandler.removeCallbacks(this);
            } else {
                scrollType = ScrollType.FLING;
                if (mScrollViewListener != null) {
                    mScrollViewListener.onScrollChanged(scrollType);
                }
                currentX = getScrollX();
                mHandler.postDelayed(this, 50);
            }
        }
    };


    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        // Fires for every offset change, including programmatic scrolls and fling frames, not only
        // the touch-driven ones.
        if (this.l != null) {
            this.l.onScrollChanged(this, l, t, oldl,
                    oldt);
        }
    }

    /**
     * ScrollView滚动监听器
     */
    public interface OnScrollViewScrollListener {
        /**
         * 当前滚动的位置
         */
        public void onScrollChanged(MyHorizontalScrollView vWebView, int l, int t,
                                    int oldl, int oldt);
    }


}
