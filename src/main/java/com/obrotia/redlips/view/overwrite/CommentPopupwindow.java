/*
 * Shows a bottom menu for a comment that offers delete, reply or both, with a cancel entry,
 * according to a style chosen at construction or later through setCurrentStyle. showAtLocation
 * slides the menu up and fades in the backdrop. Tapping the backdrop above the menu runs the
 * reverse animation and dismisses the window through a delayed handler message once that animation
 * has had time to end. Tapping an entry dismisses the window at once and then reports delete or
 * reply through the optional OnActionCallBack.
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

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * description   评论popupwindow
 */
public class CommentPopupwindow extends PopupWindow implements View.OnClickListener {

    /**
     * Source-retention marker on style parameters and on styleType; it lists no values itself, so
     * the accepted values are the three TYPE_ constants below.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface CommentPopupWindowStyleType{}

    /**
     * Each style picks which entries are visible: delete only, reply only, or both with the
     * divider between them.
     */
    public final static int TYPE_DELETE = 0;
    public final static int TYPE_REPLY = 1;
    public final static int TYPE_REPLY_DELETE = 2;

    @CommentPopupWindowStyleType
    int styleType = TYPE_DELETE;
    /**
     * Message code that handleMessage matches before dismissing; it is only ever sent by
     * invokeStopAnim.
     */
    protected final int DISMISS = 1212;
    private ImageView bgImageView;
    private Context context;
    private View mMenuView;

