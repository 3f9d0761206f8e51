package com.obrotia.redlips.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * 竖排文字: 字从上往下排, 一列排满控件高度后换到左边一列 (列从右往左)
 */
public class VerticalTextView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String mText = "";

    public VerticalTextView(Context context) {
        this(context, null);
    }

    public VerticalTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.BLACK);
        setTextSize(14);
    }

    public void setText(String text) {
        mText = text == null ? "" : text;
        requestLayout();
        invalidate();
    }

    /**
     * 字号, 单位 sp
     */
    public void setTextSize(float size) {
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, getResources().getDisplayMetrics()));
        requestLayout();
        invalidate();
    }

    public void setTextColor(int color) {
        mPaint.setColor(color);
        invalidate();
    }

    private float charSize() {
        return mPaint.getFontSpacing();
    }

    /**
     * 每列可放的字数: 高度不足一个字时也放一个
     */
    static int rowsPerColumn(float height, float charSize) {
        return Math.max(1, (int) (height / charSize));
    }

    static int columnCount(int length, int rows) {
        return length == 0 ? 0 : (length + rows - 1) / rows;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float size = charSize();
        int length = mText.length();
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? (int) Math.ceil(size * length) + getPaddingTop() + getPaddingBottom()
                : MeasureSpec.getSize(heightMeasureSpec);
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
            height = Math.min(height, (int) Math.ceil(size * length) + getPaddingTop() + getPaddingBottom());
        }
        int rows = rowsPerColumn(height - getPaddingTop() - getPaddingBottom(), size);
        int width = (int) Math.ceil(columnCount(length, rows) * size) + getPaddingLeft() + getPaddingRight();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = charSize();
        int rows = rowsPerColumn(getHeight() - getPaddingTop() - getPaddingBottom(), size);
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        for (int i = 0; i < mText.length(); i++) {
            int column = i / rows, row = i % rows;
            String ch = String.valueOf(mText.charAt(i));
            float right = getWidth() - getPaddingRight() - column * size;
            float x = right - size / 2 - mPaint.measureText(ch) / 2;
            float y = getPaddingTop() + row * size - fm.ascent;
            canvas.drawText(ch, x, y, mPaint);
        }
    }
}
