package com.obrotia.redlips.activity;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.obrotia.redlips.ImagePipelineConfigFactory;
import com.obrotia.redlips.api.network.event.BaseEvent;
import com.obrotia.redlips.api.network.event.CheckUpdateEvent;
import com.obrotia.redlips.api.network.response.BaseResponseBean;
import com.obrotia.redlips.api.network.response.CheckUpdateBean;
import com.obrotia.redlips.constant.XhcConstant;
import com.obrotia.redlips.data.MessageCount;
import com.obrotia.redlips.data.User;
import com.obrotia.redlips.service.DownLoadTollBarZipService;
import com.obrotia.redlips.utils.ConstantS;
import com.obrotia.redlips.utils.SPUtil;
import com.obrotia.redlips.weex.CodePushBean;
import com.obrotia.redlips.weex.ImageAdapter;
import com.obrotia.redlips.weex.XhcEventModule;
import com.obrotia.redlips.weex.XhcFetchModule;
import com.obrotia.redlips.weex.XhcWeexListView;
import com.obrotia.redlips.weex.XhcWeexScroller;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.YSFOptions;
import com.taobao.weex.InitConfig;
import com.taobao.weex.WXSDKEngine;
import com.tencent.smtt.sdk.QbSdk;

import java.util.HashMap;
import java.util.Map;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.embedding.engine.dart.DartExecutor;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 应用入口: 当前登录用户、消息计数、图片加载参数和各第三方库的初始化
 */
public class BaseApplication extends Application {

    public static BaseApplication instance;
    /**
     * true: 红唇完整版; false: 红唇小铺
     */
    public static boolean AppType = true;
    public static SharedPreferences mSharedPreferences;
    public static boolean weChatInstall;
    public static boolean canGotoCamera = true;
    public static boolean isBackGround = true;
    public static boolean isWifi;
    public static boolean isHaveNet;
    public static boolean IS_START;
    public static int windowWith;

    private static final String SP_NAME = "redlips_app";
    private static final String KEY_USER = "main_user";
    private static final String MAIN_ACTIVITY = "com.obrotia.redlips.activity.MainActivity";
    private static final String QIYU_APP_KEY = "YOUR_QIYU_APP_KEY";
    private static MessageCount messageCount;

    private User mUser;
    private boolean inited;
    private int activityCount;
    private String location = "";
    private final Map<String, String> prePayIds = new HashMap<>();
    private final Map<String, CodePushBean> codePushBeans = new HashMap<>();

    private DisplayImageOptions displayImageOptions, defaultImageView, defaultImageViewN, headImageOption,
            dafultTransparant, viewtImageOption, defaultNoImageViewSmall;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        mSharedPreferences = getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        messageCount = new MessageCount();
        String userJson = mSharedPreferences.getString(KEY_USER, null);
        if (!TextUtils.isEmpty(userJson)) {
            try {
                mUser = JSON.parseObject(userJson, User.class);
            } catch (Exception e) {
                mUser = null;
            }
        }
        windowWith = getResources().getDisplayMetrics().widthPixels;
        updateNetState();
        registerActivityLifecycleCallbacks(new LifecycleCallbacks());

