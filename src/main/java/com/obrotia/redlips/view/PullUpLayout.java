/*
 * ViewGroup that stacks its children top to bottom and adds a footer inflated from pull_footer
 * once inflation finishes. onInterceptTouchEvent takes a drag from the children when its direction
 * matches an edge: downward when the first child is at its top, upward when the last content child
 * is at its bottom. onTouchEvent then scrolls the whole layout by a third of each upward move,
 * revealing the footer, until the scroll passes the footer height. On release or cancel, and on
 * resetScroll, it snaps back to 0. mlastMoveY is shared by both touch methods, because
 * onTouchEvent only gets the gesture after the intercept.
 */
package com.obrotia.redlips.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.obrotia.redlips.R;

public class PullUpLayout extends ViewGroup
{
    /**
     * Last y used for move deltas; set on DOWN by onInterceptTouchEvent, since onTouchEvent may
     * not see the DOWN once a child has taken it.
     */
    private int mlastMoveY;
    private View mFooter;
    /**
     * Footer height read after layout; it caps how far an upward drag can scroll.
     */
    private int mEffictiveFooterHeight;
    /**
     * Previous y seen by onInterceptTouchEvent; comparing against it gives the drag direction.
     */
    private int mLastYIntercept;
    private int mLayoutContentHeight;
    /**
     * Index of the last content child, taken before the footer is added so it never points at the
     * footer.
     */
    private int lastChildIndex;

    public PullUpLayout(Context context)
    {
        super(context);
    }

    public PullUpLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public PullUpLayout(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();

        // Must run before addFooter; afterwards getChildCount would include the footer.
        lastChildIndex = getChildCount() - 1;
        addFooter();
    }

