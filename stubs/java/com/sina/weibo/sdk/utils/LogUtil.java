// Stand-in for the Sina Weibo SDK (not served): its log helper, writing to the Android log.
package com.sina.weibo.sdk.utils;

import android.util.Log;

public final class LogUtil {
    private LogUtil() {
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
