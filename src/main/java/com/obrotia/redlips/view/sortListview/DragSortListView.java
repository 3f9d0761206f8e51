package com.obrotia.redlips.view.sortListview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * 可拖动排序的列表: 长按条目后上下拖动, 松手处的位置回调 DropListener.drop(from, to);
 * 条目横向快速滑动回调 RemoveListener.remove(which). 位置均不含头部/底部.
 */
public class DragSortListView extends ListView {

    private DropListener dropListener;
    private RemoveListener removeListener;
    private int dragFrom = INVALID_POSITION;
    private View dragView;
    private float dragStartY;
    private final GestureDetector detector;

    public DragSortListView(Context context) {
        this(context, null);
    }

    public DragSortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent e) {
                int item = itemAt(e.getX(), e.getY());
                if (dropListener != null && item != INVALID_POSITION) {
                    dragFrom = item;
                    dragView = getChildAt(item + getHeaderViewsCount() - getFirstVisiblePosition());
                    dragStartY = e.getY();
                    if (dragView != null) {
                        dragView.setAlpha(0.7f);
                    }
                }
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                int item = e1 == null ? INVALID_POSITION : itemAt(e1.getX(), e1.getY());
                if (removeListener != null && dragFrom == INVALID_POSITION && item != INVALID_POSITION
                        && Math.abs(vx) > 2 * Math.abs(vy) && Math.abs(e2.getX() - e1.getX()) > getWidth() / 3f) {
                    removeListener.remove(item);
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * 坐标处的条目位置 (不含头部), 不在条目上时为 INVALID_POSITION
     */
    private int itemAt(float x, float y) {
        int position = pointToPosition((int) x, (int) y);
        int item = position - getHeaderViewsCount();
        int count = getCount() - getHeaderViewsCount() - getFooterViewsCount();
        return position == INVALID_POSITION || item < 0 || item >= count ? INVALID_POSITION : item;
    }

    public void setDropListener(DropListener dropListener) {
        this.dropListener = dropListener;
    }

    public void setRemoveListener(RemoveListener removeListener) {
        this.removeListener = removeListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean handled = detector.onTouchEvent(ev);
        if (dragFrom == INVALID_POSITION) {
            return handled || super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (dragView != null) {
                    dragView.setTranslationY(ev.getY() - dragStartY);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragView != null) {
                    dragView.setTranslationY(0);
                    dragView.setAlpha(1f);
                }
                int count = getCount() - getHeaderViewsCount() - getFooterViewsCount();
                int to = itemAt(ev.getX(), ev.getY());
                if (to == INVALID_POSITION) {
                    to = ev.getY() < dragStartY ? 0 : count - 1;
                }
                int from = dragFrom;
                dragFrom = INVALID_POSITION;
                dragView = null;
                if (ev.getAction() == MotionEvent.ACTION_UP && to != from) {
                    dropListener.drop(from, to);
                }
                break;
        }
        return true;
    }

    public interface DropListener {
        void drop(int from, int to);
    }

    public interface RemoveListener {
        void remove(int which);
    }
}
