/*
 * Used as an animator's TypeEvaluator for PointF: the two control points are fixed at
 * construction, while start and end arrive with each evaluate call, which returns a new PointF.
 */
package com.obrotia.redlips.view.zananimheart;

import android.animation.TypeEvaluator;
import android.graphics.PointF;

/**
 * 三阶贝塞尔曲线求值器：根据起点、终点和两个控制点，
 * 把动画进度带入公式计算出当前的动画值
 */

public class BezierEvaluator implements TypeEvaluator<PointF> {
    private PointF pointF1,pointF2;

    public BezierEvaluator(PointF pointF1, PointF pointF2) {
        this.pointF1 = pointF1;
        this.pointF2 = pointF2;
    }

    @Override
    public PointF evaluate(float fraction, PointF startValue, PointF endValue) {
        float t = 1f - fraction;
        PointF pointF = new PointF();
        // The four weights always sum to one. At fraction 0.5, t is 0.5 and the weights are 0.125,
        // 0.375, 0.375 and 0.125.
        pointF.x = t * t * t * (startValue.x) + 3 * t * t * fraction * (pointF1.x) + 3 * t * fraction * fraction * (pointF2.x) + fraction * fraction * fraction * (endValue.x);
        pointF.y = t * t * t * (startValue.y) + 3 * t * t * fraction * (pointF1.y) + 3 * t * fraction * fraction * pointF2.y + fraction * fraction * fraction * (endValue.y);
        return pointF;
    }
}
