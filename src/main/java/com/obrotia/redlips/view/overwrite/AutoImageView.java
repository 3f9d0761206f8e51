package com.obrotia.redlips.view.overwrite;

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

/**
 * 自定义头像更新View 继承ImageView
 */
public class AutoImageView extends ImageView
        implements Animator.AnimatorListener {

    private static final String TAG = "UpMarqueeTextView";

    /**
     * 动画持续时间
     */
    private static final int ANIMATION_DURATION = 500;

    /**
     * 动画器集合
     */
    private AnimatorSet mAnimatorStartSet, mAnimatorEndSet;

    /**
     * 总高度
     */
    private float height;

    /**
     * 记录text属性
     */
    private String mText;
    private Uri muri;
    private String murl;

    public AutoImageView(Context context) {
        super(context);
    }

    public AutoImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The height is read here. When it changes, the animators are dropped so that they are built
     * again with the new value; animators built before the first draw would otherwise keep 0.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Log.w(TAG, "--- onDraw ---");
        float drawnHeight = getHeight();
        if (drawnHeight != height) {
            mAnimatorStartSet = null;
            mAnimatorEndSet = null;
        }
        height = drawnHeight;
    }

    /**
     * 初始化开始的动画
     */
    private void initStartAnimation() {
        // Reused until onDraw sees a new height, so the distance is the height drawn last. For
        // example, at 120 px the view rises 120 px while fading out over
        // 500 ms.
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(this, "translationY", 0, -height);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(this, "alpha", 1.0f, 0);

        mAnimatorStartSet = new AnimatorSet();
        mAnimatorStartSet.play(animator1).with(animator2);
        mAnimatorStartSet.setDuration(ANIMATION_DURATION);
        // Only the start set has this listener. The end set therefore does not chain again, and
        // the cycle stops after one round.
        mAnimatorStartSet.addListener(this);
    }

    /**
     * 初始化结束的动画
     */
    private void initEndAnimation() {
        // Played when the start set ends. The view comes back up from one height below while
        // fading in, so a full cycle takes 1000 ms.
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(this, "translationY", height, 0);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(this, "alpha", 0, 1.0f);

        mAnimatorEndSet = new AnimatorSet();
        mAnimatorEndSet.play(animator1).with(animator2);
        mAnimatorEndSet.setDuration(ANIMATION_DURATION);
    }

    /**
     * 提供给外部调用的方法
     *
     * @param text 绘制的文字
     */
    public void setText(String text) {
        // Null or empty text is logged and ignored, and no animation plays.
        if (TextUtils.isEmpty(text)) {
            Log.e(TAG, "--- 请确保text不为空 ---");
            return;
        }
        mText = text;
        if (mAnimatorStartSet == null) {
            initStartAnimation();
        }
        mAnimatorStartSet.start();
    }

    /**
     * Only stores the URI and starts the animation.
     */
    public void setImageURI(Uri uri) {
        this.muri = uri;
        if (mAnimatorStartSet == null) {
            initStartAnimation();
        }
        mAnimatorStartSet.start();
    }


    @Override
    public void onAnimationStart(Animator animation) {

    }

    /**
     * The start half has finished, so play the return half. It is built on first use, with the
     * height at that moment.
     */
    @Override
    public void onAnimationEnd(Animator animation) {
        if (mAnimatorEndSet == null) {
            initEndAnimation();
        }
        mAnimatorEndSet.start();
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }


}
