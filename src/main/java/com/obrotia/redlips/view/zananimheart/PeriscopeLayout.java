package com.obrotia.redlips.view.zananimheart;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obrotia.redlips.R;

import java.util.Random;

/**
 * 直播点赞的飘心: addHeart 在底部中间加一颗随机颜色的心, 沿三阶贝塞尔曲线飘到顶部并逐渐消失
 */
public class PeriscopeLayout extends RelativeLayout {

    private static final int[] HEARTS = {R.drawable.heart1, R.drawable.heart2, R.drawable.heart3,
            R.drawable.heart4, R.drawable.heart5, R.drawable.heart6, R.drawable.heart7};
    private final Random random = new Random();

    public PeriscopeLayout(Context context) {
        super(context);
    }

    public PeriscopeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addHeart() {
        final ImageView heart = new ImageView(getContext());
        heart.setImageResource(HEARTS[random.nextInt(HEARTS.length)]);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_BOTTOM);
        lp.addRule(CENTER_HORIZONTAL);
        addView(heart, lp);
        heart.measure(0, 0);
        int w = getWidth(), h = getHeight();
        int hw = heart.getMeasuredWidth(), hh = heart.getMeasuredHeight();
        PointF start = new PointF((w - hw) / 2f, h - hh);
        PointF end = new PointF(random.nextInt(Math.max(1, w - hw)), 0);
        PointF c1 = new PointF(random.nextInt(Math.max(1, w - hw)), h / 2f + random.nextInt(Math.max(1, h / 2)));
        PointF c2 = new PointF(random.nextInt(Math.max(1, w - hw)), random.nextInt(Math.max(1, h / 2)));
        ValueAnimator animator = ValueAnimator.ofObject(new BezierEvaluator(c1, c2), start, end);
        animator.setDuration(3000);
        animator.addUpdateListener(a -> {
            PointF p = (PointF) a.getAnimatedValue();
            heart.setX(p.x);
            heart.setY(p.y);
            heart.setAlpha(1 - a.getAnimatedFraction());
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                removeView(heart);
            }
        });
        animator.start();
    }
}
