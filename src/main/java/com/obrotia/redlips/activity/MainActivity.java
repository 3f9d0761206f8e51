/*
 * Hosts the app's main tab screen and starts its background work when it opens. onCreate builds
 * the four tab fragments, hands them to the TabBarWebView, and registers for EventBus events, push
 * broadcasts and SharedPreferences changes; onDestroy undoes each of these registrations. Server
 * replies arrive through callbacks: onCheckUpdateEvent stores appUrl for updateApp, initPop shows
 * an activity ad dialog, requestHtmlAd feeds downloadAdZip, and getAgreeInfo may open the
 * agreement screen. The static shareEntity, set from outside, drives the publish-success popup
 * that onResume shows and onClick handles. Message counters and the current user are read from and
 * reset on BaseApplication.
 */
package com.obrotia.redlips.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chinanetcenter.wcs.android.Config;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.orhanobut.Logger;
import com.qiyukf.unicorn.api.Unicorn;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.obrotia.redlips.AgreementDialog;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.discover.ShareBuyDetailActivity;
import com.obrotia.redlips.activity.fragment.BaseFragment;
import com.obrotia.redlips.activity.fragment.FlutterStoreFragment;
import com.obrotia.redlips.activity.fragment.HomeMemberFragment;
import com.obrotia.redlips.activity.fragment.PersonalFragment;
import com.obrotia.redlips.activity.fragment.ShopcarFragment;
import com.obrotia.redlips.activity.personal.CheckLoginActivity;
import com.obrotia.redlips.activity.photopicker.utils.DisplayUtil;
import com.obrotia.redlips.activity.photopicker.utils.FileUtil;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.api.network.ApiStart;
import com.obrotia.redlips.api.network.event.CheckUpdateEvent;
import com.obrotia.redlips.api.network.response.BaseResponseBean;
import com.obrotia.redlips.api.network.response.CheckUpdateBean;
import com.obrotia.redlips.data.AdBean;
import com.obrotia.redlips.data.AppInfoBean;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.data.User;
import com.obrotia.redlips.data.bean.TabIndexEvent;
import com.obrotia.redlips.data.bean.shareBean.ShareEntity;
import com.obrotia.redlips.data.event.LoginOutEvent;
import com.obrotia.redlips.data.event.Logout;
import com.obrotia.redlips.data.eventbus.HomeTabEvent;
import com.obrotia.redlips.data.eventbus.LoginChangeEvent;
import com.obrotia.redlips.data.eventbus.showHomeNumEvent;
import com.obrotia.redlips.record.Util;
import com.obrotia.redlips.service.DownloadService;
import com.obrotia.redlips.utils.AppManager;
import com.obrotia.redlips.utils.ConstantS;
import com.obrotia.redlips.utils.DeviceInfoManager;
import com.obrotia.redlips.utils.JumpUtil;
import com.obrotia.redlips.utils.LogUtils;
import com.obrotia.redlips.utils.SPUtil;
import com.obrotia.redlips.utils.StringUtil;
import com.obrotia.redlips.utils.ToastUtils;
import com.obrotia.redlips.utils.ViewUtil;
import com.obrotia.redlips.utils.XHCPushManager;
import com.obrotia.redlips.utils.download.DownloadManager;
import com.obrotia.redlips.view.TabBarWebView;
import com.obrotia.redlips.view.overwrite.AppUpdateDialog;
import com.obrotia.redlips.view.overwrite.HomeAdDialig;
import com.obrotia.redlips.view.overwrite.PublishSuccessPopupWindow;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Tab changes come back through onTabChange, and preference changes come back through
 * onSharedPreferenceChanged, which only refreshes the tab bar's red tip.
 */
