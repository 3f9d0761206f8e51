// Stand-in for the Weex SDK (not served): no Weex (JS) engine on this host. Starting it records the application;
// the app's modules and components are accepted, and no page ever calls them.
package com.taobao.weex;

import android.app.Application;

import com.taobao.weex.common.WXModule;

public final class WXSDKEngine {

    private WXSDKEngine() {
    }

    public static void initialize(Application application, InitConfig config) {
        WXEnvironment.sApplication = application;
    }

    public static boolean registerModule(String name, Class<? extends WXModule> moduleClass) {
        return true;
    }

    public static boolean registerComponent(String type, Class<?> componentClass) {
        return true;
    }
}
