// Stand-in for the Weex SDK (not served): its log helper, writing to the Android log.
package com.taobao.weex.utils;

import android.util.Log;

public final class WXLogUtils {
    private WXLogUtils() {
    }

    public static void e(String tag, Throwable e) {
        Log.e("weex", tag, e);
    }
}
