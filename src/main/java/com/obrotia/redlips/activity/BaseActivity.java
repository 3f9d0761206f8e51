/*
 * Common base for the app's screens: on creation it registers each instance with AppManager,
 * initialises the application, and prepares a low-SD-space warning that is checked on every
 * resume. A receiver for ACTION_CLOSE_SYSTEM_DIALOGS is registered in onResume and unregistered in
 * onPause, so it listens only while the screen is in front, and it reports leaving the app when
 * the reason is "homekey". onPause also broadcasts a stop-video signal and logs page-view
 * statistics for the activity (when needAnalyze is set) and for the current fragment. Subclasses
 * opt in by setting needAnalyze or by overriding getCurrentFragment, which returns null here.
 * onGlobalLayout forwards layout changes to the onNavigationBarStatusChanged hook only after the
 * first layout pass.
 */
package com.obrotia.redlips.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.orhanobut.Logger;
import com.obrotia.redlips.LoginDialog;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.fragment.BaseFragment;
import com.obrotia.redlips.data.VideoBean;
import com.obrotia.redlips.record.Util;
import com.obrotia.redlips.utils.AnalyzeUtil;
import com.obrotia.redlips.utils.AppManager;
import com.obrotia.redlips.utils.ToastUtils;
import com.obrotia.redlips.view.video.VideoPlayer;

public class BaseActivity extends FragmentActivity implements ViewTreeObserver.OnGlobalLayoutListener {
    public static String KEY_VIDEO = "videoMoudle";
    public static String ACTION_REMARK = "com.obrotia.redlips.rm.broadcast";
    public static String ACTION_ZAN = "android.zan.num.ZAN_CHANGE";
    /**
     * 判断加载更多还是刷新
     */
    protected static final int API_REFRESH = 0;
    protected static final int API_LOADMORE = 1;
    protected static final int API_ERROR = 2;
    protected static final int API_NONE = 3;
    /**
     * Holds one of the API_ constants for subclasses to use; nothing in this class reads it.
     */
    protected int action;

    protected boolean needAnalyze = false;
    /**
     * Reset in onResume and after each analyzePV call, so each measured duration covers one
     * resumed period.
     */
    private long startTime;
    private long endTime;

    protected ImageView xhc_leftBtn;
    protected TextView xhc_title;
    protected TextView xhc_rightBtn;
    protected BaseApplication application;
    protected AlertDialog sdCardDialog;
    /**
     * Stays false until the posted runnable runs after the first layout, so layout passes during
     * startup do not trigger the navigation-bar hook.
     */
    private boolean mLayoutComplete = false;
    public Activity activity;
    private HomeKeyBroadcastReceiver homekeyReceiver;

    private Toast mToast;

