/*
 * Shows a full-width bottom menu with three clickable text items, all wired to the caller's single
 * click listener, and animates the menu in and out itself. showAtLocation opens the window and
 * then slides the menu container up while fading in the background image. A tap released above the
 * container runs the reverse animation. It also posts a delayed message, so the handler dismisses
 * the window only after the 300 ms exit animation has had time to play.
 */
package com.obrotia.redlips.view.overwrite;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obrotia.redlips.R;

public class SelectReplyPopupWindow extends PopupWindow {

    private View mMenuView;
    private Context context;
    private TextView cancleTextView,lookTextView,lettertTextView;
    private LinearLayout menuContainer;
    private ImageView bgImageView;
    /**
     * Message code that the handler matches to dismiss the window; it only needs to differ from
     * any other what value posted to mHandler.
     */
    protected final int DISMISS = 1212;
    /**
     * Built with the no-argument Handler constructor, so it delivers on the looper of the thread
     * that creates the popup, normally the UI thread; within this class only invokeStopAnim posts
     * to it.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DISMISS:
                    SelectReplyPopupWindow.this.dismiss();
                    break;
                default:
                    break;
            }
        };
    };

    public SelectReplyPopupWindow(Context context, OnClickListener itemsOnClick) {
        super(context);
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.view_reply_popupwindow, null);
        lookTextView = (TextView) mMenuView
                .findViewById(R.id.textView_reply_look);
        lettertTextView = (TextView) mMenuView
                .findViewById(R.id.textView_reply_letter);
        cancleTextView = (TextView) mMenuView.findViewById(R.id.textView_reply_cancle);
        menuContainer = (LinearLayout) mMenuView
                .findViewById(R.id.container_reply_report);
        bgImageView = (ImageView) mMenuView
                .findViewById(R.id.imageView_reply_bg);
        lookTextView.setOnClickListener(itemsOnClick);
        lettertTextView.setOnClickListener(itemsOnClick);
        cancleTextView.setOnClickListener(itemsOnClick);
        this.setContentView(mMenuView);
        this.setWidth(LayoutParams.MATCH_PARENT);
        this.setHeight(LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        // Fully transparent, so only the inflated layout's own drawing is visible in the window
        // area around the menu.
        ColorDrawable dw = new ColorDrawable(Color.argb(0, 0, 0, 0));
        this.setBackgroundDrawable(dw);
        // The content view fills the window, so taps above the menu container land here. Comparing
        // the release point's y with the container's top separates an outside tap from one on the
        // menu. Returning true consumes every event, including those that do not close the menu.
        mMenuView.setOnTouchListener(new OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                int height = mMenuView.findViewById(R.id.container_reply_report)
                        .getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        invokeStopAnim();
                    }
                }
                return true;
            }
        });
    }

    /**
     * Overrides the show call so that each display at a location starts the entry animation right
     * after the window is shown.
     */
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        invokeStartAnim();
    }

    private void invokeStartAnim() {
        menuContainer.setVisibility(View.VISIBLE);
        // 这里对该控件绑定Animation动画
        AnimationSet setTranslate = new AnimationSet(true);
        // Y moves from one container height (1f relative to self) to 0, so the menu rises from
        // below its resting place; a 300 px tall menu starts 300 px lower.
        TranslateAnimation translate = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f);
        translate.setDuration(300);
        setTranslate.addAnimation(translate);
        menuContainer.startAnimation(setTranslate);

        bgImageView.setVisibility(View.VISIBLE);
        AnimationSet setAlpha = new AnimationSet(true);
        AlphaAnimation alpha = new AlphaAnimation(0.0f, 1.0f);
        alpha.setDuration(300);
        setAlpha.addAnimation(alpha);
        bgImageView.startAnimation(alpha);
    }

    private void invokeStopAnim() {
        AnimationSet setTranslate = new AnimationSet(true);
        // Reverse of the entry move: from 0 to one own height below, sliding the menu out past the
        // bottom.
        TranslateAnimation translate = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f);
        translate.setDuration(300);
        setTranslate.addAnimation(translate);
        menuContainer.startAnimation(setTranslate);

        AnimationSet setAlpha = new AnimationSet(true);
        AlphaAnimation alpha = new AlphaAnimation(1.0f, 0.0f);
        alpha.setDuration(300);
        setAlpha.addAnimation(alpha);
        bgImageView.startAnimation(alpha);
        // The dismissal waits the same 300 ms as both animations; dismissing at once would remove
        // the window before the exit animation is seen.
        mHandler.sendEmptyMessageDelayed(DISMISS, 300);
    }

    /**
     * Returns the cancel item found in the constructor; the same view object carries the shared
     * click listener.
     */
    public TextView getCancleTextView() {
        return cancleTextView;
    }

    public TextView getLookTextView() {
        return lookTextView;
    }

    public TextView getLettertTextView() {
        return lettertTextView;
    }

}
