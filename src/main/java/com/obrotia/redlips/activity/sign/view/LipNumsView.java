/*
 * Draws a lipstick-count bar whose filled part rises from the bottom in proportion to valueNum out
 * of maxNum over a fixed height of 500 pixels, or a pale column when valueNum is 0. Only the
 * colors can change, through setShareColor, which redraws.
 */
package com.obrotia.redlips.activity.sign.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

/**
 * 连续签到 口红样式
 */
public class LipNumsView extends View {
    /**
     * Colors are kept as strings and parsed on every draw, so an invalid string throws
     * IllegalArgumentException only when the view draws.
     */
    private String backgroundColor = "#fff4f4";
    private String valueColor = "#fe9797";
    private String noValueColor = "#f2f2f2";
    private int maxNum = 100;
    private int valueNum = 40;
    private int width = 100;
    private int height = 500;
    private Paint paint;

    public LipNumsView(Context context) {
        this(context, null);
    }

    public LipNumsView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LipNumsView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(Color.parseColor(valueColor));
        int left = getWidth();
        if (valueNum != 0) {
            // Multiplying before dividing keeps integer precision: with height 500, valueNum 40
            // and maxNum 100, (500*40)/100 = 200, so the fill spans from 200 pixels above the
            // bottom down to the bottom.
            canvas.drawRect(0, getHeight() - (height * valueNum) / maxNum, getWidth(), getHeight(), paint);
            paint.setColor(Color.parseColor(backgroundColor));
            //画剩余的背景
            canvas.drawRect(0, getHeight() - height, getWidth(), getHeight() - 200, paint);
        } else {
            paint.setColor(Color.parseColor(noValueColor));
            // The column starts a third of the way across and is 100 pixels wide; for a
            // 300-pixel-wide view it spans x 100 to 200, rising 500 pixels from the bottom.
            canvas.drawRect(left / 3, getHeight() - height, getWidth() / 3 + width, getHeight(), paint);
        }
    }

    /**
     * @param backgroundColor 背景颜色
     * @param valueColor 指示颜色
     */
    public void setShareColor(String backgroundColor, String valueColor) {
        this.backgroundColor = backgroundColor;
        this.valueColor = valueColor;
        invalidate();
    }
}
