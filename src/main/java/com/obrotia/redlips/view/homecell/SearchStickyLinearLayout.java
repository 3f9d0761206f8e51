/*
 * Builds a vertical layout whose header (mTop) scrolls away before a list inside the current
 * fragment takes over scrolling. The layout's own scrollY runs from 0, with the header shown, to
 * topHeight, with the header hidden. onInterceptTouchEvent and onTouchEvent move it by dragging
 * and flinging, while dispatchTouchEvent and the end of onTouchEvent restart the gesture as a new
 * DOWN to pass control between this layout and the list. scrollTo clamps every position and, at
 * either end, notifies goodsTagshowListener and swaps the fades of showView and hideView. A
 * fragment must be set with setCurrentFragment for the list to be found.
 */
package com.obrotia.redlips.view.homecell;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.OverScroller;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.search.overwriteview.BLPullToRefreshStaggeredGridView;
import com.obrotia.redlips.utils.ViewUtil;

public class SearchStickyLinearLayout extends LinearLayout {
    private Context context;

    /**
     * Gates both intercepting and handling touches, so while it is false touch never scrolls the
     * layout; dispatchTouchEvent still runs its hand-off check.
     */
    public boolean isCanScroll = false;

    View fragmentContainer;

    View mNav;

    View mTop;

    private OverScroller mScroller;

    private VelocityTracker mVelocityTracker;

    private boolean mDragging;

    private float mLastY;

    private int mTouchSlop;

    private int mMinimumVelocity;

    private int mMaximumVelocity;

    int topHeight;

    /**
     * Looked up on every move from the current fragment's view by id. It stays null, which blocks
     * every hand-off and intercept branch, until a fragment whose view holds that list has been
     * set.
     */
    private ViewGroup mInnerScrollView;

    /**
     * Set when dispatchTouchEvent takes a downward drag away from the list, so the restart happens
     * once per hand-off. It is cleared when onTouchEvent hands the gesture back at the fully
     * hidden position.
     */
    private boolean isInControl = false;

    private Fragment currentFragment;

    /**
     * True only when scrollY equals topHeight, while isTopShow is true only when the last
     * requested position clamped to 0; scrollTo updates both.
     */
    private boolean isTopHidden = false;

    private boolean isTopShow = true;

    goodsTagshowListener tagshowListener;

    public void setGoodsTagShowListener(goodsTagshowListener goodelistener) {
        this.tagshowListener = goodelistener;
    }

