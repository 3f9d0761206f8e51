/*
 * Exposes native operations to JavaScript under the module name nativeInterface. It can close the
 * current activity, open wireless settings, return the current date string, a device id or a login
 * token through promises, and launch native screens. Most navigation helpers build an Intent
 * against the application context, add FLAG_ACTIVITY_NEW_TASK, attach the type-specific id as an
 * extra and start it. checkType maps a type string and an id to one of those helpers. A few
 * helpers work through the current activity instead: they cast it to CheckLoginActivity for login
 * checks or post tab switches and live actions to its UI thread.
 */
package com.raltalix;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.uimanager.IllegalViewOperationException;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.obrotia.redlips.activity.BannerActivity;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.activity.ChannelDetailActivity;
import com.obrotia.redlips.activity.personal.CheckLoginActivity;
import com.obrotia.redlips.activity.discover.FindActivity;
import com.obrotia.redlips.activity.mall.GoodsDetail2Activity;
import com.obrotia.redlips.activity.mall.GoodsListActivity;
import com.obrotia.redlips.activity.mall.GoodsTagActivity;
import com.obrotia.redlips.activity.MainActivity;
import com.obrotia.redlips.activity.exchange.ExchangeMainActivity;
import com.obrotia.redlips.activity.discover.MoreChannelActivity;
import com.obrotia.redlips.activity.discover.MoreChannelDetailActivity;
import com.obrotia.redlips.activity.personal.PersonalCenterActivity;
import com.obrotia.redlips.activity.VideoDetailActivity;
import com.obrotia.redlips.activity.SearchActivity;
import com.obrotia.redlips.activity.photopicker.SearchTagActivity;
import com.obrotia.redlips.activity.discover.ShareBuyDetailActivity;
import com.obrotia.redlips.activity.activityreact.ReactViewActivity;
import com.obrotia.redlips.data.bean.activitybean.TabIndexObserver;
import com.obrotia.redlips.record.Util;
import com.obrotia.redlips.utils.JumpUtil;
import com.obrotia.redlips.utils.StringUtil;
import com.obrotia.redlips.view.WebViewBanner;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class IndexReactContextModule extends ReactContextBaseJavaModule {

    /**
     * Application-wide React context, captured once in the constructor; the Intent-based helpers
     * start activities from it rather than from an activity.
     */
    ReactApplicationContext mContext;

    public IndexReactContextModule(ReactApplicationContext reactContext) {
        super(reactContext);

        mContext = getReactApplicationContext();
    }

    @Override
    public String getName() {
        // JavaScript reaches these methods as NativeModules.nativeInterface, so changing this
        // string breaks every JS caller.
        return "nativeInterface";
    }

    @ReactMethod
    public void finish() {
        // Null when no activity is attached to the React instance, in which case the call does
        // nothing.
        Activity activity = getCurrentActivity();
        if (activity != null) {
            activity.finish();
        }
    }


    @ReactMethod
    public void gotoSetting() {
        Intent intent;
        // API levels above 10 use the public wireless-settings action; older levels address the
        // settings component directly by package and class name.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
            intent = new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
        } else {
            intent = new Intent();
            ComponentName comp = new ComponentName("com.android.settings",
                    "com.android.settings.WirelessSettings");
            intent.setComponent(comp);
            intent.setAction(Intent.ACTION_VIEW);
        }
        // Required because startActivity runs on the application context, which has no task of its
        // own to launch into.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    @ReactMethod
    public void findEvents(Promise promise) {
        try {
            // Date.toString() yields the fixed pattern "EEE MMM dd HH:mm:ss zzz yyyy" in the
            // default time zone, and that string is what JS receives.
            String now = new Date().toString();
            promise.resolve(now);
        } catch (IllegalViewOperationException e) {
            promise.reject(e.getMessage());
        }
    }

    @ReactMethod
    public void getUUID(Promise promise) {
        try {
            // The device id is read through the application context, so no activity is needed.
            String uuid = Util.getDeviceId(mContext);
            promise.resolve(uuid);
        } catch (IllegalViewOperationException e) {
            promise.reject(e.getMessage());
        }
    }

    @ReactMethod
    public void getToken(Promise promise) {
        // Without a logged-in user the promise resolves with the literal "noLogin" rather than
        // rejecting, so JS callers must compare against that string.
        if (BaseApplication.getInstance().getmUser() == null) {
            try {
                promise.resolve("noLogin");
            } catch (IllegalViewOperationException e) {
                promise.reject(e.getMessage());
            }

        } else {
            // The current epoch milliseconds, converted to a decimal string, are passed to
            // StringUtil.getToken together with a fixed second argument; the token therefore
            // depends on the moment of the call.
            long timestamp = System.currentTimeMillis();
            String access_token = StringUtil.getToken(timestamp + "", "YOUR_TOKEN_SALT");
            try {
                promise.resolve(access_token);
            } catch (IllegalViewOperationException e) {
                promise.reject(e.getMessage());
            }
        }

    }

    @ReactMethod
    public void universalNavigator(String url){
        // Routing of the URL is left to JumpUtil; the activity passed may be null when none is
        // attached.
        JumpUtil.JumpPlatfrom(getCurrentActivity(),url);
    }

    /**
     * Dispatches a navigation type to its helper and passes typeID where the target needs an id;
     * an unknown type reaches default and does nothing. For example, type "storeProduct" with
     * typeID "42" opens GoodsDetail2Activity with g_id "42", and "reactNative" expects typeID to
     * be the JSON string that react() parses.
     */
    private void checkType(String type, String typeID){

        switch (type){
            case "discoverIndex":
                gotoDiscover();
                break;
            case "community":
                gotoFind();
                break;
            case "video":
                gotoVideo(typeID);
                break;
            case "videoChannel":
                gotoVideoChannel(typeID);                   //判断type类型是VideoChannel时              id
                break;
            case "videoIndex":
                gotoVideoIndex(typeID);
                break;
            case "html":
                gotoHtml(typeID);
                break;
            case "live":
                gotoLive(typeID);
                break;
            case "storeIndex":
                gotoStoreIndex();
                break;
            case "storeTopic":
                gotoStoreTopic(typeID);
                break;
            case "storeProduct":
                gotoStoreProduct(typeID);
                break;
            case "userIndex":
                gotoUserIndex(typeID);
                break;
            case "discoverDetail":
                gotoDiscoverDetail(typeID);
                break;
            case "discoverChannel":
                gotoDiscoverChannel(typeID);
                break;
            case "discoverChannelList":
                gotoDiscoverChannelList();
                break;
            case "exchange":
                gotoExchange();
                break;
            case "search":
                gotosearch();
                break;
            case "login":
                gotoLogin();
                break;
            case "reactNative":
                react(typeID);
                break;
            case "storeTags":
                gotoGoodsTag(typeID);
                break;
            case "searchResult":
                gotoSearchRes(typeID);
                break;
            default:
                break;

        }
    }

    /**
     * typeID is used as the search word itself, not as an id.
     */
    private void gotoSearchRes(String typeID) {
        Intent intent = new Intent(mContext, SearchActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("SearchWord", typeID);
        mContext.startActivity(intent);
    }

    private void gotoGoodsTag(String typeID) {
        Intent intent = new Intent(mContext, GoodsTagActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("goodsTag", typeID);
        mContext.startActivity(intent);
    }

    private void gotoVideoChannel(String typeID) {
        Intent intent = new Intent(mContext, ChannelDetailActivity.class);        //获取vidchannel的活动
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("channel_id", typeID);
        mContext.startActivity(intent);
    }

    private void gotoHtml(String typeID) {
        // Links containing "couponId" are gated on isLogin() of the current activity, which must
        // be a CheckLoginActivity for the cast to succeed; other links open without a check.
        if (typeID.contains("couponId")) {
            if (!((CheckLoginActivity) getCurrentActivity()).isLogin()) {
                return;
            }
        }


        // The whole typeID string is passed as the page address under the urlViewPager extra.
        Intent intent = new Intent(mContext, BannerActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("urlViewPager", typeID);
        mContext.startActivity(intent);
    }

    private void gotoVideoIndex(final String typeID) {                  //视频index   点击react的那些切换tab
        // No activity is started here: the Runnable runs on the current activity's UI thread and
        // stores the tab index in the TabIndexObserver singleton. typeID must parse as an int, for
        // example "2" gives index 2; non-numeric text throws NumberFormatException inside the
        // Runnable.
        getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int item = Integer.parseInt(typeID);
                TabIndexObserver _observer = TabIndexObserver.newInstance();
                _observer.setTabIndex(item);                      //把切换到哪个tab存到了作为被观察者的单例里
            }
        });
    }

    private void gotoLive(final String typeID) {
        // getCurrentActivity() is read once to post the Runnable and read again inside run(), so
        // both reads need an attached activity.
        getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WebViewBanner.liveActionResponse(getCurrentActivity(), typeID);
            }
        });

    }

    private void gotoStoreIndex() {
        Intent intent = new Intent(mContext, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // MainActivity.TAB picks the starting tab of MainActivity: 1 here for the store, 3 in
        // gotoDiscover.
        intent.putExtra(MainActivity.TAB, 1);
        mContext.startActivity(intent);
    }

    public void gotoDiscover() {
        Intent intent = new Intent(mContext, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(MainActivity.TAB, 3);
        mContext.startActivity(intent);
    }

    private void gotoStoreTopic(String typeID) {
        Intent intent = new Intent(mContext, GoodsListActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("topic", typeID);
        intent.putExtra("isTopic", true);
        mContext.startActivity(intent);
    }

    private void gotoStoreProduct(String typeID) {
        Intent intent = new Intent(mContext, GoodsDetail2Activity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("g_id", typeID);
        // Besides the product id, the detail screen receives the fixed values "other" for referer
        // and "0" for source.
        intent.putExtra("referer", "other");
        intent.putExtra("source", "0");
        mContext.startActivity(intent);
    }

    private void gotoUserIndex(String typeID) {
        Intent intent = new Intent(mContext, PersonalCenterActivity.class);        //显示个人中心的活动
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("user_id", typeID);
        mContext.startActivity(intent);
    }

    private void gotoDiscoverChannel(String typeID) {
        Intent intent = new Intent(mContext, MoreChannelDetailActivity.class);       //进入圈子的活动
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("com.redlips.morechannel", typeID);
        mContext.startActivity(intent);
    }

    private void gotoDiscoverDetail(String typeID) {
        Intent intent = new Intent(mContext, ShareBuyDetailActivity.class);     //分享的详情
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("sahrebuydetail.sid", typeID);
        mContext.startActivity(intent);
    }

    private void gotoDiscoverChannelList() {
        Intent intent = new Intent(mContext, MoreChannelActivity.class);           //显示圈子列表
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    private void gotosearch() {
        Intent intent = new Intent(mContext, SearchTagActivity.class);       //搜索的页面
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    private void gotoExchange() {
        // The exchange screen opens only when isLogin() returns true; the current activity must be
        // a CheckLoginActivity.
        boolean isLogin = ((CheckLoginActivity) getCurrentActivity()).isLogin();
        if (isLogin) {
            Intent intent = new Intent(mContext, ExchangeMainActivity.class);       //积分兑换的那个活动
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        }

    }

    private void gotoVideo(String typeID) {
        Intent intent = new Intent(mContext, VideoDetailActivity.class);     //点击视频进行视频的播放
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("vid", typeID);
        mContext.startActivity(intent);
    }


    /**
     * Only calls isLogin() on the current activity, which must be a CheckLoginActivity; the
     * returned value is not used.
     */
    private void gotoLogin() {
        ((CheckLoginActivity) getCurrentActivity()).isLogin();
    }

    public void gotoFind() {
        Intent intent = new Intent(mContext,FindActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }


    @ReactMethod
    public void react(String bundlestring) {
        try {
            // The string must be a JSON object with a string key "react", whose value becomes the
            // name extra; the unparsed string travels on as the bundle extra. For example,
            // {"react":"Home"} starts ReactViewActivity with name "Home". Malformed JSON or a
            // missing key raises JSONException, which is printed, and no activity starts.
            final JSONObject jsonObject = NBSJSONObjectInstrumentation.init(bundlestring);
            String typename = jsonObject.getString("react");
            Intent intent = new Intent(mContext, ReactViewActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("name", typename);
            intent.putExtra("bundle", bundlestring);
            mContext.startActivity(intent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
