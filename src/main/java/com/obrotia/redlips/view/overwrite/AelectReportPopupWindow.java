/*
 * Builds one of several bottom action menus for reporting, deleting, sharing or picking a report
 * reason, chosen by the what code passed to the constructor. The base constructor calls
 * initContent, which inflates the matching layout, stores the menu container and background image
 * that the base animations use, wires every option to the one shared click listener and installs
 * the content view. showAtLocation plays the slide-in and fade-in. A release above the menu, or a
 * call to dismissPop, plays the reverse, and the base handler dismisses the window 300 ms later.
 */
package com.obrotia.redlips.view.overwrite;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obrotia.redlips.R;

public class AelectReportPopupWindow extends BasePopupWin {

    /**
     * These are the layout selectors passed as what. A value that has no case in the initContent
     * switch inflates nothing.
     */
    public static final int REPORT_SENDMSG = 1;
    public static final int REPORTER = 2;
    public static final int DELETE = 3;
    public static final int MYPOP = 4;
    public static final int REASON_REPORT = 5;//举报
    public static final int REPORTERSHAREBUY = 6;
    public static final int DELETESHAREBUY = 7;
    public static final int REASON_REPORT_SHAREBUY = 8;


    /**
     * These view fields are assigned inside initContent, which runs from the super constructor
     * before this class's field initializers. Giving any of them an initializer such as = null
     * would overwrite the views that were just found.
     */
    private TextView reportTextView;
    private TextView letterTextView;
    private TextView cancelTextView;
    private TextView delTextView;

    private TextView yellowTextView;
    private TextView copyrightTextView;
    private TextView otherTextView;
    private TextView shareTextView;

    /**
     * Only the DELETE and DELETESHAREBUY layouts set these two. For any other code the getters
     * below return null, so a caller showing deletion progress must check first.
     */
    private ProgressBar deletingBar;
    private TextView deletingTextView;

    int height ;


    /**
     * what picks the layout. Every option sends its clicks to the one listener, so the listener
     * has to tell the options apart by view id.
     */
    public AelectReportPopupWindow(final Activity context, final View.OnClickListener listener, int what){

        super(context, listener,what);
    }


