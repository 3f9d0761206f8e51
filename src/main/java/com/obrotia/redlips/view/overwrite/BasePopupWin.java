/*
 * Base for full-width bottom popup menus. A subclass builds the content in initContent; this class
 * sizes the window, makes it focusable and closable by outside touches, and supplies the slide and
 * fade animations. invokeStopAnim closes in two steps: it animates first, then posts a DISMISS
 * message that the handler turns into dismiss after 300 ms.
 */
package com.obrotia.redlips.view.overwrite;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.obrotia.redlips.R;

public abstract class BasePopupWin extends PopupWindow {


    @NonNull
    protected View popupwindView;

    @NonNull
    protected View menuContainer;

    @NonNull
    protected ImageView bgImageView;

    protected final int DISMISS = 1212;

    protected Context context;

    int height;



    /**
     * Called from the constructor before any subclass field initializer runs. It must set
     * popupwindView, menuContainer and bgImageView, and it must call setContentView.
     */
    public abstract void initContent(Context context, View.OnClickListener listener,int what);


    public BasePopupWin(final Activity context, final View.OnClickListener listener, int what){
        super(context);
        this.context = context;
        initContent(context, listener, what);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        this.setFocusable(true);
        this.setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.transparent)));
        this.setOutsideTouchable(true);
        // This call comes last because the listener is attached to popupwindView, which only
        // exists once initContent has run.
        touchListener();
    }


    /**
     * By default, a release above or below the menu closes the popup at once, with no exit
     * animation.
     */
    protected void touchListener() {
        popupwindView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int top = menuContainer.getTop();
                int bottom = menuContainer.getBottom();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < top || y > bottom) {
                        BasePopupWin.this.dismiss();
                    }
                }
                return true;
            }
        });
    }
    /**
     * 不带动画直接关闭
     */
    protected void hide() {
        // Calls PopupWindow.dismiss directly, bypassing any dismiss override in a subclass.
        super.dismiss();
    }

    /**
     * 弹出动画
     */
    public void invokeStartAnim() {
        // 菜单出入动画
        menuContainer.setVisibility(View.VISIBLE);
        // The container starts one full height of itself below its place and slides up, so a 400
        // px menu travels 400 px in 300 ms.
        AnimationSet menuAnim = new AnimationSet(true);
        TranslateAnimation menuTranslateAnim = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF,
                0.0f);
        menuTranslateAnim.setDuration(300);
        menuAnim.addAnimation(menuTranslateAnim);
        menuContainer.startAnimation(menuAnim);


        // 背景入场动画
        bgImageView.setVisibility(View.VISIBLE);
        AnimationSet bgAnim = new AnimationSet(true);
        // The background fades in over the same 300 ms, so both animations finish together.
        AlphaAnimation bgAlphaAnim = new AlphaAnimation(0.0f, 1.0f);
        bgAlphaAnim.setDuration(300);
        bgAnim.addAnimation(bgAlphaAnim);
        bgImageView.startAnimation(bgAlphaAnim);

    }

    // 消失动画
    public void invokeStopAnim() {
        // 菜单出入动画
        AnimationSet menuAnim = new AnimationSet(true);
        // This is the reverse of the entry: the menu slides down by its own height while the
        // background fades out.
        TranslateAnimation menuTranslateAnim = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1f);
        menuTranslateAnim.setDuration(300);
        menuAnim.addAnimation(menuTranslateAnim);
        menuContainer.startAnimation(menuAnim);

        // 背景退场动画
        AnimationSet bgAnim = new AnimationSet(true);
        AlphaAnimation bgAlphaAnim = new AlphaAnimation(1.0f, 0.0f);
        bgAlphaAnim.setDuration(300);
        bgAnim.addAnimation(bgAlphaAnim);
        bgImageView.startAnimation(bgAlphaAnim);

        // The dismiss waits the length of the animation, 300 ms, so the window stays up until the
        // exit animation ends. Dismissing here at once would cut the animation off.
        mHandler.sendEmptyMessageDelayed(DISMISS, 300);
    }


    /**
     * Created with no Looper argument, so the handler is bound to the thread that constructs the
     * popup. That thread must have a Looper, normally the main thread.
     */
    protected Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only the DISMISS code closes the window, and each queued message calls dismiss once.
            if (msg.what == DISMISS ) {
                dismiss();

            }
        }
    };

}
