// Stand-in for the Weex SDK (not served): runs work on the UI thread for Weex code.
package com.taobao.weex;

import android.os.Handler;
import android.os.Looper;

public final class WXSDKManager {
    private static final WXSDKManager INSTANCE = new WXSDKManager();

    private final Handler mUiHandler = new Handler(Looper.getMainLooper());

    public static WXSDKManager getInstance() {
        return INSTANCE;
    }

    public void postOnUiThread(Runnable runnable, long delayMillis) {
        mUiHandler.postDelayed(runnable, delayMillis);
    }
}
