package com.obrotia.redlips.activity.picker.util;

import android.animation.ValueAnimator;
import android.view.animation.OvershootInterpolator;
import android.widget.HorizontalScrollView;

/**
 * 界面效果工具
 */
public class UITools {

    /**
     * 列表弹性进入：左内边距从padding像素带回弹地收回到原值
     */
    public static void elasticPadding(final HorizontalScrollView scrollView, int padding) {
        final int left = scrollView.getPaddingLeft();
        ValueAnimator animator = ValueAnimator.ofInt(left + padding, left);
        animator.setDuration(500);
        animator.setInterpolator(new OvershootInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollView.setPadding((int) animation.getAnimatedValue(), scrollView.getPaddingTop(),
                        scrollView.getPaddingRight(), scrollView.getPaddingBottom());
            }
        });
        animator.start();
    }
}
