// Stand-in for the Weex SDK (not served): no Weex (JS) engine on this host. Starting it records the application;
// the app's modules and components are kept by name, as the engine would hand them to a page.
package com.taobao.weex;

import android.app.Application;

import com.taobao.weex.common.WXModule;

import java.util.HashMap;
import java.util.Map;

public final class WXSDKEngine {
    public static final Map<String, Class<? extends WXModule>> sModules = new HashMap<>();
    public static final Map<String, Class<?>> sComponents = new HashMap<>();

    private WXSDKEngine() {
    }

    public static void initialize(Application application, InitConfig config) {
        WXEnvironment.sApplication = application;
    }

    public static boolean registerModule(String name, Class<? extends WXModule> moduleClass) {
        sModules.put(name, moduleClass);
        return true;
    }

    public static boolean registerComponent(String type, Class<?> componentClass) {
        sComponents.put(type, componentClass);
        return true;
    }
}
