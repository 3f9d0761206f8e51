/*
 * Draws a horizontal check-in track of seven slots: numbered hollow circles joined by grey lines,
 * a gift-bag bitmap in the last slot, and "x3"/"x5" tags on the third and fifth circles. Slots up
 * to the current position are then painted pink with white check marks. setPostion stores the
 * position and invalidates, and onDraw sizes everything from the measured width before delegating
 * to drawView. When animation is requested, the current slot is built over many frames (a growing
 * circle, then the check stroke by stroke, then the joining lines), and each stage re-invalidates
 * every 20 ms until it is full size. Completion is reported once through OnFinishedListener, and
 * tapping the gift calls OnSevenDayClickListener.
 */
package com.obrotia.redlips.activity.sign.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.obrotia.redlips.R;
import com.obrotia.redlips.record.Util;

public class SignTimeLine extends View {

    /**
     * Called from onTouchEvent when a touch ends inside the gift-bag rectangle.
     */
    OnSevenDayClickListener clickListener;

    public interface OnSevenDayClickListener {
        void onClick();
    }


    public void setOnSevenDayListener(OnSevenDayClickListener listener) {
        this.clickListener = listener;
    }


    /**
     * Notified once, after the animated line toward the next slot reaches full length.
     */
    OnFinishedListener listener;

    public interface OnFinishedListener {
        void onFinished();
    }

    public void setFinishedListener(OnFinishedListener listener) {
        this.listener = listener;
    }

    private Paint xPaint;
    private Paint circlePaint, paint1, outCirclePaint, linePaint;
    private Paint textPaint;
    private Bitmap giftBmp;
    /**
     * Gift-bag bounds from the last draw of the final slot; onTouchEvent hit-tests against them.
     */
    private RectF rect;

    /**
     * Progress of the two check strokes in pixels: stroke one grows to radius/3 in both x and y,
     * and stroke two grows to 2*radius/3 in x while rising by the same amount.
     */
    private float line1_x = 0;
    private float line1_y = 0;
    private float line2_x = 0;
    private float line2_y = 0;

    /**
     * 1-based current slot; slots before it are drawn as done, and 0 passed to setPostion becomes
     * 7.
     */
    private int postion = 0;
    private int count = 7; // 圆圈数目
    private int height = 50; //View高度

    float radius = 0;
    float inR = 0;
    float outR = 0;
    /**
     * Divisor for the per-frame increments, so each check stroke and each joining line reaches
     * full length in five frames.
     */
    int step = 5;
    boolean hasInit = false;
    float lineWidth = 0;
    float outCircleWidth = 0;
    /**
     * Keeps onFinished from firing more than once; nothing sets it back to true.
     */
    private boolean isFirst = true;
    private boolean isNeedAnim = false;

    public SignTimeLine(Context context) {
        this(context, null);
    }

    public SignTimeLine(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SignTimeLine(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);


        // Text sizes and the check stroke width come from the screen-width band. For example, 1080
        // falls in the >= 1000 band: 36 for the tags, 6 for the check and 42 for the numbers.
        int screenWidth = Util.getScreenWidth(getContext());
        int screenHeight = Util.getScreenHeight(getContext());
        Log.d("123", "screenWidth: " + screenWidth + "  screenHeight  " + screenHeight);
        xPaint = new Paint();
        xPaint.setColor(Color.parseColor("#ffc9c9"));
        xPaint.setStrokeWidth(6);
        xPaint.setTextSize(28);
        xPaint.setTextAlign(Paint.Align.CENTER);
        xPaint.setAntiAlias(true);//去锯齿

        circlePaint = new Paint();
        circlePaint.setColor(Color.parseColor("#ffc9c9"));
        circlePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        circlePaint.setAntiAlias(true);
        circlePaint.setAntiAlias(true);//去锯齿

        paint1 = new Paint();
        paint1.setColor(Color.parseColor("#ffffff"));
        paint1.setStrokeWidth(6);
        paint1.setAntiAlias(true);//去锯齿

        outCirclePaint = new Paint();
        outCirclePaint.setColor(Color.parseColor("#f5f5f5"));
        outCirclePaint.setStyle(Paint.Style.STROKE);
        outCirclePaint.setAntiAlias(true);

        linePaint = new Paint();
        linePaint.setColor(Color.parseColor("#f5f5f5"));
        linePaint.setAntiAlias(true);//去锯齿

        textPaint = new Paint();
        textPaint.setColor(Color.parseColor("#000000"));
        textPaint.setStrokeWidth(6);
        textPaint.setTextSize(40);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setAntiAlias(true);//去锯齿


        if (screenWidth >= 1200) {
            xPaint.setTextSize(48);
            paint1.setStrokeWidth(8);
            textPaint.setTextSize(56);


        } else if (screenWidth >= 1000) {
            xPaint.setTextSize(36);
            paint1.setStrokeWidth(6);
            textPaint.setTextSize(42);

        } else if (screenWidth >= 720) {
            xPaint.setTextSize(28);
            paint1.setStrokeWidth(4);
            textPaint.setTextSize(35);

        } else {
            xPaint.setTextSize(22);
            paint1.setStrokeWidth(3);
            textPaint.setTextSize(28);
        }

    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Geometry is computed only on the first draw, from the measured size.
        if (!hasInit) {
            height = getMeasuredHeight();
            int width = getMeasuredWidth() - 20;
            // The width minus a 10 px margin on each side is split into 13 diameters (7 circles
            // and 6 gaps), using integer division before the float store. For example, width 1060
            // gives 1060/13 = 81, then 81/2 = 40.
            radius = width / (count + count - 1) / 2;
            outR = radius;
            // With radius 40 this gives inR 30, a ring width of 10 and a line width of about 13.3.
            inR = outR - outR / 4;//实心圆半径为外圆半径的3/4
            lineWidth = outR / 3;
            outCircleWidth = outR - inR;
            outCirclePaint.setStrokeWidth(outCircleWidth);
            linePaint.setStrokeWidth(lineWidth);
            circlePaint.setStrokeWidth(radius / 3);
            hasInit = true;
        }
        drawView(canvas);

    }


