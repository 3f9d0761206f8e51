package com.obrotia.redlips.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.obrotia.redlips.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The in-app link router: each family of link opens its screen, with what that screen reads.
 */
public class JumpUtilTest extends AppTestBase {

    private static final String P = "example://app/params?";

    private static Intent follow(String url) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        JumpUtil.JumpPlatfrom(from, url);
        idle();
        return shadowOf(from).getNextStartedActivity();
    }

    private static void opens(String url, String screen) {
        assertEquals(url, "com.obrotia.redlips." + screen, follow(url).getComponent().getClassName());
    }

    @Test
    public void linksOpenTheirScreens() {
        Intent ta = follow(P + "userId=7");
        assertEquals("com.obrotia.redlips.activity.personal.PersonalCenterActivity", ta.getComponent().getClassName());
        assertEquals("7", ta.getStringExtra("user_id"));
        opens(P + "vid=9", "activity.VideoDetailActivity");
        opens("https://static.app.example/params?goods=12", "activity.mall.GoodsDetail2Activity");
        // the cart needs an account: signed out, the link opens the login screen first
        opens(P + "cart=1", "LoginDialog");
        Intent weex = follow(P + "weex=XhcPage");
        assertEquals("com.obrotia.redlips.weex.WeexActivity", weex.getComponent().getClassName());
        assertEquals(P + "weex=XhcPage", weex.getStringExtra("url"));
        Intent other = follow("https://www.app.example/events/1");
        assertEquals("com.obrotia.redlips.activity.BannerActivity", other.getComponent().getClassName());
        assertEquals("https://www.app.example/events/1", other.getStringExtra("urlViewPager"));
    }

    @Test
    public void requestLinksAreSentOnlyToTheAppsHosts() {
        signIn("13800000001");
        String receive = "/v1/coupon/receive?request_method=post&body=" + Uri.encode("{\"code\":\"T202\"}");
        follow(P + "request=" + Uri.encode("https://napi.other.example" + receive));
        follow(P + "request=" + Uri.encode("https://napi.app.example" + receive));
        assertTrue(waitFor(() -> requests("napi.app.example /v1/coupon/receive") == 1));
        settle();
        assertEquals(0, requests("napi.other.example"));
    }
}
