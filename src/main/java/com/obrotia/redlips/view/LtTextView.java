/*
 * Text view that, when inflated with attributes, reads an isBold flag from the LanTingTextView
 * styleable and exposes the platform default and default-bold typefaces as constants.
 */
package com.obrotia.redlips.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.obrotia.redlips.R;

public class LtTextView extends AppCompatTextView {

    public static final Typeface LT_BOLD = Typeface.DEFAULT_BOLD;
    public static final Typeface LT_NORMAL = Typeface.DEFAULT;

    private boolean isBold;


    public LtTextView(Context context) {
        super(context);
        init(context, null);
    }

    public LtTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public LtTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Without attributes, as with the one-argument constructor, isBold stays false; the TypedArray
     * is recycled right after the read, as the framework expects.
     */
    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.LanTingTextView);
            isBold = ta.getBoolean(R.styleable.LanTingTextView_isBold, false);
            ta.recycle();
        }
    }


}
