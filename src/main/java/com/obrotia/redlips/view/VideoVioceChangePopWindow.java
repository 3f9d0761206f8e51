/*
 * A bottom popup with three actions over a dimmed background; the menu slides up when the popup is
 * built and slides down before it closes. The constructor inflates the layout, labels the first
 * action from the bean's isDoing flag, and starts the entrance animation. A tap on an action is
 * debounced and handed to the caller's listener through a Handler 300 ms later, which matches the
 * exit animation's length. A separate delayed message dismisses the window once that animation
 * ends, and touches above the menu close it the same way.
 */
package com.obrotia.redlips.view;

import android.content.Context;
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
import com.obrotia.redlips.data.PublishPhotoBean;

/**
 * 声音编辑popu
 */

public class VideoVioceChangePopWindow extends PopupWindow implements View.OnClickListener {
    private View mRootView;
    private ImageView mBackgroudView;
    private LinearLayout mMenuView;
    private TextView mSure, mDelete, mCancel;

    /**
     * Receives the tapped action view after the exit animation has had time to run. The caller
     * tells the actions apart by that view.
     */
    public interface PopItemClickListener {
        void onClick(View view);
    }

    private PopItemClickListener itemsOnClick;


    /**
     * Builds nothing: no content view, listener or animation is set. Only the three-argument
     * constructor gives a working popup.
     */
    public VideoVioceChangePopWindow() {

    }

    public VideoVioceChangePopWindow(Context context, PublishPhotoBean photoBean, PopItemClickListener itemsOnClick) {
        super(context);
        this.itemsOnClick = itemsOnClick;
        initData(context, photoBean);
    }

    private void initData(Context context, PublishPhotoBean photoBean) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mRootView = inflater.inflate(R.layout.layout_music_vioce_changepop, null);
        mBackgroudView = (ImageView) mRootView.findViewById(R.id.iv_pop_bg);
        mMenuView = (LinearLayout) mRootView.findViewById(R.id.layout_back_menu);
        mSure = (TextView) mRootView.findViewById(R.id.btn_back_sure);
        mDelete = (TextView) mRootView.findViewById(R.id.btn_back_delete);
        mCancel = (TextView) mRootView.findViewById(R.id.btn_back_cancel);
        // The first action's label depends on whether the bean is already being edited.
        if (photoBean.isDoing) {
            mSure.setText("重新编辑");
        } else {
            mSure.setText("照片编辑");
        }
        mCancel.setOnClickListener(this);
        mSure.setOnClickListener(this);
        mDelete.setOnClickListener(this);
        //设置PopuWindow 的View
        this.setContentView(mRootView);
        //设置弹出窗口的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        //设置弹出窗口的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置弹出窗口可获得焦点
        this.setFocusable(true);
        // Outside touches do not close the popup. The root view's touch listener below handles
        // closing instead.
        this.setOutsideTouchable(false);
        //设置弹出窗口的背景
        this.setBackgroundDrawable(new ColorDrawable(0xB0000000));
        //实现pop中的的menu以外的部分的点击响应
        mRootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The menu's top inside the root is the boundary. A press whose y is above it, in
                // the background area, starts the closing animation.
                int height = mRootView.findViewById(R.id.layout_back_menu).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (y < height) {
                        invokeStopAnim();
                    }
                }
                // Returns true for every event so the root keeps receiving the rest of each
                // gesture.
                return true;
            }

        });

        invokeStartAnim();
    }

    /**
     * Message codes for the handler: DISMISS closes the window, and ONCLICK carries a tapped view
     * in msg.obj.
     */
    protected final int DISMISS = 1212;
    protected final int ONCLICK = 1213;

    /**
     * Created by a field initializer during construction, so it posts to the looper of the thread
     * that builds the popup.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DISMISS:
                    // isShowing covers a DISMISS that arrives after the window has already closed.
                    // For example, two presses above the menu each post one DISMISS.
                    if (isShowing()) {
                        dismiss();
                    }
                    break;
                case ONCLICK:
                    View v = (View) msg.obj;
                    itemsOnClick.onClick(v);
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        // A pending ONCLICK means an action was already accepted, so further taps within the 300
        // ms delay are ignored. Example: two quick taps on one button deliver a single callback.
        if (mHandler.hasMessages(ONCLICK)) {
            return;
        }
        Message msg = mHandler.obtainMessage(ONCLICK);
        msg.obj = v;
        mHandler.sendMessageDelayed(msg, 300);

        invokeStopAnim();
    }

    private void invokeStartAnim() {
        mMenuView.setVisibility(View.VISIBLE);
        AnimationSet set = new AnimationSet(true);
        // Y moves from 1 to 0 of the menu's own height. So the menu starts just below its resting
        // place and slides up into view over 300 ms.
        TranslateAnimation ta = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
        ta.setDuration(300);
        set.addAnimation(ta);
        mMenuView.startAnimation(set);

        mBackgroudView.setVisibility(View.VISIBLE);
        AnimationSet set2 = new AnimationSet(true);
        AlphaAnimation aa = new AlphaAnimation(0, 1);
        aa.setDuration(300);
        set2.addAnimation(aa);
        mBackgroudView.startAnimation(aa);
    }

    private void invokeStopAnim() {
        AnimationSet set = new AnimationSet(true);
        TranslateAnimation ta = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);
        ta.setDuration(300);
        set.addAnimation(ta);
        mMenuView.startAnimation(set);

        AnimationSet set2 = new AnimationSet(true);
        AlphaAnimation aa = new AlphaAnimation(1, 0);
        aa.setDuration(300);
        set2.addAnimation(aa);
        mBackgroudView.startAnimation(aa);

        // Dismissal waits 300 ms, matching the animations, so the slide and the fade can finish
        // first.
        mHandler.sendEmptyMessageDelayed(DISMISS, 300);
    }
}