        // 崩溃计数, MainActivity 启动 5 秒后清零
        final Thread.UncaughtExceptionHandler old = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> {
            SPUtil.putInt(this, ConstantS.CRASH_SIZE, SPUtil.getInt(this, ConstantS.CRASH_SIZE, 0) + 1);
            if (old != null) {
                old.uncaughtException(t, e);
            }
        });

        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
                .threadPoolSize(3)
                .denyCacheImageMultipleSizesInMemory()
                .defaultDisplayImageOptions(getDisplayImageOptions())
                .build());
        Fresco.initialize(this, ImagePipelineConfigFactory.getImagePipelineConfig(this));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (nm != null) {
                nm.createNotificationChannel(new NotificationChannel(XhcConstant.NOTIFICATION_CHANNEL_ID,
                        getApplicationInfo().loadLabel(getPackageManager()), NotificationManager.IMPORTANCE_DEFAULT));
            }
        }
        PushServiceFactory.init(this);
        if (isGetPushMsg()) {
            PushServiceFactory.getCloudPushService().register(this, null);
        }

        // 商城页(FlutterStoreFragment)从缓存里取这个引擎
        FlutterEngine engine = new FlutterEngine(this);
        engine.getDartExecutor().executeDartEntrypoint(DartExecutor.DartEntrypoint.createDefault());
        FlutterEngineCache.getInstance().put("Store", engine);

        // weex 页面: 图片由 ImageAdapter 加载; 页面调用的模块和组件
        WXSDKEngine.initialize(this, new InitConfig.Builder().setImgAdapter(new ImageAdapter(this)).build());
        WXSDKEngine.registerModule("xhcEvent", XhcEventModule.class);
        WXSDKEngine.registerModule("xhcFetch", XhcFetchModule.class);
        WXSDKEngine.registerComponent("xhcList", XhcWeexListView.class);
        WXSDKEngine.registerComponent("xhcScroller", XhcWeexScroller.class);

        // 七鱼客服 (QiYuServiceUtils 打开会话)
        Unicorn.init(this, QIYU_APP_KEY, new YSFOptions(), null);

        // 底部导航皮肤: 见 onCheckUpdateEvent
        EventBus.getDefault().register(this);
    }

    /**
     * 版本检查(MainActivity 启动时请求)的结果带有和已下载的(SP downToolBarUrl)不同的底部导航皮肤时, 下载并解压它;
     * 下次启动时 TabBarWebView 显示新图标
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onCheckUpdateEvent(CheckUpdateEvent event) {
        if (event.responseType != BaseEvent.RESPONSE_SUCCESS || event.responseData == null) {
            return;
        }
        CheckUpdateBean bean = ((BaseResponseBean<CheckUpdateBean>) event.responseData).data;
        if (bean == null || TextUtils.isEmpty(bean.tabbar_url) || bean.tabbar_url.equals(SPUtil.getString(this, "downToolBarUrl", ""))) {
            return;
        }
        SPUtil.putString(this, "downToolBarUrl", bean.tabbar_url);
        startService(new Intent(this, DownLoadTollBarZipService.class)
                .putExtra("tabbarzipurl", bean.tabbar_url).putExtra("tabbarzipmd5", bean.tabbar_md5));
    }

    /**
     * 每个 BaseActivity 创建时调用, 只执行一次
     */
    public void init() {
        if (inited) {
            return;
        }
        inited = true;
        updateNetState();
        // 腾讯 X5 内核; 没有 X5 时 WebView 用系统内核
        QbSdk.initX5Environment(this, new QbSdk.PreInitCallback() {
            @Override
            public void onCoreInitFinished() {
            }

            @Override
            public void onViewInitFinished(boolean x5) {
            }
        });
    }

    private void updateNetState() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        isHaveNet = info != null && info.isConnected();
        isWifi = isHaveNet && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    private class LifecycleCallbacks implements ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            if (MAIN_ACTIVITY.equals(activity.getClass().getName())) {
                IS_START = true;
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
            activityCount++;
            isBackGround = false;
            updateNetState();
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
            activityCount--;
            if (activityCount <= 0) {
                activityCount = 0;
                isBackGround = true;
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            if (MAIN_ACTIVITY.equals(activity.getClass().getName())) {
                IS_START = false;
            }
        }
    }

    public static BaseApplication getInstance() {
        return instance;
    }

    public static BaseApplication getApplication() {
        return instance;
    }

    public static BaseApplication getApplation() {
        return instance;
    }

    public static Context context() {
        return instance.getApplicationContext();
    }

    public static MessageCount getMessageCount() {
        if (messageCount == null) {
            messageCount = new MessageCount();
        }
        return messageCount;
    }

    /**
     * 退出登录后重新准备编辑资源: 清掉上次拷贝的标记, 下次进入编辑页时重新拷贝
     */
    public static void copyEditResources() {
        SPUtil.putString(instance, "MEDIAVERSON", "0");
    }

    //==================== 用户 ====================

    public User getmUser() {
        return mUser;
    }

    public User getMainUser() {
        return mUser;
    }

    /**
     * 保存登录用户; (null, null) 表示退出登录
     */
    public void setmUser(User user, String json) {
        mUser = user;
        if (user == null) {
            mSharedPreferences.edit().remove(KEY_USER).commit();
        } else {
            mSharedPreferences.edit().putString(KEY_USER, TextUtils.isEmpty(json) ? JSON.toJSONString(user) : json).commit();
        }
    }

    public void setMainUser(User user, String json) {
        setmUser(user, json);
    }

    /**
     * 登录成功后: 打开推送并绑定别名的时间
     */
    public void signIn() {
        if (isGetPushMsg()) {
            turnOnPush();
        }
    }

    //==================== 版本 ====================

    public String getVersion() {
        return com.obrotia.redlips.record.Util.getAppVersionName(this);
    }

    public String getAppBuildCode() {
        return String.valueOf(com.obrotia.redlips.record.Util.getAppVersionCode(this));
    }

    public String getChannel() {
        try {
            ApplicationInfo info = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get("UMENG_CHANNEL") != null) {
                return String.valueOf(info.metaData.get("UMENG_CHANNEL"));
            }
        } catch (Exception e) {
        }
        return "";
    }

    public int getVersionCode() {
        return mSharedPreferences.getInt("version_code", 0);
    }

    public void setVersionCode(int versionCode) {
        mSharedPreferences.edit().putInt("version_code", versionCode).commit();
    }

    //==================== 支付 ====================

    public void setGoodsId(String key, boolean value) {
        mSharedPreferences.edit().putBoolean("pay_" + key, value).commit();
    }

    public boolean getGoodsId(String key) {
        return mSharedPreferences.getBoolean("pay_" + key, false);
    }

    public void setPrePayId(String prepayId, String orderId) {
        prePayIds.put(prepayId, orderId);
    }

    public String getPrePayId(String prepayId) {
        return prePayIds.get(prepayId);
    }

    //==================== 设置 ====================

    public boolean isAutoPlay() {
        return mSharedPreferences.getBoolean("auto_play", true);
    }

    public void setAutoPlay(boolean autoPlay) {
        mSharedPreferences.edit().putBoolean("auto_play", autoPlay).commit();
    }

    public boolean isGetPushMsg() {
        return mSharedPreferences.getBoolean("get_push_msg", true);
    }

    public void setGetPushMsg(boolean get) {
        mSharedPreferences.edit().putBoolean("get_push_msg", get).commit();
    }

    public void turnOnPush() {
        PushServiceFactory.getCloudPushService().turnOnPushChannel(null);
    }

    public void turnOffPush() {
        PushServiceFactory.getCloudPushService().turnOffPushChannel(null);
    }

    public void setBindAlias(long time) {
        mSharedPreferences.edit().putLong("bind_alias_time", time).commit();
    }

    public void setAdShowed() {
        mSharedPreferences.edit().putLong("ad_showed_time", System.currentTimeMillis()).commit();
    }

    public void setCodePushBean(CodePushBean bean, String page) {
        codePushBeans.put(page, bean);
    }

    /**
     * 上次请求收藏的时间
     */
    public long getTime() {
        return mSharedPreferences.getLong("collect_last_time", 0);
    }

    public String getLocation() {
        return location;
    }

    //==================== 旧的未读计数 ====================

    public int getPmCount() {
        return mSharedPreferences.getInt("pm_count", 0);
    }

    public void setPmCount(int count) {
        mSharedPreferences.edit().putInt("pm_count", count).commit();
    }

    public int getNotificationCount() {
        return mSharedPreferences.getInt("notification_count", 0);
    }

    public void setNotificationCount(int count) {
        mSharedPreferences.edit().putInt("notification_count", count).commit();
    }

    public int getMsgCount() {
        return mSharedPreferences.getInt("msg_count_old", 0);
    }

    public void setMsgCount(int count) {
        mSharedPreferences.edit().putInt("msg_count_old", count).commit();
    }

    //==================== 界面 ====================

    /**
     * 底部虚拟导航栏高度
     */
    public int getVirtualHeight() {
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics real = new DisplayMetrics();
        DisplayMetrics shown = new DisplayMetrics();
        wm.getDefaultDisplay().getRealMetrics(real);
        wm.getDefaultDisplay().getMetrics(shown);
        return Math.max(0, real.heightPixels - shown.heightPixels);
    }

    public int getVirturalHeight() {
        return getVirtualHeight();
    }

    /**
     * 频道页拍摄: 打开拍摄页并带上频道名
     */
    public void gotoCaptureT(View decorView, Activity activity, String tag, View rootView) {
        if (!canGotoCamera) {
            return;
        }
        // 防止连点打开两次; 拍摄/选择页打开后再置回 true
        canGotoCamera = false;
        Intent intent = new Intent();
        intent.setClassName(activity, "com.obrotia.redlips.activity.photopicker.VideoPickerActivity");
        intent.putExtra("channel", tag);
        activity.startActivity(intent);
    }

    private DisplayImageOptions.Builder options(int placeholderColor) {
        ColorDrawable holder = new ColorDrawable(placeholderColor);
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(holder)
                .showImageForEmptyUri(holder)
                .showImageOnFail(holder)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565);
    }

    public DisplayImageOptions getDisplayImageOptions() {
        if (displayImageOptions == null) {
            displayImageOptions = options(Color.TRANSPARENT).build();
        }
        return displayImageOptions;
    }

    public DisplayImageOptions getDisplayDefaultImageView() {
        if (defaultImageView == null) {
            defaultImageView = options(0xFFF2F2F2).build();
        }
        return defaultImageView;
    }

    public DisplayImageOptions getDisplayDefaultImageViewN() {
        if (defaultImageViewN == null) {
            defaultImageViewN = options(0xFFF2F2F2).resetViewBeforeLoading(true).build();
        }
        return defaultImageViewN;
    }

    public DisplayImageOptions getDisplayHeadImageOption() {
        if (headImageOption == null) {
            headImageOption = options(0xFFE0E0E0).displayer(new RoundedBitmapDisplayer(1000)).build();
        }
        return headImageOption;
    }

    public DisplayImageOptions getDisplayDafultTransparant() {
        if (dafultTransparant == null) {
            dafultTransparant = options(Color.TRANSPARENT).cacheOnDisk(false).build();
        }
        return dafultTransparant;
    }

    public DisplayImageOptions getDisplayViewtImageOption() {
        if (viewtImageOption == null) {
            viewtImageOption = options(0xFFF2F2F2).imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.EXACTLY).build();
        }
        return viewtImageOption;
    }

    public DisplayImageOptions getDisplayDefaultNoImageViewSmall() {
        if (defaultNoImageViewSmall == null) {
            defaultNoImageViewSmall = options(Color.TRANSPARENT).imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.IN_SAMPLE_INT).build();
        }
        return defaultNoImageViewSmall;
    }
}