    private void drawView(Canvas canvas) {

        // The first pass draws the empty track shared by every state; the second pass paints
        // progress over it.
        for (int i = 0; i < count; i++) {
            // Slot centres are 4 radii apart, starting at radius + 10, so with radius 40 they sit
            // at 50, 210 … 1010. The centre row is fixed 60 px below the top.
            float x = (4 * i * radius + radius + 10);
            float y = (60 + radius);
            canvas.drawText(1 + i + "", x, y + radius * 3, textPaint);//画文字
            if (i < count - 1) {
                // Grey line from this circle's right edge to the next circle's left edge (x +
                // 3*radius).
                canvas.drawLine(x + radius, y, x + radius + (radius * 2), y, linePaint);//画长线条
                canvas.drawCircle(x, y, outR, outCirclePaint);//画空心圆
            }

            if (i == count - 1) {
                // The second pass reuses giftBmp and rect when the position is 7.
                giftBmp = BitmapFactory.decodeResource(getResources(), R.drawable.gift_bag);
                rect = new RectF(x - outR - 20, y - outR - 30, x + outR + 10, y + outR);
                canvas.drawBitmap(giftBmp, null, rect, circlePaint);
            }

            if (i == 2 || i == 4) {

                Paint.FontMetrics fontMetrics = xPaint.getFontMetrics();
                float top = fontMetrics.top;//为基线到字体上边框的距离
                float bottom = fontMetrics.bottom;//为基线到字体下边框的距离
                // top is negative and bottom positive, so subtracting their mean centres the
                // glyphs vertically on y.
                float baseLineY = y - top / 2 - bottom / 2;//基线中间点的y轴计算公式

                canvas.drawText("x" + (i + 1), x, baseLineY, xPaint);
            }

        }

        for (int i = 0; i < count; i++) {
            float x = (4 * i * radius + radius + 10);
            float y = (radius + 60);

            // A completed slot's line reaches the next filled circle's edge. The slot just before
            // the current one stops at the gap midpoint (x + 2*radius), because the current slot
            // draws the other half starting from x - 2*radius.
            if (i < postion - 1) {
                canvas.drawCircle(x, y, inR, circlePaint);//画实心圆
                drawHook2(canvas, x, y);
                if (i == postion - 2) {
                    canvas.drawLine(x + inR, y, x + radius + radius, y, circlePaint);//画线条
                } else {
                    canvas.drawLine(x + inR, y, x + radius * 4 - inR, y, circlePaint);//画线条
                }

            } else if (i == (postion - 1)) {
                // Position 7 has no circle: the half line runs to the gift's left edge and the
                // bitmap is redrawn on top of it.
                if (postion == 7) {

                    canvas.drawLine(x - radius * 2, y, x - radius, y, circlePaint);//画线条
                    canvas.drawBitmap(giftBmp, null, rect, circlePaint);//画礼包

                } else if (isNeedAnim) {
                    // Each stage starts only after the previous one is complete, since every stage
                    // re-posts its own invalidate until its counter reaches full size.
                    drawDynamicCircle(canvas, x, y, circlePaint);//实心圆变大的动画,半径需要小于等于inR
                    if (radius0 >= inR) {//当圆变大完成后再执行下面的

                        drawHook(canvas, x, y);//绘制钩

                        if (line1_x >= radius / 3 && line2_x >= radius * 2 / 3) {//当线的钩绘制完成后再执行下面的
                            // This width stays on circlePaint for all later draws, including other
                            // slots' lines.
                            circlePaint.setStrokeWidth(radius / 4);
                            drawLastLine(canvas, x, y, circlePaint);
                        }
                    }
                } else {
                    canvas.drawCircle(x, y, inR, circlePaint);//画实心圆
                    drawHook2(canvas, x, y);
                    // Slot 1 has no previous half line to draw.
                    if (postion != 1) {
                        canvas.drawLine(x - radius * 2, y, x - inR, y, circlePaint);//画线条
                    }
                    canvas.drawLine(x + inR, y, x + radius + radius, y, circlePaint);//画线条
                }
            }
            // Checked on every iteration, but fires only once, after the right-hand line has
            // reached full length.
            if (x2 >= radius && isNeedAnim && isFirst) {
                if (listener != null) {
                    listener.onFinished();
                }
                isFirst = false;
            }

        }

    }


