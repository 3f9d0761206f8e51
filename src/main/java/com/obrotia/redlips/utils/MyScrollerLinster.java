/*
 * Measures how far an AbsListView has scrolled vertically and drives UI reactions from that pixel
 * offset. Each onScroll call rebuilds the offset in getScrollY from a cache of item heights, then
 * uses it in turn: it slides a back-to-top image in or out past one list height, toggles a search
 * tag past a tenth of that height, and reports the raw offset. When a RelativeLayout is supplied,
 * it also compares that layout's on-screen top with half the screen height. The list height is
 * read once, after the first layout pass, through a self-removing global layout listener.
 */
package com.obrotia.redlips.utils;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.record.Util;

import java.util.Dictionary;
import java.util.Hashtable;

public class MyScrollerLinster implements AbsListView.OnScrollListener {

    private Context mContext;
    private final ImageView imageView;
    private AbsListView mListView;
    private RecyclerView recyclerView;
    /**
     * Stays 0 until the first layout pass, so until then any positive offset counts as past the
     * list height and shows the image.
     */
    private int mListViewHeight;
    private RelativeLayout rlSimpleInfo;
    /**
     * Must be set to true by the caller, or searchScrollistener is never notified.
     */
    public boolean isHaveSearchTag;

    public void setGoodsTagScrollItemListener(goodsTagScrollItemListener goodsTagScrollItemListener) {
        this.goodsTagScrollItemListener = goodsTagScrollItemListener;
    }

    private goodsTagScrollItemListener goodsTagScrollItemListener;

    /**
     * Key: ListView的Item下标；Value：第i个条目的高度
     */
    private Dictionary<Integer, Integer> listViewItemHeights = new Hashtable<Integer, Integer>();

    /**
     * Returns this so the setter can be chained after the constructor.
     */
    public MyScrollerLinster setOnOwnScrollLinster(OnOwnScrollLinster onOwnScrollLinster) {
        this.onOwnScrollLinster = onOwnScrollLinster;
        return this;
    }

    private OnOwnScrollLinster onOwnScrollLinster;
    /**
     * Only updated when rlSimpleInfo is set and the offset exceeds halfScreenHeight.
     */
    private boolean isShowTag = true;
    /**
     * Reused buffer for getLocationOnScreen; index 1 holds the screen y of rlSimpleInfo.
     */
    private int[] location = new int[2];
    /**
     * Only the four-argument constructor assigns this, so with the other constructors it stays 0
     * unless a caller sets it.
     */
    public int halfScreenHeight = 0;

    /**
     * Leaves mListView null, so onScroll fills it from the first callback's view before getScrollY
     * reads it.
     */
    public MyScrollerLinster(Context mContext, ImageView imageview, RecyclerView recyclerView) {
        this.imageView = imageview;
        this.mContext = mContext;
        this.recyclerView = recyclerView;
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // A height of 0 means the view has not been measured yet, so the screen height is
                // used instead.
                mListViewHeight = recyclerView.getHeight() == 0 ? Util.getScreenHeight(BaseApplication.getInstance()) : recyclerView.getHeight();
                // Removing the listener keeps this to a single measurement, so later resizes do
                // not update mListViewHeight.
                recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
    }

    public MyScrollerLinster(Context mContext, ImageView img_backToTop, AbsListView listView) {
        this.imageView = img_backToTop;
        this.mContext = mContext;
        this.mListView = listView;
        mListView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mListViewHeight = mListView.getHeight() == 0 ? Util.getScreenHeight(BaseApplication.getInstance()) : mListView.getHeight();
                mListView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
    }

    /**
     * Besides the list height, it also fixes halfScreenHeight, which gates the tag checks at the
     * end of onScroll.
     */
    public MyScrollerLinster(Context activity, ImageView img_backToTop, AbsListView mlv_goodInfo, RelativeLayout rlSimpleInfo) {

        this.imageView = img_backToTop;
        this.mContext = activity;
        this.rlSimpleInfo = rlSimpleInfo;
        this.mListView = mlv_goodInfo;
        halfScreenHeight = Util.getScreenHeight(BaseApplication.getInstance()) / 2;
        mListView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mListViewHeight = mListView.getHeight() == 0 ? Util.getScreenHeight(BaseApplication.getInstance()) : mListView.getHeight();
                mListView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
    }

