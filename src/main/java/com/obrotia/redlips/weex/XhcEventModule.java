/*
 * Weex module that exposes navigation, toast, logging, click tracking and user-info calls to
 * JavaScript through @JSMethod. Every call uses the application instance as its context, which is
 * why openURL starts its activity in a new task. jumper records the click's track info through
 * countCalulate before navigating. getCartID and getAnalyzeBaseInfo answer through a JSCallback
 * and use the application's current user to choose between a logged-out value and real data.
 */
package com.obrotia.redlips.weex;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.lidroid.xutils.http.client.HttpRequest;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.orhanobut.Logger;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.tendcloud.tenddata.ab;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.data.bean.analyzebean.AnalyzeCommonBean;
import com.obrotia.redlips.db.operate.RecommendThread;
import com.obrotia.redlips.record.CONSTANTS;
import com.obrotia.redlips.record.Util;
import com.obrotia.redlips.utils.AppManager;
import com.obrotia.redlips.utils.JumpUtil;
import com.obrotia.redlips.utils.ToastUtils;
import com.obrotia.redlips.utils.analyizeutil.AnalyizeUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class XhcEventModule extends WXModule {

    /**
     * Application context captured when the module is created; it is not an activity.
     */
    private Context context = BaseApplication.getInstance();

    @JSMethod
    public void openURL(String url) {
        Intent intent = new Intent(context, WeexActivity.class);
        // Needed to start an activity from a non-activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(WeexRenderByURLActivity.URL, url);
        context.startActivity(intent);
    }

    @JSMethod
    public void backButtonClicked() {
        // Closing the page is left to AppManager's finishActivity.
        AppManager.getAppManager().finishActivity();
    }

    @JSMethod
    public void jumper(String url, String trackInfo) {
        Logger.d("weexl", trackInfo);
        // Tracking runs before the URL check, so a click with a blank url is still recorded; url
        // must be non-null because trim is called on it.
        countCalulate(trackInfo);
        if (!TextUtils.isEmpty(url.trim())) {
            JumpUtil.JumpPlatfrom(context, url);
        }
    }

    @JSMethod
    public void toast(Map<String, String> rule) {
        String msg = rule.get("msg");
        String duration = rule.get("duration");

        // duration is parsed as an integer when present, so "1" passes 1. A missing or empty value
        // falls back to Toast.LENGTH_SHORT, and a non-numeric string throws NumberFormatException.
        ToastUtils.showAtCenter(context, msg, TextUtils.isEmpty(duration) ? Toast.LENGTH_SHORT : Integer.valueOf(duration));
    }

    @JSMethod
    public void dlog(Object log) {
        Logger.d("weexDebug", "---->" + log);
    }

    /**
     * Copies every top-level key of the track-info JSON into a map with string values and hands
     * the map to a RecommendThread under the event name user_click. A JSONException is caught and
     * printed, no event is recorded, and jumper still goes on to navigate.
     */
    private void countCalulate(String trackInfo) {
        Map<String, Object> info = new HashMap<>();
        try {
            JSONObject jsonObject = NBSJSONObjectInstrumentation.init(trackInfo);
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                info.put(key, jsonObject.getString(key));

                // Only writes a log line when source equals AppIndex, ignoring case; it has no
                // other effect.
                if (key.equalsIgnoreCase("source") && jsonObject.getString(key).equalsIgnoreCase("AppIndex")) {
                    Logger.d("pngpng", jsonObject.getString(key) + "tongzhi");
                }
            }
            // Built after the loop so that the event carries all keys; no reference to it is kept
            // here.
            new RecommendThread("user_click", info);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @JSMethod
    public void getCartID(final JSCallback callBack) {
        // A logged-out user gets the string unlogin at once, with no network call.
        if (BaseApplication.getInstance().getmUser() == null) {
            callBack.invoke("unlogin");
        } else {
            NetWorkManager.getInstance().request("https://napi.store.example/cart/index_new", null, HttpRequest.HttpMethod.GET, new NetWorkManager.OnRequestListener() {
                @Override
                public void onSuccess(SuccessRespBean resp) {
                    // Reads o_id from the response data and returns it; onFailure never invokes
                    // the callback, so on failure the page gets no answer.
                    com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(resp.data);
                    String oid = jsonObject.getString("o_id");
                    callBack.invoke(oid);
                }

                @Override
                public void onFailure(ErrorRespBean resp) {
                    //onFailure   Do nothing
                }
            });
        }
    }

    @JSMethod
    public void getAnalyzeBaseInfo(JSCallback callback) {
        // Fills an AnalyzeCommonBean and then copies the same values into a map keyed by field
        // name, which is turned into JSON for the callback.
        AnalyzeCommonBean sAnalyze = new AnalyzeCommonBean();
        if (BaseApplication.getInstance().getmUser() == null) {
            // -1 marks a logged-out user or a uid that is not a number, so uid "abc" maps to -1
            // while "42" maps to 42.
            sAnalyze.uid = Integer.parseInt("-1");
        } else {
            String muid = BaseApplication.getInstance().getmUser().getUid();
            try {
                sAnalyze.uid = Integer.valueOf(muid);
            } catch (NumberFormatException e) {
                sAnalyze.uid = Integer.parseInt("-1");
            }
        }
        sAnalyze._app_version = BaseApplication.getInstance().getVersion();
        // Seconds since the epoch by integer division, so 12345678 ms becomes 12345.
        sAnalyze._timestamp = System.currentTimeMillis() / 1000;
        sAnalyze._country = CONSTANTS.LOCATION_COUNTRY;//国家
        sAnalyze._province = CONSTANTS.LOCATION_PROVINCE;
        sAnalyze._city = CONSTANTS.LOCATION_CITY;
        sAnalyze._manufacturer = AnalyizeUtils.getBrand();
        sAnalyze._model = AnalyizeUtils.getMODEL();
        sAnalyze._dev = AnalyizeUtils.getDeviceId(ab.mContext);
        sAnalyze._os = "Android";
        sAnalyze._os_version = AnalyizeUtils.getAndroidVersion();
        sAnalyze._screen_height = Util.getScreenHeight(ab.mContext);
        sAnalyze._screen_width = Util.getScreenWidth(ab.mContext);
        sAnalyze._wifi = AnalyizeUtils.isWifiState(ab.mContext);
        sAnalyze._carrier = AnalyizeUtils.getOperatorName(ab.mContext);
        sAnalyze._network_type = AnalyizeUtils.getNetworkType(ab.mContext);

        Map<String, Object> info = new HashMap<>();
        // The uid is worked out again with the same -1 rule rather than copied from the bean.
        if (BaseApplication.getInstance().getmUser() == null) {
            info.put("uid", Integer.parseInt("-1"));
        } else {
            String muid = BaseApplication.getInstance().getmUser().getUid();
            try {
                info.put("uid", Integer.valueOf(muid));
            } catch (NumberFormatException e) {
                info.put("uid", Integer.valueOf(-1));
            }
        }
        info.put("_app_version", BaseApplication.getInstance().getVersion());
        info.put("_timestamp", sAnalyze._timestamp);
        info.put("_country", sAnalyze._country);
        info.put("_city", sAnalyze._city);
        info.put("_province", sAnalyze._province);
        info.put("_manufacturer", sAnalyze._manufacturer);
        info.put("_model", sAnalyze._model);
        info.put("_dev", sAnalyze._dev);
        info.put("_os", sAnalyze._os);
        info.put("_os_version", sAnalyze._os_version);
        info.put("_screen_height", sAnalyze._screen_height);
        info.put("_screen_width", sAnalyze._screen_width);
        info.put("_wifi", sAnalyze._wifi);
        info.put("_carrier", sAnalyze._carrier);
        info.put("_network_type", sAnalyze._network_type);

        com.alibaba.fastjson.JSONObject jsonObject = AnalyizeUtils.toJson(info);
        // The callback receives a JSON string, not an object.
        callback.invoke(jsonObject.toString());
    }
}
