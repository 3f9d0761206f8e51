package com.obrotia.redlips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;

import com.obrotia.redlips.activity.AdActivity;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.activity.SplashActivity;
import com.obrotia.redlips.record.Util;

import java.io.File;
import java.io.FileWriter;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The launcher's choice: first run → guide → main; later runs → main, or the launch ad when one is cached.
 */
public class StartChainTest extends AppTestBase {

    private static final String PKG = "com.obrotia.redlips.activity.";

    private static Intent splash() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(splash.isFinishing());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertNotNull(next);
        return next;
    }

    private static int id(Activity a, String name) {
        return a.getResources().getIdentifier(name, "id", a.getPackageName());
    }

    /** A finger swipes quickly from the right of v to its left; v settles. */
    private static void swipeLeft(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float y = at[1] + v.getHeight() / 2f, from = at[0] + v.getWidth() * 0.8f, to = at[0] + v.getWidth() * 0.2f;
        long t = SystemClock.uptimeMillis();
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0));
        for (int i = 1; i <= 10; i++) {
            v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, from + (to - from) * i / 10, y, 0));
        }
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, to, y, 0));
        for (int frame = 0; frame < 60; frame++) { // v settles frame by frame, as the screen draws it
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            v.computeScroll();
        }
    }

    @Test
    public void firstRunShowsGuideThenMain() throws Exception {
        Intent next = splash();
        assertEquals(PKG + "GuideActivity", next.getComponent().getClassName());

        @SuppressWarnings("unchecked")
        Class<? extends Activity> guideClass = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
        Activity guide = Robolectric.buildActivity(guideClass, next).setup().get();
        // a finger swipes the guide to its last page and taps 进入 there
        ViewPager pager = (ViewPager) guide.findViewById(id(guide, "guide_viewpager"));
        for (int page = 1; page < pager.getAdapter().getCount(); page++) {
            swipeLeft(pager);
            assertEquals(page, pager.getCurrentItem());
        }
        tap(guide.findViewById(id(guide, "gotomain")));
        assertEquals(PKG + "MainActivity", shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void laterRunGoesToMain() {
        BaseApplication app = BaseApplication.getInstance();
        app.setVersionCode(Util.getAppVersionCode(app));
        assertEquals(PKG + "MainActivity", splash().getComponent().getClassName());
    }

    @Test
    public void laterRunWithCachedAdShowsAdAndSkipGoesOn() throws Exception {
        BaseApplication app = BaseApplication.getInstance();
        app.setVersionCode(Util.getAppVersionCode(app));
        try (FileWriter w = new FileWriter(new File(Util.getAdDirPath(app), "index.html"))) {
            w.write("<html><body>ad</body></html>");
        }
        try (FileWriter w = new FileWriter(new File(Util.getAdDirPath(app), "config.json"))) {
            w.write("{\"auto_skip\": false, \"show_skip_btn\": true, \"duration\": 3}");
        }
        Intent next = splash();
        assertEquals(PKG + "AdActivity", next.getComponent().getClassName());

        Activity ad = Robolectric.buildActivity(AdActivity.class, next).setup().get();
        assertFalse(ad.isFinishing());
        ad.findViewById(id(ad, "activity_ad_skip_btn")).performClick();
        assertEquals(PKG + "MainActivity", shadowOf(ad).getNextStartedActivity().getComponent().getClassName());
        assertTrue(ad.isFinishing());
    }
}
