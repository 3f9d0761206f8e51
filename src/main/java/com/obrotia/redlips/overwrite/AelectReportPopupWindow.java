/*
 * Builds a bottom popup menu in one of eight layouts, picked by the tag passed to the constructor,
 * and animates it in and out. BasePopupWin's constructor calls initContent first. initContent
 * inflates the layout for the tag, stores its container, background image and height, and wires
 * the buttons to the caller's click listener. The base constructor then applies the window
 * settings. showAtLocation fades the background in and slides the container up from the screen
 * bottom, and dismiss runs the reverse, closing the window through hide only once the fade ends.
 */
package com.obrotia.redlips.overwrite;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.obrotia.redlips.R;
import com.obrotia.redlips.record.Util;

public class AelectReportPopupWindow extends BasePopupWin {

    /**
     * Tag values that select the layout in initContent. Each tag fixes which TextView fields get
     * set, and fields its layout does not use stay null.
     */
    public static final int REPORT_SENDMSG =1;//举报发帖，同时可以向楼主发送信息
    public static final int REPORTER =2;//举报楼主
    public static final int DELETE =3;//第二次确认删除，楼主删除自己的贴子
    public static final int MYPOP =4; //删除帖子，举报楼主根据是不是楼主显示哪个
    public static final int REASON_REPORT=5;//举报发帖的原因
    public static final int REPORTERSHAREBUY=6;//晒买的举报确认框
    public static final int DELETESHAREBUY=7;//晒买的删除确认框
    public static final int REASON_REPORT_SHAREBUY=8;//晒买的举报原因
    /**
     * Height used for the slide distance, set per tag in initContent and passed to Util.dipToPX.
     * It has no initializer, so the value written while the base constructor runs is kept; an
     * initializer here would run after initContent and overwrite it. It hides the base class field
     * of the same name.
     */
    int height;

    private TextView reportTextView, shareTextView, cancelTextView;
    private TextView letterTextView;
    private TextView yellowTextView, copyrightTextView, otherTextView;
    private TextView delTextView;
    private TextView deletingTextView;
    /**
     * Only the DELETE and DELETESHAREBUY layouts set this, together with deletingTextView. Other
     * tags leave both null.
     */
    private ProgressBar deletingBar;


    public AelectReportPopupWindow(Activity context,View.OnClickListener itemsOnClick,int tag) {
        super(context, itemsOnClick,tag);
    }

