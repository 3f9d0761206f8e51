/*
 * Shows share, report and delete buttons as a bottom sheet in a full-width PopupWindow whose
 * content is inflated in the constructor. showAtLocation opens the window, slides the button
 * container up from one container height below and fades in the background image. Releasing a
 * touch above the container plays the reverse animation, and a Handler message dismisses the
 * window 300 ms later, when the animations end. Button taps go through onClick, which acts only
 * when the host is a ShareBaseActivity and a share listener is set. Share buttons pass a code to
 * that listener, report calls the hosting activity and delete calls the isVideoListener, after
 * which the window closes at once.
 */
package com.obrotia.redlips.view;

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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.ShareBaseActivity;
import com.obrotia.redlips.activity.VideoDetailActivity;
import com.obrotia.redlips.activity.discover.ShareBuyDetailActivity;

/**
 * 类似ios Dialog的sheet的分享方式选择动作表.
 */
public class ShareActionSheetOther extends PopupWindow implements View.OnClickListener{
    
    /**
     * Message code for the delayed dismiss, handled only by mHandler.
     */
    protected final int DISMISS = 1212;
    
    private Context context;
    private View root;
    
    private Button qZone;
    private Button wechat;
    private Button timeline;
    private Button sina;
    private Button cancel;
    private Button report;
    private Button delete;

    private LinearLayout menuContainer;
    private ImageView bgImageView;
    private Button qq;
    
    // 设置pupWindow 点击监听事件-------------------------------------------------------------------
    private OnShareSnsClickListener1 snsClickListener;
    
    public void setOnShareSnsClickListener(OnShareSnsClickListener1 snsClickListener) {
        this.snsClickListener = snsClickListener;
    }
    
    /**
     * 仅举报时显示举报按钮,仅删除时显示删除按钮,否则两者都隐藏.
     * @param activity
     * @param isReport
     * @param isDelete
     */
    public ShareActionSheetOther(Activity activity,boolean isReport , boolean isDelete) {
        // The report and delete views exist only after the one-argument constructor has inflated
        // the layout, so this delegation must come first.
        this(activity);
        if(isReport && !isDelete) {
            report.setVisibility(View.VISIBLE);
            delete.setVisibility(View.GONE);
        }else if(!isReport && isDelete){
            report.setVisibility(View.GONE);
            delete.setVisibility(View.VISIBLE);
        }else{
            report.setVisibility(View.GONE);
            delete.setVisibility(View.GONE);
        }
    }

