/*
 * Draws an animated success mark, a check stroke running into a nearly full circle, revealed along
 * its length over 600 ms. startAnimater must run after measuring, because it takes the radius from
 * the smaller measured side and then builds the paint, path and animator; until then size is 0 and
 * onDraw draws nothing. Each animator update stores the progress in value and invalidates, and
 * onDraw draws that fraction of the path around the view's centre.
 */
package com.obrotia.redlips.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.obrotia.redlips.R;
import com.obrotia.redlips.record.Util;

public class SuccessIcon extends View {

    private Paint paint;
    private Path path;
    private Path dst;
    private int size;
    private ValueAnimator valueAnimator;
    private float value;
    private float radius;
    private PathMeasure pathMeasure;


    public SuccessIcon(Context context) {
        this(context, null);
    }

    public SuccessIcon(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void startAnimater() {
        size = Math.min(getMeasuredWidth(), getMeasuredHeight());
        radius = size / 2 - Util.dipToPX(getContext(), 2);
        initPathPaint();
        initAnimater();
    }

    private void initPathPaint() {
        paint = new Paint();
        paint.setColor(getResources().getColor(R.color.xhc_red));
        paint.setAntiAlias(true);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(Util.dipToPX(getContext(), 1));
        paint.setStyle(Paint.Style.STROKE);
        path = new Path();
        dst = new Path();
        // Coordinates are relative to the centre that onDraw translates to: the check starts
        // up-left at half of radius times cos 45°, drops to the centre, then rises right to the
        // circle's 45° point.
        float startX = (float) (-1 * Math.cos(Math.toRadians(45)) * radius) / 2;
        float startY = startX;
        path.moveTo(startX, startY);
        float centerPointX = 0;
        float centerPointY = 0;
        path.lineTo(centerPointX, centerPointY);

        float endX = (float) (Math.cos(Math.toRadians(45)) * radius);
        float endY = -endX;
        path.rLineTo(endX, endY);

        RectF rect = new RectF(-1 * radius, -1 * radius, radius, radius);
        // The arc starts at -45°, the same point where the check ends, and sweeps 350°
        // counter-clockwise, leaving a small gap.
        path.arcTo(rect, -45, -350);
        pathMeasure = new PathMeasure();
        pathMeasure.setPath(path, false);
    }

    private void initAnimater() {
        if (valueAnimator == null) {
            valueAnimator = ValueAnimator.ofFloat(0, 1);
            valueAnimator.setDuration(600);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    value = (float) valueAnimator.getAnimatedValue();
                    postInvalidate();
                }
            });
            valueAnimator.start();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (size > 0){
            canvas.translate(size / 2, size / 2);
            // value 0.5 draws the first half of the path; the zero-length rLineTo is a common
            // workaround so getSegment output renders on hardware-accelerated canvases.
            pathMeasure.getSegment(0,pathMeasure.getLength() * value,dst, true);
            dst.rLineTo(0, 0);
            canvas.drawPath(dst, paint);}

    }
}
