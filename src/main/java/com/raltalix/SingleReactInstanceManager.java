/*
 * Lazily builds a single ReactInstanceManager shared by all callers, with its JS bundle path from
 * CodePush and the main, CodePush and IndexReactPackage packages registered. The first caller's
 * activity is used only to construct CodePush; later calls return the cached manager and ignore
 * their argument.
 */
package com.raltalix;

import android.app.Activity;

import com.facebook.react.LifecycleState;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.shell.MainReactPackage;
import com.microsoft.codepush.react.CodePush;
import com.obrotia.redlips.activity.BaseApplication;

public class SingleReactInstanceManager {
    private  SingleReactInstanceManager(){}
    private static ReactInstanceManager reactInstanceManager;
    public static ReactInstanceManager getInstance(Activity context){
        if (reactInstanceManager == null){
            CodePush mycodpush = new CodePush("YOUR_CODEPUSH_DEPLOYMENT_KEY", context, false);
            reactInstanceManager  =
                    ReactInstanceManager.builder()
                            .setApplication( BaseApplication.getInstance())
                            .setJSBundleFile(CodePush.getBundleUrl())
                            .addPackage(new MainReactPackage()).addPackage(mycodpush).addPackage(new IndexReactPackage())
                            .setUseDeveloperSupport(false)
                            .setInitialLifecycleState(LifecycleState.BEFORE_RESUME)
                            .build();
            // initReact has to follow build() because it receives the finished manager.
            mycodpush.initReact(reactInstanceManager);

        }
        return reactInstanceManager;
    }
}
