package com.obrotia.redlips.activity.sign.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 横向列表的间距: 每个条目左边留 space, 最后一个条目右边也留 space
 */
public class HorSpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final int space;

    public HorSpaceItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        outRect.left = space;
        if (parent.getAdapter() != null && position == parent.getAdapter().getItemCount() - 1) {
            outRect.right = space;
        }
    }
}
