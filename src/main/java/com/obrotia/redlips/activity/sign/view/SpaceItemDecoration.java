/*
 * Sets RecyclerView item offsets by adapter position: the first item gets none, and every later
 * item gets space above and to the left. Even positions also get space on the right, and the last
 * one or two items get space below. Two private helpers classify a position as last column or last
 * row for grid and staggered layout managers.
 */
package com.obrotia.redlips.activity.sign.view;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private int space;


    public SpaceItemDecoration(int space) {
        this.space = space;
    }


    /**
     * 是否是最后一列
     */
    private boolean isLastColum(RecyclerView parent, int pos, int spanCount, int childCount) {
        // For grid or vertical staggered layouts, a position ends a column when (pos+1) is a
        // multiple of spanCount, e.g. span 2 gives 1, 3, 5. For horizontal staggered layouts it is
        // any position at or past the largest multiple of spanCount. Other managers give false.
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            if ((pos + 1) % spanCount == 0) {
                return true;
            }
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            int orientation = ((StaggeredGridLayoutManager) layoutManager).getOrientation();
            if (orientation == StaggeredGridLayoutManager.VERTICAL) {
                if ((pos + 1) % spanCount == 0) {
                    return true;
                }
            } else {
                childCount = childCount - childCount % spanCount;
                if (pos >= childCount)
                    return true;
            }
        }
        return false;
    }

    /**
     * 是否是最后一行
     */
    private boolean isLastRaw(RecyclerView parent, int pos, int spanCount, int childCount) {
        // This mirrors isLastColum with the axes swapped. For example, 7 children and span 3 round
        // down to 6, so only position 6 is on the last row.
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            childCount = childCount - childCount % spanCount;
            if (pos >= childCount)
                return true;
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            int orientation = ((StaggeredGridLayoutManager) layoutManager).getOrientation();
            if (orientation == StaggeredGridLayoutManager.VERTICAL) {
                childCount = childCount - childCount % spanCount;
                if (pos >= childCount)
                    return true;
            } else {
                if ((pos + 1) % spanCount == 0) {
                    return true;
                }
            }
        }
        return false;
    }


    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Position 0 and NO_POSITION (-1) fail the > 0 test and get no offsets.
        int itemCount = parent.getAdapter().getItemCount();
        int positionInParent = parent.getChildAdapterPosition(view);
        if (positionInParent > 0) {
            outRect.top = space;
            outRect.left = space;
            if (positionInParent % 2 == 0) {
                outRect.right = space;
            }

            // With an even count only the last item gets bottom space; with an odd count the last
            // two do, e.g. 7 items gives positions 5 and 6.
            if (itemCount % 2 == 0) {
                if (positionInParent == itemCount - 1) {
                    outRect.bottom = space;
                }
            } else {
                if (positionInParent == itemCount - 1 || positionInParent == itemCount - 2) {
                    outRect.bottom = space;
                }
            }
        }
    }

}
