package com.obrotia.redlips.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.obrotia.redlips.AppTestBase;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.activity.MainActivity;
import com.obrotia.redlips.api.network.event.CheckUpdateEvent;
import com.obrotia.redlips.record.Util;
import com.obrotia.redlips.server.CoreRoutes;
import com.obrotia.redlips.utils.SPUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The tab-bar skin: the start's update check names a skin; the app downloads it, checks its MD5 and unpacks it, and
 * the next start's tab bar hands the unpacked icons to its page; a skin with a wrong MD5 leaves no skin.
 */
public class DownLoadTollBarZipServiceTest extends AppTestBase {

    private static MainActivity start() {
        BaseApplication app = BaseApplication.getInstance();
        app.getSharedPreferences("protocol_pop", Context.MODE_PRIVATE).edit().putBoolean("showed", true).commit();
        int checks = requests("/api2/index/get_aup");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(waitFor(() -> requests("/api2/index/get_aup") > checks));
        return main;
    }

    /** Runs the skin download the start asked for, as the system would, until the service has written its result. */
    private static void runStartedService(boolean skin) {
        BaseApplication app = BaseApplication.getInstance();
        assertTrue(waitFor(() -> shadowOf(app).peekNextStartedService() != null));
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(DownLoadTollBarZipService.class.getName(), intent.getComponent().getClassName());
        Robolectric.buildService(DownLoadTollBarZipService.class, intent).create().startCommand(0, 1);
        assertTrue(waitFor(() -> SPUtil.getBoolean(BaseApplication.getInstance(), "haveToolBar", !skin) == skin));
    }

    /** The tab icons the tab bar hands its page (javascript:tranData(list)) once the page has loaded. */
    private static JSONArray drawnIcons(MainActivity main) {
        List<String> scripts = new ArrayList<>();
        WebView page = main.tabBar.webView;
        WebViewClient client = shadowOf(page).getWebViewClient();
        main.tabBar.webView = new WebView(main) {
            @Override
            public void loadUrl(String url) {
                scripts.add(url);
            }
        };
        client.onPageFinished(page, "file:///android_asset/radioGroup.html");
        return JSON.parseArray(scripts.get(0).substring("javascript:tranData(".length(), scripts.get(0).length() - 1));
    }

    @Test
    public void skinNamedAtStartIsDrawnByTheNextStart() {
        BaseApplication app = BaseApplication.getInstance();
        String icons = Util.getToolBarDirPath(app).getAbsolutePath();
        start();
        runStartedService(true);
        assertTrue(new File(icons, "tabbar_vip.png").exists());

        Object answered = EventBus.getDefault().getStickyEvent(CheckUpdateEvent.class);
        MainActivity next = start();
        assertTrue(waitFor(() -> EventBus.getDefault().getStickyEvent(CheckUpdateEvent.class) != answered));
        assertNull(shadowOf(app).getNextStartedService());
        JSONArray tabs = drawnIcons(next);
        assertEquals(4, tabs.size());
        assertEquals(icons + "/tabbar_vip.png", tabs.getJSONObject(0).getString("icon_nor"));
        assertEquals(icons + "/tabbar_self_down.png", tabs.getJSONObject(3).getString("icon_sel"));

        CoreRoutes core = server.part(CoreRoutes.class);
        core.tabbarUrl = "https://static.app.example/toolbar/toolbar.zip?v=2";
        core.tabbarMd5 = "0123456789abcdef0123456789abcdef";
        start();
        runStartedService(false);
        assertEquals("", SPUtil.getString(app, "downToolBarUrl", null));
        assertFalse(new File(icons, "tabbar_vip.png").exists());
    }

    @Test
    public void theSkinDownloadStopsItsServiceOnceDone() {
        BaseApplication app = BaseApplication.getInstance();
        start();
        assertTrue(waitFor(() -> shadowOf(app).peekNextStartedService() != null));
        DownLoadTollBarZipService service = Robolectric.buildService(DownLoadTollBarZipService.class,
                shadowOf(app).getNextStartedService()).create().startCommand(0, 1).get();
        assertTrue(waitFor(() -> shadowOf(service).isStoppedBySelf()));
    }
}
