/*
 * Shows a sign-in guide screen. On creation it stores isShowGuide=false in the "beauty_sign"
 * preferences, sizes every image, the plane and the button from the screen dimensions, and starts
 * an endless back-and-forth plane animation. Scrolling the ObservableScrollView moves the button,
 * and the button's screen x position sets its alpha. The click listener reads that alpha back, so
 * a tap only works once scrolling has brought the button near its left-hand start. A working tap
 * scales animImg1 up, and the activity finishes when that animation ends.
 */
package com.obrotia.redlips.activity.sign;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.personal.CheckLoginActivity;
import com.obrotia.redlips.activity.sign.view.ObservableScrollView;
import com.obrotia.redlips.record.Util;

public class GuideSignActivity extends CheckLoginActivity {

    private int totalDay = 0;
    private ImageView animPlane, animImg, animImg1, img1,img2,img3,img4, imgBtn;
    private RelativeLayout imgLayout_1;
    private RelativeLayout layout;
    private ObservableScrollView scrollView;
    private int screenWidth, screenHeight;
    private boolean canClick = false;
    /**
     * Reused buffer for getLocationOnScreen, so each scroll event fills the same two-element array
     * ([0] x, [1] y) instead of allocating a new one.
     */
    private int[] location = new int[2];
    private ObjectAnimator planeAnim;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_sign);

