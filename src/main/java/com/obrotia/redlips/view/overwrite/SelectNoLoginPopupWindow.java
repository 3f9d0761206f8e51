/*
 * Shows a bottom sheet of login choices (Weibo, QQ, phone, WeChat) over a half-transparent
 * backdrop, and every choice goes to the caller's itemsOnClick. Opening and closing are both
 * animated with nineoldandroids property animators. showAtLocation slides the sheet up by 126 dp
 * from the screen bottom while fading the backdrop to 0.5 alpha, and the overridden dismiss plays
 * the reverse. Because dismiss is overridden, every close, including a tap above the sheet, goes
 * through the animation. The window is only really removed by hide once the backdrop fade ends.
 */
package com.obrotia.redlips.view.overwrite;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;
import com.obrotia.redlips.R;
import com.obrotia.redlips.record.Util;

public class SelectNoLoginPopupWindow extends PopupWindow {


    private Context context;

    private View mMenuView;

    private LinearLayout weiboContainer, qqContainer, phoneContainer,wxContainer, menuContainer;
    private TextView weibo, qq, phoneNum;

    private ImageView bgImageView,loginImg;

    public SelectNoLoginPopupWindow(Activity context,
                                    View.OnClickListener itemsOnClick) {
        super(context);
        this.context = context;
        // bindView must come first because it inflates mMenuView and assigns the containers used
        // just below.
        bindView();
        weiboContainer.setOnClickListener(itemsOnClick);
        qqContainer.setOnClickListener(itemsOnClick);
        phoneContainer.setOnClickListener(itemsOnClick);
        wxContainer.setOnClickListener(itemsOnClick);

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

                // A release above the sheet's top edge, in mMenuView coordinates, closes the
                // window through the animated dismiss; touches on the sheet are consumed and
                // ignored.
                int height = mMenuView.findViewById(R.id.pop_layout)
                        .getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                return true;
            }
        });

    }

    private void bindView() {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.view_popupwindow, null);

        weibo = (TextView) mMenuView.findViewById(R.id.textView_weibo);
        qq = (TextView) mMenuView.findViewById(R.id.textView_qq);
        phoneNum = (TextView) mMenuView.findViewById(R.id.textView_phoneNum);
        menuContainer = (LinearLayout) mMenuView.findViewById(R.id.pop_layout);

        bgImageView = (ImageView) mMenuView.findViewById(R.id.popwindow_bg);
        weiboContainer = (LinearLayout) mMenuView.findViewById(R.id.container_weibo);
        qqContainer = (LinearLayout) mMenuView.findViewById(R.id.container_qq);
        phoneContainer = (LinearLayout) mMenuView.findViewById(R.id.container_phone);
        wxContainer = (LinearLayout) mMenuView.findViewById(R.id.container_wechat);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        bgImageView.setVisibility(View.VISIBLE);

        // The backdrop stops at half opacity so the screen behind stays visible.
        PropertyValuesHolder alpahPV = PropertyValuesHolder.ofFloat("alpha", 0f, 0.5f);
        ObjectAnimator bgAnmi = ObjectAnimator.ofPropertyValuesHolder(bgImageView, alpahPV).setDuration(400);
        bgAnmi.start();

        // 126 dp is taken as the sheet's height; dismiss uses the same figure, so both must change
        // together.
        float containerHeight = Util.dipToPX(context, 126f);
        float scr_h = Util.getScreenHeight(context);

        // Animates the absolute y, so the sheet ends wherever this puts it. For example, if
        // dipToPX gives 378 for 126 dp and the screen height is 1920, the sheet moves from 1920 to
        // 1542.
        PropertyValuesHolder translatePV = PropertyValuesHolder.ofFloat("y", scr_h, scr_h - containerHeight);
        ObjectAnimator translateAnim = ObjectAnimator.ofPropertyValuesHolder(menuContainer,translatePV).setDuration(300);
        translateAnim.start();
    }

    @Override
    public void dismiss() {
        PropertyValuesHolder alpahPV = PropertyValuesHolder.ofFloat("alpha", 0.5f, 0f);
        ObjectAnimator bgAnmi = ObjectAnimator.ofPropertyValuesHolder(bgImageView, alpahPV).setDuration(400);
        // Only the end of the 400 ms backdrop fade closes the window, which comes after the 300 ms
        // slide below has finished.
        bgAnmi.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Calling dismiss() here would restart this animation instead of closing, so hide
                // reaches PopupWindow.dismiss directly.
                hide();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        bgAnmi.start();

        float h = Util.dipToPX(context, 126f);
        float scr_h = Util.getScreenHeight(context);
        // Moves the sheet from its shown position back down to the screen bottom, out of view.
        PropertyValuesHolder translatePV = PropertyValuesHolder.ofFloat("y", scr_h - h, scr_h);
        ObjectAnimator translateAnim = ObjectAnimator.ofPropertyValuesHolder(menuContainer, translatePV).setDuration(300);
        translateAnim.start();
    }

    /**
     * Plain PopupWindow close without animation, used only at the end of the fade in dismiss.
     */
    private void hide() {
        super.dismiss();
    }
}