    /**
     * Called from BasePopupWin's constructor before this class's field initializers run, so it can
     * rely only on its parameters and inherited fields. tag must be one of the eight constants: no
     * case matches any other value, popupwindView then stays null, and the setOnTouchListener call
     * below throws a NullPointerException.
     */
    public void initContent(Context context, View.OnClickListener itemsOnClick, int tag){
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        switch(tag){

            case REPORT_SENDMSG:
                // REPORT_SENDMSG wires four buttons, and its 200 is the largest height of any tag,
                // so its container slides the furthest.
                height=200;
                popupwindView = inflater.inflate(R.layout.view_popwindow_report, null);
                // 点击事件
                reportTextView = (TextView) popupwindView.findViewById(R.id.textView_msg_report);
                letterTextView = (TextView) popupwindView.findViewById(R.id.textView_msg_letter);
                cancelTextView = (TextView) popupwindView.findViewById(R.id.textView_msg_cancle);
                shareTextView = (TextView) popupwindView.findViewById(R.id.textView_msg_share);
                menuContainer=popupwindView.findViewById(R.id.container_report);
                bgImageView = (ImageView)popupwindView.findViewById(R.id.popwindow_del_bg);

                reportTextView.setOnClickListener(itemsOnClick);
                letterTextView.setOnClickListener(itemsOnClick);
                cancelTextView.setOnClickListener(itemsOnClick);
                shareTextView.setOnClickListener(itemsOnClick);
                break;

            case REPORTER:

                // The two-button confirm layouts (REPORTER, DELETE, REPORTERSHAREBUY,
                // DELETESHAREBUY) all use height 146.
                height=146;
                popupwindView = inflater.inflate(R.layout.view_popupwindow_twice, null);
                reportTextView = (TextView) popupwindView.findViewById(R.id.textView_twice_report);
                cancelTextView = (TextView) popupwindView.findViewById(R.id.textView_twice_cancle);
                menuContainer=popupwindView.findViewById(R.id.container_report_confirm);
                bgImageView = (ImageView)popupwindView.findViewById(R.id.imageView_report_confirm);

                reportTextView.setOnClickListener(itemsOnClick);
                cancelTextView.setOnClickListener(itemsOnClick);
                break;

            // Unlike REPORTER, the delete confirm also looks up the progress views returned by
            // getDeletingTextView and getDeletingBar. Only the delete and cancel buttons get the
            // listener.
            case DELETE:
                height=146;
                popupwindView = inflater.inflate(R.layout.view_popupwindow_twice_my, null);
                delTextView = (TextView) popupwindView.findViewById(R.id.textView_twice_del);
                cancelTextView = (TextView) popupwindView.findViewById(R.id.textView_twice_del_cancle);
                menuContainer=popupwindView.findViewById(R.id.container_del_confirm);
                bgImageView = (ImageView)popupwindView.findViewById(R.id.imageView_del_confirm);
                deletingTextView= (TextView) popupwindView.findViewById(R.id.textView_deleting);
                deletingBar = (ProgressBar) popupwindView.findViewById(R.id.progressBar_deleting);


                delTextView.setOnClickListener(itemsOnClick);
                cancelTextView.setOnClickListener(itemsOnClick);
                break;
            // MYPOP sets shareTextView as REPORT_SENDMSG does, but it wires delTextView where
            // REPORT_SENDMSG wires reportTextView.
            case MYPOP:
                height=150;
                popupwindView = inflater.inflate(R.layout.view_popwindow_report2, null);
                delTextView = (TextView) popupwindView.findViewById(R.id.textView_report2_delete);
                cancelTextView = (TextView) popupwindView.findViewById(R.id.textView_report2_cancel);
                shareTextView= (TextView) popupwindView.findViewById(R.id.textView_report2_share);
                menuContainer=popupwindView.findViewById(R.id.container_del);
                bgImageView = (ImageView)popupwindView.findViewById(R.id.popwindow_report_bg);

                delTextView.setOnClickListener(itemsOnClick);
                cancelTextView.setOnClickListener(itemsOnClick);
                shareTextView.setOnClickListener(itemsOnClick);
                break;
            // Three reason buttons and cancel all share one listener, so the listener has to tell
            // them apart by the clicked view.
            case REASON_REPORT:
                height=140;
                popupwindView= inflater.inflate(R.layout.view_popwindow_reason_report,null);
                yellowTextView= (TextView) popupwindView.findViewById(R.id.textView_reason_yellow);
                copyrightTextView= (TextView) popupwindView.findViewById(R.id.textview_reason_copyright);
                otherTextView=(TextView) popupwindView.findViewById(R.id.textView_reason_other) ;
                cancelTextView= (TextView) popupwindView.findViewById(R.id.textView_reason_cancle);
                bgImageView=(ImageView) popupwindView.findViewById(R.id.imageView_reason);
                menuContainer=popupwindView.findViewById(R.id.container_reason);

                yellowTextView.setOnClickListener(itemsOnClick);
                copyrightTextView.setOnClickListener(itemsOnClick);
                otherTextView.setOnClickListener(itemsOnClick);
                cancelTextView.setOnClickListener(itemsOnClick);
                break;
            // The share-buy variants mirror REPORTER, DELETE and REASON_REPORT, but each uses its
            // own layout and, for most buttons, ids ending in 1.
            case REPORTERSHAREBUY:
                height=146;
                popupwindView = inflater.inflate(R.layout.view_popupwindow_twice_other, null);
                reportTextView = (TextView) popupwindView.findViewById(R.id.textView_twice_report1);
                cancelTextView = (TextView) popupwindView.findViewById(R.id.textView_twice_cancle1);
                menuContainer=popupwindView.findViewById(R.id.container_report_confirm);
                bgImageView = (ImageView)popupwindView.findViewById(R.id.imageView_report_confirm);

                reportTextView.setOnClickListener(itemsOnClick);
                cancelTextView.setOnClickListener(itemsOnClick);
                break;
            case DELETESHAREBUY:
                height=146;
                popupwindView = inflater.inflate(R.layout.view_popupwindow_twice_my_other, null);
                delTextView = (TextView) popupwindView.findViewById(R.id.textView_twice_del1);
                cancelTextView = (TextView) popupwindView.findViewById(R.id.textView_twice_del_cancle1);
                menuContainer=popupwindView.findViewById(R.id.container_del_confirm);
                bgImageView = (ImageView)popupwindView.findViewById(R.id.imageView_del_confirm);
                deletingTextView= (TextView) popupwindView.findViewById(R.id.textView_deleting1);
                deletingBar = (ProgressBar) popupwindView.findViewById(R.id.progressBar_deleting1);


                delTextView.setOnClickListener(itemsOnClick);
                cancelTextView.setOnClickListener(itemsOnClick);
                break;
            case REASON_REPORT_SHAREBUY:
                height=140;
                popupwindView= inflater.inflate(R.layout.view_popwindow_reason_report_other,null);
                yellowTextView= (TextView) popupwindView.findViewById(R.id.textView_reason_yellow1);
                copyrightTextView= (TextView) popupwindView.findViewById(R.id.textview_reason_copyright1);
                otherTextView=(TextView) popupwindView.findViewById(R.id.textView_reason_other) ;
                cancelTextView= (TextView) popupwindView.findViewById(R.id.textView_reason_cancle1);
                bgImageView=(ImageView) popupwindView.findViewById(R.id.imageView_reason);
                menuContainer=popupwindView.findViewById(R.id.container_reason);

                yellowTextView.setOnClickListener(itemsOnClick);
                copyrightTextView.setOnClickListener(itemsOnClick);
                otherTextView.setOnClickListener(itemsOnClick);
                cancelTextView.setOnClickListener(itemsOnClick);
                break;

        }


        // 设置弹出窗体的View
        this.setContentView(popupwindView);
        // 设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        // 实例化一个透明的ColorDrawable
        ColorDrawable dw = new ColorDrawable(context.getResources().getColor(R.color.transparent));
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);


