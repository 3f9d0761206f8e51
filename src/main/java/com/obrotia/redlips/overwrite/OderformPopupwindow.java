/*
 * Bottom payment sheet shown as a PopupWindow, built from an inflated layout with two choice rows,
 * a confirm button and a dimming background image. All three click targets report to the single
 * listener passed in. Showing fades the background to half opacity while sliding the payment bar
 * up from the screen bottom. Dismissing plays the same animations in reverse and removes the
 * window only when the fade ends, through hide(). A touch listener on the whole content view
 * closes the sheet when a finger lifts above the bar.
 */
package com.obrotia.redlips.overwrite;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;
import com.obrotia.redlips.R;
import com.obrotia.redlips.record.Util;
import com.obrotia.redlips.view.LtTextView;

public class OderformPopupwindow extends PopupWindow{
    private View mMenuView;
    private LinearLayout ivOderchoose1;
    private LinearLayout ivOderchoose2;
    public  ImageView weixin;
    public ImageView alipay;
    private LtTextView btnOderformok;
    private LinearLayout menuContainer;
    private ImageView bgImageView;
    private Context context;
    public OderformPopupwindow(final Context context, View.OnClickListener itemClickListener) {
        super(context);
        this.context=context;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent because it becomes the popup's content view below; every
        // field that follows is looked up in it and shared with the show and dismiss animations.
        mMenuView = inflater.inflate(R.layout.view_oderform_payment, null);
        ivOderchoose1 = (LinearLayout) mMenuView.findViewById(R.id.ll_alipay_btn);
        ivOderchoose2 = (LinearLayout) mMenuView.findViewById(R.id.ll_wxpay_btn);
        menuContainer = (LinearLayout) mMenuView.findViewById(R.id.ll_payment_bar);
        btnOderformok=(LtTextView)mMenuView.findViewById(R.id.btn__oderform_ok);
        bgImageView=(ImageView)mMenuView.findViewById(R.id.imageView_oderform_bg);
        alipay=(ImageView)mMenuView.findViewById(R.id.iv_oderform_choose1);
        weixin=(ImageView)mMenuView.findViewById(R.id.iv_oderform_choose2);
        //设置按钮监听
        ivOderchoose1.setOnClickListener(itemClickListener);
        ivOderchoose2.setOnClickListener(itemClickListener);
        btnOderformok.setOnClickListener(itemClickListener);
        //设置弹出窗体的View
        this.setContentView(mMenuView);
        // 设置弹出窗体的宽
        this.setWidth(LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        // 实例化一个ColorDrawable颜色为透明
        ColorDrawable dw = new ColorDrawable(context.getResources().getColor(R.color.transparent));
        //透明色
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        //mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
        mMenuView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                NBSEventTrace.onTouchEvent(v, event);
                // The bar's top edge is read on each touch, so it reflects the current layout; a
                // smaller y lies above the bar. Example: with the bar top at 1200px, lifting at
                // y=800 closes the sheet, while lifting at y=1300 does not.
                int height = mMenuView.findViewById(R.id.ll_payment_bar).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                // Returns true for every event so the content view consumes it, including the
                // ACTION_DOWN that is needed for the later ACTION_UP to arrive here.
                return true;
            }
        });

    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        // Runs after super.showAtLocation so the views are attached when the animations start.
        bgImageView.setVisibility(View.VISIBLE);
        PropertyValuesHolder alpahPV = PropertyValuesHolder.ofFloat("alpha", 0.0f, 0.5f);
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(bgImageView, alpahPV).setDuration(400);
        animator.start();
        // The target y puts the bar's top 198dp above the screen bottom: if 198dp converts to
        // 594px on a 1920px screen, y slides from 1920 to 1326 in 300ms. dismiss uses the same
        // 198dp so the exit starts where the entry ended.
        float containerHeight = Util.dipToPX(context, 198.0f);
        float scr_h = Util.getScreenHeight(context);
        PropertyValuesHolder translatePV = PropertyValuesHolder.ofFloat("y", scr_h, scr_h - containerHeight);
        animator = ObjectAnimator.ofPropertyValuesHolder(menuContainer, translatePV).setDuration(300);
        animator.start();
    }


    @Override
    public void dismiss() {
        // Does not close the window right away. The fade and slide play first, and super.dismiss
        // runs through hide() only when the 400ms fade ends, by which time the 300ms slide has
        // finished.
        PropertyValuesHolder alpahPV = PropertyValuesHolder.ofFloat("alpha", 0.5f, 0.0f);
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(bgImageView, alpahPV).setDuration(400);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Calls hide() rather than dismiss(), because dismiss() here is the animated
                // override and would start the exit animations again instead of closing.
                hide();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
        float containerHeight = Util.dipToPX(context, 198.0f);
        float scr_h = Util.getScreenHeight(context);
        PropertyValuesHolder translatePV = PropertyValuesHolder.ofFloat("y", scr_h - containerHeight, scr_h);
        animator = ObjectAnimator.ofPropertyValuesHolder(menuContainer, translatePV).setDuration(300);
        animator.start();
    }

    /**
     * Gives the animator callback a way to reach PopupWindow's own dismiss, past the animated
     * override.
     */
    private void hide() {
        super.dismiss();
    }
}
