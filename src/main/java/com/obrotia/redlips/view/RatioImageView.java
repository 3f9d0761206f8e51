/*
 * ImageView whose measured size follows a height-to-width ratio. The ratio comes from the ratio
 * XML attribute (0 when missing) or from setRatio. Exactly one dimension must be EXACTLY; the
 * other is derived from it and rounded half up. Every other case, and a ratio of 0, throws from
 * onMeasure.
 */
package com.obrotia.redlips.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.obrotia.redlips.R;

/**
 * 宽度和图片的宽高比重新设定的imageview
 */
public class RatioImageView extends ImageView {
    private float ratio;

    public RatioImageView(Context context)
    {
        super(context);
    }

    public RatioImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RatioImageView);
        // 0 (unset) is the default.
        float ratio = typedArray.getFloat(R.styleable.RatioImageView_ratio, 0.00f);
        typedArray.recycle();
        // The Context-only constructor leaves the ratio at 0, so setRatio is needed before the
        // first measure.
        this.ratio = ratio;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        final int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        final int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);

        final int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
        final int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);

        int width;
        int height;

        if (widthSpecMode == MeasureSpec.EXACTLY && heightSpecMode != MeasureSpec.EXACTLY
                && ratio != 0)
        {
            width = widthSpecSize;
            // Height = width × ratio, rounded by adding 0.5 and truncating. Example: width 301 and
            // ratio 1.5 give 451.5, then 452.
            height = (int) ((width * ratio) + 0.5f);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        } else if (widthSpecMode != MeasureSpec.EXACTLY
                && heightSpecMode == MeasureSpec.EXACTLY & ratio != 0)
        {
            height = heightSpecSize;
            // Width = height / ratio. Example: height 450 and ratio 1.5 give 300.
            width = (int) ((height / ratio) + 0.5f);
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        } else
        {
            // Reached when both or neither dimension is EXACTLY, for example wrap_content on both
            // sides, or when the ratio is 0.
            throw new RuntimeException("无法设定宽高比");
        }
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
    }
    
    public void setRatio(float ratio) {
        this.ratio = ratio;
    }
}
