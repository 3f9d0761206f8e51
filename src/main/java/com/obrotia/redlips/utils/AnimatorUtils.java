package com.obrotia.redlips.utils;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

/**
 * 标签出现/消失的动画
 */
public class AnimatorUtils {

    public static Animator getTagShowAnimator(View target) {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(target, "alpha", 0f, 1f),
                ObjectAnimator.ofFloat(target, "scaleX", 0.6f, 1f),
                ObjectAnimator.ofFloat(target, "scaleY", 0.6f, 1f));
        set.setDuration(300);
        return set;
    }

    public static Animator getTagHideAnimator(View target) {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(target, "alpha", 1f, 0f),
                ObjectAnimator.ofFloat(target, "scaleX", 1f, 0.6f),
                ObjectAnimator.ofFloat(target, "scaleY", 1f, 0.6f));
        set.setDuration(300);
        return set;
    }
}
