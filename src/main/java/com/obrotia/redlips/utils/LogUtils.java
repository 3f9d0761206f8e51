package com.obrotia.redlips.utils;

import android.util.Log;

/**
 * 日志; isWrite 由更新检查下发, 为 true 时才输出
 */
public class LogUtils {

    public static boolean isWrite;

    public static void e(String tag, String msg) {
        if (isWrite) {
            Log.e(tag, String.valueOf(msg));
        }
    }
}
