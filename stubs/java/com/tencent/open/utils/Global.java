// Stand-in for the Tencent QQ open SDK (not served): the SDK's application context (set by Tencent.createInstance)
// and its shared preferences.
package com.tencent.open.utils;

import android.content.Context;
import android.content.SharedPreferences;

public final class Global {
    private static Context sContext;

    private Global() {
    }

    public static void setContext(Context context) {
        sContext = context;
    }

    public static Context getContext() {
        return sContext;
    }

    public static SharedPreferences getSharedPreferences(String name, int mode) {
        return sContext == null ? null : sContext.getSharedPreferences(name, mode);
    }
}
