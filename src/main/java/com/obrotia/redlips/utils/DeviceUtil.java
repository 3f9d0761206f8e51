package com.obrotia.redlips.utils;

import com.obrotia.redlips.activity.BaseApplication;

/**
 * 屏幕尺寸(应用上下文)
 */
public class DeviceUtil {

    public static int getScreenHeight() {
        return BaseApplication.getInstance().getResources().getDisplayMetrics().heightPixels;
    }

    public static int getStatusBarHeight() {
        return com.obrotia.redlips.record.Util.getStatusBarHeight(BaseApplication.getInstance());
    }
}
