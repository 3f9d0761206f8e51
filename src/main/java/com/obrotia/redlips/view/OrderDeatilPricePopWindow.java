/*
 * Bottom popup with a translucent backdrop that shows a number read through SPUtil.getString and
 * opens the dialer when the number is tapped. The constructor builds the content and starts the
 * enter animation at once. The close button, or a tap above the menu panel, calls invokeStopAnim.
 * It runs the exit animation and queues a DISMISS message, so mHandler dismisses the popup when
 * the 300ms animations end. mHandler also forwards ONCLICK messages to a PopItemClickListener.
 */
package com.obrotia.redlips.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obrotia.redlips.R;
import com.obrotia.redlips.utils.SPUtil;
import com.obrotia.redlips.utils.StringUtil;

/**
 * 系统弹出
 */
public class OrderDeatilPricePopWindow extends PopupWindow implements View.OnClickListener {
    private View mRootView;
    private Context mContext;
    private TextView title,jianmianPrice, goodPrice, totalPrice, shuifeiPrice, yunfeiPrice,callNumber;
    private TextView mSure,mDelete;
    private ImageView mBackgroudView;
    private LinearLayout mMenuView, layoutPrice, layoutTishi;
    private ImageView mCancel;
    private PopItemClickListener itemsOnClick;
    /**
     * Message codes for mHandler; the values only need to differ from each other.
     */
    protected final int DISMISS = 1212;
    protected final int ONCLICK = 1213;

    public OrderDeatilPricePopWindow(Context context, int id) {
        super(context);
        this.mContext = context;
        initData(context, id);
    }

    /**
     * Creates a popup with no content; initData is not run, so the view fields stay null.
     */
    public OrderDeatilPricePopWindow() {
        super();
    }

    /**
     * item 点击事件通知的接口
     */
    public interface PopItemClickListener {
        void onClick(View v);
    }
    /**
     * 初始化视图，点击关闭按钮或空白位置关闭popupwindow
     */
    private void initData(Context context, int flag) {
        // 获取自定义布局文件layout_tishi_pop.xml的视图
        mRootView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).
                inflate(R.layout.layout_tishi_pop, null);

        mBackgroudView = (ImageView) mRootView.findViewById(R.id.iv_pop_bg);
        mMenuView = (LinearLayout) mRootView.findViewById(R.id.layout_back_menu);
        mCancel = (ImageView) mRootView.findViewById(R.id.cannel);
        callNumber = (TextView) mRootView.findViewById(R.id.call_number);
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                invokeStopAnim();
            }
        });
        // callNumber later reads the number back from this TextView, so the displayed text is what
        // gets dialed.
        String number = SPUtil.getString(mContext, "", "");
        if (StringUtil.isStringEmpty(number)) {
            number = "";
        }
        callNumber.setText(number);

        callNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callNumber();
            }
        });
        // 设置PopupWindow的View
        this.setContentView(mRootView);
        // 设置宽高
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置weindow可获得焦点
        this.setFocusable(true);
        // 实例化背景颜色
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        this.setOutsideTouchable(false);
        // 设置窗口背景颜色
        this.setBackgroundDrawable(dw);
        mRootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The menu's top is read on each touch, so it follows the laid-out position. A
                // DOWN above it starts the exit animation, and returning true consumes every touch
                // on the root.
                int height = OrderDeatilPricePopWindow.this.mRootView.findViewById(R.id.layout_back_menu).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (y < height) {
                        invokeStopAnim();
                    }
                }
                return true;
            }
        });
        invokeStartAnim();
    }

    /**
     * 展示哪一个
     */
    private void showLayout(int id) {
        // id 1 shows the price block and hides the tip block; any other value does the reverse.
        if (1 == id) {
            layoutPrice.setVisibility(View.VISIBLE);
            layoutTishi.setVisibility(View.GONE);
        } else {
            layoutPrice.setVisibility(View.GONE);
            layoutTishi.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
    }
    /**
     * 跳转到拨号界面
     */
    public void callNumber() {
        // Hyphens are removed before dialing, so 12-34 becomes tel:1234. ACTION_DIAL opens the
        // dialer with the number filled in and does not place the call. Empty text does nothing.
        String callNumber_single = callNumber.getText().toString();
        if(!(StringUtil.isStringEmpty(callNumber_single))){
            Uri uri = Uri.parse("tel:" + callNumber_single.replaceAll("-", ""));
            Intent intent = new Intent(Intent.ACTION_DIAL, uri);
            mContext.startActivity(intent);
        }
    }

    /**
     * 开始动画
     */
    private void invokeStartAnim() {
        // The menu slides up over 300ms from one full height of its own below its place into its
        // place, while the background image fades from transparent to opaque.
        mMenuView.setVisibility(View.VISIBLE);
        //menu动画
        AnimationSet menuAnim = new AnimationSet(true);
        TranslateAnimation translation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1,
                Animation.RELATIVE_TO_SELF, 0);
        translation.setDuration(300);
        menuAnim.addAnimation(translation);
        mMenuView.startAnimation(menuAnim);
        //背景动画
        mBackgroudView.setVisibility(View.VISIBLE);
        Animation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        AnimationSet backAnim = new AnimationSet(true);
        alphaAnimation.setDuration(300);
        backAnim.addAnimation(alphaAnimation);
        mBackgroudView.startAnimation(alphaAnimation);
    }

    /**
     * 退出动画(返回或者是点击关闭按钮，点击空白区域).
     */
    public void invokeStopAnim() {
        //menu动画
        AnimationSet menuAnim = new AnimationSet(true);
        // Mirrors the enter animation: the menu slides down by its own height and the background
        // fades out.
        TranslateAnimation translation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1);
        translation.setDuration(300);
        menuAnim.addAnimation(translation);
        mMenuView.startAnimation(menuAnim);
        //背景动画

        AnimationSet backAnim = new AnimationSet(true);
        Animation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setDuration(300);
        backAnim.addAnimation(alphaAnimation);
        mBackgroudView.startAnimation(alphaAnimation);
        // The delay matches the 300ms animations, so the popup is dismissed only after they
        // finish; dismissing at once would cut them off.
        mHandler.sendEmptyMessageDelayed(DISMISS, 300);
    }

    /**
     * 动画结束后关闭弹窗，或分发点击事件
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DISMISS:
                    // 使其消失
                    if (isShowing()) {
                        dismiss();
                    }
                    break;
                case ONCLICK:
                    // 通知向外暴露点击接口的类并把参数传递过去
                    View view = (View) msg.obj;
                    itemsOnClick.onClick(view);
                    break;
            }
        }
    };
}
