/*
 * Draws a numeric string centered in the view, either directly or counting up to it frame by
 * frame. setmTitleText parses the text as the target, refreshes the text bounds used by onMeasure,
 * and switches animation on or off. While animating, each onDraw shows the truncated count, adds a
 * fortieth of the target and invalidates again until the target is reached, after which draws call
 * the optional OnFinishedListener.
 */
package com.obrotia.redlips.activity.sign.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.obrotia.redlips.record.Util;

/*
 * 描    述：数字渐变显示
 */
public class RandomNumView extends View {
    /**
     * Must parse as a double: setmTitleText passes it to Double.valueOf, which throws
     * NumberFormatException for text like "abc".
     */
    private String mTitleText = "10";
    private int mTitleTextColor = Color.BLACK;
    /**
     * The constructor applies 60 and then replaces it with 36sp, so this field stays 60 until
     * setmTitleTextSize is called.
     */
    private int mTitleTextSize = 60;
    private Paint mPaint;
    private Rect mBound;
    /**
     * mTarget is the parsed text; mCount starts at 0 and is not reset by setmTitleText, so a later
     * animated call counts on from where the last one stopped.
     */
    private double mTarget, mCount;
    private boolean isAnim;

    public RandomNumView(Context context) {
        this(context, null);
    }

    public RandomNumView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RandomNumView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mPaint = new Paint();
        mPaint.setTextSize(mTitleTextSize);
        mTarget = Double.valueOf(mTitleText);
        mPaint.setColor(mTitleTextColor);
        mPaint.setAntiAlias(true);
        mPaint.setTextSize(Util.spToPX(context, 36));
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));
        mBound = new Rect();
        /**
         * 获得绘制文本的宽和高
         */
        mPaint.getTextBounds(mTitleText, 0, mTitleText.length(), mBound);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        int height = 0;
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // EXACTLY adds padding to the given size, so 200 with 10 padding on each side measures
        // 220; AT_MOST uses the text width plus padding; UNSPECIFIED matches no case and leaves 0.
        switch (widthMode) {
            case MeasureSpec.EXACTLY:
                width = widthSize + getPaddingLeft() + getPaddingRight();
                break;
            case MeasureSpec.AT_MOST:
                width = getPaddingLeft() + getPaddingRight() + mBound.width();
                break;
        }
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // Same rules as width: AT_MOST uses the text height plus padding, EXACTLY adds padding,
        // UNSPECIFIED leaves 0.
        switch (heightMode) {
            case MeasureSpec.AT_MOST:
                height = getPaddingTop() + getPaddingBottom() + mBound.height();
                break;
            case MeasureSpec.EXACTLY:
                height = heightSize + getPaddingTop() + getPaddingBottom();
                break;
        }
        setMeasuredDimension(width, height);
    }

    /**
     * Passing true makes the next draws count up instead of showing the text at once.
     */
    public void setmTitleText(String mTitleText, boolean isAnim) {
        this.mTitleText = mTitleText;
        this.isAnim = isAnim;
        mTarget = Double.valueOf(mTitleText);
        // Bounds are refreshed before requestLayout so AT_MOST measuring uses the new text's size.
        mPaint.getTextBounds(mTitleText, 0, mTitleText.length(), mBound);
        requestLayout();
        invalidate();
    }

    public void setmTitleTextColor(int mTitleTextColor) {
        this.mTitleTextColor = mTitleTextColor;
        mPaint.setColor(mTitleTextColor);
        invalidate();
    }

    /**
     * Paint.setTextSize takes pixels, unlike the sp conversion the constructor applies.
     */
    public void setmTitleTextSize(int mTitleTextSize) {
        this.mTitleTextSize = mTitleTextSize;
        mPaint.setTextSize(mTitleTextSize);
        mPaint.getTextBounds(mTitleText, 0, mTitleText.length(), mBound);
        requestLayout();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {

        Log.d("123", "--------onDraw---------" + mTitleText + "   mCount :  " + mCount);
        if (!isAnim) {
            // x is the center because the paint aligns text centrally; adding half the text bound
            // height moves the baseline down so the digits sit roughly centered vertically.
            canvas.drawText(mTitleText, getWidth() / 2, getHeight() / 2 + mBound.height() / 2, mPaint);
        } else {
            // The cast truncates, so a count of 9.75 shows "9".
            canvas.drawText(String.valueOf((int) mCount), getWidth() / 2, getHeight() / 2 + mBound.height() / 2, mPaint);
            //每次加上 文本/40
            double step = Double.valueOf(mTitleText) / 40;
            if (mCount < mTarget) {
                mCount += step;
                // Clamping makes the last frame show exactly the target instead of overshooting by
                // part of a step.
                if (mCount >= mTarget) {
                    mCount = mTarget;
                }
                // Invalidating from onDraw schedules the next frame, which is what drives the
                // count.
                invalidate();
            } else {
                // isAnim stays true, so every later redraw, such as one after a color change,
                // calls onFinished again.
                if (listener != null)
                    listener.onFinished();
            }
        }
    }

    /**
     * Optional; onDraw checks it for null before calling.
     */
    private OnFinishedListener listener;

    public void setListener(OnFinishedListener listener) {
        this.listener = listener;
    }

    public interface OnFinishedListener {
        void onFinished();
    }

}
