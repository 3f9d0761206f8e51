/*
 * Drives pull-to-refresh and load-more for a BLPullLoadMoreRecyclerView from RecyclerView scroll
 * events. On each scroll it finds the first and last visible item positions in a way that depends
 * on the layout manager type. Swipe refresh is enabled only while the list sits at its top.
 * loadMore is triggered once the last item is reached during forward scrolling, provided no
 * refresh or load is running. For staggered grids it also reports a derived vertical offset to an
 * optional listener.
 */
package com.obrotia.redlips.view.pullstargview;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

public class RecyclerViewOnScroll extends RecyclerView.OnScrollListener {
    private BLPullLoadMoreRecyclerView mPullLoadMoreRecyclerView;
    /**
     * Checked for null before use; while it is null the staggered-grid offset is not reported.
     */
    getScrollYListener scrollYListener;

    public RecyclerViewOnScroll(BLPullLoadMoreRecyclerView pullLoadMoreRecyclerView) {
        this.mPullLoadMoreRecyclerView = pullLoadMoreRecyclerView;
    }
    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        int lastVisibleItem = 0;
        int firstVisiableItem = 0;
        int totalItemCount = 0;
        totalItemCount = layoutManager.getItemCount();
        // GridLayoutManager extends LinearLayoutManager, so this check must come before the linear
        // branch or grids would never reach their own branch.
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            firstVisiableItem = gridLayoutManager.findFirstCompletelyVisibleItemPosition() ;
            lastVisibleItem=gridLayoutManager.findLastCompletelyVisibleItemPosition();
            // findLastCompletelyVisibleItemPosition returns -1 when no item is fully on screen,
            // for example when a single item is taller than the viewport, so the partially visible
            // last item is used instead.
            if(lastVisibleItem==-1){
                lastVisibleItem=gridLayoutManager.findLastVisibleItemPosition();
            }
        } else if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            firstVisiableItem = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
            lastVisibleItem =linearLayoutManager.findLastCompletelyVisibleItemPosition();
            if(lastVisibleItem == -1){
                lastVisibleItem =linearLayoutManager.findLastVisibleItemPosition();
            }
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
            int[] positions = new int[staggeredGridLayoutManager.getSpanCount()];
            staggeredGridLayoutManager.findLastCompletelyVisibleItemPositions(positions);
            // Each span reports its own last fully visible position, and the largest one is taken
            // as the list's last item.
            lastVisibleItem = findMax(positions);

            int[] firstpositions = new int[staggeredGridLayoutManager.getSpanCount()];
            // Only the first span's entry is used as the first visible position.
            firstVisiableItem = staggeredGridLayoutManager.findFirstVisibleItemPositions(firstpositions)[0];
            int[] positions1 = staggeredGridLayoutManager.findLastVisibleItemPositions(lastVisiblePositions);

            View firstVisibleView = staggeredGridLayoutManager.findViewByPosition(firstVisiableItem);
            if (firstVisibleView != null) {
                // Example: top = -40, positions1[0] = 3, height = 200 gives -40 + (3 * 200) / 2 =
                // 260.
                int scrollYDis =  firstVisibleView.getTop() + (positions1[0] *  firstVisibleView.getHeight()) / 2;
                if (scrollYListener != null){
                    scrollYListener.getScrollYDisY(scrollYDis);
                }
            }
        }
        // -1 covers an empty list or no fully visible first item; in either case the list counts
        // as being at its top and refresh may be offered if the owner allows it.
        if (firstVisiableItem == 0 || firstVisiableItem == -1) {
            if (mPullLoadMoreRecyclerView.getPullRefreshEnable()) {
                mPullLoadMoreRecyclerView.setSwipeRefreshEnable(true);
            }
        } else {
            mPullLoadMoreRecyclerView.setSwipeRefreshEnable(false);
        }
        // Example: with 20 items, lastVisibleItem must be 19, and dx or dy must be positive,
        // meaning the user is scrolling forward rather than back.
        if (mPullLoadMoreRecyclerView.getPushRefreshEnable() &&
                !mPullLoadMoreRecyclerView.isRefresh() &&
                mPullLoadMoreRecyclerView.isHasMore() &&
                (lastVisibleItem == totalItemCount-1) &&
                !mPullLoadMoreRecyclerView.isLoadMore()&&
                (dx>0|| dy>0)) {
            // The flag is set before calling loadMore, so later scroll events fail the !isLoadMore
            // check while it stays set, and the load fires only once.
            mPullLoadMoreRecyclerView.setIsLoadMore(true);
            mPullLoadMoreRecyclerView.loadMore();
        }
    }
    int[] lastVisiblePositions;
    /**
     * Returns the largest entry; the array must be non-empty, which the span count guarantees.
     * Example: {5, 7, -1} gives 7.
     */
    private int findMax(int[] lastPositions) {
        int max = lastPositions[0];
        for (int value : lastPositions) {
            if (value > max) {
                max = value;
            }
        }
        return max;
    }
    /**
     * Receives the vertical offset computed in the staggered-grid branch on each scroll event.
     */
    public interface getScrollYListener{
        void getScrollYDisY(int scrollYDis);
    }
}
