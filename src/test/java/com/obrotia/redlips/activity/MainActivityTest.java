package com.obrotia.redlips.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.widget.ImageView;

import com.gun0912.tedpermission.TedPermissionActivity;
import com.obrotia.redlips.AppTestBase;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.exchange.ExchangeMainActivityTest;
import com.obrotia.redlips.activity.fragment.PersonalFragment;
import com.obrotia.redlips.activity.fragment.ShopcarFragment;
import com.obrotia.redlips.data.User;
import com.obrotia.redlips.data.UserModitfyEvent;
import com.obrotia.redlips.server.CoreRoutes;
import com.obrotia.redlips.server.HomeRoutes;
import com.obrotia.redlips.service.DownloadService;
import com.obrotia.redlips.utils.SPUtil;
import com.obrotia.redlips.view.homecell.JavaScriptInterface;
import com.obrotia.redlips.view.overwrite.AppUpdateDialog;
import com.obrotia.redlips.view.overwrite.HomeAdDialig;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.SubscriberExceptionEvent;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The main shell: four tabs switched by the tab page (the mine tab also right after a profile edit; the shop app's too), the home pop-up, the update dialog (storage asked for) and its
 * download.
 */
public class MainActivityTest extends AppTestBase {

    static MainActivity launch(int tab) {
        BaseApplication app = BaseApplication.getInstance();
        app.getSharedPreferences("protocol_pop", Context.MODE_PRIVATE).edit().putBoolean("showed", true).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra(MainActivity.TAB, tab)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return main;
    }

    /** The dialog of that class the given activity shows (MainActivitys of earlier tests still get the app's events). */
    private static <T extends Dialog> T dialog(Activity owner, Class<T> cls) {
        Predicate<Dialog> shown = d -> cls.isInstance(d) && ((ContextWrapper) d.getContext()).getBaseContext() == owner;
        waitFor(() -> ShadowDialog.getShownDialogs().stream().anyMatch(shown));
        return cls.cast(ShadowDialog.getShownDialogs().stream().filter(shown).findFirst().orElse(null));
    }

    private static int id(String name) {
        return RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id", "com.obrotia.redlips");
    }

    @Test
    public void tabPageSwitchesTabs() {
        MainActivity main = launch(1);
        Fragment store = main.getSupportFragmentManager().findFragmentByTag("FlutterStoreFragment");
        assertTrue(store.isVisible());

        JavaScriptInterface page = (JavaScriptInterface) shadowOf(main.tabBar.webView).getJavascriptInterface("appNative");
        page.changeTab("three");
        idle();
        assertEquals(2, main.tabBar.getCurrentIndex());
        assertTrue(main.getSupportFragmentManager().findFragmentByTag(ShopcarFragment.class.getSimpleName()).isVisible());
        assertFalse(store.isVisible());
        assertEquals(2, SPUtil.getInt(main, "main_acivity_tab_index", -1));

        page.changeTab("four");
        idle();
        assertTrue(main.getSupportFragmentManager().findFragmentByTag(PersonalFragment.class.getSimpleName()).isVisible());
    }

    @Test
    public void shopAppTabPageSwitchesTabs() {
        BaseApplication.AppType = false; // the shop app
        try {
            MainActivity main = launch(1);
            JavaScriptInterface page = (JavaScriptInterface) shadowOf(main.tabBar.webView).getJavascriptInterface("appNative");
            page.changeTab("three");
            idle();
            assertTrue(main.getSupportFragmentManager().findFragmentByTag(ShopcarFragment.class.getSimpleName()).isVisible());
        } finally {
            BaseApplication.AppType = true;
        }
    }

    /** The failures of subscribers the app's event bus reports (it logs them and goes on). */
    public static class BusFailures {
        final List<Throwable> seen = new ArrayList<>();

        @Subscribe
        public void onFailure(SubscriberExceptionEvent e) {
            seen.add(e.throwable);
        }
    }

    @Test
    public void mineTabTakesTheProfileEditLeftBehind() {
        User me = signIn("13800000001");
        BusFailures failures = new BusFailures();
        EventBus.getDefault().register(failures);
        // what the profile screen leaves behind when it saves
        EventBus.getDefault().postSticky(new UserModitfyEvent());
        try {
            MainActivity main = launch(3);
            Fragment mine = main.getSupportFragmentManager().findFragmentByTag(PersonalFragment.class.getSimpleName());
            assertTrue(mine.isVisible());
            assertEquals(me.getNick(), text(mine.getView(), R.id.header_nick_tv));
            assertEquals("[]", failures.seen.toString());
        } finally {
            EventBus.getDefault().removeStickyEvent(UserModitfyEvent.class);
            EventBus.getDefault().unregister(failures);
        }
    }

    @Test
    public void homePopupOpensItsLink() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "popup-device");
        MainActivity main = launch(1);
        HomeAdDialig pop = dialog(main, HomeAdDialig.class);
        // its picture, from the server
        ImageView ad = pop.findViewById(id("iv_ad"));
        assertTrue(waitFor(() -> ad.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) ad.getDrawable()).getBitmap().getWidth() == 200));
        tap(ad); // the picture, at its size
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(BannerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(server.part(CoreRoutes.class).popup.getString("m_url"), next.getStringExtra(BannerActivity.KEY_URL));
        assertFalse(pop.isShowing());
    }

    @Test
    public void homePopupCrossClosesIt() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "popup-close-device");
        MainActivity main = launch(1);
        HomeAdDialig pop = dialog(main, HomeAdDialig.class);
        tap(pop.findViewById(id("iv_close")));
        assertFalse(pop.isShowing());
    }

    @Test
    public void updateDialogDownloadsTheNewApk() throws Exception {
        BaseApplication app = BaseApplication.getInstance();
        server.part(CoreRoutes.class).latestVersionCode = 100000;
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        try {
            MainActivity main = launch(1);
            AppUpdateDialog update = dialog(main, AppUpdateDialog.class);
            for (String word : new String[] {"update_dialog_closed", "update_now", "update_later", "not_update"}) {
                ExchangeMainActivityTest.darkOnWhite(update.findViewById(id(word)));
            }
            shadowOf(app).clearStartedServices(); // the tab-bar skin download the same answer started
            tap(update.findViewById(id("update_now")));
            // storage is asked for on TedPermission's own screen; the user grants it
            Intent ask = shadowOf(app).getNextStartedActivity();
            assertEquals(TedPermissionActivity.class.getName(), ask.getComponent().getClassName());
            TedPermissionActivity screen = Robolectric.buildActivity(TedPermissionActivity.class, ask).setup().get();
            String[] asked = shadowOf(screen).getLastRequestedPermission().requestedPermissions;
            assertArrayEquals(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, asked);
            shadowOf(app).grantPermissions(asked);
            screen.onRequestPermissionsResult(1, asked, new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
            assertTrue(screen.isFinishing());
            Intent download = shadowOf(app).getNextStartedService();
            assertEquals(DownloadService.class.getName(), download.getComponent().getClassName());

            DownloadService service = Robolectric.buildService(DownloadService.class, download).create().startCommand(0, 1).get();
            AtomicReference<Intent> started = new AtomicReference<>();
            assertTrue(waitFor(() -> {
                Intent i = shadowOf(app).getNextStartedActivity();
                if (i != null && Intent.ACTION_VIEW.equals(i.getAction())) {
                    started.set(i);
                }
                return started.get() != null;
            }));
            Intent install = started.get();
            assertArrayEquals(server.part(HomeRoutes.class).apk, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
        } finally {
            server.part(CoreRoutes.class).latestVersionCode = 0;
        }
    }
}