    public searchScrollistener searchScrollistener;

    public void setSearchScrollistener(MyScrollerLinster.searchScrollistener searchScrollistener) {
        this.searchScrollistener = searchScrollistener;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // getScrollY dereferences mListView, so it must be non-null before any offset is computed.
        if (mListView == null) {
            mListView = view;
        }
        if (goodsTagScrollItemListener != null) {
            goodsTagScrollItemListener.goodsTagScrollItem(firstVisibleItem, visibleItemCount, totalItemCount);
        }
        if (imageView != null) {
            // Example: with a list height of 1000, an offset of 800 hides the image and 1200 shows
            // it.
            if (this.getScrollY() <= this.mListViewHeight) {
                // The animation runs only on a visibility change, so repeated scroll events do not
                // restart it.
                if (imageView.getVisibility() == View.VISIBLE) {
                    Animation dwonAnim = AnimationUtils.loadAnimation(mContext, R.anim.anim_down);
                    imageView.startAnimation(dwonAnim);
                }
                imageView.setVisibility(View.GONE);
            } else {
                if (imageView.getVisibility() != View.VISIBLE) {
                    Animation upAnim = AnimationUtils.loadAnimation(mContext, R.anim.anim_up);
                    imageView.startAnimation(upAnim);
                }
                imageView.setVisibility(View.VISIBLE);
            }
        }
        if (searchScrollistener != null && isHaveSearchTag) {
            // Example: with a list height of 1000, the tag hides at offsets up to 100 and shows
            // above that.
            if (this.getScrollY() <= mListViewHeight / 10) {
                searchScrollistener.hideSearchTagView();
            } else {
                searchScrollistener.showSearchTagView();
            }
        }
        if (onOwnScrollLinster != null)
            onOwnScrollLinster.onScrollY(getScrollY());
        // Example: with halfScreenHeight 960, a layout top at y=500 calls hideTag and one at
        // y=1200 calls showTag.
        if (rlSimpleInfo != null && getScrollY() > halfScreenHeight) {
            rlSimpleInfo.getLocationOnScreen(location);
            isShowTag = location[1] > halfScreenHeight;
            if (onOwnScrollLinster != null) {
                if (!isShowTag) {
                    onOwnScrollLinster.hideTag();
                } else {
                    onOwnScrollLinster.showTag();
                }
            }
        }
    }

    /**
     * 获取滑动过的Y轴距离
     */
    private int getScrollY() {
        // No child means nothing is laid out, so the offset is 0.
        View c = mListView.getChildAt(0);
        if (c == null) {
            return 0;
        }
        // The negated top of the first child is the part of it already scrolled above the list.
        int y = -c.getTop();
        // Each call caches the first visible item's height; positions never seen as first visible
        // are missing and add nothing. Example: cached heights 200 and 300, first visible position
        // 2, top -50 gives 550.
        listViewItemHeights.put(mListView.getFirstVisiblePosition(), c.getHeight());
        for (int i = 0; i < mListView.getFirstVisiblePosition(); i++) {
            if (listViewItemHeights.get(i) != null)
                // 计算第一个可见Item之前的所有Item的高度和，
                // 即为ListView滚动的Y轴距离
                y += listViewItemHeights.get(i);
        }
        return y;
    }

    /**
     * Receives every scroll offset, plus tag show/hide calls driven by rlSimpleInfo's position.
     */
    public interface OnOwnScrollLinster {
        void onScrollY(int y);

        void hideTag();

        void showTag();
    }

    /**
     * Gets onScroll's raw position arguments on every scroll event.
     */
    public interface goodsTagScrollItemListener {
        void goodsTagScrollItem(int firstVisibleItem, int visibleItemCount, int totalItemCount);
    }

    /**
     * Called on each scroll event while isHaveSearchTag is true.
     */
    public interface searchScrollistener {
        void hideSearchTagView();

        void showSearchTagView();
    }
}
