/*
 * Paints solid-color dividers between RecyclerView items and reserves room for them in each item's
 * offsets. The constructor resolves the color resource, and converts the dimension resource to
 * pixels, once. Orientation 0 draws vertical bars to the right of items; any other value draws
 * horizontal lines below them.
 */
package com.obrotia.redlips.view;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorRes;
import android.support.annotation.DimenRes;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class LinearLayoutColorDivider extends RecyclerView.ItemDecoration {

    private final int mSize;
    private final int mOrientation;
    private final Drawable mDivider;

    /**
     * size is a dimension resource id, converted to a pixel size here.
     */
    public LinearLayoutColorDivider(Resources resources, @ColorRes int id,  @DimenRes int size, int orientation) {
        mDivider = new ColorDrawable(resources.getColor(id));
        mSize = resources.getDimensionPixelSize(size);
        mOrientation = orientation;
    }

    @Override public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {

        // Orientation 0 is treated as a horizontal list, and each bar spans the parent's height
        // inside its padding.
        if (mOrientation == 0) {
            final int top     = parent.getPaddingTop();
            final int bottom  = parent.getHeight() - parent.getPaddingBottom();
            final int childCount = parent.getChildCount();

            // Stops before the last attached child, so no divider is drawn after it, although
            // getItemOffsets still reserves space there.
            for (int i = 0; i < childCount - 1; i++) {
                View child = parent.getChildAt(i);
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

                // The bar starts past the child's right margin and is mSize pixels wide, filling
                // the gap reserved in getItemOffsets.
                final int left  = child.getRight() + params.rightMargin;
                final int right = left + mSize;

                mDivider.setBounds(left, top, right, bottom);
                mDivider.draw(canvas);
            }
        } else {
            final int left  = parent.getPaddingLeft();
            final int right = parent.getWidth() - parent.getPaddingRight();
            final int childCount = parent.getChildCount();

            for (int i = 0; i < childCount - 1; i++) {
                View child = parent.getChildAt(i);
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

                final int top    = child.getBottom() + params.bottomMargin;
                final int bottom = top + mSize;

                mDivider.setBounds(left, top, right, bottom);
                mDivider.draw(canvas);
            }
        }
    }

    /**
     * Every item gets mSize pixels of extra space on its right or bottom side, matching the side
     * that onDraw paints.
     */
    @Override public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (mOrientation == 0) {
            outRect.set(0, 0, mSize, 0);
        } else {
            outRect.set(0, 0, 0, mSize);
        }
    }
}
