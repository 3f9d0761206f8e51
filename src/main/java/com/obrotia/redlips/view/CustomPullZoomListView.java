package com.obrotia.redlips.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 头部可下拉放大的列表. 布局里写在本控件内的第一个子控件作为列表头部 (getHeaderView), 若有第二个则作为头部后面的放大图.
 * 列表在顶部时下拉, 头部随手指变高, 松手弹回; parallax 时头部随滚动以一半速度移动.
 */
public class CustomPullZoomListView extends FrameLayout {

    private final ListView mRootView;
    private final FrameLayout mHeaderContainer;
    private View mHeaderView;
    private int mHeaderHeight;
    private boolean mParallax = true;
    private float mStartY = -1;

    public CustomPullZoomListView(Context context) {
        this(context, null);
    }

    public CustomPullZoomListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRootView = new ListView(context);
        mHeaderContainer = new FrameLayout(context);
        mRootView.addHeaderView(mHeaderContainer);
        mRootView.getViewTreeObserver().addOnScrollChangedListener(() -> {
            if (mParallax && mHeaderView != null) {
                mHeaderView.setTranslationY(-mHeaderContainer.getTop() / 2f);
            }
        });
        addView(mRootView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // 把布局里的子控件移入列表头部: 第一个为头部, 第二个为放大图
        View header = getChildCount() > 1 ? getChildAt(1) : null;
        View zoom = getChildCount() > 2 ? getChildAt(2) : null;
        if (header != null) {
            removeView(header);
            mHeaderView = header;
        }
        if (zoom != null) {
            removeView(zoom);
            mHeaderContainer.addView(zoom, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        if (header != null) {
            mHeaderContainer.addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    public ListView getPullRootView() {
        return mRootView;
    }

    public View getHeaderView() {
        return mHeaderView;
    }

    public FrameLayout getmHeaderContainer() {
        return mHeaderContainer;
    }

    public int getmHeaderHeight() {
        return mHeaderHeight;
    }

    public void setAdapter(ListAdapter adapter) {
        mRootView.setAdapter(adapter);
    }

    public void setParallax(boolean parallax) {
        mParallax = parallax;
    }

    public void setHeaderLayoutParams(AbsListView.LayoutParams params) {
        mHeaderContainer.setLayoutParams(params);
        mHeaderHeight = params.height;
    }

    private boolean atTop() {
        return mRootView.getFirstVisiblePosition() == 0 && mHeaderContainer.getTop() >= 0;
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams lp = mHeaderContainer.getLayoutParams();
        lp.height = height;
        mHeaderContainer.setLayoutParams(lp);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mHeaderHeight > 0) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    if (mStartY < 0) {
                        mStartY = ev.getY();
                    }
                    float pull = (ev.getY() - mStartY) / 2;
                    if (atTop() && pull > 0) {
                        setHeaderHeight(mHeaderHeight + (int) pull);
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    mStartY = -1;
                    int current = mHeaderContainer.getLayoutParams().height;
                    if (current > mHeaderHeight) {
                        ValueAnimator back = ValueAnimator.ofInt(current, mHeaderHeight);
                        back.setDuration(200);
                        back.addUpdateListener(a -> setHeaderHeight((Integer) a.getAnimatedValue()));
                        back.start();
                    }
                    break;
            }
        }
        if (mParallax && mHeaderView != null) {
            mHeaderView.setTranslationY(-mHeaderContainer.getTop() / 2f);
        }
        return super.dispatchTouchEvent(ev);
    }
}
