package com.obrotia.redlips.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * 下拉放大头部的ScrollView: 内容为 头部(放大图 + 头部控件) 与 正文. 在顶部下拉时头部随手指变高
 * (最多 maxDistance dp), 松手后弹回; parallax 时滚动中头部以一半速度移动. 滚动位置回调 onScrollListener.
 */
public class CustomPullToZoomScrollViewEx extends ScrollView {

    private final FrameLayout headerContainer;
    private final FrameLayout contentContainer;
    private View headerView, zoomView, contentView;
    private boolean parallax = true;
    private int maxDistance = -1;
    private int headerHeight;
    private float startY = -1;
    private onScrollListener scrollListener;

    public CustomPullToZoomScrollViewEx(Context context) {
        this(context, null);
    }

    public CustomPullToZoomScrollViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        headerContainer = new FrameLayout(context);
        contentContainer = new FrameLayout(context);
        root.addView(headerContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(contentContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(root, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setHeaderView(View view) {
        if (headerView != null) {
            headerContainer.removeView(headerView);
        }
        headerView = view;
        if (view != null) {
            headerContainer.addView(view);
        }
    }

    public void setZoomView(View view) {
        if (zoomView != null) {
            headerContainer.removeView(zoomView);
        }
        zoomView = view;
        if (view != null) {
            headerContainer.addView(view, 0);
        }
    }

    public void setScrollContentView(View view) {
        contentContainer.removeAllViews();
        contentView = view;
        if (view != null) {
            contentContainer.addView(view);
        }
    }

    public View getZoomView() {
        return zoomView;
    }

    public View getContentView() {
        return contentView;
    }

    public void setParallax(boolean parallax) {
        this.parallax = parallax;
    }

    public void setMaxDistance(int maxDistance) {
        this.maxDistance = maxDistance;
    }

    public void setHeaderLayoutParams(LinearLayout.LayoutParams params) {
        headerContainer.setLayoutParams(params);
        headerHeight = params.height;
    }

    public void setOnScrollListener(onScrollListener listener) {
        scrollListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (parallax) {
            headerContainer.setTranslationY(t / 2f);
        }
        if (scrollListener != null) {
            scrollListener.onScrollLisenter(t);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (headerHeight > 0) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    if (startY < 0) {
                        startY = ev.getY();
                    }
                    float pull = (ev.getY() - startY) / 2;
                    if (getScrollY() == 0 && pull > 0) {
                        if (maxDistance >= 0) {
                            pull = Math.min(pull, maxDistance * getResources().getDisplayMetrics().density);
                        }
                        setHeaderHeight(headerHeight + (int) pull);
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    startY = -1;
                    int current = headerContainer.getLayoutParams().height;
                    if (current > headerHeight) {
                        ValueAnimator back = ValueAnimator.ofInt(current, headerHeight);
                        back.setDuration(200);
                        back.addUpdateListener(a -> setHeaderHeight((Integer) a.getAnimatedValue()));
                        back.start();
                    }
                    break;
            }
        }
        return super.onTouchEvent(ev);
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams lp = headerContainer.getLayoutParams();
        lp.height = height;
        headerContainer.setLayoutParams(lp);
    }

    public interface onScrollListener {
        void onScrollLisenter(int height);
    }
}
