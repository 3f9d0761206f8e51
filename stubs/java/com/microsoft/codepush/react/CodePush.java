// Stand-in for Microsoft CodePush for React Native (no Maven artifact of it; npm has it as a React Native package):
// no update service on this host, so no update is ever downloaded and the JS bundle is always the one shipped in the
// app's assets.
package com.microsoft.codepush.react;

import android.app.Activity;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

public class CodePush implements ReactPackage {

    public CodePush(String deploymentKey, Activity mainActivity, boolean isDebugMode) {
    }

    public static String getBundleUrl() {
        return "assets://index.android.bundle";
    }

    public void initReact(ReactInstanceManager reactInstanceManager) {
    }

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }

    @Override
    public List<Class<? extends JavaScriptModule>> createJSModules() {
        return Collections.emptyList();
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
