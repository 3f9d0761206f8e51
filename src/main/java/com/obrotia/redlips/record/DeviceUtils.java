package com.obrotia.redlips.record;

import android.app.Activity;
import android.os.Build;

/**
 * 机型判断与窗口工具
 */
public class DeviceUtils {

    /**
     * 当前机型是否为给出的型号之一
     */
    public static boolean isDevice(String... models) {
        for (String m : models) {
            if (m.equalsIgnoreCase(Build.MODEL)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 收起软键盘
     */
    public static void hideWindow(Activity activity) {
        com.obrotia.redlips.utils.Util.hideWindow(activity);
    }
}
