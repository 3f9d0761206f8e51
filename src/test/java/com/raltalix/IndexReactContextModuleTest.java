package com.raltalix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.provider.Settings;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactApplicationContext;
import com.obrotia.redlips.AppTestBase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The JS side's "nativeInterface" module, as IndexReactPackage registers it (no JS engine runs on this host):
 * its methods open the app's screens and answer promises.
 */
public class IndexReactContextModuleTest extends AppTestBase {

    @Test
    public void jsCallsOpenScreensAndAnswerToken() {
        Application app = RuntimeEnvironment.getApplication();
        ReactApplicationContext rc = new ReactApplicationContext(app);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        rc.onResume(host);
        NativeModule m = new IndexReactPackage().createNativeModules(rc).get(0);
        assertEquals("nativeInterface", m.getName());
        assertTrue(m.getMethods().keySet().containsAll(Arrays.asList("universalNavigator", "react", "getToken")));
        IndexReactContextModule js = (IndexReactContextModule) m;

        // an app link goes through JumpUtil from the hosting screen
        js.universalNavigator("example://app/params?vid=9");
        Intent video = shadowOf(host).getNextStartedActivity();
        assertEquals("com.obrotia.redlips.activity.VideoDetailActivity", video.getComponent().getClassName());
        assertEquals("9", video.getStringExtra("vid"));

        // a React page by name, and the network settings, start from the application
        js.react("{\"react\":\"GoodsList\",\"id\":3}");
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals("com.obrotia.redlips.activity.activityreact.ReactViewActivity", page.getComponent().getClassName());
        assertEquals("GoodsList", page.getStringExtra("name"));
        js.gotoSetting();
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());

        // getToken: the logged-out marker, then a signed token once someone is signed in
        List<Object> got = new ArrayList<>();
        PromiseImpl promise = new PromiseImpl(args -> got.add(args[0]), args -> got.add("rejected"));
        js.getToken(promise);
        signIn("13800000001");
        js.getToken(promise);
        assertEquals("noLogin", got.get(0));
        assertTrue(String.valueOf(got.get(1)), String.valueOf(got.get(1)).matches("[0-9a-f]{32}"));
    }

    @Test
    public void callsWithNoScreenAttachedDoNotCrash() {
        // no activity has resumed the React context yet, so getCurrentActivity() is null
        ReactApplicationContext rc = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        IndexReactContextModule js = (IndexReactContextModule) new IndexReactPackage().createNativeModules(rc).get(0);
        js.finish();
        List<Object> got = new ArrayList<>();
        js.getUUID(new PromiseImpl(args -> got.add(args[0]), args -> got.add("rejected")));
        assertEquals(1, got.size());
    }
}