//        只显示一次guide
        SharedPreferences sharedPreferences = getSharedPreferences("beauty_sign", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("isShowGuide", false);
        // commit writes synchronously, so the flag is stored before the rest of setup runs.
        editor.commit();

        totalDay = getIntent().getIntExtra("totalDay", 1);

        screenWidth = Util.getScreenWidth(this);
        screenHeight = Util.getScreenHeight(this);

        animPlane = (ImageView) findViewById(R.id.animPlane);
        imgLayout_1 = (RelativeLayout) findViewById(R.id.imgLayout_1);
        img1 = (ImageView) findViewById(R.id.img1);
        img2 = (ImageView) findViewById(R.id.img2);
        img3 = (ImageView) findViewById(R.id.img3);
        img4 = (ImageView) findViewById(R.id.img4);
        imgBtn = (ImageView) findViewById(R.id.imgBtn);
        animImg = (ImageView) findViewById(R.id.animImg);
        animImg1 = (ImageView) findViewById(R.id.animImg1);
        layout = (RelativeLayout) findViewById(R.id.imgLayout);
        scrollView = (ObservableScrollView) findViewById(R.id.scrollView);

        imgBtn.setAlpha(0.0f);//设置签到按钮初始状态为完全透明

        scrollView.setScrollViewListener(new ObservableScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {

                // The alpha follows the button's on-screen x position, not the scroll offsets
                // passed in.
                imgBtn.getLocationOnScreen(location);

                //通过设置签到按钮距离屏幕左边距的百分比来改变签到按钮的透明度，达到主动对敏感区域的响应
                if (location[0] >= screenWidth * 0.15
                        && location[0] < screenWidth * 0.85) {

                    //根据按钮当前位置与按钮敏感区域的关系来计算透明度
                    float alpha = (float) (1.0 - ((location[0] - screenWidth * 0.15) * 1.0 / (screenWidth * 0.5)));
                    //设置签到按钮透明度
                    if(alpha > 1.0f){
                        alpha = 1.0f;
                    } else if(alpha < 0.0f){
                        alpha = 0.0f;
                    }
                    // Worked example with screenWidth 1080: the band is 162 to 918 px and the
                    // divisor is 540. At x = 432 the alpha is 1 - 270/540 = 0.5. At x = 162 it is
                    // 1, and from 702 up it goes negative and is clamped to 0. Outside the band no
                    // alpha is set, so the last value stays.
                    imgBtn.setAlpha(alpha);
                }
            }
        });

        RelativeLayout.LayoutParams layoutParams_animPlane_1;
        ViewGroup.LayoutParams layoutParams;
        ViewGroup.LayoutParams layoutParamsImg1;
        ViewGroup.LayoutParams layoutParamsImg2;
        ViewGroup.LayoutParams layoutParamsImg4;
        RelativeLayout.LayoutParams layoutParamsImg5;
        RelativeLayout.LayoutParams groupLayoutParams;

        //设置开始飞机的初始位置
        layoutParams = imgLayout_1.getLayoutParams();
        layoutParams.height = screenHeight;
        // The width follows a 750:1334 ratio from the screen height, multiplying before dividing
        // in integer math. For example, a height of 1920 gives 1920*750/1334 = 1079.
        layoutParams.width = screenHeight * 750 / 1334;
        imgLayout_1.setLayoutParams(layoutParams);
        layoutParams_animPlane_1 = (RelativeLayout.LayoutParams) animPlane.getLayoutParams();
        // The plane sits 15% of the screen width from the right and 24% of the screen height from
        // the bottom.
        layoutParams_animPlane_1.rightMargin = (int) (screenWidth * 0.15);
        layoutParams_animPlane_1.bottomMargin = (int) (screenHeight * 0.24);
        animPlane.setLayoutParams(layoutParams_animPlane_1);
        //飞机的水平往返移动动画，无限循环
        float alpha = animPlane.getTranslationX();
        // Goes from the current offset to 12% of the screen width and back every 3000 ms,
        // repeating forever; the animator is kept in a field and cancelled in onDestroy.
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(animPlane, "translationX", alpha, (float) (screenWidth * 0.12), alpha);
        alphaAnim.setDuration(3000);
        alphaAnim.setRepeatCount(ValueAnimator.INFINITE);
        alphaAnim.start();
        planeAnim = alphaAnim;
        //设置背景图的大小，由于设计需求为高度撑满，按750:1334的比例根据屏幕高度得到宽度大小
        layoutParamsImg1 = img1.getLayoutParams();
        layoutParamsImg1.height = screenHeight;
        layoutParamsImg1.width = screenHeight * 750 / 1334;
        img1.setLayoutParams(layoutParamsImg1);
        layoutParamsImg2 = img2.getLayoutParams();
        layoutParamsImg4 = img4.getLayoutParams();
        layoutParamsImg2.height = screenHeight;
        layoutParamsImg2.width = screenHeight * 750 / 1334;
        layoutParamsImg4.height = screenHeight;
        layoutParamsImg4.width = screenWidth;
        img2.setLayoutParams(layoutParamsImg2);
        // img3 gets the same params object as img2, so both take the height-filling 750:1334 size,
        // while img4 spans the full screen width.
        img3.setLayoutParams(layoutParamsImg2);
        img4.setLayoutParams(layoutParamsImg4);

        //设置拖动区域的比例大小为全屏
        layoutParams = layout.getLayoutParams();
        layoutParams.height = screenHeight;
        layoutParams.width = screenWidth;
        layout.setLayoutParams(layoutParams);
        //设置中心动画的大小和顶部外边距
        layoutParamsImg5 = (RelativeLayout.LayoutParams) animImg.getLayoutParams();
        layoutParamsImg5.topMargin = (int) (screenHeight * 0.1);
        layoutParamsImg5.width = (int) (screenWidth * 0.85);
        // The height copies the width, so the center animation views are square with sides of 85%
        // of the screen width; animImg1 gets the same params object.
        layoutParamsImg5.height = layoutParamsImg5.width;
        animImg.setLayoutParams(layoutParamsImg5);
        animImg1.setLayoutParams(layoutParamsImg5);

        //设置签到按钮的大小和底部外边距
        groupLayoutParams = (RelativeLayout.LayoutParams) imgBtn.getLayoutParams();
        groupLayoutParams.height = (int)(screenHeight * 0.1);
        groupLayoutParams.width = (int)(screenWidth * 0.7);
        groupLayoutParams.leftMargin = (int) (screenWidth * 0.15);
        // A width of 70% with a 15% left margin leaves 15% on the right as well. The bottom margin
        // is twice the button height, which is 20% of the screen height.
        groupLayoutParams.bottomMargin = groupLayoutParams.height * 2;
        imgBtn.setLayoutParams(groupLayoutParams);

        //签到按钮被点击，播放放大消失的动画，动画结束后关闭引导页
        imgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The alpha starts at 0, so taps do nothing until the scroll listener raises it
                // above 0.9. By the formula above, that needs the button's x below 20% of the
                // screen width (216 px on a 1080 px screen).
                if(imgBtn.getAlpha() > 0.9){
                    animImg1.setVisibility(View.VISIBLE);
                    ObjectAnimator animatorY = ObjectAnimator.ofFloat(animImg1, "scaleY", 1.0f, 4.0f);
                    ObjectAnimator animatorX = ObjectAnimator.ofFloat(animImg1, "scaleX", 1.0f, 4.0f);
                    AnimatorSet animatorset = new AnimatorSet();
                    // Both scale animators run together for 500 ms, growing animImg1 to four times
                    // its size on each axis.
                    animatorset.play(animatorY).with(animatorX);
                    animatorset.setDuration(500);
                    animatorset.start();
                    animatorset.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            // Closing waits for the end of the zoom, so the zoom plays out fully
                            // before the screen goes away.
                            gotoDaliySign();
                            animImg1.setVisibility(View.INVISIBLE);
                            GuideSignActivity.this.finish();
                        }
                    });
                }
            }
        });

    }

    private void gotoDaliySign() {
        finish();
    }

    @Override
    protected void onDestroy() {
        if (planeAnim != null) {
            // An INFINITE animator keeps running until it is cancelled, so it is stopped here
            // before the activity is torn down.
            planeAnim.cancel();
        }
        super.onDestroy();
    }
}