    @Override
    public void initContent(Context context, View.OnClickListener listener,int what) {
        // Each case must assign popupwindView, menuContainer and bgImageView, because the touch
        // handler and both animations read them. A what value with no case leaves popupwindView
        // null, and the touchListener call in the base constructor then throws
        // NullPointerException.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        switch (what){
            case REPORT_SENDMSG:
                height=200;
                popupwindView= inflater.inflate(R.layout.view_popwindow_report, null);
                reportTextView = (TextView) popupwindView.findViewById(R.id.textView_msg_report);
                letterTextView = (TextView) popupwindView.findViewById(R.id.textView_msg_letter);
                cancelTextView = (TextView) popupwindView.findViewById(R.id.textView_msg_cancle);
                shareTextView= (TextView) popupwindView.findViewById(R.id.textView_msg_share);
                menuContainer= popupwindView.findViewById(R.id.container_report);
                bgImageView= (ImageView) popupwindView.findViewById(R.id.popwindow_del_bg);

                reportTextView.setOnClickListener(listener);
                letterTextView.setOnClickListener(listener);
                cancelTextView.setOnClickListener(listener);
                shareTextView.setOnClickListener(listener);
                break;
            // The two confirm variants share a case for the common height, then branch on what to
            // pick their own layout. REPORTER gets report and cancel; DELETE gets delete and
            // cancel plus the progress views.
            case REPORTER:
            case DELETE:
                height=146;
                if(what==REPORTER){
                    popupwindView= inflater.inflate(R.layout.view_popupwindow_twice, null);
                    reportTextView = (TextView) popupwindView.findViewById(R.id.textView_twice_report);
                    cancelTextView = (TextView) popupwindView.findViewById(R.id.textView_twice_cancle);
                    menuContainer= popupwindView.findViewById(R.id.container_report_confirm);
                    bgImageView= (ImageView) popupwindView.findViewById(R.id.imageView_report_confirm);

                    reportTextView.setOnClickListener(listener);
                    cancelTextView.setOnClickListener(listener);

                }else if(what==DELETE){
                    popupwindView= inflater.inflate(R.layout.view_popupwindow_twice_my, null);
                    delTextView = (TextView) popupwindView.findViewById(R.id.textView_twice_del);
                    cancelTextView = (TextView) popupwindView.findViewById(R.id.textView_twice_del_cancle);
                    menuContainer= popupwindView.findViewById(R.id.container_del_confirm);
                    bgImageView= (ImageView) popupwindView.findViewById(R.id.imageView_del_confirm);
                    deletingTextView= (TextView) popupwindView.findViewById(R.id.textView_deleting);
                    deletingBar= (ProgressBar) popupwindView.findViewById(R.id.progressBar_deleting);
                    delTextView.setOnClickListener(listener);
                    cancelTextView.setOnClickListener(listener);
                }
                break;
            // This case splits the same way for the share-buy layouts. Their option ids carry a 1
            // suffix, while the container and background ids keep the plain names.
            case DELETESHAREBUY:
            case REPORTERSHAREBUY:
                height=146;
                if(what==REPORTERSHAREBUY){
                    popupwindView= inflater.inflate(R.layout.view_popupwindow_twice_other, null);
                    reportTextView = (TextView) popupwindView.findViewById(R.id.textView_twice_report1);
                    cancelTextView = (TextView) popupwindView.findViewById(R.id.textView_twice_cancle1);
                    menuContainer= popupwindView.findViewById(R.id.container_report_confirm);
                    bgImageView= (ImageView) popupwindView.findViewById(R.id.imageView_report_confirm);

                    reportTextView.setOnClickListener(listener);
                    cancelTextView.setOnClickListener(listener);

                }else if(what==DELETESHAREBUY){
                    popupwindView= inflater.inflate(R.layout.view_popupwindow_twice_my_other, null);
                    delTextView = (TextView) popupwindView.findViewById(R.id.textView_twice_del1);
                    cancelTextView = (TextView) popupwindView.findViewById(R.id.textView_twice_del_cancle1);
                    menuContainer= popupwindView.findViewById(R.id.container_del_confirm);
                    bgImageView= (ImageView) popupwindView.findViewById(R.id.imageView_del_confirm);
                    deletingTextView= (TextView) popupwindView.findViewById(R.id.textView_deleting1);
                    deletingBar= (ProgressBar) popupwindView.findViewById(R.id.progressBar_deleting1);
                    delTextView.setOnClickListener(listener);
                    cancelTextView.setOnClickListener(listener);
                }

                break;

            // The own-item menu has delete, share and cancel but no progress views, so
            // getDeletingBar returns null here.
            case MYPOP:
                height=150;
                popupwindView= inflater.inflate(R.layout.view_popwindow_report2, null);
                delTextView = (TextView) popupwindView.findViewById(R.id.textView_report2_delete);
                cancelTextView = (TextView) popupwindView.findViewById(R.id.textView_report2_cancel);
                shareTextView = (TextView) popupwindView.findViewById(R.id.textView_report2_share);
                menuContainer= popupwindView.findViewById(R.id.container_del);
                bgImageView= (ImageView) popupwindView.findViewById(R.id.popwindow_report_bg);

                delTextView.setOnClickListener(listener);
                cancelTextView.setOnClickListener(listener);
                shareTextView.setOnClickListener(listener);
                break;
            // The reason pickers offer three reason options plus cancel, and all of them report to
            // the shared listener.
            case REASON_REPORT:
            case REASON_REPORT_SHAREBUY:
                    height=140;
                if(what==REASON_REPORT){
                    popupwindView= inflater.inflate(R.layout.view_popwindow_reason_report, null);
                    yellowTextView = (TextView) popupwindView.findViewById(R.id.textView_reason_yellow);
                    copyrightTextView = (TextView) popupwindView.findViewById(R.id.textview_reason_copyright);
                    otherTextView = (TextView) popupwindView.findViewById(R.id.textView_reason_other);
                    cancelTextView = (TextView) popupwindView.findViewById(R.id.textView_reason_cancle);
                    bgImageView= (ImageView) popupwindView.findViewById(R.id.imageView_reason);
                    menuContainer= popupwindView.findViewById(R.id.container_reason);
                    yellowTextView.setOnClickListener(listener);
                    copyrightTextView.setOnClickListener(listener);
                    otherTextView.setOnClickListener(listener);
                    cancelTextView.setOnClickListener(listener);
                }else if(what==REASON_REPORT_SHAREBUY){
                    popupwindView= inflater.inflate(R.layout.view_popwindow_reason_report_other, null);
                    yellowTextView = (TextView) popupwindView.findViewById(R.id.textView_reason_yellow1);
                    copyrightTextView = (TextView) popupwindView.findViewById(R.id.textview_reason_copyright1);
                    otherTextView = (TextView) popupwindView.findViewById(R.id.textView_reason_other);
                    cancelTextView = (TextView) popupwindView.findViewById(R.id.textView_reason_cancle1);
                    bgImageView= (ImageView) popupwindView.findViewById(R.id.imageView_reason);
                    menuContainer= popupwindView.findViewById(R.id.container_reason);
                    yellowTextView.setOnClickListener(listener);
                    copyrightTextView.setOnClickListener(listener);
                    otherTextView.setOnClickListener(listener);
                    cancelTextView.setOnClickListener(listener);
                }

                break;

        }

        // This runs once after the switch, so each branch only builds its view and this single
        // call installs whichever one was chosen.
        setContentView(popupwindView);
    }


    /**
     * Unlike the base version, only a release above the menu's top edge closes the popup, and it
     * closes with the exit animation rather than at once. For example, with the menu top at 800
     * px, a release at y=500 animates out, while a release at y=900 does nothing.
     */
    @Override
    protected  void touchListener(){
        popupwindView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int top = menuContainer.getTop();
                int y = (int) event.getY();

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < top) {
                       invokeStopAnim();
                    }
                }
                // Returning true for ACTION_DOWN is what lets the later ACTION_UP reach this
                // listener at all.
                return true;
            }
        });
    }
    /**
     * The window is shown first and then the slide-in starts, so the menu rises from one container
     * height below its place over 300 ms.
     */
    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        invokeStartAnim();
    }

    /**
     * This is the animated close for callers. It plays the exit animation and leaves the actual
     * dismiss to the base handler 300 ms later.
     */
    public void dismissPop(){
        invokeStopAnim();
    }

    public TextView getDeletingTextView() {
        return deletingTextView;
    }

    /**
     * This only replaces the reference the getter returns; it does not attach the given view to
     * the popup layout.
     */
    public void setDeletingTextView(TextView deletingTextView) {
        this.deletingTextView = deletingTextView;
    }

    public ProgressBar getDeletingBar() {
        return deletingBar;
    }

    public void setDeletingBar(ProgressBar deletingBar) {
        this.deletingBar = deletingBar;
    }

}