    /** 广播过滤器 */
    private IntentFilter homekeyFilter;
    FrameLayout content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        content = (FrameLayout) findViewById(android.R.id.content);
        content.post(new Runnable() {
            @Override
            public void run() {
                mLayoutComplete = true;
            }
        });
        content.getViewTreeObserver().addOnGlobalLayoutListener(this);
        initExceptionHandler();
        initHomekeyReceiver();
        initBaseDialog();
    }

    private void initBaseDialog() {
        /** sd卡空间 */
        sdCardDialog = new AlertDialog.Builder(this).setPositiveButton("确定", null).setTitle("警告")
                .setMessage("您的SD卡存储空间不足10MB，请及时清理，否则会影响程序正常使用").create();
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyzeUtil.recordLoginTime(this);
        // Must stay paired with unregisterReceiver in onPause; homekeyReceiver and homekeyFilter
        // are created in onCreate, so both are ready here.
        registerReceiver(homekeyReceiver, homekeyFilter);
        startTime = System.currentTimeMillis();
        if (Util.getSDFreeSize() < 10) {
            sdCardDialog.show();
        }
    }

    @Override
    public void onPause() {
        // Broadcasts VideoPlayer.ACTION_PLAY with play state "-1" before the screen goes to the
        // background.
        this.sendStopVideoBroadcast();
        unregisterReceiver(homekeyReceiver);
        super.onPause();
        analyzePV();    //增加Activity页面的统计
        analyzeFragmentPV();
    }

    @Override
    protected void onDestroy() {
        AppManager.getAppManager().removeActivity(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Does not call super; closing is delegated to AppManager instead of the default back
        // handling.
        AppManager.getAppManager().finishActivity(this);
    }

    @Override
    public void finish() {
        super.finish();
        // Removal also happens in onDestroy, so a screen closed by finish() is dropped from
        // AppManager at both points.
        AppManager.getAppManager().removeActivity(this);
    }

    @Override
    public void onGlobalLayout() {
        if (!mLayoutComplete) {
            return;
        }
        onNavigationBarStatusChanged();
    }

    protected void onNavigationBarStatusChanged() {
    }

    private void initExceptionHandler() {
        // Runs from onCreate: it registers this screen with AppManager and calls
        // application.init() each time a screen is created.
        activity = this;
        AppManager.getAppManager().addActivity(this);
        application = (BaseApplication) getApplication();
        application.init();
    }

    private void initHomekeyReceiver() {
        homekeyReceiver = new HomeKeyBroadcastReceiver();
        homekeyFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
    }

    protected void sendStopVideoBroadcast() {
        Intent intent = new Intent(VideoPlayer.ACTION_PLAY);
        intent.putExtra(VideoPlayer.KEY_VIDEO_PLAY, "-1");// 播放状态
        sendBroadcast(intent);
    }

    protected void checkIfHasVideo(VideoBean video, String player) {
    }

    protected void analyzeLeaveApp() {
        // Reports leaving under the fragment's class name when a fragment exists, otherwise under
        // the activity's name; it does nothing if there is no fragment and needAnalyze is false.
        BaseFragment fragment = getCurrentFragment();
        // 判断是否调用了需要统计的方法
        if (!needAnalyze && fragment == null) {
            return;
        }
        // If fragment is not null, use fragment
        if (fragment != null) {
            String vc_name = fragment.getClass().getSimpleName();
            AnalyzeUtil.getMap("leave", vc_name);
            Logger.d("AnalyzeUtil", vc_name + "  leave app");
        } else {
            String vc_name = getClass().getSimpleName();
            Logger.d("AnalyzeUtil", vc_name + "  leave app");
            AnalyzeUtil.getMap("leave", vc_name);
        }
    }

    private void analyzePV() {
        if (!needAnalyze) {
            return;
        }
        endTime = System.currentTimeMillis();
        // Example: resumed at 1000 ms and paused at 4500 ms gives 3500, which is logged, while
        // AnalyzeUtil receives only the screen name.
        int duration = (int) (endTime - startTime);
        startTime = endTime;// 把当前时间重新赋值给startTime
        String vc_name = this.getClass().getSimpleName();
        Logger.d("AnalyzeUtil", vc_name + "-->" + duration);
        AnalyzeUtil.getMap("vc_name", vc_name);
    }

    public void analyzeFragmentPV() {
        BaseFragment fragment = getCurrentFragment();
        if (fragment == null) {
            return;
        }
        String vc_name = fragment.getClass().getSimpleName();
        fragment.getPVDuration();
        AnalyzeUtil.getMap("vc_name", vc_name);
    }

    protected BaseFragment getCurrentFragment() {
        return null;
    }

    public void showToast(String text, int duration) {
        ToastUtils.showAtCenter(this, text);
    }

    /**
     * For subclasses whose layout includes the shared title bar; it binds the left button, the
     * title and the right button.
     */
    protected void bindTitles() {
        xhc_leftBtn = (ImageView) findViewById(R.id.xhc_title_left_btn);
        xhc_title = (TextView) findViewById(R.id.xhc_title_title);
        xhc_rightBtn = (TextView) findViewById(R.id.xhc_title_right_btn);
    }

    private class HomeKeyBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equalsIgnoreCase(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra("reason");
                if (reason != null) {
                    // Any other reason for closing system dialogs is ignored.
                    if (reason.equals("homekey")) {
                        analyzeLeaveApp();
                    }
                }
            }
        }
    }

    /**
     * 检验是否登录
     */
    public boolean isLogin() {
        // If there is no main user, this opens LoginDialog and returns false; isLoginBoolean
        // performs the same check without opening anything.
        if (BaseApplication.getInstance().getMainUser() == null) {
            if (getApplicationContext() != null) {
                startActivity(new Intent(BaseActivity.this, LoginDialog.class));
            }
            return false;
        } else {
            return true;
        }
    }

    /**
     * 是否已经登录
     */
    public boolean isLoginBoolean(){
        if(BaseApplication.getInstance().getMainUser() == null){
            return false;
        }else{
            return true;
        }
    }

}