    /**
     * Created without a Looper argument, so it runs on the looper of the thread that builds the
     * popup; the delayed dismiss therefore lands there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == DISMISS) {
                dismiss();
            }
        }
    };
    private LinearLayout menuContainer;
    private TextView delComponent;
    private TextView cancleComponent;
    private final TextView replyComponent;
    private final View dividerLine;

    /**
     * Inflates the layout, wires every entry to onClick, applies the style and sets up a
     * full-width, focusable window with a transparent background.
     */
    public CommentPopupwindow(Context context, @CommentPopupWindowStyleType int styleType) {
        super(context);
        this.context = context;
        this.styleType = styleType;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.layout_comment_reply, null);
        bgImageView = (ImageView) mMenuView.findViewById(R.id.imageView_replyme_bg);
        menuContainer = (LinearLayout) mMenuView
                .findViewById(R.id.container_replyme_report);
        delComponent = (TextView) mMenuView.findViewById(R.id.textView_replyme_del);
        cancleComponent = (TextView) mMenuView.findViewById(R.id.textView_replyme_cancle);
        replyComponent = (TextView) mMenuView.findViewById(R.id.tvReply);
        dividerLine = mMenuView.findViewById(R.id.dividerLine);
        cancleComponent.setOnClickListener(this);
        delComponent.setOnClickListener(this);
        replyComponent.setOnClickListener(this);
        // Unlike setCurrentStyle, this branch only hides views, so the visible entries for each
        // style rely on the layout leaving all of them visible by default; an unknown value leaves
        // the layout as inflated.
        switch (styleType) {
            case TYPE_DELETE:
                replyComponent.setVisibility(View.GONE);
                dividerLine.setVisibility(View.GONE);
                break;
            case TYPE_REPLY:
                delComponent.setVisibility(View.GONE);
                dividerLine.setVisibility(View.GONE);
                break;
            case TYPE_REPLY_DELETE:
                delComponent.setVisibility(View.VISIBLE);
                replyComponent.setVisibility(View.VISIBLE);
                dividerLine.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
        setContentView(mMenuView);
        setWidth(LayoutParams.MATCH_PARENT);
        setHeight(LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        // A fully transparent background keeps the window's own frame invisible, so only the
        // inflated layout and its backdrop image are drawn.
        ColorDrawable dw = new ColorDrawable(Color.argb(0, 0, 0, 0));
        setBackgroundDrawable(dw);
        // Treats a touch above the menu as an outside tap: for example, with the menu container's
        // top at 800 px, lifting a finger at y = 500 starts the closing animation, while one at y
        // = 900 does nothing here.
        mMenuView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // getTop and getY are both measured from the top of mMenuView, so the two values
                // can be compared directly.
                int height = mMenuView.findViewById(R.id.container_replyme_report).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        invokeStopAnim();
                    }
                }
                // Returning true consumes every touch on the root view, including ones that do not
                // close the popup.
                return true;
            }
        });
    }

    /**
     * Sets every entry's visibility explicitly, so an instance that has already been built can
     * move from any style to any other; an unknown value changes only the stored field.
     */
    public void setCurrentStyle(@CommentPopupWindowStyleType int styleType) {
        this.styleType = styleType;
        switch (styleType) {
            case TYPE_DELETE:
                delComponent.setVisibility(View.VISIBLE);
                replyComponent.setVisibility(View.GONE);
                dividerLine.setVisibility(View.GONE);
                break;
            case TYPE_REPLY:
                replyComponent.setVisibility(View.VISIBLE);
                delComponent.setVisibility(View.GONE);
                dividerLine.setVisibility(View.GONE);
                break;
            case TYPE_REPLY_DELETE:
                delComponent.setVisibility(View.VISIBLE);
                replyComponent.setVisibility(View.VISIBLE);
                dividerLine.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * The entrance animation starts only after the window is attached, so the views are already on
     * screen when they animate.
     */
    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        invokeStartAnim();
    }

    private void invokeStartAnim() {
        menuContainer.setVisibility(View.VISIBLE);
        AnimationSet bottomInTopAnimationSet = new AnimationSet(true);
        // The y offset runs from 1.0 to 0.0 of the container's own height, so the menu rises from
        // just below its final place to its resting position in 300 ms.
        TranslateAnimation mHiddenAction = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        mHiddenAction.setDuration(300);
        bottomInTopAnimationSet.addAnimation(mHiddenAction);
        menuContainer.startAnimation(bottomInTopAnimationSet);
        bgImageView.setVisibility(View.VISIBLE);
        AnimationSet mAnimationSet = new AnimationSet(true);
        AlphaAnimation mAlphaAnim = new AlphaAnimation(0.0f, 1.0f);
        mAlphaAnim.setDuration(300);
        mAnimationSet.addAnimation(mAlphaAnim);
        bgImageView.startAnimation(mAlphaAnim);
    }

    private void invokeStopAnim() {
        AnimationSet animationSetOut = new AnimationSet(true);
        // The reverse of the entrance: the y offset runs from 0.0 to 1.0 of the container's
        // height, so the menu slides down and out of view.
        TranslateAnimation animationOut = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f);
        animationOut.setDuration(300);
        animationSetOut.addAnimation(animationOut);
        menuContainer.startAnimation(animationSetOut);
        AnimationSet mAnimationSet = new AnimationSet(true);
        AlphaAnimation mAlphaAnim = new AlphaAnimation(1.0f, 0.0f);
        mAlphaAnim.setDuration(300);
        mAnimationSet.addAnimation(mAlphaAnim);
        bgImageView.startAnimation(mAlphaAnim);
        // Delaying the dismiss by the same 300 ms as both animations keeps the window up until
        // they finish; dismissing at once would cut them off.
        mHandler.sendEmptyMessageDelayed(DISMISS, 300);
    }

    @Override
    public void onClick(View v) {
        // Entry taps dismiss straight away without the closing animation, and the window is gone
        // before the callback runs.
        switch (v.getId()) {
            case R.id.textView_replyme_del:
                dismiss();
                if (onActionCallBack != null) {
                    onActionCallBack.onDelete();
                }
                break;
            case R.id.textView_replyme_cancle:
                dismiss();
                break;
            case R.id.tvReply:
                dismiss();
                if (onActionCallBack != null) {
                    onActionCallBack.onReply();
                }
                break;
            default:
                break;
        }
    }

    public interface OnActionCallBack {
        void onDelete();

        void onReply();
    }

    /**
     * Optional listener; when it is null, delete and reply taps only close the popup.
     */
    OnActionCallBack onActionCallBack;

    /**
     * Returns this so the listener can be set in the same expression that builds the popup.
     */
    public CommentPopupwindow setOnActionCallBack(OnActionCallBack onActionCallBack) {
        this.onActionCallBack = onActionCallBack;
        return this;
    }
}
