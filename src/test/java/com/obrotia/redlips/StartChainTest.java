package com.obrotia.redlips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.obrotia.redlips.activity.AdActivity;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.activity.SplashActivity;
import com.obrotia.redlips.record.Util;

import java.io.File;
import java.io.FileWriter;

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
            drag(pager, pager.getWidth() * 0.7f, 0);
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