        // popupwindView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
        popupwindView.setOnTouchListener(new View.OnTouchListener() {

            // event.getY() is relative to popupwindView, and getTop() is relative to the
            // container's parent. On ACTION_UP, a release above the container's top dismisses; for
            // example, y 300 with a top of 800. Taps inside or below the container do not.
            // Returning true consumes every touch event on the view.
            public boolean onTouch(View v, MotionEvent event) {
                NBSEventTrace.onTouchEvent(v, event);
                int height = menuContainer.getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                return true;
            }
        });

    }

    @Override
    public void showAtLocation(android.view.View parent, int gravity, int x, int y) {
        super. showAtLocation(parent, gravity, x, y);
        // bgImageView is made visible first, then its alpha goes from 0 to 0.5 over 400 ms, so it
        // appears at half opacity behind the menu.
        bgImageView.setVisibility(View.VISIBLE);

        //显示动画
        PropertyValuesHolder alpahPV = PropertyValuesHolder.ofFloat("alpha", 0, 0.5f);
        ObjectAnimator.ofPropertyValuesHolder(bgImageView, alpahPV).setDuration(400).start();
        //界面动画
        float containerHeight = Util.dipToPX(context, height);
        float scr_h = Util.getScreenHeight(context);
        PropertyValuesHolder translatePV = PropertyValuesHolder.ofFloat("y", scr_h, scr_h - containerHeight);
        ObjectAnimator.ofPropertyValuesHolder(menuContainer, translatePV).setDuration(300).start();
    }


    /**
     * Overrides PopupWindow.dismiss so the window stays open while the exit animations run. It
     * closes through hide only when the 400 ms fade ends. The outside-tap listener in BasePopupWin
     * calls this method, so those taps animate too.
     */
    @Override
    public void dismiss() {
        //退出动画
        PropertyValuesHolder alpahPV = PropertyValuesHolder.ofFloat("alpha", 0.5f, 0f);
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(bgImageView, alpahPV).setDuration(400);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // hide bypasses this override; calling dismiss here would start the exit animation
                // again.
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

        //退出动画
        float containerHeight = Util.dipToPX(context, height);
        float scr_h = Util.getScreenHeight(context);
        PropertyValuesHolder translatePV = PropertyValuesHolder.ofFloat("y", scr_h - containerHeight, scr_h);
        ObjectAnimator.ofPropertyValuesHolder(menuContainer, translatePV).setDuration(300).start();
    }

    /**
     * Returns null unless the tag was DELETE or DELETESHAREBUY.
     */
    public TextView getDeletingTextView() {
        return deletingTextView;
    }

    public void setDeletingTextView(TextView deletingTextView) {
        this.deletingTextView = deletingTextView;
    }

    /**
     * Same rule as getDeletingTextView: only the two delete confirm layouts set this bar.
     */
    public ProgressBar getDeletingBar() {
        return deletingBar;
    }

    public void setDeletingBar(ProgressBar deletingBar) {
        this.deletingBar = deletingBar;
    }
}
