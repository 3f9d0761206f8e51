package com.obrotia.redlips.activity.picker.camerawriteview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 拍摄按钮外的环形进度条，从顶部顺时针增长
 */
public class CircleRoundProgressBar extends View {
    public int max = 100;
    private int progress;
    private int roundColor = Color.argb(0x66, 0xff, 0xff, 0xff);
    private int roundProgressColor = Color.RED;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public CircleRoundProgressBar(Context context) {
        this(context, null);
    }

    public CircleRoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
    }

    public synchronized void setMax(int max) {
        this.max = max;
        postInvalidate();
    }

    public synchronized void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(progress, max));
        postInvalidate();
    }

    public void setroundProgressColor(int color) {
        this.roundProgressColor = color;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float half = paint.getStrokeWidth() / 2;
        oval.set(half, half, getWidth() - half, getHeight() - half);
        paint.setColor(roundColor);
        canvas.drawArc(oval, 0, 360, false, paint);
        if (max > 0) {
            paint.setColor(roundProgressColor);
            canvas.drawArc(oval, -90, 360f * progress / max, false, paint);
        }
    }
}
