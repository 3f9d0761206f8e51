/*
 * Presents a bottom payment sheet with a dimmed backdrop: showing it slides the payment bar up and
 * fades the backdrop in, and closing plays the reverse before dismissing. A tap above the bar
 * starts invokeStopAnim, whose delayed DISMISS message reaches mHandler and only then calls
 * dismiss, so the window stays open through the 300 ms exit animation. The Alipay row, WeChat row
 * and confirm button report to the caller's itemsOnClick. The public alipay, weixin and
 * ivWechatPay views let the caller mark the chosen method or grey out WeChat. When
 * BaseApplication.weChatInstall is false, the WeChat option is shown disabled from construction.
 */
package com.obrotia.redlips.view.overwrite;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.view.LtTextView;

public class OderformPopupwindow extends PopupWindow {

    private Context context;

    private View mMenuView;

    private LinearLayout ivOderchoose1, ivOderchoose2, ivOderchoose3, menuContainer;
    private LtTextView btnOderformok, tvWechatPay;

    private ImageView bgImageView;

    /**
     * Exposed so the click handler can switch the check marks of the two payment choices.
     */
    public ImageView alipay;
    public ImageView weixin;
    public ImageView ivWechatPay;

    /**
     * Returns the WeChat title icon, the same view that is greyed out when WeChat is not
     * installed.
     */
    public ImageView getWXImg() {
        return ivWechatPay;
    }

    /**
     * Message code for mHandler, sent by invokeStopAnim.
     */
    protected final int DISMISS = 1212;

    public OderformPopupwindow(final Context context,
                               View.OnClickListener itemsOnClick) {
        super(context);
        this.context = context;

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.view_oderform_payment, null);

        // 找到并设置好各个控件
        ivOderchoose1 = (LinearLayout) mMenuView.findViewById(R.id.ll_alipay_btn);
        ivOderchoose2 = (LinearLayout) mMenuView.findViewById(R.id.ll_wxpay_btn);
        ivOderchoose3 = (LinearLayout) mMenuView.findViewById(R.id.ll_weibopay_btn);
        menuContainer = (LinearLayout) mMenuView.findViewById(R.id.ll_payment_bar);
        btnOderformok = (LtTextView) mMenuView.findViewById(R.id.btn__oderform_ok);
        bgImageView = (ImageView) mMenuView.findViewById(R.id.imageView_oderform_bg);
        alipay = (ImageView) mMenuView.findViewById(R.id.iv_oderform_choose1);
        weixin = (ImageView) mMenuView.findViewById(R.id.iv_oderform_choose2);
        ivWechatPay = (ImageView) mMenuView.findViewById(R.id.iv_wechatpay_title);
        tvWechatPay = (LtTextView) mMenuView.findViewById(R.id.tv_wechatpay_title);
        // Only the Alipay and WeChat rows and the confirm button get the caller's listener.
        ivOderchoose1.setOnClickListener(itemsOnClick);
        ivOderchoose2.setOnClickListener(itemsOnClick);
        btnOderformok.setOnClickListener(itemsOnClick);


        // Without WeChat the check mark stops taking clicks and the title and icon turn grey. The
        // WeChat row itself keeps its listener, so itemsOnClick still receives taps on it.
        if (!BaseApplication.weChatInstall) {
            weixin.setClickable(false);
            tvWechatPay.setTextColor(context.getResources().getColor(R.color.nopay_color));
            ivWechatPay.setBackgroundResource(R.drawable.wechat_black);
        }

        // 设置弹出窗体的View
        this.setContentView(mMenuView);
        // 设置弹出窗体的宽
        this.setWidth(LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        // 实例化一个ColorDrawable
        ColorDrawable dw = new ColorDrawable(context.getResources().getColor(
                R.color.transparent));
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        // mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
        mMenuView.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                NBSEventTrace.onTouchEvent(v, event);

                // Both values are in mMenuView's coordinates. With the bar's top at 800 px, an up
                // event at y=500 is above the bar and closes the sheet, while one at y=900 lands
                // on the bar and is ignored.
                int height = mMenuView.findViewById(R.id.ll_payment_bar)
                        .getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        invokeStopAnim();
                    }
                }
                // Returning true consumes every touch on the root view, including those that do
                // not close it.
                return true;
            }
        });

    }

    /**
     * Leaves only the Alipay row by hiding the WeChat and Weibo rows. The single null check covers
     * both, since all rows are bound together in the constructor.
     */
    public void hideLayout() {
        if (ivOderchoose2 != null) {
            ivOderchoose2.setVisibility(View.GONE);
            ivOderchoose3.setVisibility(View.GONE);
        }
    }


    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        // The entry animation starts right after the window is shown, so the bar and backdrop are
        // already inside it.
        invokeStartAnim();
    }

    private void invokeStartAnim() {
        //-----------------------------动画效果--------------------------
        bgImageView.setVisibility(View.VISIBLE);

        AnimationSet animationSet = new AnimationSet(true);
        // Y moves from 1 to 0 of the bar's own height, so the bar starts one full height below its
        // place and slides up into it over 300 ms.
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0);
        translateAnimation.setDuration(300);
        animationSet.addAnimation(translateAnimation);
        // The slide runs on the payment bar, so the fade started below on the background does
        // not replace it.
        menuContainer.startAnimation(animationSet);

        bgImageView.setVisibility(View.VISIBLE);

        AnimationSet animationSetBg = new AnimationSet(true);
        AlphaAnimation alphaAnimationBg = new AlphaAnimation(0, 1);
        alphaAnimationBg.setDuration(300);
        animationSetBg.addAnimation(alphaAnimationBg);
        // The backdrop fades from transparent to opaque over the same 300 ms as the slide.
        bgImageView.startAnimation(alphaAnimationBg);
    }


    private void invokeStopAnim() {
        AnimationSet animationSet = new AnimationSet(true);
        // Reverse of the entry slide: the bar moves from its place down by one full height,
        // leaving it out of view.
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1f);
        translateAnimation.setDuration(300);
        animationSet.addAnimation(translateAnimation);
        menuContainer.startAnimation(animationSet);

        AnimationSet animationSetBg = new AnimationSet(true);
        AlphaAnimation alphaAnimationBg = new AlphaAnimation(1, 0);
        alphaAnimationBg.setDuration(300);
        animationSetBg.addAnimation(alphaAnimationBg);
        bgImageView.startAnimation(alphaAnimationBg);

        // Delay equals the 300 ms animation length, so the window closes once the fade ends.
        mHandler.sendEmptyMessageDelayed(DISMISS, 300);
    }


    /**
     * Created with the no-argument Handler, so it posts to the looper of the thread that builds
     * the popup; DISMISS is its only handled code.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case DISMISS: {
                    OderformPopupwindow.this.dismiss();
                    break;
                }

            }
        }
    };
}
