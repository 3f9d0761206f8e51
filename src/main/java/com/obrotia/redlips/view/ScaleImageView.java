/*
 * Image view whose height can follow its measured width by a ratio; zero, the start value, or any
 * ratio at or below zero, falls back to normal ImageView measuring.
 */
package com.obrotia.redlips.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class ScaleImageView extends ImageView {

    private double mHeightRatio;

    public ScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHeightRatio = 0;
    }

    public ScaleImageView(Context context) {
        this(context, null);
    }

    /**
     * Only a changed ratio triggers a new layout pass, so repeated calls with the same value cost
     * nothing.
     */
    public void setScale(double heightRatio) {
        if (mHeightRatio != heightRatio) {
            // set the image's scale
            mHeightRatio = heightRatio;

            // redraw the image
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mHeightRatio > 0.0) {
            // set the image views size
            int width = View.MeasureSpec.getSize(widthMeasureSpec);
            // E.g. width 400 px with ratio 0.75 gives height 300; the cast drops any fraction.
            setMeasuredDimension(width, (int) (width * mHeightRatio));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
