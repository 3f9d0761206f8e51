// Stand-in for the Android-PullToRefresh library (com.handmark.pulltorefresh, the app's fork; not served as a jar):
// pull-to-refresh around a list-like view; passes adapter, clicks and scrolls on, shows the empty view in its place
// and, with pre-loading on, starts the pull-up load when the user scrolls near the last item.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;

public abstract class PullToRefreshAdapterViewBase<T extends AbsListView> extends PullToRefreshBase<T>
		implements AbsListView.OnScrollListener {

	/** Pre-loading starts when the last visible item is this close to the end. */
	private static final int PRELOAD_ITEMS = 4;

	private AbsListView.OnScrollListener mOnScrollListener;
	private int mScrollState = SCROLL_STATE_IDLE;
	private int mPreloadedCount = -1;

	public PullToRefreshAdapterViewBase(Context context) {
		super(context);
		getRefreshableView().setOnScrollListener(this);
	}

	public PullToRefreshAdapterViewBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		getRefreshableView().setOnScrollListener(this);
	}

	public PullToRefreshAdapterViewBase(Context context, Mode mode) {
		super(context, mode);
		getRefreshableView().setOnScrollListener(this);
	}

	public void setAdapter(ListAdapter adapter) {
		((AdapterView<ListAdapter>) getRefreshableView()).setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		getRefreshableView().setOnItemClickListener(listener);
	}

	public final void setOnScrollListener(AbsListView.OnScrollListener listener) {
		mOnScrollListener = listener;
	}

	/** The empty view is moved over the refreshable view, so an empty list can still be pulled. */
	public final void setEmptyView(View emptyView) {
		if (emptyView != null && emptyView.getParent() != getRefreshableViewWrapper()) {
			if (emptyView.getParent() instanceof ViewGroup) {
				((ViewGroup) emptyView.getParent()).removeView(emptyView);
			}
			getRefreshableViewWrapper().addView(emptyView, new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
		getRefreshableView().setEmptyView(emptyView);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		mScrollState = scrollState;
		if (mOnScrollListener != null) {
			mOnScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// only a user's scroll pre-loads, once per item count
		if (isNeedPreLoading() && mScrollState != SCROLL_STATE_IDLE && !isRefreshing()
				&& getMode().showFooterLoadingLayout() && totalItemCount > 0
				&& totalItemCount != mPreloadedCount
				&& firstVisibleItem + visibleItemCount >= totalItemCount - PRELOAD_ITEMS) {
			mPreloadedCount = totalItemCount;
			startRefresh(true);
		}
		if (mOnScrollListener != null) {
			mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}
}