    public SearchStickyLinearLayout(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public SearchStickyLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public SearchStickyLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        setOrientation(LinearLayout.VERTICAL);
        mScroller = new OverScroller(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mMaximumVelocity = ViewConfiguration.get(context).getScaledMaximumFlingVelocity();
        // The touch slop decides when a move counts as a drag. The fling limits are in pixels per
        // second, matching computeCurrentVelocity(1000) below.
        mMinimumVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mTop = findViewById(R.id.home_header);
        fragmentContainer = findViewById(R.id.channel_react_container);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // fragmentContainer comes from onFinishInflate, so the inflated layout must contain
        // channel_react_container.
        ViewGroup.LayoutParams params = fragmentContainer.getLayoutParams();
        // 设置fragmentContainer 的height为自身高度减去mNav的高度,再加上55dp
        params.height =
                getMeasuredHeight() - (mNav == null ? 0 : mNav.getMeasuredHeight()) + ViewUtil.dip2px2(context, 55);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // mTop的高度,也就是最多能滑动的距离
        topHeight = mTop.getMeasuredHeight();
    }

    /**
     * 父View对点击,滑动等事件的分发;Top已隐藏、fragment中的列表已置顶且向下滑动时,取消本次事件并重新以DOWN分发,交由本布局处理
     */

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        float y = ev.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                mLastY = y;
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                // mLastY is shared with onInterceptTouchEvent and onTouchEvent, which move it
                // forward on each handled move, so dy runs from the last stored position; a
                // positive dy means the finger moved down.
                float dy = y - mLastY;
                getCurrentScroll();
                // Listview
                if (mInnerScrollView instanceof PullToRefreshListView) {
                    View child = ((PullToRefreshListView) mInnerScrollView).getRefreshableView().getChildAt(0);
                    // 当top已经隐藏,listView的第0个项显示出来,并且向下滑
                    if (!isInControl && null != child && child.getTop() == 0 && isTopHidden && dy > 0
                            && ((PullToRefreshListView) mInnerScrollView).getRefreshableView()
                            .getFirstVisiblePosition() == 0) {
                        // With the header hidden and the list's first row flush at its top, a
                        // downward drag first sends CANCEL so the children drop the gesture. It
                        // then replays the same point as DOWN, a fresh gesture that lets
                        // onInterceptTouchEvent claim the next moves and pull the header back.
                        // isInControl keeps this restart from repeating on later moves.
                        isInControl = true;
                        ev.setAction(MotionEvent.ACTION_CANCEL);
                        MotionEvent ev2 = MotionEvent.obtain(ev);
                        dispatchTouchEvent(ev);
                        ev2.setAction(MotionEvent.ACTION_DOWN);
                        return dispatchTouchEvent(ev2);
                    }

                } else if (mInnerScrollView instanceof BLPullToRefreshStaggeredGridView) {
                    // Same hand-off check for the staggered grid form of the inner list.
                    View child = ((BLPullToRefreshStaggeredGridView) mInnerScrollView).getRefreshableView()
                            .getChildAt(0);
                    if (!isInControl && null != child && child.getTop() == 0 && isTopHidden && dy > 0
                            && ((BLPullToRefreshStaggeredGridView) mInnerScrollView).getRefreshableView()
                            .getFirstVisiblePosition() == 0) {
                        isInControl = true;
                        ev.setAction(MotionEvent.ACTION_CANCEL);
                        MotionEvent ev2 = MotionEvent.obtain(ev);
                        dispatchTouchEvent(ev);
                        ev2.setAction(MotionEvent.ACTION_DOWN);
                        return dispatchTouchEvent(ev2);
                    }
                }
                break;
            }

        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 事件拦截,拦截出滑动事件后,交给自己的onTouch()处理;
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isCanScroll) {
            return false;
        }
        int action = ev.getAction();
        float y = ev.getY();

        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                mLastY = y;
                break;
            }
            // 如果自己想要处理move,就需要拦截该事件;
            case MotionEvent.ACTION_MOVE: {
                float dy = y - mLastY;
                getCurrentScroll();
                // 滑动距离超过mTouchSlop时:
                // 向上滑且Top未完全隐藏,或向下滑且Top未完全显示,则拦截
                if (Math.abs(dy) > mTouchSlop) {
                    mDragging = true;
                    if (mInnerScrollView instanceof PullToRefreshListView) {
                        ((PullToRefreshListView) mInnerScrollView)
                                .getRefreshableView().getFirstVisiblePosition();
                        View view = ((PullToRefreshListView) mInnerScrollView).getRefreshableView()
                                .getChildAt(0);
                        // Because && binds tighter than ||, this intercepts an upward drag while
                        // the header is not fully hidden. It also intercepts a downward drag while
                        // the header is not fully shown, if the header is still partly visible or
                        // the list is at its first row with top 0. Both cases need a first child.
                        // For example, with topHeight 300, scrollY 120 intercepts either way, 300
                        // only downward with the list at its top, and 0 only upward.
                        if ((!isTopHidden || isTopShow) && null != view && dy < 0
                                || (isTopHidden || !isTopShow) && null != view && dy > 0
                                && (!isTopHidden || view.getTop() == 0 && ((PullToRefreshListView) mInnerScrollView)
                                .getRefreshableView().getFirstVisiblePosition() == 0)) {
                            initVelocityTrackerIfNotExists();
                            mVelocityTracker.addMovement(ev);
                            // Moving mLastY forward here makes onTouchEvent measure its first move
                            // from this point, and since mDragging is already true it scrolls
                            // without waiting for the slop again.
                            mLastY = y;
                            return true;
                        }

                    } else if (mInnerScrollView instanceof BLPullToRefreshStaggeredGridView) {
                        View view = ((BLPullToRefreshStaggeredGridView) mInnerScrollView).getRefreshableView()
                                .getChildAt(0);
                        if ((!isTopHidden || isTopShow) && null != view && dy < 0
                                || (isTopHidden || !isTopShow) && null != view && dy > 0
                                && (!isTopHidden || view.getTop() == 0 && ((BLPullToRefreshStaggeredGridView) mInnerScrollView)
                                .getRefreshableView().getFirstVisiblePosition() == 0)) {
                            initVelocityTrackerIfNotExists();
                            mVelocityTracker.addMovement(ev);
                            mLastY = y;
                            return true;
                        }
                    }
                }

                break;

            }

            case MotionEvent.ACTION_CANCEL: {
                // Clearing mDragging at the end of a gesture makes the next one pass the slop
                // again.
                mDragging = false;
                recycleVelocityTracker();
                break;
            }

            case MotionEvent.ACTION_UP: {
                mDragging = false;
                recycleVelocityTracker();
                break;
            }

        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * 处理move事件,使LinearLayout滑动;抬起时按速度惯性滑动
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isCanScroll) {
            return false;
        }
        initVelocityTrackerIfNotExists();
        mVelocityTracker.addMovement(ev);
        int action = ev.getAction();
        float y = ev.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                // A DOWN during a fling stops it so the finger takes over at the current position.
                if (!mScroller.isFinished()) {
                    mScroller.abortAnimation();
                }
                mLastY = y;
                return true;
            }

            case MotionEvent.ACTION_MOVE: {
                float dy = y - mLastY;
                if (!mDragging && Math.abs(dy) > mTouchSlop) {
                    mDragging = true;
                }

                // scrollBy goes through the overridden scrollTo, so the header cannot move past 0
                // or topHeight; at scrollY 290 of 300, a 30-pixel upward drag stops at 300.
                if (mDragging) {
                    // 当移动条件成立时,不断移动linearLayout;
                    scrollBy(0, (int) -dy);
                    // 当移动到头时
                    if (getScrollY() == topHeight && dy < 0) {
                        // Once the header is fully hidden and the finger keeps moving up, the
                        // event is turned into a DOWN and dispatched again. The base ViewGroup
                        // clears its touch target on DOWN, so the inner list receives a new
                        // gesture and scrolls on from here.
                        ev.setAction(MotionEvent.ACTION_DOWN);
                        // 将事件交给onDispatchtouchEvent处理;
                        dispatchTouchEvent(ev);
                        isInControl = false;
                    }
                }
                mLastY = y;
                break;
            }

            case MotionEvent.ACTION_CANCEL: {
                mDragging = false;
                recycleVelocityTracker();
                if (!mScroller.isFinished()) {
                    mScroller.abortAnimation();
                }
                break;
            }

            case MotionEvent.ACTION_UP: {
                mDragging = false;
                // An upward swipe gives a negative velocity, so negating it gives a positive fling
                // that hides the header.
                mVelocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
                int velocityY = (int) mVelocityTracker.getYVelocity();
                if (Math.abs(velocityY) > mMinimumVelocity) {
                    fling(-velocityY);
                }
                recycleVelocityTracker();
                break;
            }

        }

        return super.onTouchEvent(ev);
    }

    /**
     * Refreshes mInnerScrollView from the current fragment, and keeps the previous value when no
     * fragment or fragment view is set.
     */
    public void getCurrentScroll() {
        if (currentFragment != null) {
            if (currentFragment.getView() != null) {
                mInnerScrollView = (ViewGroup) currentFragment.getView().findViewById(R.id.home_listview);
            }
        }
    }

    /**
     * 开始本布局的Y轴惯性滑动,(快速拖动手指滑动的效果)
     */
    public void fling(int velocityY) {
        // The fling is bounded to scrollY 0 through topHeight with no horizontal range, and
        // computeScroll applies each step.
        mScroller.fling(0, getScrollY(), 0, velocityY, 0, 0, 0, topHeight);
        invalidate();
    }

    /**
     * 初始化当前选中状态的fragment
     */
    public void setCurrentFragment(Fragment currentFragment) {
        this.currentFragment = currentFragment;
    }

    /**
     * 根据mScroller的进度持续滚动到对应位置
     */
    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            // Each frame moves to the scroller's current y, and invalidate schedules the next
            // frame until computeScrollOffset reports the fling finished.
            scrollTo(0, mScroller.getCurrY());
            invalidate();
        }
    }

    private void initVelocityTrackerIfNotExists() {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
    }

    private void recycleVelocityTracker() {
        if (mVelocityTracker != null) {
            // A recycled tracker must not be used again, so the field is nulled and a new tracker
            // is obtained on the next event.
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    public void setChangeView() {
        // 切换页面时，判断scrollview是否滚动过。若滚动过，让其滚回顶部，并让各导航条恢复原状
        if (getScrollY() > 0) {
            scrollTo(0, 0);
            invalidate();
        }
    }

    View showView = null;

    View hideView = null;

    public void setShowView(View v) {
        this.showView = v;
    }

    public void setHideView(View v) {
        this.hideView = v;
    }

    @Override
    public void scrollTo(int x, int y) {
        // Clamps to the range 0 through topHeight; with topHeight 300, a request of 350 becomes
        // 300 and -20 becomes 0. The end callbacks below fire on every call that lands on an end,
        // even if the position does not change.
        y = y < 0 ? 0 : y;
        y = y > topHeight ? topHeight : y;
        if (y == 0) {
            if (tagshowListener != null) {
                tagshowListener.showGoodsTagView(false);
            }
            if (showView != null && hideView != null){
                ViewUtil.showAlphaAnimation(showView);
                ViewUtil.hideAlphaAnimation(hideView);
            }
        } else if (y == topHeight) {
            if (tagshowListener != null) {
                tagshowListener.showGoodsTagView(true);
            }
            if (showView != null && hideView != null){
                ViewUtil.showAlphaAnimation(hideView);
                ViewUtil.hideAlphaAnimation(showView);
            }
        }
        if (y != getScrollY()) {
            super.scrollTo(x, y);
        }
        // isTopHidden reads the real scroll position after the move, while isTopShow reads the
        // clamped request; the intercept logic depends on both.
        isTopHidden = getScrollY() == topHeight;
        isTopShow = y == 0;
    }

    public interface goodsTagshowListener {
        void showGoodsTagView(boolean fag);
    }
}
