/*
 * Image view that plays a two-stage swap animation whenever setText or setImageURI is called.
 * First the view slides up by its own height while fading out. Then the first set's end callback
 * slides it back from one height below while it fades in. onDraw keeps the height current and
 * drops cached animators when it changes, and both animator sets are built lazily on first use.
 */
package com.obrotia.redlips.overwrite;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

public class AutoImageView extends ImageView implements Animator.AnimatorListener {
    private static final String TAG = "UpMarqueeTextView";
    private static final int ANIMATION_DURATION = 500;

    private String mText;
    private float height;
    private AnimatorSet mAnimatorStartSet;
    private AnimatorSet mAnimatorEndSet;
    private String murl;
    private Uri muri;

    public AutoImageView(Context context) {
        super(context);
    }

    public AutoImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Log.w(TAG, "--- onDraw ---");
        // Recorded on every draw, but the animators copy it only when they are first built. When
        // it changes, the animators are dropped so that they are built again with the new value.
        float drawnHeight = getHeight();
        if (drawnHeight != height) {
            mAnimatorStartSet = null;
            mAnimatorEndSet = null;
        }
        height = drawnHeight;
    }

    private void initStartAnimation() {
        // Slides from 0 to minus the height, e.g. 0 to -60 for a view 60 px tall. Before the first
        // draw the height is 0, so only the fade plays until onDraw causes the sets to be rebuilt.
        // Only this set has the view as listener, and that listener chains to the end set.
        ObjectAnimator translate = ObjectAnimator.ofFloat(this, "translationY", 0, -height);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(this, "alpha", 1f, 0);

        mAnimatorStartSet = new AnimatorSet();
        mAnimatorStartSet.play(translate).with(alpha);
        mAnimatorStartSet.setDuration(ANIMATION_DURATION);
        mAnimatorStartSet.addListener(this);
    }

    private void initEndAnimation() {
        // Starts one height below rest, e.g. 60 to 0, and has no listener, so the sequence stops
        // after it.
        ObjectAnimator translate = ObjectAnimator.ofFloat(this, "translationY", height, 0);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(this, "alpha", 0f, 1f);

        mAnimatorEndSet = new AnimatorSet();
        mAnimatorEndSet.play(translate).with(alpha);
        mAnimatorEndSet.setDuration(ANIMATION_DURATION);
    }

    // 设置要显示的newText
    public void setText(String text) {
        // Empty or null text is only logged; mText keeps its old value and no animation plays.
        if (TextUtils.isEmpty(text)) {
            Log.e(TAG, "--- 请确保text不为空 ---");
        } else {
            mText = text;
            if (mAnimatorStartSet == null) {
                initStartAnimation();
            }
            mAnimatorStartSet.start();
        }
    }
    // 记录图片uri并播放切换动画
    public void setImageURI(Uri uri) {
        muri=uri;
        if (mAnimatorStartSet == null) {
            initStartAnimation();
        }
        mAnimatorStartSet.start();
    }



    @Override
    public void onAnimationStart(Animator animator) {

    }

    @Override
    public void onAnimationEnd(Animator animator) {
        if (mAnimatorEndSet == null) {
            initEndAnimation();
        }
        mAnimatorEndSet.start();
    }

    @Override
    public void onAnimationCancel(Animator animator) {

    }

    @Override
    public void onAnimationRepeat(Animator animator) {

    }


}
