/*
 * A bottom menu with delete and cancel choices, both passing clicks to a caller-supplied listener.
 * The constructor inflates the layout, makes the window full width, focusable and transparent, and
 * closes the menu when a touch is released above its container. Showing through showAtLocation
 * slides the menu up and fades its background image in, over 300 ms each. Closing reverses both
 * animations and dismisses through a Handler message posted 300 ms later, so the window stays
 * until they end.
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

/**
 * @act 删除评论
 */
public class SelectReplyMePopupwindow extends PopupWindow {

    private TextView delTextView;
    private TextView cancleTextView;//取消
    private ImageView bgImageView;
    private LinearLayout menuContainer;
    private View mMenuView;
    private Context context;

    /**
     * The one listener receives both choices and must tell them apart by the clicked view's id.
     */
    public SelectReplyMePopupwindow(Context context, View.OnClickListener onClickListener) {
        super(context);
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.view_replyme_popupwindow, null);

        delTextView = (TextView) mMenuView.findViewById(R.id.textView_replyme_del);
        cancleTextView = (TextView) mMenuView.findViewById(R.id.textView_replyme_cancle);
        menuContainer = (LinearLayout) mMenuView.findViewById(R.id.container_replyme_report);
        bgImageView = (ImageView) mMenuView.findViewById(R.id.imageView_replyme_bg);
        delTextView.setOnClickListener(onClickListener);
        cancleTextView.setOnClickListener(onClickListener);
        setContentView(mMenuView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        // A fully transparent drawable keeps the window itself invisible behind the inflated
        // layout.
        ColorDrawable dw = new ColorDrawable(Color.argb(0, 0, 0, 0));
        setBackgroundDrawable(dw);
        mMenuView.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                // Backdrop test: a release above the container's top edge closes the menu.
                // Example: top 700, release at y 200 closes; release at y 750 is ignored here.
                int height = mMenuView.findViewById(R.id.container_replyme_report).getTop();
                int y = (int) event.getY();
                // Only the release is tested, so nothing happens until the finger lifts.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        invokeStopAnim();
                    }
                }
                // Every event on the root is consumed, so touches never pass to views underneath.
                return true;
            }
        });

    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        invokeStartAnim();
    }

    private void invokeStartAnim() {
        menuContainer.setVisibility(View.VISIBLE);
        AnimationSet anim = new AnimationSet(true);
        // The Y delta runs from a full container height to 0, so the menu rises into place.
        TranslateAnimation slideAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f);
        slideAnim.setDuration(300);
        anim.addAnimation(slideAnim);
        menuContainer.startAnimation(anim);

        bgImageView.setVisibility(View.VISIBLE);
        AnimationSet anim1 = new AnimationSet(true);
        AlphaAnimation alphaAnim = new AlphaAnimation(0, 1);
        alphaAnim.setDuration(300);
        anim1.addAnimation(alphaAnim);
        bgImageView.startAnimation(alphaAnim);
    }

    /**
     * Plays the menu slide-down and background fade together, then leaves removal to the handler.
     */
    private void invokeStopAnim() {

        AnimationSet slideAnimSet = new AnimationSet(true);
        TranslateAnimation slideAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f);
        slideAnim.setDuration(300);
        slideAnimSet.addAnimation(slideAnim);
        menuContainer.startAnimation(slideAnimSet);

        AnimationSet alphaAnimSet = new AnimationSet(true);
        AlphaAnimation alphaAnim = new AlphaAnimation(1, 0);
        alphaAnim.setDuration(300);
        alphaAnimSet.addAnimation(alphaAnim);
        bgImageView.startAnimation(alphaAnim);
        // The 300 ms delay equals both durations; shortening it removes the window before the
        // animations end.
        mHandler.sendEmptyMessageDelayed(DISMISS, 300);
    }

    protected final int DISMISS = 1212;
    /**
     * A Handler built without a Looper argument uses the constructing thread's looper, so dismiss
     * runs on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if (msg.what == DISMISS) {
                dismiss();
            }
        }
    };
}
