/*
 * An AppCompatImageView that also stores an int position which callers set and read; drawing is
 * unchanged. The shorter constructors chain to the three-argument one with a null attribute set
 * and a zero default style.
 */
package com.obrotia.redlips.activity.sign.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

public class BeautyImageView extends AppCompatImageView
{
    /**
     * Stays 0 until setPosition is called.
     */
    private int position;

    public int getPosition()
    {
        return position;
    }

    public void setPosition(int position)
    {
        this.position = position;
    }

    public BeautyImageView(Context context)
    {
        this(context,null);
    }

    public BeautyImageView(Context context, @Nullable AttributeSet attrs)
    {
        this(context, attrs,0);
    }

    public BeautyImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }
}
