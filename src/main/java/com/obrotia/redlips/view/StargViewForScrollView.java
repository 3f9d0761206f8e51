/*
 * A StaggeredGridView meant to sit inside a scrolling parent: onMeasure swaps the height spec for
 * a very large AT_MOST limit, so the grid measures to its full content height rather than
 * scrolling itself.
 */
package com.obrotia.redlips.view;

import android.content.Context;
import android.util.AttributeSet;

import com.etsy.android.grid.StaggeredGridView;

public class StargViewForScrollView extends StaggeredGridView {
    public StargViewForScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StargViewForScrollView(Context context) {
        super(context);
    }

    public StargViewForScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Shifted right by 2 because a MeasureSpec keeps its mode in the top two bits, leaving 30
        // bits for the size.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    /**
     * Wakes any thread waiting on this view's monitor.
     */
    public void onNotify() {
        synchronized (this) {
            notifyAll();
        }
    }

    protected void setSelectionInt(int position) {
        throw new AbstractMethodError();
    }
}
