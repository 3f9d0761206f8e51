package com.obrotia.redlips.activity.sign;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.widget.TextView;

/**
 * 数字从 0 增长到目标值的动画，结束后回调 OnFinishedListener
 */
public class NumAnim {

    private TextView textView;
    private int target;
    private OnFinishedListener onFinishedListener;

    public NumAnim(TextView textView, int target) {
        this.textView = textView;
        this.target = target;
    }

    public void startAnim(long duration) {
        ValueAnimator animator = ValueAnimator.ofInt(0, target);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                textView.setText(String.valueOf(animation.getAnimatedValue()));
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (onFinishedListener != null) {
                    onFinishedListener.onFinished();
                }
            }
        });
        animator.start();
    }

    public void setOnFinishedListener(OnFinishedListener onFinishedListener) {
        this.onFinishedListener = onFinishedListener;
    }

    public interface OnFinishedListener {
        void onFinished();
    }
}
