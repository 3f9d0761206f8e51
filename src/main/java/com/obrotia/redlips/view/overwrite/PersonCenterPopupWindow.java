/*
 * Builds a bottom action sheet for a post with delete, collect and report entries. Which entries
 * show depends on whether the viewer owns the post and on the post type. Taps on an entry go to
 * the caller's listener, while cancel and taps above the panel run invokeStopAnim. Showing the
 * sheet starts a slide-up and fade-in. Closing plays the reverse, and the Handler created in the
 * instance initializer calls dismiss 300 ms later, once those animations have finished.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrotia.redlips.R;

public class PersonCenterPopupWindow extends PopupWindow {
    private Handler mHandler;
    private boolean isLoginUser;

    /**
     * isCollected only picks the starting collect icon and text; setCollect and setUnCollect
     * change them afterwards.
     */
    public PersonCenterPopupWindow(Context context, View.OnClickListener itemsOnClick, boolean isCollected, boolean loginUser, CellType type) {
        super(context);
        this.isLoginUser = loginUser;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.popupwindow_center_person, null);
        Cdelete = mMenuView.findViewById(R.id.cn_delete);
        Ccollet = mMenuView.findViewById(R.id.cn_collect);
        Creport = mMenuView.findViewById(R.id.cn_report);
        iv_collect = mMenuView.findViewById(R.id.iv_collect);
        tv_collect = mMenuView.findViewById(R.id.tv_collect);
        popuCancel = (TextView) mMenuView.findViewById(R.id.popuCancel);
        popuCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                invokeStopAnim();
            }
        });
        menuContainer = mMenuView.findViewById(R.id.container_person);
        bgImageView = mMenuView.findViewById(R.id.popwindow_person_bg);
        Cdelete.setOnClickListener(itemsOnClick);
        Ccollet.setOnClickListener(itemsOnClick);
        Creport.setOnClickListener(itemsOnClick);
        if (isCollected) {
            iv_collect.setBackgroundResource(R.drawable.pop_report);
            tv_collect.setText("已收藏");
        } else {
            iv_collect.setBackgroundResource(R.drawable.pop_unreport);
            tv_collect.setText("收藏");
        }
        // The owner sees only delete. Anyone else sees report, plus collect unless the type is
        // TYPE_SHAREBUY, so another user's TYPE_VIDEO post shows both report and collect.
        if (isLoginUser) {
            Cdelete.setVisibility(View.VISIBLE);
            Ccollet.setVisibility(View.GONE);
            Creport.setVisibility(View.GONE);
        } else {
            Cdelete.setVisibility(View.GONE);
            Creport.setVisibility(View.VISIBLE);
            if (type == CellType.TYPE_SHAREBUY) {
                Ccollet.setVisibility(View.GONE);
            } else {
                Ccollet.setVisibility(View.VISIBLE);
            }

        }
        this.setContentView(mMenuView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        // The window background is fully transparent, so the visible backdrop is bgImageView,
        // which the start and stop animations fade in and out.
        this.setBackgroundDrawable(new ColorDrawable(Color.argb(0, 0, 0, 0)));
        // Lifting a finger above the panel's top edge closes the sheet with the exit animation
        // rather than at once. The listener consumes every touch on the root view.
        mMenuView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int height = mMenuView.findViewById(R.id.container_person)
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

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        // The entry animation starts after super.showAtLocation, so the panel is already attached
        // when it animates.
        invokeStartAnim();
    }

    public void setCollect() {
        iv_collect.setBackgroundResource(R.drawable.pop_report);
        tv_collect.setText("已收藏");
    }

    public void setUnCollect() {
        iv_collect.setBackgroundResource(R.drawable.pop_unreport);
        tv_collect.setText("收藏");
    }

    private View mMenuView;
    private RelativeLayout Cdelete, Ccollet, Creport;
    private ImageView iv_collect;
    private TextView tv_collect;
    private LinearLayout menuContainer;
    private ImageView bgImageView;

    private void invokeStartAnim() {
        menuContainer.setVisibility(View.VISIBLE);
        AnimationSet animationSet = new AnimationSet(true);
        // The relative-to-self Y offsets 1 to 0 start the panel one full panel height below its
        // place and slide it up over 300 ms, while the background fades from 0 to 1.
        TranslateAnimation translateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1,
                Animation.RELATIVE_TO_SELF, 0);
        translateAnimation.setDuration(300);
        animationSet.addAnimation(translateAnimation);
        menuContainer.startAnimation(animationSet);

        bgImageView.setVisibility(View.VISIBLE);
        AnimationSet animationSet2 = new AnimationSet(true);
        AlphaAnimation animation4 = new AlphaAnimation(0, 1);
        animation4.setDuration(300);
        animationSet2.addAnimation(animation4);
        bgImageView.startAnimation(animation4);
    }

    private void invokeStopAnim() {
        AnimationSet animationSet = new AnimationSet(true);
        // The reverse slide, with offsets 0 to 1, moves the panel down by its own height while the
        // background fades out. DISMISS is then posted with the same 300 ms delay, so dismiss runs
        // only after both exit animations end.
        TranslateAnimation translateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1);
        translateAnimation.setDuration(300);
        animationSet.addAnimation(translateAnimation);
        menuContainer.startAnimation(animationSet);

        AnimationSet animationSet2 = new AnimationSet(true);
        AlphaAnimation animation4 = new AlphaAnimation(1, 0);
        animation4.setDuration(300);
        animationSet2.addAnimation(animation4);
        bgImageView.startAnimation(animation4);

        // 退出动画结束后再关闭
        mHandler.sendEmptyMessageDelayed(DISMISS, 300);
    }

    /**
     * The message code that the Handler matches before it calls dismiss.
     */
    protected final int DISMISS = 1212;
    private final TextView popuCancel;

    {
        // The instance initializer runs before the constructor body, so mHandler is already set
        // before any click can reach invokeStopAnim. The no-argument Handler binds to the Looper
        // of the thread that builds it, so the popup must be created on a thread with a Looper,
        // such as the main thread.
        mHandler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case DISMISS:
                        dismiss();
                        break;
                }
            }
        };
    }

    /**
     * Post kinds. Only TYPE_SHAREBUY changes the sheet, hiding collect from users who do not own
     * the post.
     */
    public enum CellType {
        TYPE_VIDEO, TYPE_SHAREBUY, TYPE_LIVE
    }
}
