package com.obrotia.redlips.utils.analyizeutil;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * 统计用的设备与网络信息
 */
public class AnalyizeUtils {

    public static String getDeviceId(Context context) {
        return com.obrotia.redlips.record.Util.getDeviceId(context);
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getMODEL() {
        return Build.MODEL;
    }

    public static String getAndroidVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 1: WIFI, 0: 其他
     */
    public static int isWifiState(Context context) {
        return com.obrotia.redlips.record.Util.getNetworkType(context) == 1 ? 1 : 0;
    }

    public static String getOperatorName(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm == null || tm.getNetworkOperatorName() == null ? "" : tm.getNetworkOperatorName();
    }

    /**
     * wifi / mobile / none
     */
    public static String getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }

    public static JSONObject toJson(Map<String, Object> map) {
        return new JSONObject(map);
    }
}
