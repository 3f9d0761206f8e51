package com.obrotia.redlips.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;

import com.obrotia.redlips.AppTestBase;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.personal.PersonalCenterActivity;
import com.obrotia.redlips.utils.SPUtil;
import com.obrotia.redlips.view.WebViewBanner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * H5 pages: BannerActivity loads the link; the page drives the app through xhc:// links (close_web + jump_url, a
 * user's page, a main tab); a page's cancellation signs the user out through the main screen; the help centre loads its
 * page with the unread count.
 */
public class BannerActivityTest extends AppTestBase {

    private static WebView inner(WebViewBanner web) {
        return (WebView) web.getView();
    }

    @Test
    public void pageLinkClosesTheScreenAndOpensTheTarget() {
        String url = "https://www.app.example/activity/welcome";
        BannerActivity banner = Robolectric.buildActivity(BannerActivity.class,
                new Intent().putExtra(BannerActivity.KEY_URL, url)).setup().get();
        idle();
        WebViewBanner web = (WebViewBanner) banner.findViewById(banner.getResources().getIdentifier("webView_banner", "id", banner.getPackageName()));
        assertEquals(url, shadowOf(inner(web)).getLastLoadedUrl());

        shadowOf(inner(web)).getWebViewClient().shouldOverrideUrlLoading(inner(web),
                "xhc://app.example/h5?close_web=1&jump_url=example%3A%2F%2Fapp%2Fparams%3Fvid%3D9");
        idle();
        assertTrue(banner.isFinishing());
        assertEquals(VideoDetailActivity.class.getName(), shadowOf(banner).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pageLinksOpenAUsersPageAndAMainTab() {
        BannerActivity banner = Robolectric.buildActivity(BannerActivity.class,
                new Intent().putExtra(BannerActivity.KEY_URL, "https://www.app.example/activity/welcome")).setup().get();
        WebViewBanner web = banner.findViewById(R.id.webView_banner);
        shadowOf(inner(web)).getWebViewClient().shouldOverrideUrlLoading(inner(web), "xhc://app.example/h5?userId=1004");
        Intent user = shadowOf(banner).getNextStartedActivity();
        assertEquals(PersonalCenterActivity.class.getName(), user.getComponent().getClassName());
        assertEquals("1004", user.getStringExtra(PersonalCenterActivity.KEY_PERSONAL_ID));
        shadowOf(inner(web)).getWebViewClient().shouldOverrideUrlLoading(inner(web), "xhc://app.example/h5?index=1");
        Intent main = shadowOf(banner).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(2, main.getIntExtra(MainActivity.TAB, -1));
        assertEquals(1, main.getIntExtra(MainActivity.KEY_SUB_INDEX, -1));
    }

    @Test
    public void pageCancellationSignsOut() {
        signIn("13800000002");
        MainActivityTest.launch(1);
        BannerActivity banner = Robolectric.buildActivity(BannerActivity.class,
                new Intent().putExtra(BannerActivity.KEY_URL, "https://www.app.example/activity/welcome")).setup().get();
        WebViewBanner web = (WebViewBanner) banner.findViewById(banner.getResources().getIdentifier("webView_banner", "id", banner.getPackageName()));
        shadowOf(inner(web)).getWebViewClient().shouldOverrideUrlLoading(inner(web), "xhc://app.example/h5?method=cancellation");
        idle();
        assertNull(BaseApplication.getInstance().getMainUser());
        assertEquals("13800000002", SPUtil.getString(banner, "last_login_account", ""));
    }

    /** 取消 shows once the page can go back (a second page has loaded); a finger on it closes the screen. */
    private static void cancelShowsOnceThePageCanGoBack(Activity screen, WebViewBanner web) {
        View cancel = screen.findViewById(R.id.titile_cancle);
        assertFalse(cancel.isShown());
        // a link in the page opens its next page
        shadowOf(inner(web)).pushEntryToHistory(shadowOf(inner(web)).getLastLoadedUrl());
        shadowOf(inner(web)).pushEntryToHistory("https://www.app.example/activity/rules");
        shadowOf(inner(web)).getWebViewClient().onPageFinished(inner(web), "https://www.app.example/activity/rules");
        idle();
        tap(cancel);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void cancelShowsOnlyOnceThePageCanGoBack() {
        BannerActivity banner = Robolectric.buildActivity(BannerActivity.class,
                new Intent().putExtra(BannerActivity.KEY_URL, "https://www.app.example/activity/welcome")).setup().get();
        cancelShowsOnceThePageCanGoBack(banner, banner.findViewById(R.id.webView_banner));
        XHCHelp help = Robolectric.buildActivity(XHCHelp.class).setup().get();
        cancelShowsOnceThePageCanGoBack(help, help.webView);
    }

    @Test
    public void helpCentreShowsUnreadCount() {
        com.obrotia.redlips.data.User user = signIn("13800000002");
        SPUtil.getApplicationSharedPreferences(BaseApplication.getInstance()).edit().putInt(user.getUid(), 3).commit();
        XHCHelp help = Robolectric.buildActivity(XHCHelp.class).setup().get();
        assertEquals("https://static.app.example/helpForApp?MsgCount=3", shadowOf(inner(help.webView)).getLastLoadedUrl());
        help.xhc_leftBtn.performClick();
        assertTrue(help.isFinishing());
    }

    @Test
    public void posterShareWhosePosterCannotBeHadHidesTheLoading() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        BannerActivity banner = Robolectric.buildActivity(BannerActivity.class,
                new Intent().putExtra(BannerActivity.KEY_URL, "https://www.app.example/activity/welcome")).setup().get();
        WebViewBanner web = banner.findViewById(R.id.webView_banner);
        // the page shares the poster of a group that has ended: the server answers 该团不存在
        shadowOf(inner(web)).getWebViewClient().shouldOverrideUrlLoading(inner(web), "xhc://app.example/h5?method=share_v1&poster="
                + Uri.encode("https://napi.app.example/v1/bulkbuy/poster/999") + "&share_info=" + Uri.encode("{\"shareTitle\":\"拼团\"}"));
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        assertTrue(waitFor(() -> !loading.isShowing()));
        assertEquals(1, requests("/v1/bulkbuy/poster/999"));
    }
}
