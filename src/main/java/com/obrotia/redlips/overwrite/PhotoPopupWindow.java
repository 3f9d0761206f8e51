/*
 * Bottom sheet PopupWindow with take, choose and cancel text items, all reporting to the one click
 * listener passed in. Showing fades a background image to half opacity and slides the menu
 * container up from the screen bottom by 146dp. Dismissing reverses both and closes the window
 * only when the 400ms fade ends, via hide(). A touch listener on the content view closes the sheet
 * when a finger lifts above the container.
 */
package com.obrotia.redlips.overwrite;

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

public class PhotoPopupWindow extends PopupWindow {
    private View popupwindView;
    private TextView takeTextView;
    private TextView choiceTextView;
    private TextView cancelTextView;
    private LinearLayout menuContainer;
    private Context context;
    private ImageView bgImageView;

    public PhotoPopupWindow(final Activity context, View.OnClickListener itemsOnClick) {
        super(context);
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent; it becomes the content view, and the fields below are found in
        // it.
        popupwindView = inflater.inflate(R.layout.view_popupwindow_photo, null);
        takeTextView = (TextView) popupwindView.findViewById(R.id.textView_take_photo);
        choiceTextView = (TextView) popupwindView.findViewById(R.id.textView_choice_photo);
        cancelTextView = (TextView) popupwindView.findViewById(R.id.textView_cancel_photo);
        menuContainer = (LinearLayout) popupwindView.findViewById(R.id.container_photo);
        bgImageView = (ImageView) popupwindView.findViewById(R.id.imageView_back_photo);
        //设置按钮监听
        takeTextView.setOnClickListener(itemsOnClick);
        choiceTextView.setOnClickListener(itemsOnClick);
        cancelTextView.setOnClickListener(itemsOnClick);
        //设置弹出窗体的View
        this.setContentView(popupwindView);
        // 设置弹出窗体的宽
        this.setWidth(LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        // 实例化一个ColorDrawable颜色为透明
        ColorDrawable dw = new ColorDrawable(0x00000000);
        //透明色
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        //popupwindView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
        popupwindView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                NBSEventTrace.onTouchEvent(v, event);
                // The container's top is read on each event: with the top at 1500, lifting at
                // y=700 closes the sheet, while lifting at y=1600 does not.
                int height = popupwindView.findViewById(R.id.container_photo).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                // Every event is consumed, which keeps ACTION_DOWN and the following ACTION_UP
                // coming to this listener.
                return true;
            }
        });

    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        // Shown before the fade, so the alpha change from 0 to half is visible.
        bgImageView.setVisibility(View.VISIBLE);
        PropertyValuesHolder alpahPV = PropertyValuesHolder.ofFloat("alpha", 0.0f, 0.5f);
        // No duration is set here, so this fade uses the animation library's default length,
        // unlike the 400ms fade in dismiss.
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(bgImageView, alpahPV);
        animator.start();
        // If 146dp converts to 438px on a 1920px screen, the container's y moves from 1920 to 1482
        // over 300ms. dismiss uses the same height so the exit starts where the entry ended.
        float containerHeight = Util.dipToPX(context, 146.0f);
        float scr_h = Util.getScreenHeight(context);
        PropertyValuesHolder translatePV = PropertyValuesHolder.ofFloat("y", scr_h, scr_h - containerHeight);
        animator = ObjectAnimator.ofPropertyValuesHolder(menuContainer, translatePV).setDuration(300);
        animator.start();
    }


    @Override
    public void dismiss() {
        // The window stays open until the fade ends. super.dismiss runs only through hide() in
        // onAnimationEnd, after the 300ms slide has finished.
        PropertyValuesHolder alpahPV = PropertyValuesHolder.ofFloat("alpha", 0.5f, 0.0f);
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(bgImageView, alpahPV).setDuration(400);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Calls hide() because dismiss() is this override and would restart the exit
                // animations instead of closing.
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
        float containerHeight = Util.dipToPX(context, 146.0f);
        float scr_h = Util.getScreenHeight(context);
        PropertyValuesHolder translatePV = PropertyValuesHolder.ofFloat("y", scr_h - containerHeight, scr_h);
        animator = ObjectAnimator.ofPropertyValuesHolder(menuContainer, translatePV).setDuration(300);
        animator.start();
    }

    /**
     * Reaches PopupWindow's own dismiss, past the animated override.
     */
    private void hide() {
        super.dismiss();
    }
}
