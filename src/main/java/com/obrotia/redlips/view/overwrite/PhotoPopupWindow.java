/*
 * A bottom menu popup offering take-photo, choose-from-album and cancel, with every tap sent to
 * the click listener the caller passes in. The constructor inflates the layout, wires the three
 * text views, makes the window full width, focusable and transparent, and installs a root touch
 * handler that closes the menu on taps above it. Opening through showAtLocation slides the menu up
 * and fades the background image in over 300 ms. Closing plays the reverse animations and only
 * then dismisses, through a delayed Handler message.
 */
package com.obrotia.redlips.view.overwrite;

import android.app.Activity;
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
 * @act 拍照或从相册选择图片popupWindow
 */
public class PhotoPopupWindow extends PopupWindow {

    private TextView cancelTextView;//取消
    private TextView choiceTextView;//从相册选择
    private ImageView bgImageView;
    private LinearLayout menuContainer;
    private View popupwindView;//popwindow组件
    private Context context;
    private TextView takeTextView;

    /**
     * One listener serves all three options, so it must tell them apart by the clicked view's id.
     */
    public PhotoPopupWindow(Activity context, View.OnClickListener listener) {
        super(context);
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        popupwindView = inflater.inflate(R.layout.view_popupwindow_photo, null);

        takeTextView = (TextView) popupwindView.findViewById(R.id.textView_take_photo);
        choiceTextView = (TextView) popupwindView.findViewById(R.id.textView_choice_photo);
        cancelTextView = (TextView) popupwindView.findViewById(R.id.textView_cancel_photo);
        menuContainer = (LinearLayout) popupwindView.findViewById(R.id.container_photo);
        bgImageView = (ImageView) popupwindView.findViewById(R.id.imageView_back_photo);

        takeTextView.setOnClickListener(listener);
        choiceTextView.setOnClickListener(listener);
        cancelTextView.setOnClickListener(listener);
        setContentView(popupwindView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        // Alpha 0 makes the window's own background invisible, so only the inflated layout is
        // seen.
        ColorDrawable dw = new ColorDrawable(Color.argb(0, 0, 0, 0));
        setBackgroundDrawable(dw);
        popupwindView.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                // The menu's top edge marks the boundary; a touch above it counts as a tap on the
                // backdrop. Example: top 800, release at y 300 closes the menu; release at y 900
                // does nothing here.
                int height = popupwindView.findViewById(R.id.container_photo).getTop();
                int y = (int) event.getY();
                // Only the release is tested, so a press that drags away still closes on lift if
                // it ends above the menu.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        invokeStopAnim();
                    }
                }
                // Every event is consumed, so touches on the root never reach views behind the
                // popup.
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
        // The Y delta goes from 1 to 0 of the menu's own height, so it rises from just below its
        // final spot.
        TranslateAnimation slideAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f);
        slideAnim.setDuration(300);
        anim.addAnimation(slideAnim);
        menuContainer.startAnimation(anim);

        bgImageView.setVisibility(View.VISIBLE);
        AnimationSet anim1 = new AnimationSet(true);
        // The fade lasts 300 ms, the same as the slide, so both finish together.
        AlphaAnimation alphaAnim = new AlphaAnimation(0, 1);
        alphaAnim.setDuration(300);
        anim1.addAnimation(alphaAnim);
        bgImageView.startAnimation(alphaAnim);
    }

    /**
     * Dismissal is deferred so the window stays on screen while the slide-down and fade-out play.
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
        // The 300 ms delay matches both animation durations; a shorter delay would remove the
        // window mid-animation.
        mHandler.sendEmptyMessageDelayed(DISMISS, 300);
    }

    /**
     * Message code the handler checks before dismissing.
     */
    protected final int DISMISS = 1212;
    /**
     * Built without a Looper argument, the Handler uses the constructing thread's looper, so
     * dismiss runs on that thread.
     */
    private final Handler mHandler = new Handler(new Handler.Callback() {
        public boolean handleMessage(Message message) {

            if (message.what == DISMISS) {
                dismiss();
            }
            return true;
        }
    });
}