    public ShareActionSheetOther(Activity context) {
        super(context);

        // Kept for onClick, which checks the activity type before acting.
        this.context = context;
        root = ((LayoutInflater) context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.share_action_sheet, null);
        
        qq = (Button) root.findViewById(R.id.share_action_sheet_qq);
        qZone = (Button) root.findViewById(R.id.share_action_sheet_qzone);
        wechat = (Button) root.findViewById(R.id.share_action_sheet_wechat);
        timeline = (Button) root.findViewById(R.id.share_action_sheet_timeline);
        sina = (Button) root.findViewById(R.id.share_action_sheet_sina);
        cancel = (Button) root.findViewById(R.id.share_action_sheet_cancel);
        report = (Button) root.findViewById(R.id.share_action_sheet_report);
        delete = (Button) root.findViewById(R.id.share_action_sheet_delete);
        
        qq.setOnClickListener(this);
        qZone.setOnClickListener(this);
        wechat.setOnClickListener(this);
        timeline.setOnClickListener(this);
        sina.setOnClickListener(this);
        cancel.setOnClickListener(this);
        report.setOnClickListener(this);
        delete.setOnClickListener(this);
        
        menuContainer = (LinearLayout) root.findViewById(R.id.share_action_sheet_button_container);
        bgImageView = (ImageView) root.findViewById(R.id.share_action_sheet_bg);
        
        
        setContentView(root);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable, so the window takes key and touch focus while it is shown.
        setFocusable(true);
        
        // Alpha is 0, so the window adds no visible background of its own.
        ColorDrawable dw = new ColorDrawable(Color.argb(0, 0, 0, 0));
        setBackgroundDrawable(dw);
        
        root.setOnTouchListener(new View.OnTouchListener() {
            @SuppressWarnings("deprecation")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only a release counts. For example, with the container's top at 400, releasing
                // at y 150 starts the close animation and releasing at 500 does nothing. Every
                // touch on root is consumed.
                int top = menuContainer.getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < top) { // invoke stop anim
                        invokeStopAnim();
                    }
                }
                return true;
            }
        });
        
    }
    
    //PopupWindow消失的动画结束后关闭
    private Handler mHandler = new Handler() {
        // Handles the DISMISS message that invokeStopAnim posts with a delay, and ignores any
        // other message.
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == DISMISS){
                dismiss();
            }
        }
    };
    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        // The entry animation runs on every call to showAtLocation.
        invokeStartAnim();
    }
    
    private void invokeStartAnim() {
        menuContainer.setVisibility(View.VISIBLE);
        
        AnimationSet set = new AnimationSet(true);
        // Y moves from one full container height down to 0, so the container slides up into place
        // over 300 ms.
        TranslateAnimation anim = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1F,
                Animation.RELATIVE_TO_SELF, 0);
        anim.setDuration(300);
        set.addAnimation(anim);
        menuContainer.startAnimation(set);
        
        bgImageView.setVisibility(View.VISIBLE);
        AnimationSet set2 = new AnimationSet(true);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1.0f);
        alphaAnimation.setDuration(300);
        set2.addAnimation(alphaAnimation);
        // The background fades from transparent to opaque over the same 300 ms.
        bgImageView.startAnimation(alphaAnimation);
        
    }
    private void invokeStopAnim() {
        AnimationSet set = new AnimationSet(true);
        // Reverses the entry animation: the container moves from 0 to one own height, sliding down
        // out of view.
        TranslateAnimation anim = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1F);
        anim.setDuration(300);
        set.addAnimation(anim);
        menuContainer.startAnimation(set);
        
        AnimationSet set2 = new AnimationSet(true);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0);
        alphaAnimation.setDuration(300);
        set2.addAnimation(alphaAnimation);
        bgImageView.startAnimation(alphaAnimation);
        
        // The delay matches the 300 ms animations, so the window closes after they finish instead
        // of cutting them off.
        mHandler.sendEmptyMessageDelayed(DISMISS, 300);
        
    }
    
    public static interface OnShareSnsClickListener1 {
        /**
         *
         * @param clickType 点击类型:0 新浪,1 qq,2 qZone,3 微信,4 微信朋友圈.
         */
        public void onSnsClick(int clickType);
    }
    
    @Override
    public void onClick(View v) {
        // Outside a ShareBaseActivity, or with no share listener, a tap does nothing and the
        // window stays open.
        if (context instanceof ShareBaseActivity) {
            if (snsClickListener != null) {
                switch (v.getId()) {
                    case R.id.share_action_sheet_qzone:
                        snsClickListener.onSnsClick(2);
                        break;
                    case R.id.share_action_sheet_wechat:
                        snsClickListener.onSnsClick(3);
                        break;
                    case R.id.share_action_sheet_qq:
                        snsClickListener.onSnsClick(1);
                        break;
                    case R.id.share_action_sheet_sina:
                        snsClickListener.onSnsClick(0);
                        break;
                    case R.id.share_action_sheet_timeline:
                        snsClickListener.onSnsClick(4);
                        break;
                    // Cancel and report do not call the listener. Report goes to the hosting
                    // activity instead, and delete to the listener set through setListener.
                    case R.id.share_action_sheet_cancel:
                        break;
                     case R.id.share_action_sheet_report:
                        // Report is forwarded only to these two activity types. In any other host
                        // the tap just closes the window.
                        if(context instanceof VideoDetailActivity ) {
                            ((VideoDetailActivity) context).initPop(5);
                        }else if(context instanceof ShareBuyDetailActivity ){
                            ((ShareBuyDetailActivity) context).initPop(5);
                        }
                         break;
                    case R.id.share_action_sheet_delete:
                        // Passes the delete button's view id, the only value that give receives
                        // from here.
                        if (listener != null) {
                            listener.give(v.getId());
                        }
                        break;
                  
                }
                // Closes at once without the stop animation; a cancel tap also ends up here.
                dismiss();
            }
        }
    }
/**
 * Callback for the delete button. setListener fills it, and it stays null if setListener is never
 * called.
 */
public interface isVideoListener{
     void give(int i);
}

    isVideoListener listener;
    public void setListener(isVideoListener lis){
        listener = lis;
    }
}
