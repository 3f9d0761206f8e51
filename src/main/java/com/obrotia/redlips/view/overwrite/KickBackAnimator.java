package com.obrotia.redlips.view.overwrite;

import android.animation.TypeEvaluator;

/**
 * 回弹估值器: 越过终点后再弹回 (back-out 缓动), duration 为动画时长(毫秒)
 */
public class KickBackAnimator implements TypeEvaluator<Float> {

    private static final float S = 1.70158f;
    private float mDuration = 0f;

    public void setDuration(float duration) {
        mDuration = duration;
    }

    @Override
    public Float evaluate(float fraction, Float startValue, Float endValue) {
        float t = mDuration * fraction;
        float b = startValue;
        float c = endValue - startValue;
        float d = mDuration;
        if (d <= 0) {
            return endValue;
        }
        float p = t / d - 1;
        return c * (p * p * ((S + 1) * p + S) + 1) + b;
    }
}
