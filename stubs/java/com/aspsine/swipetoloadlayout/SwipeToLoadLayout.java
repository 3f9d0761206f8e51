// Replacement for SwipeToLoadLayout (library not served): holds the scrolling target (the child with id
// swipe_target, else the first child); dragging it down past 64dp while it is at its top starts a refresh, dragging
// it up past 64dp at its end starts loading more; the listener is called and the state stays on until the app
// switches it off with setRefreshing(false) / setLoadingMore(false).
package com.aspsine.swipetoloadlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SwipeToLoadLayout extends FrameLayout {
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean refreshing;
    private boolean loadingMore;
    private final int touchSlop;
    private final float threshold;
    private float downY;
    private int direction;

    public SwipeToLoadLayout(Context context) {
        this(context, null);
    }

    public SwipeToLoadLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeToLoadLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        threshold = 64 * context.getResources().getDisplayMetrics().density;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public void setRefreshing(boolean refreshing) {
        boolean start = refreshing && !this.refreshing;
        this.refreshing = refreshing;
        if (start && refreshListener != null) {
            refreshListener.onRefresh();
        }
    }

    public void setLoadingMore(boolean loadingMore) {
        boolean start = loadingMore && !this.loadingMore;
        this.loadingMore = loadingMore;
        if (start && loadMoreListener != null) {
            loadMoreListener.onLoadMore();
        }
    }

    private View target() {
        int id = getResources().getIdentifier("swipe_target", "id", getContext().getPackageName());
        View v = id == 0 ? null : findViewById(id);
        return v != null ? v : getChildAt(0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View target = target();
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            direction = 0;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && direction == 0 && target != null
                && !refreshing && !loadingMore) {
            float dy = ev.getY() - downY;
            if (dy > touchSlop && refreshListener != null && !target.canScrollVertically(-1)) {
                direction = 1;
            } else if (dy < -touchSlop && loadMoreListener != null && !target.canScrollVertically(1)) {
                direction = -1;
            }
        }
        return direction != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View target = target();
        if (direction == 0 || target == null) {
            return ev.getActionMasked() == MotionEvent.ACTION_DOWN;
        }
        float offset = (ev.getY() - downY) / 2;
        offset = direction > 0 ? Math.max(0, offset) : Math.min(0, offset);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                target.setTranslationY(offset);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                target.animate().translationY(0).start();
                boolean pulled = ev.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(offset) >= threshold;
                int dir = direction;
                direction = 0;
                if (pulled && dir > 0) {
                    setRefreshing(true);
                } else if (pulled) {
                    setLoadingMore(true);
                }
                return true;
            default:
                return true;
        }
    }
}
