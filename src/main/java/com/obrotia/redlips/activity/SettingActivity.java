/*
 * Settings screen whose account-only rows show only while a main user is set. Push and auto-play
 * toggles write straight to the application object, a cache readout can be cleared, and rows open
 * protocol pages, account safety and feedback. onCreate wires every view; an EventBus registration
 * made there and removed in onDestroy lets a Logout event trigger the same logout as the button.
 * Logout reads the few values worth keeping, clears the session's in-memory user and counters,
 * wipes the preference file, writes those values back, clears web cookies, launches the splash
 * screen in a new task and ends the process.
 */
package com.obrotia.redlips.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.qiyukf.unicorn.api.Unicorn;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.personal.CheckLoginActivity;
import com.obrotia.redlips.constant.XhcConstant;
import com.obrotia.redlips.data.Constants;
import com.obrotia.redlips.data.User;
import com.obrotia.redlips.data.event.LoginOutEvent;
import com.obrotia.redlips.data.event.Logout;
import com.obrotia.redlips.record.Util;
import com.obrotia.redlips.utils.ConstantS;
import com.obrotia.redlips.utils.DataCleanManager;
import com.obrotia.redlips.utils.JumpUtil;
import com.obrotia.redlips.utils.QiYuServiceUtils;
import com.obrotia.redlips.utils.SPUtil;
import com.obrotia.redlips.utils.ToastUtils;
import com.obrotia.redlips.utils.ViewUtil;
import com.obrotia.redlips.utils.XHCPushManager;
import com.obrotia.redlips.view.CheckInternetDialog;
import com.obrotia.redlips.view.LtTextView;
import com.obrotia.redlips.view.progressdialog.KProgressHUD;
import com.obrotia.redlips.view.video.VideoPlayer;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SettingActivity extends CheckLoginActivity implements View.OnClickListener{

    private ImageView actionbar_left;
    private TextView actionbar_right;
    private TextView actionbar_title;
    private ToggleButton pushSwitch;
    private TextView fileSizeTextView;
    private RelativeLayout cleanUpLayout;
    private LinearLayout feedbackLayout;
    private LinearLayout privateProtocol;
    private LinearLayout userProtocol;

    private LinearLayout nirmal_setting_layout;
    private TextView versionInfo;
    private ToggleButton mWifiBtn;
    private LinearLayout container_wifi_switch;
    private LinearLayout layoutUserSafe;
    private Button button;

    private CheckInternetDialog checkNetDialog;

    private ImageView iv_authentication;

    private List<String> netPathList = new ArrayList<>();
    private String logContent = "";

    private Object lock = new Object();
    int ftomType;

    /**
     * Delivered on the main thread because gotoLogout reads the auto-play switch and shows a
     * progress dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loginChangeEvent(Logout event) {
        gotoLogout();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        ftomType=getIntent().getIntExtra("type",1);
        // Paired with the unregister in onDestroy; without that the bus would keep delivering to a
        // destroyed activity.
        EventBus.getDefault().register(this);
        versionInfo = (TextView) findViewById(R.id.setting_activity_app_info);
        // Shows the version name and code joined by underscores, e.g. name 3.2.0 and code 120 give
        // "V_3.2.0_120".
        versionInfo.setText("V_" + Util.getAppVersionName(this) + "_" + Util.getAppVersionCode(this));

        iv_authentication= (ImageView) findViewById(R.id.iv_authentication);
        iv_authentication.setOnClickListener(this);
        actionbar_title = (TextView) findViewById(R.id.xhc_title_title);
        actionbar_left = (ImageView) findViewById(R.id.xhc_title_left_btn);
        actionbar_right = (TextView) findViewById(R.id.xhc_title_right_btn);

        actionbar_right.setVisibility(View.INVISIBLE);
        actionbar_left.setOnClickListener(this);

        pushSwitch = (ToggleButton) findViewById(R.id.switchpush);

        mWifiBtn = (ToggleButton) findViewById(R.id.switch11);
        // The push switch is set before its listener is attached, so showing the stored state does
        // not call turnOnPush or turnOffPush.
        pushSwitch.setChecked(BaseApplication.getInstance().isGetPushMsg());

        // This listener is attached before setChecked further down, so that initial call fires it
        // and writes back the value just read from isAutoPlay.
        mWifiBtn.setOnCheckedChangeListener((arg0, arg1) -> {
            if (arg1) {
                BaseApplication.getInstance().setAutoPlay(true);
            } else {
                BaseApplication.getInstance().setAutoPlay(false);
            }
        });
        pushSwitch.setOnCheckedChangeListener((arg0, arg1) -> {
            // The preference is stored first, then push delivery is switched to match it.
            BaseApplication.getInstance().setGetPushMsg(arg1);
            if (!arg1) {
                BaseApplication.getInstance().turnOffPush();
            } else {
                BaseApplication.getInstance().turnOnPush();
            }
        });

        nirmal_setting_layout = (LinearLayout) findViewById(R.id.nirmal_setting_layout);

        fileSizeTextView = (TextView) findViewById(R.id.textView_fileSize);
        //获取数据大小
        double i = Util.getDirSize(Util.getCacheDirectory(this, true));
        // Two decimals plus an "M" suffix, e.g. a size of 3.456 is shown as "3.46M".
        DecimalFormat df = new DecimalFormat("0.00");
        fileSizeTextView.setText(df.format(i) + "M");
        cleanUpLayout = (RelativeLayout) findViewById(R.id.container_cleanUp);
        cleanUpLayout.setOnClickListener(this);

        privateProtocol = (LinearLayout) findViewById(R.id.private_protocol);
        userProtocol = (LinearLayout) findViewById(R.id.user_protocol);
        layoutUserSafe= (LinearLayout) findViewById(R.id.layout_user_safe);
        privateProtocol.setOnClickListener(this);
        userProtocol.setOnClickListener(this);
        layoutUserSafe.setOnClickListener(this);

        container_wifi_switch = findViewById(R.id.container_wifi_switch);
        boolean b = new VideoPlayer(this).isHardwareAccelerated();
        // When the freshly created player reports hardware acceleration, the auto-play row is
        // hidden.
        if (b) {
            container_wifi_switch.setVisibility(View.GONE);
        }
        button = (Button) findViewById(R.id.button_setting_logout);
        button.setTypeface(LtTextView.LT_NORMAL);
        button.setOnClickListener(this);
        //意见反馈
        initSupport();
        actionbar_title.setText("通用设置");
        // Logout, account safety and feedback are offered only while a main user is set.
        if (BaseApplication.getInstance().getMainUser() != null) {
            button.setVisibility(View.VISIBLE);
            layoutUserSafe.setVisibility(View.VISIBLE);
            feedbackLayout.setVisibility(View.VISIBLE);

        } else {
            button.setVisibility(View.GONE);
            layoutUserSafe.setVisibility(View.GONE);
            feedbackLayout.setVisibility(View.GONE);

        }

        if (BaseApplication.getInstance().isAutoPlay()) {
            mWifiBtn.setChecked(true);
        } else {
            mWifiBtn.setChecked(false);
        }

        if (BaseApplication.getInstance().getMainUser() != null) {
            nirmal_setting_layout.setVisibility(View.VISIBLE);
        } else {
            nirmal_setting_layout.setVisibility(View.GONE);
        }

        // Creates the WeChat SDK entry point with signature checking enabled and registers the app
        // id on it.
        api = WXAPIFactory.createWXAPI(this, Constants.APP_ID, true);
        api.registerApp(Constants.APP_ID);

        // Takes a copy of the shared list into this activity's own list.
        if (ConstantS.CHECK_NETLIST.size() > 0) {
            netPathList.addAll(ConstantS.CHECK_NETLIST);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initSupport() {
        feedbackLayout = (LinearLayout) findViewById(R.id.support_feedback);
        // The feedback row's inner text view gets its label here.
        TextView tv = (TextView) feedbackLayout.findViewById(R.id.recommend);
        tv.setText("给我们反馈");
        feedbackLayout.setOnClickListener(this);
        feedbackLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_user_safe:
                Intent intent = new Intent(SettingActivity.this, UserSafeSettingActivity.class);
                intent.putExtra("type",1);
                startActivity(intent);
                break;
            case R.id.button_setting_logout:
                // Logging out also deletes the cache directory's contents and resets the readout
                // before the session is torn down.
                DataCleanManager.deleteAllFiles(Util.getCacheDirectory(this, true));
                fileSizeTextView.setText("0.00M");
                gotoLogout();
                break;
            case R.id.container_cleanUp:
                // The readout is set to zero directly rather than measured again after deleting.
                DataCleanManager.deleteAllFiles(Util.getCacheDirectory(this, true));
                fileSizeTextView.setText("0.00M");
                ToastUtils.showAtCenter(this, "清理成功");
                break;
            case R.id.support_feedback:
                User user=BaseApplication.getInstance().getMainUser();
                // Feedback opens the support console only with a logged-in user's uid; without a
                // user the tap does nothing.
                if (user!=null){
                    QiYuServiceUtils.initQiYuConfig(mContext, QiYuServiceUtils.ConsoleType.AFTER_SALE, user.getUid());
                }
                break;
            case R.id.private_protocol:
                JumpUtil.gotoHtml(mContext,XhcConstant.privacy);
                break;
            case R.id.user_protocol:
                JumpUtil.gotoHtml(mContext,XhcConstant.protocol);
                break;
            case R.id.xhc_title_left_btn:
                finish();
                break;
            default:
                break;
        }
    }


    private void runCheck(List<String> pathList) {
        if (pathList.size() == 0) {
            if (ConstantS.CHECK_NETLIST.size() > 0) {
                netPathList.addAll(ConstantS.CHECK_NETLIST);
            }
            checkNetDialog.setTitle("检测成功！");
            checkNetDialog.setContent("若使用过程中仍出现问题,请联系美颜客服。");
            checkNetDialog.showStateImg(true, true);
            checkNetDialog.showHideImg(false);
            checkNetDialog.showHideSureBtn(true);
            ViewUtil.upLoadXHClogFile(true, logContent);
        } else {
            pathList.remove(0);
        }
    }

    /**
     * Created on first use and reused for every later showProgress call.
     */
    KProgressHUD kProgressHUD = null;

    private void showProgress() {
        if (kProgressHUD == null) {
            kProgressHUD = KProgressHUD.create(SettingActivity.this)
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setCancellable(false)
                    .setAnimationSpeed(2)
                    .setSize(60, 60)
                    .setDimAmount(0.5f);
            // Not cancellable, and the key listener returns false, so key events fall through to
            // the dialog's normal handling.
            kProgressHUD.setOnKeyListener((dialog, keyCode, event) -> false);
        }
        // The isShowing check keeps a repeated logout from calling show on a dialog that is
        // already visible.
        if (!kProgressHUD.isShowing()) {
            kProgressHUD.show();
        }
    }

    private void hideProgress() {
        if (kProgressHUD != null && kProgressHUD.isShowing()) {
            kProgressHUD.dismiss();
        }
    }

    public static String KEY_ADDRESS = "is_setting";

    /**
     * Order matters: the last mobile number, the stored "login_ad" value and the auto-play switch
     * are all read before the main user is cleared and the preference file is wiped, and are
     * written back afterwards. Example: a user with mobile set and auto-play on keeps both after
     * logout, while every other value in the file is dropped.
     */
    private void gotoLogout() {
        showProgress();
        QQlogout();
        sinaLogout();
        String lastLoginAccount = "";
        User u = BaseApplication.getInstance().getMainUser();
        if (u != null && !TextUtils.isEmpty(u.getMobile())) {
            lastLoginAccount = u.getMobile();
        }
        String loginAd = SPUtil.getString(this, "login_ad", "");
        XHCPushManager.unBindAlias(this);
        // Clears the main user, then zeroes every unread and message counter so nothing from this
        // session's counts remains in memory.
        BaseApplication.getInstance().setMainUser(null, null);
        BaseApplication.getInstance().setPmCount(0);
        BaseApplication.getInstance().setNotificationCount(0);
        BaseApplication.getInstance().setMsgCount(0);
        BaseApplication.getMessageCount().setFansCount(0);
        BaseApplication.getMessageCount().setUpdateCount(0);
        BaseApplication.getMessageCount().setShopCount(0);
        BaseApplication.getMessageCount().setLetterCount(0);
        BaseApplication.getMessageCount().setZanCount(0);
        BaseApplication.getMessageCount().setRemarkCount(0);
        BaseApplication.getMessageCount().setRecommendCount(0);
        BaseApplication.getMessageCount().setSystemCount(0);
        BaseApplication.getMessageCount().setCount(0);

        // Clears the user info held by the customer-support SDK.
        Unicorn.setUserInfo(null);
        boolean isAutoPlay = mWifiBtn.isChecked();
        SPUtil.clearAllSP(this, "Xhc_SpUtil");
        SPUtil.putString(BaseApplication.getInstance(), "last_login_account", lastLoginAccount);
        if (!TextUtils.isEmpty(loginAd)) {
            SPUtil.putString(BaseApplication.getInstance(), "login_ad", loginAd);
        }
        BaseApplication.getInstance().setAutoPlay(isAutoPlay);
        // Sticky, so subscribers that register after this point still receive the logout.
        EventBus.getDefault().postSticky(new LoginOutEvent());
        // Any exception from clearing or syncing cookies is swallowed so the restart below still
        // happens.
        try {
            CookieManager.getInstance().removeAllCookie();
            CookieSyncManager.getInstance().sync();
        } catch (Exception ignore) {
        }
        Intent intent = new Intent(BaseApplication.getApplication().getApplicationContext(), SplashActivity.class);
        // NEW_TASK is required because the splash screen is started from the application context
        // rather than from an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        BaseApplication.getApplication().getApplicationContext().startActivity(intent);
        // Ends the process right after requesting the splash screen, so no in-memory state from
        // the old session stays in this process.
        System.exit(0);
    }
}