    private void addFooter()
    {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        mFooter = inflater.inflate(R.layout.pull_footer, null, false);
        // Width MATCH_PARENT and height WRAP_CONTENT are what measureChild reads for the footer.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        addView(mFooter, params);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // This sets only the layout's own size from the specs; each child is then measured against
        // the same full specs.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 测量子view
        for (int i = 0; i < getChildCount(); i++)
        {
            View childView = getChildAt(i);
            measureChild(childView, widthMeasureSpec, heightMeasureSpec);
        }

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        // 布局内容view和底部
        mLayoutContentHeight = 0;
        // The footer was added last, so it is placed below every content child, just past the
        // visible area when the content fills the height.
        for (int i = 0; i < getChildCount(); i++)
        {
            View childView = getChildAt(i);
            if (childView == mFooter)
            {
                childView.layout(0, mLayoutContentHeight, childView.getMeasuredWidth(), mLayoutContentHeight + childView.getMeasuredHeight());
                // 底部view全部露出的符合条件的高度
                mEffictiveFooterHeight = childView.getHeight();
                continue;
            }
            // 内容view和底部
            childView.layout(0, mLayoutContentHeight, childView.getMeasuredWidth(), mLayoutContentHeight + childView.getMeasuredHeight());
            if (i < getChildCount())
            {
                // ScrollView 只占满屏高度
                if (childView instanceof ScrollView)
                    mLayoutContentHeight += getMeasuredHeight();
                else
                    mLayoutContentHeight += childView.getMeasuredHeight();
            }

        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        int y2 = (int) event.getY();
        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                // 记录上次触摸的y坐标
                mlastMoveY = y2;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // 记录上次触摸的y坐标
                mlastMoveY = y2;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // 记录上次触摸的y坐标
                mlastMoveY = y2;
                break;
            case MotionEvent.ACTION_MOVE:
                // Positive when the finger moves up. Example: last 500, now 470 gives dy 30, which
                // scrolls by 10.
                int dy = mlastMoveY - y2;// y坐标移动的偏移量
                if (getScrollY() >= 0 && dy >= 0)
                {
                    // 当前滚动位置超过底部可见高度时，已经完全滑动到了底部，不再滚动
                    if (getScrollY() > mEffictiveFooterHeight)
                        return super.onTouchEvent(event);

                    // Integer division by 3 gives drag resistance; moves under 3 px per event
                    // scroll nothing.
                    scrollBy(0, dy / 3);

                }
                // 记录上次触摸的y坐标
                mlastMoveY = y2;
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // 手指抬起时，控件滚动归位
                scrollTo(0, 0);
                break;

        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        int y2 = (int) ev.getY();
        boolean intercept = false;
        switch (ev.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                // 记录上次触摸的y坐标
                mlastMoveY = y2;
                break;
            case MotionEvent.ACTION_MOVE:
                // 下拉触发刷新
                if (y2 > mLastYIntercept && getRefreshIntercept(getChildAt(0)))
                    intercept = true;
                else if (y2 < mLastYIntercept && getLoadMoreIntercept(getChildAt(lastChildIndex)))
                    intercept = true;
                break;
        }
        // Updated on every event, DOWN included, so the first MOVE compares with the down
        // position.
        mLastYIntercept = y2;
        return intercept;
    }

    /**
     * 下拉刷新
     */
    private boolean getRefreshIntercept(View childView)
    {
        // Only AdapterView, ScrollView and RecyclerView are checked; any other child type never
        // triggers an intercept.
        if (childView instanceof AdapterView)
        {
            return adapterViewRefreshIntercept(childView);
        } else if (childView instanceof ScrollView)
        {
            return scrollViewRefreshIntercept(childView);
        } else if(childView instanceof RecyclerView){
            return recyclerViewRefreshIntercept(childView);
        }
        return false;
    }

    /**
     * 上拉加载更多
     */
    private boolean getLoadMoreIntercept(View childView)
    {
        if (childView instanceof AdapterView)
        {
            return adapterViewLoadMoreIntercept(childView);
        } else if (childView instanceof ScrollView)
        {
            return scrollViewLoadMoreIntercept(childView);
        } else if(childView instanceof RecyclerView){
            return recyclerViewLoadMoreIntercept(childView);
        }
        return false;
    }

    /**
     * AdapterView(GridView,ListView) 滑动到顶部时拦截
     *
     * @param childView
     *            AdapterView
     */
    private boolean adapterViewRefreshIntercept(View childView)
    {
        AdapterView<?> adapterView = (AdapterView<?>) childView;
        // At the top only when item 0 is shown and its top edge sits exactly at 0.
        if (adapterView.getFirstVisiblePosition() == 0)
        {
            View topChildView = adapterView.getChildAt(0);
            return topChildView != null && topChildView.getTop() == 0;
        }
        return false;
    }

    /**
     * AdapterView(GridView,ListView) 最后一项可见且其底部不高于本控件高度时拦截
     *
     * @param childView
     *            AdapterView
     */
    private boolean adapterViewLoadMoreIntercept(View childView)
    {
        AdapterView<?> adapterView = (AdapterView<?>) childView;
        // With an empty adapter both sides are -1, and getChildAt(-1) returns null, so the result
        // is false.
        if (adapterView.getLastVisiblePosition() == adapterView.getCount() - 1)
        {
            View lastChild = adapterView.getChildAt(adapterView.getChildCount() - 1);
            return lastChild != null && lastChild.getBottom() <= getMeasuredHeight();
        }

        return false;
    }

    /**
     * ScrollView 滑动到底部时拦截
     *
     * @param childView
     *            ScrollView
     */
    private boolean scrollViewLoadMoreIntercept(View childView)
    {
        ScrollView scrollView = (ScrollView) childView;
        View scrollChild = scrollView.getChildAt(0);
        // Example: content 1500 px tall in a 1000 px ScrollView is at the bottom once scrollY
        // reaches 500; content shorter than the view gives a negative bound, so it always counts
        // as the bottom.
        return scrollView.getScrollY() >= scrollChild.getHeight() - scrollView.getHeight();
    }

    /**
     * RecyclerView 滑动到顶部时拦截
     */
    private boolean recyclerViewRefreshIntercept(View childView){
        //垂直方向的滚动偏移量
        int offset = ((RecyclerView) childView).computeVerticalScrollOffset();
        // An offset of 0 means the list is at its first pixel.
        return  offset<=0;
    }
    /**
     * RecyclerView 滑动到底部时拦截
     */
    private boolean recyclerViewLoadMoreIntercept(View childView){
        //可见区域的范围
        int extent = ((RecyclerView)childView).computeVerticalScrollExtent();
        //垂直方向的滚动偏移量
        int offset = ((RecyclerView)childView).computeVerticalScrollOffset();
        //垂直方向的滚动总范围
        int range = ((RecyclerView) childView).computeVerticalScrollRange();
        // Example: extent 800 plus offset 1200 reaches a range of 2000, so the bottom edge is
        // visible.
        return  (extent+offset) >= range;
    }
    
    /**
     * ScrollView 不拦截下拉
     *
     * @param childView
     *            ScrollView
     */
    private boolean scrollViewRefreshIntercept(View childView)
    {

        // Always false, so a ScrollView as first child never hands a downward drag to this layout.
        return false;
    }

    /**
     * Same snap back as a release, for callers that need it outside a touch.
     */
    public void resetScroll(){
        scrollTo(0, 0);
    }
}
