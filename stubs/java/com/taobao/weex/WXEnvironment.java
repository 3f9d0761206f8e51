// Stand-in for the Weex SDK (not served): the application Weex was started with (none until the SDK is started).
package com.taobao.weex;

import android.app.Application;

public final class WXEnvironment {
    public static Application sApplication;

    private WXEnvironment() {
    }

    public static Application getApplication() {
        return sApplication;
    }
}
