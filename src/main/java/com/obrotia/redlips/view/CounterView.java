/*
 * Draws a text string centered on a filled circle, used to show a count. The constructor reads
 * text color, background color, text size and initial count from XML attributes and measures the
 * count text. setText swaps the string and only requests a redraw. Each onDraw re-measures the
 * current text through initPaint before drawing, and onMeasure sizes the view from the last
 * measured text when the width is AT_MOST.
 */
package com.obrotia.redlips.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.obrotia.redlips.R;

/**
 * 在圆形背景上显示数量的view
 */
public class CounterView extends View {

    private static final String TAG = "CounterView";
    /* 字体颜色 */
    private int textColor;
    /* 背景色 */
    private int backgroundColor = 0;
    /* 字体大小(像素: px) */
    private float textSize = 8;
    /* 初始显示的数量 */
    private int mCount = 0;
    /* 字体所占矩阵 */
    private Rect textBounds = null;
    /* 画笔 */
    private Paint paint = null;
    public CounterView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Defaults when an attribute is absent are white text, a red background, 14-pixel text
        // (getDimension returns pixels) and a count of 0.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CounterView);
        if (typedArray != null) {
            textColor = typedArray.getColor(R.styleable.CounterView_counterTextColor, Color.WHITE);
            backgroundColor = typedArray.getColor(R.styleable.CounterView_counterBackground, Color.RED);
            textSize = typedArray.getDimension(R.styleable.CounterView_counterTextSize, 14);
            mCount = typedArray.getInteger(R.styleable.CounterView_counterCount, 0);
            typedArray.recycle();
        }
        initPaint(mCount+"");
    }

    /* string width */
    private int textWidth = 0;
    /* string height */
    private int textHeight = 0;
    /* text square length */
    private int textSideLength = 0;

    /**
     * 动态设置显示文本内容
     */
    public void setText(String text) {
        // Only invalidates: the new text is measured during the next onDraw, and the layout size
        // is not recomputed here.
        textString = text;
        invalidate();
    }

    public String getText() {
        return textString;
    }

    /* 实际显示文本内容 */
    private String textString = "";

    /**
     * Rebuilds the paint with the background color and text size, then measures the text;
     * textSideLength becomes the larger of the width and height, so bounds of 7 by 10 give 10.
     */
    private void initPaint(String text) {
        textString = text;
        paint = new Paint();
        paint.setColor(backgroundColor);
        paint.setAntiAlias(true);
        paint.setTextSize(textSize);
        textBounds = new Rect();
        paint.getTextBounds(textString, 0, textString.length(), textBounds);

        textWidth = textBounds.width();
        textHeight = textBounds.height();
        textSideLength = textWidth <= textHeight ? textHeight : textWidth;

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        /*this method will measure and confirm the initialized
        parameters to this instance*/
        initPaint(textString);

        /*draw circle background at the centre of it's bounds */
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, getWidth() / 2, paint);

        /*draw text at the centre of the circle */
        paint.setColor(textColor);
        // initPaint left the paint in the background color, so it is switched to the text color
        // before drawing. Text x is (width - textWidth) / 2 and the baseline is height / 2 +
        // textHeight / 2; in a 20 by 20 view with 7 by 10 text that gives x 6 and baseline 15.
        canvas.drawText(textString, (getWidth() - textWidth) / 2, getHeight() / 2 + textHeight / 2, paint);
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure sets a default size first, so under UNSPECIFIED, which neither case
        // handles, that default stays.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int widthSpecModel = MeasureSpec.getMode(widthMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

        switch (widthSpecModel) {
            case MeasureSpec.AT_MOST:
                // AT_MOST ignores the given bound and makes a square twice textSideLength on each
                // side; a side length of 10 gives 20 by 20.
                setMeasuredDimension(textSideLength * 2, textSideLength * 2);
                break;
            case MeasureSpec.EXACTLY:
                // EXACTLY takes both given sizes, which need not be equal; the circle radius still
                // follows the width only.
                setMeasuredDimension(widthSpecSize, heightSpecSize);
                break;
        }
    }

}
