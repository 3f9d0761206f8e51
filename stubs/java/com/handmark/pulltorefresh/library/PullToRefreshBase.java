// Stand-in for the Android-PullToRefresh library (com.handmark.pulltorefresh, the app's fork; not served as a jar):
// a vertical LinearLayout holding the refreshable view between a text header and footer. Dragging down at the top
// (or up at the end) past a threshold and releasing calls the refresh listener; onRefreshComplete hides the text.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

		boolean showHeaderLoadingLayout() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean showFooterLoadingLayout() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private T mRefreshableView;
	private FrameLayout mRefreshableViewWrapper;
	private LoadingLayout mHeaderLayout;
	private LoadingLayout mFooterLayout;
	private Mode mMode = Mode.PULL_FROM_START;
	private boolean mRefreshing;
	private boolean mScrollingWhileRefreshingEnabled = true;
	private boolean mNeedPreLoading;
	private OnRefreshListener<T> mOnRefreshListener;
	private OnRefreshListener2<T> mOnRefreshListener2;

	private int mTouchSlop;
	private float mPullThreshold;
	private float mDownY;
	private boolean mDragging;
	private boolean mDragFromEnd;

	public PullToRefreshBase(Context context) {
		super(context);
		init(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public PullToRefreshBase(Context context, Mode mode) {
		super(context);
		mMode = mode;
		init(context, null);
	}

	private void init(Context context, AttributeSet attrs) {
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mPullThreshold = 64 * getResources().getDisplayMetrics().density;
		if (attrs != null) {
			// app:ptrMode flags of the layouts: 1 start, 2 end, 3 both, 0 disabled
			int flags = attrs.getAttributeIntValue("http://schemas.android.com/apk/res-auto", "ptrMode", -1);
			if (flags >= 0 && flags < Mode.values().length) {
				mMode = Mode.values()[flags];
			}
		}

		mRefreshableView = createRefreshableView(context, attrs);
		mRefreshableView.setId(NO_ID);
		mRefreshableView.setVisibility(VISIBLE);
		mRefreshableViewWrapper = new FrameLayout(context);
		mRefreshableViewWrapper.addView(mRefreshableView, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		mHeaderLayout = new LoadingLayout(context, "下拉刷新", "松开刷新", "正在刷新...");
		mFooterLayout = new LoadingLayout(context, "上拉加载更多", "松开加载更多", "正在加载...");
		super.addView(mHeaderLayout, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		super.addView(mRefreshableViewWrapper, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		super.addView(mFooterLayout, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	/** Creates the view that is pulled; the layout's attributes are handed on to it. */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** Children given in the layout go into the refreshable view. */
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		if (mRefreshableView instanceof ViewGroup) {
			((ViewGroup) mRefreshableView).addView(child, index, params);
		} else {
			super.addView(child, index, params);
		}
	}

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	protected FrameLayout getRefreshableViewWrapper() {
		return mRefreshableViewWrapper;
	}

	public final Mode getMode() {
		return mMode;
	}

	public final void setMode(Mode mode) {
		mMode = mode == null ? Mode.PULL_FROM_START : mode;
	}

	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
		mOnRefreshListener2 = null;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener2 = listener;
		mOnRefreshListener = null;
	}

	public final boolean isRefreshing() {
		return mRefreshing;
	}

	/** Shows the refreshing text at the start (at the end when only that side pulls) and calls the listener. */
	public final void setRefreshing() {
		if (!mRefreshing) {
			startRefresh(!mMode.showHeaderLoadingLayout() && mMode.showFooterLoadingLayout());
		}
	}

	public final void onRefreshComplete() {
		mRefreshing = false;
		mHeaderLayout.setVisibility(GONE);
		mFooterLayout.setVisibility(GONE);
	}

	public final boolean isHeaderShown() {
		return mHeaderLayout.getVisibility() == VISIBLE;
	}

	public final boolean isFooterShown() {
		return mFooterLayout.getVisibility() == VISIBLE;
	}

	public final void setScrollingWhileRefreshingEnabled(boolean allowScrollingWhileRefreshing) {
		mScrollingWhileRefreshingEnabled = allowScrollingWhileRefreshing;
	}

	/** With pre-loading on, coming near the last item loads the next page as a pull up would. */
	public void setNeedPreLoading(boolean needPreLoading) {
		mNeedPreLoading = needPreLoading;
	}

	protected boolean isNeedPreLoading() {
		return mNeedPreLoading;
	}

	/** Lists are read through their public positions, which list views with their own layout also keep. */
	protected boolean isReadyForPullStart() {
		if (mRefreshableView instanceof AbsListView) {
			AbsListView list = (AbsListView) mRefreshableView;
			return list.getChildCount() == 0
					|| list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop();
		}
		return !mRefreshableView.canScrollVertically(-1);
	}

	protected boolean isReadyForPullEnd() {
		if (mRefreshableView instanceof AbsListView) {
			AbsListView list = (AbsListView) mRefreshableView;
			int count = list.getAdapter() == null ? 0 : list.getAdapter().getCount();
			int childCount = list.getChildCount();
			return childCount == 0 || list.getFirstVisiblePosition() + childCount >= count
					&& list.getChildAt(childCount - 1).getBottom() <= list.getHeight() - list.getPaddingBottom();
		}
		return !mRefreshableView.canScrollVertically(1);
	}

	/** Starts a refresh from the start or the end, as a released pull does, and calls the listener. */
	protected final void startRefresh(boolean fromEnd) {
		mRefreshing = true;
		(fromEnd ? mFooterLayout : mHeaderLayout).show(LoadingLayout.REFRESHING);
		if (mOnRefreshListener2 != null) {
			if (fromEnd) {
				mOnRefreshListener2.onPullUpToRefresh(this);
			} else {
				mOnRefreshListener2.onPullDownToRefresh(this);
			}
		} else if (mOnRefreshListener != null) {
			mOnRefreshListener.onRefresh(this);
		}
	}

	private boolean checkDragStart(float dy) {
		if (!mDragging) {
			if (dy > mTouchSlop && mMode.showHeaderLoadingLayout() && isReadyForPullStart()) {
				mDragging = true;
				mDragFromEnd = false;
			} else if (dy < -mTouchSlop && mMode.showFooterLoadingLayout() && isReadyForPullEnd()) {
				mDragging = true;
				mDragFromEnd = true;
			}
		}
		return mDragging;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (mRefreshing) {
			return !mScrollingWhileRefreshingEnabled;
		}
		if (mMode == Mode.DISABLED) {
			return false;
		}
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mDownY = event.getY();
				mDragging = false;
				return false;
			case MotionEvent.ACTION_MOVE:
				return checkDragStart(event.getY() - mDownY);
			default:
				return mDragging;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mRefreshing) {
			return !mScrollingWhileRefreshingEnabled;
		}
		if (mMode == Mode.DISABLED) {
			return false;
		}
		float dy = event.getY() - mDownY;
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mDownY = event.getY();
				mDragging = false;
				return true;
			case MotionEvent.ACTION_MOVE:
				if (checkDragStart(dy)) {
					(mDragFromEnd ? mFooterLayout : mHeaderLayout)
							.show(Math.abs(dy) > mPullThreshold ? LoadingLayout.RELEASE : LoadingLayout.PULL);
				}
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (mDragging) {
					mDragging = false;
					if (event.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(dy) > mPullThreshold) {
						startRefresh(mDragFromEnd);
					} else {
						onRefreshComplete();
					}
				}
				return true;
			default:
				return false;
		}
	}

	/** The text shown above (or below) the refreshable view while pulling and refreshing. */
	private static class LoadingLayout extends TextView {
		static final int PULL = 0, RELEASE = 1, REFRESHING = 2;

		CharSequence pullLabel, releaseLabel, refreshingLabel;

		LoadingLayout(Context context, CharSequence pull, CharSequence release, CharSequence refreshing) {
			super(context);
			pullLabel = pull;
			releaseLabel = release;
			refreshingLabel = refreshing;
			int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
			setPadding(pad, pad, pad, pad);
			setGravity(Gravity.CENTER);
			setVisibility(GONE);
		}

		void show(int state) {
			setText(state == PULL ? pullLabel : state == RELEASE ? releaseLabel : refreshingLabel);
			setVisibility(VISIBLE);
		}
	}
}