public class MainActivity extends CheckLoginActivity implements TabBarWebView.OnTabChangeListener, SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Used by startInstallPermissionSettingActivity; onActivityResult calls updateApp again when
     * this request returns RESULT_OK.
     */
    private final int REQUEST_CODE_UNKNOWN_APP = 100;
    private AppUpdateDialog appUpdateDialog;
    /**
     * These are 1-based tab numbers. onTabChange adds 1 to the tab bar's zero-based index, so tab
     * 1 (the store fragment) becomes 2 == INDEX_STORE, matching the order initFragment adds the
     * fragments.
     */
    public static final int INDEX_MEMBER = 1;
    public static final int INDEX_STORE = 2;
    public static final int INDEX_CART = 3;
    public static final int INDEX_PERSON_HOME = 4;

    // TOP LEVEL TABS
    public static final String TAB_SHOOT = "tab_shoot";

    public static final String TAB_STORE = "tab_store";
    public static final String TAB_CAR = "tab_cart";
    public static final String TAB_MINE = "tab_mine";
    public static final String INDEX = "index";

    /**
     * Intent extra key for the starting tab position. It is non-final, so it can be reassigned
     * elsewhere.
     */
    public static String TAB = "TAB";
    /**
     * Static and overwritten by each onCreate from the INDEX extra (default 0), so every instance
     * shares the latest value.
     */
    public static int item=0;

    public static final String KEY_INDEX = "index";
    public static final String KEY_NOTIFICATION = "notification";
    public static final String KEY_SUB_INDEX = "sub_index";
    /**
     * Filled once by initFragment. A fragment's position in this list is its tab index inside
     * tabBar.
     */
    private final ArrayList<BaseFragment> fragments = new ArrayList<>();

    /**
     * Read from the "track_info" extra and passed to the personal fragment only when the activity
     * was opened with INDEX_PERSON_HOME.
     */
    public String personTrackInfo;
    public View rootView;
    public TabBarWebView tabBar;
    /**
     * Static, so it lives outside any one instance. When it is non-null and the intent carries
     * "publishSuccess", onResume shows the popup. The popup's close button sets it back to null.
     */
    public static ShareEntity shareEntity = null;
    private PublishSuccessPopupWindow publishSuccessPopupWindow;
    private IWXAPI msgApi;
    private MessageReceiver receiver;

    /**
     * Request code checked in onRequestPermissionsResult; authorized becomes true only when the
     * first three results are all granted.
     */
    private static final int REQUEST_STREAM = 0x1;
    private AdBean ad;
    private PersonalFragment personalFragmentNew;

    public BaseApplication application;
    /**
     * Blocks a second "go see" click while the first one is still handled in onClick.
     */
    private boolean isLaunched;
    /**
     * True for two seconds after the first back press; a second press inside that window exits the
     * app.
     */
    private boolean isExit;
    private String lastActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //微信分享注册
        msgApi = WXAPIFactory.createWXAPI(this, null);

        // Default 0 here, while the personal-tab check below reads the same extra with -1.
        item = getIntent().getIntExtra(INDEX,0);
        // Inflated with no parent and kept in rootView, so later code can post to it and anchor
        // the publish popup on it.
        rootView = LayoutInflater.from(this).inflate(R.layout.activity_main,null);
        setContentView(rootView);

        // Schedules the crash counter reset; it runs only if the activity survives five seconds.
        checkCrashSize();
        EventBus.getDefault().register(this);
        // Each onCreate calls init again on the same singleton.
        DownloadManager.getInstance().init(this);

        lastActivity = getIntent().getStringExtra("last_activity");
        // The ad popup waits one second. It is skipped only when the caller names
        // SearchHomeNewActivity or TodayLipsActivity in "last_activity"; no extra, or any other
        // value, shows it.
        new Handler().postDelayed(() -> {
            if (TextUtils.isEmpty(lastActivity)) {
                initPop();
            } else {
                if (!lastActivity.equals("SearchHomeNewActivity") && !lastActivity.equals("TodayLipsActivity")) {
                    initPop();
                }
            }
        }, 1000);

        // Must run before the personalFragmentNew access below and before tabBar.initFragments,
        // because both need the list and the field to be filled.
        initFragment();
        personTrackInfo = getIntent().getStringExtra("track_info");
        if (INDEX_PERSON_HOME == getIntent().getIntExtra(INDEX, -1)) {
            personalFragmentNew.setTrackInfo(personTrackInfo);
        }

        //2.绑定控件
        bindView();

        //3.初始化监听
        tabBar.setOnTabChangeListener(this);

        //4.初始化 fragments
        final int position = getIntent().getIntExtra(TAB, -1);
        // position is -1 when the TAB extra is missing; the tab bar receives it unchanged.
        tabBar.initFragments(R.id.container_fragment, fragments, getSupportFragmentManager(), position);
        tabBar.showRedBagTip();

        // Sets a global static on the upload SDK config, affecting every later upload in the
        // process.
        Config.PUT_URL = "http://upload.app.example";
        initReceiver();
        FileUtil.deleteFile();
        //版本更新
        if (BaseApplication.AppType) {
            ApiStart.checkAppUpdate(new CheckUpdateEvent<>());
        }
        // 获取设备信息
        DeviceInfoManager.HardwareInfo.InitDeviceId(MainActivity.this);
        isFirstLogin();
        requestHtmlAd();
        if (tabBar != null) {
            // Reads the same TAB extra as above, this time with default 1, so a missing extra
            // selects tab 1 here.
            tabBar.setSelectedTab(getIntent().getIntExtra(TAB, 1));
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.obrotia.redlips.login");//登录
        // mUser also decides, in the rootView.post below, whether the agreement is checked on the
        // server or from a local flag.
        mUser = BaseApplication.getInstance().getMainUser();
        if (mUser != null) {
            bindAlias();
        }
        // Listens on two preference stores. onDestroy unregisters both, so red-tip refreshes stop
        // with the activity.
        BaseApplication.mSharedPreferences.registerOnSharedPreferenceChangeListener(this);
        SPUtil.getApplicationSharedPreferences(MainActivity.this).registerOnSharedPreferenceChangeListener(this);
        try {
            // If the width lookup throws, the exception is swallowed and windowWith keeps its
            // previous value.
            BaseApplication.windowWith = ViewUtil.getScreenWidth(this);
        } catch (Exception e) {
        }

        // 屏幕高宽比是否大于 16:9
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        int width = metric.widthPixels;  // 屏幕宽度（像素）
        int height = metric.heightPixels;  // 屏幕高度（像素）

        // Height over width compared with 16/9. For 2340x1080, 2.17 > 1.7778, so the flag is true;
        // for 1920x1080 the ratio equals 1.7778 and is not greater, so it is false.
        float heightPort = (float) height / width;
        ConstantS.ISMAXScreenRatio = heightPort > 1.7777778f;
        // Posted so it runs after the first layout pass. Logged-in users get a server check;
        // otherwise the "showed" flag in the "protocol_pop" preferences gates the screen, and
        // nothing in this class writes that flag.
        rootView.post(() -> {
            if (mUser != null) {
                getAgreeInfo();
            } else {
                boolean isShowed = getSharedPreferences("protocol_pop", Context.MODE_PRIVATE).getBoolean("showed", false);
                if (!isShowed) {
                    showProtocolPop();
                }
            }
        });
    }

    /**
     * 启动 5 秒后将崩溃计数清零
     */
    private void checkCrashSize() {
        // The counter resets only after five seconds of uptime, so a crash in that window leaves
        // the stored count as it was.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                SPUtil.putInt(MainActivity.this, ConstantS.CRASH_SIZE, 0);
            }
        }, 5000);
    }

    /**
     * 当前状态是登录的时候，绑定推送别名，并记录绑定时间
     */
    private void bindAlias() {
        // The bind time is recorded on the application next to the alias binding.
        XHCPushManager.bindAlias(MainActivity.this);
        BaseApplication.getApplication().setBindAlias(System.currentTimeMillis());
    }

    /**
     * Sticky with priority 1000, so the last posted count is delivered as soon as this activity
     * registers.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, priority = 1000, sticky = true)
    public void onShowHomeNumEvent(showHomeNumEvent showHomeNumEvent) {
        tabBar.setHomeNUm(showHomeNumEvent.getHomeNum());
    }

    @Subscribe(threadMode = ThreadMode.MAIN, priority = 1000, sticky = true)
    public void onTabIndexEvent(TabIndexEvent event) {
        // Selects the tab whose index the sticky event carries.
        tabBar.setSelectedTab(event.currentIndex);
    }

    /**
     * H5 页面登录过期(cancellation)时强制退出登录
     */
    @Subscribe(threadMode = ThreadMode.MAIN, priority = 1000, sticky = true)
    public void onLogoutEvent(Logout event) {
        // The sticky event is removed first, so a later registration does not receive it again and
        // log out twice.
        EventBus.getDefault().removeStickyEvent(event);
        gotoLogout();
    }

    @Subscribe(threadMode = ThreadMode.MAIN, priority = 1000, sticky = true)
    public void onCheckUpdateEvent(CheckUpdateEvent event) {
        // Only responseType 1 is handled; every other value is ignored.
        switch (event.responseType) {
            case 1:
                if (event.responseData != null) {
                    BaseResponseBean<CheckUpdateBean> responseBean = (BaseResponseBean<CheckUpdateBean>) event.responseData;
                    CheckUpdateBean checkUpdateBean = responseBean.data;
                    if (checkUpdateBean != null) {
                        appUrl = checkUpdateBean.getUrl();
                        // The dialog needs a URL starting with "http". Without one, no dialog
                        // appears, but the log settings and address list below are still applied.
                        if (!TextUtils.isEmpty(appUrl) && appUrl.startsWith("http")) {
                            // 显示版本更新弹框
                            if (appUpdateDialog == null) {
                                appUpdateDialog = new AppUpdateDialog(this, R.style.update_dialog);
                                WindowManager.LayoutParams lp = appUpdateDialog.getWindow().getAttributes();
                                lp.gravity = Gravity.TOP | Gravity.CENTER;
                                lp.y = DisplayUtil.getInstance(BaseApplication.getInstance()).dip2px(100);
                                SPUtil.putString(this, "download_hash", checkUpdateBean.getHash());
                                appUpdateDialog.setIcheckUpateListenter(() -> {
                                    PermissionListener permissionlistener = new PermissionListener() {
                                        @Override
                                        public void onPermissionGranted() {
                                            //权限允许,更新app
                                            updateApp();
                                        }

                                        @Override
                                        public void onPermissionDenied(ArrayList<String> deniedPermissions) {
                                            //权限拒绝
                                        }

                                    };
                                    // Asks for external storage read and write permission. When
                                    // granted, updateApp starts the download; when denied, nothing
                                    // happens.
                                    TedPermission.with(getApplicationContext())
                                            .setPermissionListener(permissionlistener)
                                            .setRationaleMessage("下载安装apk需要以下权限")
                                            .setRationaleConfirmText("下一步")
                                            .setGotoSettingButtonText("前去开启")
                                            .setDeniedCloseButtonText("退出")
                                            .setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                                            .check();
                                });
                            }
                            if (appUpdateDialog != null && !appUpdateDialog.isShowing())
                                appUpdateDialog.show();
                        }

                        // The server's log flag turns LogUtils file writing on or off.
                        LogUtils.isWrite = checkUpdateBean.log;
                        // Sizes of 10 or less leave ConstantS.LOGSIZE unchanged; 11 or more
                        // replace it.
                        if (checkUpdateBean.size > 10) {
                            ConstantS.LOGSIZE = checkUpdateBean.size;
                        }
                        // A non-empty server list replaces CHECK_NETLIST completely. A null or
                        // empty list only adds the default host, and only if it is missing, so
                        // repeated events don't duplicate it.
                        List<String> addList = checkUpdateBean.address;
                        if (addList != null && addList.size() > 0) {
                            if (ConstantS.CHECK_NETLIST.size() > 0) {
                                ConstantS.CHECK_NETLIST.clear();
                            }
                            ConstantS.CHECK_NETLIST.addAll(checkUpdateBean.address);
                        } else {
                            if (!ConstantS.CHECK_NETLIST.contains("www.app.example")) {
                                ConstantS.CHECK_NETLIST.add("www.app.example");
                            }
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Written by onCheckUpdateEvent and read by updateApp, including the retry from
     * onActivityResult.
     */
    private String appUrl;

    /**
     * On Android 8.0 and later, if installs from unknown sources are not allowed, it opens
     * settings and returns; onActivityResult calls it again on RESULT_OK. Otherwise
     * DownloadService downloads appUrl.
     */
    private void updateApp() {
        // Android 8.0之后检测安装未知来源应用权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            boolean b = getPackageManager().canRequestPackageInstalls();
            if (!b) {
                startInstallPermissionSettingActivity();
                return;
            }
        }
        AppInfoBean appInfoBean = new AppInfoBean();
        appInfoBean.setName(BaseApplication.getInstance().getString(R.string.app_name));
        // The id is fixed to Integer.MAX_VALUE as a string for the app's own update entry.
        appInfoBean.setId(String.valueOf(Integer.MAX_VALUE));
        appInfoBean.setUrl(appUrl);
        DownloadService.intentDownload(this, 0, appUrl, appInfoBean);
    }

    /**
     * 调转权限设置页面(Android8.0之后完成调转安装未知来源应用权限)
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private void startInstallPermissionSettingActivity() {
        // The "package:" URI points the settings screen at this app's own entry.
        Uri packageURI = Uri.parse("package:" + getPackageName());
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
        startActivityForResult(intent, REQUEST_CODE_UNKNOWN_APP);
    }


    /**
     * 活动提示 进入
     */
    private String m_url;
    /**
     * Sends type 2 and the device id as GET parameters. If the reply's data holds both m_image and
     * m_url, it shows a top-centred ad dialog; a missing or empty field shows nothing.
     */
    private void initPop() {
        String dev = Util.getDeviceId(this);
        List<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("type", "2"));
        nameValuePairs.add(new BasicNameValuePair("dev", dev));
        NetWorkManager.getInstance().request("https://napi.app.example/setting/message", nameValuePairs, HttpRequest.HttpMethod.GET, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean respBean) {
                JSONObject json = null;
                if (respBean == null || respBean.data == null) return;
                String data = respBean.data;
                json = JSON.parseObject(data);
                String m_image = json.getString("m_image");
                m_url = json.getString("m_url");

                if (StringUtil.isStringEmpty(m_url) || StringUtil.isStringEmpty(m_image)) {
                    return;
                }
                //home_ad_dialog
                final HomeAdDialig homeAdDialig = new HomeAdDialig(MainActivity.this, R.style.home_ad_dialog);
                homeAdDialig.setListener(new HomeAdDialig.DialogClickListener() {
                    @Override
                    public void onCloseClick() {
                        homeAdDialig.dismiss();
                    }

                    @Override
                    public void onPicClick() {
                        if (m_url != null) {
                            // Links containing "couponId" call isLogin first, but the jump below
                            // happens either way.
                            if (m_url.contains("couponId")) {
                                isLogin();
                            }
                            JumpUtil.JumpPlatfrom(MainActivity.this,m_url);
                        }
                        homeAdDialig.dismiss();
                    }
                });
                // Placed at the top centre, 100 dp down, converted to pixels by DisplayUtil.
                WindowManager.LayoutParams lp = Objects.requireNonNull(homeAdDialig.getWindow()).getAttributes();
                lp.gravity = Gravity.TOP | Gravity.CENTER;
                lp.y = DisplayUtil.getInstance(BaseApplication.getInstance()).dip2px(100);
                homeAdDialig.show();
                // The image URL is set after show().
                homeAdDialig.setAdImgUrl(m_image);
            }

            @Override
            public void onFailure(ErrorRespBean response) {
                Logger.d("MainActivity", response.getMsg());
            }
        });
    }
    /**
     * Finds the tab bar. If tabbar_background_img.png exists in the toolbar directory, it becomes
     * the bottom background; otherwise the layout's default stays.
     */
    private void bindView() {
        tabBar = findViewById(R.id.tabbar_control_view);
        final View v = this.findViewById(R.id.bg_bootom);
        String tbDir = Util.getToolBarDirPath(MainActivity.this).getAbsolutePath();
        final String mQUrl = tbDir + "/" + "tabbar_background_img.png";
        File fb = new File(mQUrl);
        if (fb.exists()) {
            Bitmap bm = BitmapFactory.decodeFile(tbDir + "/tabbar_background_img.png");
            Resources resources = getResources();

            BitmapDrawable bd = new BitmapDrawable(resources, bm);
            v.setBackground(bd);
        }
    }

    /**
     * Saves the installed version code when none is stored (0) or the stored one is lower. For
     * example, stored 120 and installed 125 saves 125. A stored code higher than the installed one
     * is kept.
     */
    private void isFirstLogin() {
        int VersionCode = BaseApplication.getInstance().getVersionCode();
        if (VersionCode == 0) {
            BaseApplication.getInstance().setVersionCode(Util.getAppVersionCode(this));
        } else if (VersionCode < Util.getAppVersionCode(this)) {
            BaseApplication.getInstance().setVersionCode(Util.getAppVersionCode(this));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // 发布成功回到首页：弹出发布成功提示框（每次发布一次）
        if (shareEntity != null && getIntent().hasExtra("publishSuccess")) {
            getIntent().removeExtra("publishSuccess");
            // The popup's QQ and similar share actions read the parent class's shareEntity, so the
            // two are kept equal.
            ShareBaseActivity.shareEntity = shareEntity; // 提示框的分享（shareQQ 等）读父类的 shareEntity
            publishSuccessPopupWindow = new PublishSuccessPopupWindow(this, this, shareEntity);
            // Posted so the popup is attached after rootView has a window token.
            rootView.post(() -> publishSuccessPopupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0));
        }
    }

    private void gotoRemarkActivity(String vid) {
        Intent intent = new Intent(this, VideoDetailActivity.class);
        intent.putExtra("vid", vid);
        startActivity(intent);
    }

    private void gotoPictureDetailActivity(String shareId) {
        Intent intent = new Intent(this, ShareBuyDetailActivity.class);
        // Integer.valueOf throws NumberFormatException unless shareId is a decimal integer string.
        intent.putExtra("sahrebuydetail.shareId", Integer.valueOf(shareId));
        startActivity(intent);
    }

    @Override
    public void onNewIntent(Intent i) {
        super.onNewIntent(i);
        // Replaces the stored intent so later getIntent calls, such as the publishSuccess check in
        // onResume, see the new extras.
        setIntent(i);
        int index = getIntent().getIntExtra(INDEX, -1);
        // Only INDEX_STORE and 0 switch tabs; any other value, including a missing extra (-1),
        // keeps the current tab.
        if (index == INDEX_STORE)
            tabBar.setSelectedTab(INDEX_STORE);
        if (index == 0)
            tabBar.setSelectedTab(0);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if (!TextUtils.isEmpty(key)) {
            if ("msg_count".equals(key)) { // 如果有新消息则出刷新提示
                tabBar.showRedBagTip();
            }
            User user = BaseApplication.getInstance().getMainUser();
            if (user != null && user.getUid() != null && user.getUid().equals(key)) {
                tabBar.showRedBagTip();
            }
        }
    }

    @Override
    protected BaseFragment getCurrentFragment() {
        // The fragment returned is the sub-fragment of the tab bar's current page, not the tab
        // fragment itself.
        return tabBar.getCurrentFragment().getCurrentSubFragment();
    }

    private void initReceiver() { // 接收推送消息角标改变通知
        receiver = new MessageReceiver();
        IntentFilter filter = XHCPushManager.getPushFilter();
        filter.addAction("com.obrotia.redlips.notification.broadcast");
        filter.addAction("com.obrotia.redlips.pm.broadcast");
        // Registered with a permission, so only senders holding
        // DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION can deliver these actions. The push manager's
        // filter also adds its own actions.
        registerReceiver(receiver, filter, com.obrotia.redlips.Manifest.permission.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION, null);
    }

    private class MessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Action names are compared ignoring case. Push-filter actions other than these two do
            // nothing here.
            if (Objects.requireNonNull(intent.getAction()).equalsIgnoreCase("com.obrotia.redlips.notification.broadcast") || intent.getAction()
                    .equalsIgnoreCase("com.obrotia.redlips.pm.broadcast")) {
                // The tip is shown only when the application's message count is non-zero; it is
                // never cleared here.
                if (BaseApplication.getInstance().getMsgCount() != 0) {
                    tabBar.showRedBagTip();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // 注销 tabBar 的切换接收器
        TabBarWebView.changeTabReceiver receiver = tabBar.receiver;
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        unregisterReceiver(this.receiver);
        EventBus.getDefault().unregister(MainActivity.this);
        if (BaseApplication.mSharedPreferences != null) {
            BaseApplication.mSharedPreferences.unregisterOnSharedPreferenceChangeListener(this);
        }
        SharedPreferences sharedPreferences = SPUtil.getApplicationSharedPreferences(MainActivity.this);
        if (sharedPreferences != null) {
            sharedPreferences.unregisterOnSharedPreferenceChangeListener(this);
        }
    }

    /**
     * Fragments are reused by class-name tag after the activity is recreated, or created when
     * absent. The add order (member, store, cart, personal) defines tab indices 0 to 3.
     */
    private void initFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();

        FlutterStoreFragment storeFragment = (FlutterStoreFragment) fragmentManager.findFragmentByTag(FlutterStoreFragment.class.getSimpleName());
        if (storeFragment == null)
            storeFragment = FlutterStoreFragment.newInstance();

        ShopcarFragment shopcarFragmentNew = (ShopcarFragment) fragmentManager.findFragmentByTag(ShopcarFragment.class.getSimpleName());
        shopcarFragmentNew = shopcarFragmentNew == null ? new ShopcarFragment() : shopcarFragmentNew;

        HomeMemberFragment membershipFragment = (HomeMemberFragment) fragmentManager.findFragmentByTag(HomeMemberFragment.class.getSimpleName());
        if (membershipFragment == null)
            membershipFragment = HomeMemberFragment.getInstance();
        PersonalFragment mineFragment = (PersonalFragment) fragmentManager.findFragmentByTag(PersonalFragment.class.getSimpleName());
        if (mineFragment == null)
            mineFragment = PersonalFragment.getInstance();
        personalFragmentNew = mineFragment;

        fragments.add(membershipFragment);
        fragments.add(storeFragment);
        fragments.add(shopcarFragmentNew);
        fragments.add(personalFragmentNew);
    }

    private void exit() {
        if (!isExit) {
            isExit = true;
            ToastUtils.showAtCenter(MainActivity.this, "再按一次退出程序");
            // 利用定时任务，设置间隔为2秒，若到时仍未收到第二次点击退出的回调，则将isExit设置为false
            Timer timer = new Timer();
            // The reset runs on the Timer's own thread, not the main thread.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {

                    isExit = false;

                }
            }, 2000);

        } else {
            // Exits through AppManager and then finishes this activity.
            AppManager.getAppManager().AppExit(MainActivity.this);
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back key presses go to exit() instead of the default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            return false;
        }

        return false;
    }

    public TabBarWebView getTabbarControl() {
        return tabBar;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onTabChange(final int index, View v) {

        // currentTab is 1-based, matching the INDEX_ constants.
        HomeTabEvent homeTabEvent = new HomeTabEvent();
        homeTabEvent.currentTab = index + 1;
        EventBus.getDefault().post(homeTabEvent);

        switch (index + 1) {
            //点击首页TAB
            case INDEX_MEMBER:
                break;
            //点击商城TAB，2 秒后恢复首次点击标记
            case INDEX_STORE:
                // isMallFirstClick stays false for two seconds after a store tap; a Timer thread
                // restores it.
                if (isMallFirstClick) {
                    isMallFirstClick = false;
                    Timer timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            isMallFirstClick = true;
                        }
                    }, 2000);
                }
                break;
        }
    }

    User mUser = null;
    //商城界面是否第一次点击
    boolean isMallFirstClick = true;
    /**
     * Set only by onRequestPermissionsResult for REQUEST_STREAM.
     */
    boolean authorized = false;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_STREAM) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                authorized = true;
            }
        }
    }

    /**
     * On success, the AdBean parsed from data goes to downloadAdZip. On failure, the cached
     * "xhc_ads" URL is blanked, so the next successful response downloads again.
     */
    private void requestHtmlAd() {
        NetWorkManager.getInstance().request("https://www.app.example/api2/index/get_index_nurl", null, HttpRequest.HttpMethod.GET, new NetWorkManager.OnRequestListener() {

            @Override
            public void onSuccess(SuccessRespBean respBean) {
                String data = respBean.getData();
                ad = JSONObject.parseObject(data, AdBean.class);
                downloadAdZip();
            }

            @Override
            public void onFailure(ErrorRespBean response) {
                NetWorkManager.getInstance().getCacheUtil().put("xhc_ads", "");
            }
        });
    }

    private void downloadAdZip() {
        // A missing or non-http URL also blanks the cache entry and stops.
        if (ad == null || ad.getUrl() == null || !ad.getUrl().startsWith("http")) {
            NetWorkManager.getInstance().getCacheUtil().put("xhc_ads", "");
            return;
        }
        String cache = NetWorkManager.getInstance().getCacheUtil().getAsString("xhc_ads");
        // Same URL as the cached one, compared ignoring case, means the zip is already unpacked,
        // so there is no download.
        if (ad.getUrl().equalsIgnoreCase(cache)) {
            return;
        }
        // Downloads to html.zip in the cache directory and unpacks it into the ad directory.
        final String downloadTarget = Util.getCachedirPath(this) + "html.zip";
        final String unzipPath = Util.getAdDirPath(this).getAbsolutePath();
        NetWorkManager.getInstance().getDownloadUtils().download(ad.getUrl(), downloadTarget, new RequestCallBack<File>() {
            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                try {
                    Util.UnZipFolder(downloadTarget, unzipPath);
                    // Cache lifetime is the ad's timeout (epoch seconds) minus the current epoch
                    // second. A timeout 600 seconds ahead keeps the URL cached for 600 seconds.
                    long timeout = ad.getTimeout() - System.currentTimeMillis() / 1000;
                    NetWorkManager.getInstance().getCacheUtil().put("xhc_ads", ad.getUrl(), (int) timeout);
                } catch (Exception e) {
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // A failed download deletes any partial html.zip.
                File cache = new File(downloadTarget);
                try {
                    cache.delete();
                } catch (Exception e) {
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The agreement result is checked whatever the resultCode; a false "Agreement" closes the
        // activity.
        if (requestCode == AgreementDialog.RESULT_CODE) {
            Bundle bundle = data.getExtras();
            boolean f1 = bundle.getBoolean("Agreement");
            if (!f1) {
                finish();
            }
        }

        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_UNKNOWN_APP) {
                updateApp();
            }
        }
    }

    /**
     * Handles the publish-success popup's buttons. For each share target, picOrVideo picks the
     * video or picture share type.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.popwin_pubsuccess_wechat:
                // Both client share buttons stop early, with a toast, when the client app is
                // missing.
                if (!isWXAppInstalledAndSupported(this, msgApi)) {
                    return;
                }
                if (shareEntity != null) {
                    if (shareEntity.picOrVideo) {
                        shareWechat(WECHAT, publishVideoInt);
                    } else {
                        shareWechat(WECHAT, publishPictureInt);
                    }
                }
                break;
            case R.id.popwin_pubsuccess_wechatfriend:
                if (!isWXAppInstalledAndSupported(this, msgApi)) {
                    return;
                }
                if (shareEntity != null) {
                    if (shareEntity.picOrVideo) {
                        shareWechat(TIMELINE, publishVideoInt);
                    } else {
                        shareWechat(TIMELINE, publishPictureInt);
                    }
                }
                break;
            case R.id.popwin_pubsuccess_qq:
                if (shareEntity != null) {
                    if (shareEntity.picOrVideo) {
                        shareQQ(QQ, publishVideoInt);
                    } else {
                        shareQQ(QQ, publishPictureInt);
                    }
                }
                break;
            case R.id.popwin_pubsuccess_qzone:
                if (shareEntity != null) {
                    if (shareEntity.picOrVideo) {
                        shareQQ(QZONE, publishVideoInt);
                    } else {
                        shareQQ(QZONE, publishPictureInt);
                    }
                }
                break;
            case R.id.popwin_pubsuccess_sina:
                if (shareEntity != null) {
                    if (shareEntity.picOrVideo) {
                        shareSina(publishVideoInt);
                    } else {
                        shareSina(publishPictureInt);
                    }
                }
                break;
            case R.id.popwin_pubsuccess_gotosee:
                // isLaunched is reset only inside the branch below, so a click without a usable
                // shareEntity id leaves it set.
                if (isLaunched) {
                    return;
                }
                isLaunched = true;
                // 发布分享
                if (shareEntity != null && !StringUtil.isStringEmpty(shareEntity.id)) {
                    if (publishSuccessPopupWindow != null) {
                        publishSuccessPopupWindow.invokeStopAnim();
                    }
                    if (shareEntity.picOrVideo) {
                        gotoRemarkActivity(shareEntity.id);
                    } else {
                        if (!StringUtil.isStringEmpty(shareEntity.id) && shareEntity != null) {
                            gotoPictureDetailActivity(shareEntity.id);// 跳转到图片详情
                        }
                    }
                    isLaunched = false;
                }
                break;
            // Stops the popup animation and clears the static shareEntity, so onResume won't show
            // it again.
            case R.id.popwin_pubsuccess_del: // 关闭发布成功提示框
                if (publishSuccessPopupWindow != null) {
                    publishSuccessPopupWindow.invokeStopAnim();
                }
                shareEntity = null;
                break;
            default:
                break;
        }
    }

    /**
     * Shows a toast when the client is missing, then returns the install check.
     */
    private static boolean isWXAppInstalledAndSupported(Context con, IWXAPI msgApi) {
        boolean sIsWXAppInstalledAndSupported = msgApi.isWXAppInstalled();

        if (!sIsWXAppInstalledAndSupported) {
            ToastUtils.showAtCenter(con, "微信客户端未安装，请确认", Toast.LENGTH_SHORT);
        }

        return sIsWXAppInstalledAndSupported;
    }

    /**
     * Logs out of QQ and Sina, unbinds the push alias, clears the user, every message counter and
     * the "Xhc_SpUtil" preferences. It then restores the saved mobile number and "login_ad" value,
     * so they survive the clearing.
     */
    private void gotoLogout() {
        QQlogout();
        sinaLogout();
        // 保留手机号码
        String m = "";
        User user = BaseApplication.getInstance().getMainUser();
        if (user != null && !TextUtils.isEmpty(user.getMobile())) {
            m = user.getMobile();
        }
        String s = SPUtil.getString(MainActivity.this, "login_ad", "");
        // 推送解绑别名
        XHCPushManager.unBindAlias(MainActivity.this);

        // 清空登录用户及消息计数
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
        Unicorn.setUserInfo(null);
        SPUtil.clearAllSP(MainActivity.this, "Xhc_SpUtil");
        // The saved mobile is written even when empty, replacing any earlier "last_login_account".
        SPUtil.putString(BaseApplication.getInstance(), "last_login_account", m);
        if (!TextUtils.isEmpty(s)) {
            SPUtil.putString(BaseApplication.getInstance(), "login_ad", s);
        }


        // LoginOutEvent is sticky so screens that register later still see it;
        // LoginChangeEvent(false) goes only to current subscribers.
        EventBus.getDefault().postSticky(new LoginOutEvent());
        EventBus.getDefault().post(new LoginChangeEvent(false));

        // 拷贝编辑资源文件
        BaseApplication.copyEditResources();
    }

    /**
     * Its result comes back in onActivityResult under AgreementDialog.RESULT_CODE.
     */
    private void showProtocolPop() {
        startActivityForResult(new Intent(this, AgreementDialog.class), AgreementDialog.RESULT_CODE);
    }

    /**
     * Opens the agreement screen when the server reports is_latest false. A failed request shows
     * nothing.
     */
    private void getAgreeInfo() {
        NetWorkManager.getInstance().request("https://napi.app.example/v1/user/agreement/is_latest", null, HttpRequest.HttpMethod.GET, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean response) {
                JSONObject jsonObject = JSON.parseObject(response.data);
                boolean isLatest = jsonObject.getBoolean("is_latest");
                if (!isLatest) {
                    showProtocolPop();
                }
            }

            @Override
            public void onFailure(ErrorRespBean response) {
            }
        });
    }
}
