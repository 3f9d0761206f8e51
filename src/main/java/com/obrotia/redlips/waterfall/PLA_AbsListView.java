package com.obrotia.redlips.waterfall;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;

import com.handmark.pulltorefresh.library.GridViewWithHeaderAndFooter;

/**
 * Base of the waterfall list: items in two columns under full-width headers. Its scroll listener names this
 * view rather than an AbsListView.
 */
public class PLA_AbsListView extends GridViewWithHeaderAndFooter {

    public interface OnScrollListener {
        void onScrollStateChanged(PLA_AbsListView view, int scrollState);

        void onScroll(PLA_AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
    }

    private OnScrollListener onScrollListener;
    /** The last state reported by the list (SCROLL_STATE_IDLE until the user scrolls). */
    protected int scrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;

    public PLA_AbsListView(Context context) {
        super(context);
        init();
    }

    public PLA_AbsListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setNumColumns(2);
        super.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                PLA_AbsListView.this.scrollState = scrollState;
                if (onScrollListener != null) {
                    onScrollListener.onScrollStateChanged(PLA_AbsListView.this, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                onScrolled(firstVisibleItem, visibleItemCount, totalItemCount);
                if (onScrollListener != null) {
                    onScrollListener.onScroll(PLA_AbsListView.this, firstVisibleItem, visibleItemCount, totalItemCount);
                }
            }
        });
    }

    public void setOnScrollListener(OnScrollListener l) {
        onScrollListener = l;
    }

    /** Called on every scroll before the listener. */
    protected void onScrolled(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
