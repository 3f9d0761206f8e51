package com.obrotia.redlips.waterfall;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Waterfall list that asks its listener to refresh when pulled down from the top, and to load more when
 * the user scrolls to the last item while loading more is on. Each request is asked once until stopRefresh /
 * stopLoadMore.
 */
public class XListView extends PLA_AbsListView {

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    /** Pull distance, in dp, that starts a refresh. */
    private static final int PULL_REFRESH_DP = 60;

    private IXListViewListener listener;
    private boolean pullLoadEnable;
    private boolean refreshing, loadingMore;
    private float downY = -1;

    public XListView(Context context) {
        super(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setXListViewListener(IXListViewListener l) {
        listener = l;
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
    }

    public void stopRefresh() {
        refreshing = false;
    }

    public void stopLoadMore() {
        loadingMore = false;
    }

    @Override
    protected void onScrolled(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (pullLoadEnable && !loadingMore && listener != null && scrollState != android.widget.AbsListView.OnScrollListener.SCROLL_STATE_IDLE && visibleItemCount > 0
                && firstVisibleItem + visibleItemCount >= totalItemCount) {
            loadingMore = true;
            listener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getAction() == MotionEvent.ACTION_UP && downY >= 0) {
            boolean atTop = getFirstVisiblePosition() == 0
                    && (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
            float pull = ev.getY() - downY;
            downY = -1;
            if (atTop && pull > PULL_REFRESH_DP * getResources().getDisplayMetrics().density
                    && !refreshing && listener != null) {
                refreshing = true;
                listener.onRefresh();
            }
        } else if (ev.getAction() == MotionEvent.ACTION_CANCEL) {
            downY = -1;
        }
        return super.onTouchEvent(ev);
    }
}
