package com.obrotia.redlips.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备信息
 */
public class DeviceInfoManager {

    /**
     * 分辨率、DPI、CPU、内存、设备号、型号、系统版本
     */
    public static JSONObject getBaseDeviceInfo(Activity activity) {
        JSONObject obj = new JSONObject();
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        if (am != null) {
            am.getMemoryInfo(mi);
        }
        try {
            obj.put("Res", dm.widthPixels + "*" + dm.heightPixels);
            obj.put("DPI", String.valueOf(dm.densityDpi));
            obj.put("Cpu", Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "");
            obj.put("Memory", String.valueOf(mi.totalMem / 1024 / 1024));
            obj.put("DeviceID", HardwareInfo.getDeviceId());
            obj.put("Model", Build.MODEL);
            obj.put("Version", Build.VERSION.RELEASE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    public static class HardwareInfo {
        private static String deviceId = "";

        /**
         * 启动时读一次设备号, 之后各请求头直接取
         */
        public static void InitDeviceId(Context context) {
            deviceId = com.obrotia.redlips.record.Util.getDeviceId(context);
        }

        public static String getDeviceId() {
            return deviceId;
        }
    }
}