    private void drawHook(Canvas canvas, float x, float y) {

        // Five frames of radius/15 each, in both x and y, give a 45° down-right stroke. line2_y
        // follows line1_y so the second stroke starts at the first stroke's end.
        if (line1_x < radius / 3) {

            line1_x += radius / 3 / step;
            line1_y += radius / 3 / step;//同时移动
            line2_y = line1_y;
        }

        canvas.drawLine(x - radius / 3 - radius / 5, y, x - radius / 3 - radius / 5 + line1_x, y + line1_y, paint1);//画第一条

        if (line1_x >= radius / 3 && line2_x < radius * 2 / 3) {
            line2_x += (radius * 2 / 3) / step;
            line2_y -= (radius * 2 / 3) / step;
        }

        // Starts at the bottom of the first stroke, shifted back by half a stroke width so the
        // joint closes, then rises 2*radius/3 while moving right.
        canvas.drawLine(x - radius / 5 - paint1.getStrokeWidth() / 2, y + line1_y, x - radius / 5 + line2_x, y + line2_y, paint1);

        // Redraw every 20 ms until the second stroke is complete.
        if (line2_x < radius * 2 / 3) {

            postInvalidateDelayed(20);

        }

    }

    /**
     * Static form of the finished check, with the same end points drawHook reaches at full
     * progress.
     */
    private void drawHook2(Canvas canvas, float x, float y) {
        canvas.drawLine(x - radius / 5 - radius / 3, y, x - radius / 5, y + radius / 3, paint1);
        canvas.drawLine(x - paint1.getStrokeWidth() / 2 - radius / 5, y + radius / 3, x + radius * 2 / 3 - radius / 5, y - radius / 3, paint1);
    }


    /**
     * Radius of the growing circle, increased by radius/15 per frame while it is <= inR. With
     * radius 40 it takes 12 steps of about 2.67 and stops at 32.
     */
    float radius0 = 0;

    private void drawDynamicCircle(Canvas canvas, float x, float y, Paint circlePaint) {

        canvas.drawCircle(x, y, radius0, circlePaint);//画实心圆
        if (radius0 <= inR) {
            radius0 += radius / 3 / step;
            postInvalidateDelayed(20);
        }
    }

    /**
     * Lengths of the left and right joining lines, each grown by radius/5 per frame up to radius.
     * Like the other counters, setPostion does not reset them.
     */
    float x1 = 0, x2 = 0;

    private void drawLastLine(Canvas canvas, float x, float y, Paint circlePaint) {
        if (postion > 1) {
            // Starts at the gap midpoint. Adding the ring width makes the line end at x - inR, the
            // filled circle's edge, once x1 reaches radius.
            canvas.drawLine(x - radius * 2, y, x - radius * 2 + x1 + outCircleWidth, y, circlePaint);//画线条
        }
        if (x1 < radius) {
            x1 += radius / step;
            postInvalidateDelayed(20);
        } else if (x1 >= radius) {
            x1 = radius;
        }

        if (postion < count) {
            if (x1 >= radius && x2 < radius) {
                x2 += radius / step;
                postInvalidateDelayed(20);
            } else if (x2 > radius) {
                x2 = radius;
            }
            // At full length this ends at x + 2*radius, the gap midpoint.
            canvas.drawLine(x + inR, y, x + radius + x2, y, circlePaint);//画线条
        }
    }


    /**
     * Passing 0 selects position 7, the gift slot.
     */
    public void setPostion(int postion, boolean isAnim) {
        this.postion = postion;
        this.isNeedAnim = isAnim;
        if (postion == 0) {
            this.postion = 7;
        }
        invalidate();

    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        Log.d("hai", "event.getAction() " + event.getAction());

        // Only an ACTION_UP inside the gift bounds counts as a tap; returning true consumes every
        // event.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (x >= rect.left && x <= rect.right && y >= rect.top && y <= rect.bottom) {
                if (clickListener != null) {
                    clickListener.onClick();
                }
            }
        }
        return true;
    }
}
