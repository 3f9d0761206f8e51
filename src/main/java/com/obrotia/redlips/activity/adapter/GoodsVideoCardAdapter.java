/*
 * Feeds a ListView of home-list entries, choosing a video cell, a share-buy cell or an empty cell
 * from each entry's type and binding the entry to it. initScroll must be called after
 * construction. It makes the back-to-top button jump the list to row 0 and attaches a
 * MyScrollerLinster that is given the button and the list. Scroll direction is worked out by
 * comparing the first visible row and its top with the values saved at the previous check. Those
 * saved values persist between calls.
 */
package com.obrotia.redlips.activity.adapter;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.data.bean.homebean.HomeListEntity;
import com.obrotia.redlips.record.Util;
import com.obrotia.redlips.utils.MyScrollerLinster;
import com.obrotia.redlips.view.EmptyGoodsCell;
import com.obrotia.redlips.view.GoodsShareBuyCardCell;
import com.obrotia.redlips.view.GoodsVideoCell;

import java.util.List;

public class GoodsVideoCardAdapter extends MeAdapter<HomeListEntity> {

	private ImageView backToTop;
	private android.widget.AbsListView.OnScrollListener l;

	private String extraURL;

	/**
	 * Must cover the type ids 0, 1 and 2 returned by getItemViewType, since ListView requires
	 * every type id to be below this count.
	 */
	private int VIEW_COUNT = 3;

	private final int VIEW_EMPTY = 0;

	private final int VIEW_VIDEO = 1;

	private final int VIEW_SHAREBUY = 2;

	private ListView listView;

	private Context mContext;

	public GoodsVideoCardAdapter(List<HomeListEntity> list, Context context,
			ListView listView, ImageView backToTop) {
		super(list, context);
		this.mContext = context;
		this.listView = listView;
		this.backToTop = backToTop;

	}

	@Override
	public int getCount() {

		return list.size() < 1 ? 0 : list.size();

	}

	@Override
	public int getViewTypeCount() {
		return VIEW_COUNT;
	}

	@Override
	public int getItemViewType(int position) {

		int type = VIEW_EMPTY;

		if (list.size() == 0) {

			type = VIEW_EMPTY;
		}

		else {

			// Matching ignores case, so "Video" and "VIDEO" both give VIEW_VIDEO. Any other type,
			// including null, stays VIEW_EMPTY.
			String itemType = list.get(position).type;

			if ("video".equalsIgnoreCase(itemType)) {

				type = VIEW_VIDEO;

			} else if ("sharebuy".equalsIgnoreCase(itemType)) {

				type = VIEW_SHAREBUY;

			}

		}

		return type;
	}

	public void initScroll() {
		backToTop.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);

				// Sending a cancel event first ends any touch gesture the list is still tracking,
				// so no leftover touch handling follows the jump to the top. The event is recycled
				// because it came from MotionEvent's obtain pool.
				MotionEvent ev = MotionEvent.obtain(SystemClock.uptimeMillis(),
						SystemClock.uptimeMillis(),
						MotionEvent.ACTION_CANCEL, 0, 0, 0);
				listView.dispatchTouchEvent(ev);
				ev.recycle();

				listView.setSelection(0);

			}
		});

		listView.setOnScrollListener(new MyScrollerLinster(mContext, backToTop,
				listView));
	}

	@Override
	public View CreatView(int position, View convertView, ViewGroup parent) {
		View view;

		int itemViewType = getItemViewType(position);

		if (itemViewType == VIEW_VIDEO) {

			// ListView only hands back a convertView that was created for the same view type,
			// which is why this cast holds. The cell is kept in the videoCell field, so that field
			// refers to the video row bound most recently.
			if (convertView == null) {
				videoCell = new GoodsVideoCell(context);
			} else {
				videoCell = (GoodsVideoCell) convertView;
			}

			HomeListEntity homeListEntity = list.get(position);
			videoCell.onBind(homeListEntity);

			view = videoCell;
		} else if (itemViewType == VIEW_SHAREBUY) {

			if (convertView == null) {
				shareBuycardCell = new GoodsShareBuyCardCell(context);
			} else {
				shareBuycardCell = (GoodsShareBuyCardCell) convertView;
			}

			shareBuycardCell.onBind(list.get(position));

			view = shareBuycardCell;
		} else {

			if (itemViewType == VIEW_EMPTY) {
				if (convertView == null) {
					convertView = new EmptyGoodsCell(context);
				}

				if (convertView != null) {
					convertView = (EmptyGoodsCell) convertView;
				}

			} else {
				if (convertView == null) {
					convertView = new EmptyGoodsCell(context);
				}

				if (convertView != null) {
					convertView = (EmptyGoodsCell) convertView;
				}

			}

			view = convertView;
		}
		return view;
	}

	private static final int SCROLL_NO_CHANGE = 0;
	private static final int SCROLL_DOWN = -1;
	private static final int SCROLL_UP = 1;

	private int lastFirstPosition = 0;
	private float lastTop = 0;

	private int lastScrollDirection = SCROLL_NO_CHANGE;
	private GoodsShareBuyCardCell shareBuycardCell;
	private GoodsVideoCell videoCell;

	private boolean isScollDirectionChanged() {

		int curScrollDirection = getScrollDirection();

		if (curScrollDirection == lastScrollDirection) {
			return false;
		} else {
			lastScrollDirection = curScrollDirection;
			return true;
		}
	}

	private int getScrollDirection() {

		// SCROLL_UP is the default, so a first row further down than before, or the same row whose
		// top moved up, counts as upward. Example: last check row 3 at top -20, now row 3 at top
		// -10 gives SCROLL_DOWN; now row 4 gives SCROLL_UP.
		int curScrollDirection = SCROLL_UP;

		int curFirstPosition = listView.getFirstVisiblePosition();

		View curFirstView = listView.getChildAt(0);

		float curTop;

		if (curFirstView == null) {
			curTop = 0;
		} else {
			curTop = curFirstView.getTop();
		}
		// 通过判断上一次第一行的索引和当前第一行的索引，判断列表是上滚还是下滚
		if (curFirstPosition < lastFirstPosition) {
			curScrollDirection = SCROLL_DOWN;
		}
		// 如果第一行的索引等于上一次的第一行的索引，但它的top比上次的top要大，则视为SCROLL_DOWN
		else if (curFirstPosition == lastFirstPosition) {
			if (curTop > lastTop) {
				curScrollDirection = SCROLL_DOWN;
			}
		}

		// With no movement since the last check, the previous direction is kept, so repeated calls
		// while idle do not switch it back to SCROLL_UP.
		if (lastFirstPosition == curFirstPosition && lastTop == curTop) {
			curScrollDirection = lastScrollDirection;
		}

		lastFirstPosition = curFirstPosition;
		lastTop = curTop;

		return curScrollDirection;
	}

	private boolean checkCanAutoPlay() {

		int networkType = Util.getNetworkType(context);

		// Auto-play is allowed when Util reports network type 1 or when the application-wide
		// auto-play setting is on.
		if (networkType == 1
				|| BaseApplication.getInstance().isAutoPlay()) {
			return true;
		}

		return false;
	}

	public void setOnScrollListener(
			android.widget.AbsListView.OnScrollListener onScrollListener) {
		this.l = onScrollListener;

	}

}
