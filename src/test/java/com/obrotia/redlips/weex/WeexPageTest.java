package com.obrotia.redlips.weex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.obrotia.redlips.AppTestBase;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.server.MallRoutes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/**
 * Weex pages: the app's event module, called as the engine hands a page's
 * call over, opens links through the app's router; a Weex link opens the Weex screen; the fetch module posts a
 * page's form and hands the answer back.
 */
public class WeexPageTest extends AppTestBase {

    @Test
    public void pageCallsOpenTheirScreens() throws Exception {
        BaseApplication app = BaseApplication.getInstance();
        XhcEventModule module = new XhcEventModule();

        String link = "example://app/params?weex=XhcStoreIndex";
        module.jumper(link, "{\"source\":\"AppIndex\"}");
        Intent weex = shadowOf(app).getNextStartedActivity();
        assertEquals(WeexActivity.class.getName(), weex.getComponent().getClassName());
        assertEquals(link, weex.getStringExtra(WeexRenderByURLActivity.URL));
        // no Weex engine here: the screen reports the render error and stays open
        WeexActivity page = Robolectric.buildActivity(WeexActivity.class, weex).setup().get();
        idle();
        assertFalse(page.isFinishing());

        module.openURL("https://static.app.example/weex/store_sub_index.js");
        Intent sub = shadowOf(app).getNextStartedActivity();
        assertEquals(WeexActivity.class.getName(), sub.getComponent().getClassName());
        assertEquals("https://static.app.example/weex/store_sub_index.js", sub.getStringExtra(WeexRenderByURLActivity.URL));

        // an empty link from the page opens nothing
        module.jumper(" ", "{}");
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void toastWithoutDurationShows() {
        Map<String, String> rule = new HashMap<>();
        rule.put("msg", "已加入购物车");
        new XhcEventModule().toast(rule);
        assertEquals("已加入购物车", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void fetchPostsTheFormAndAnswersThePage() throws Exception {
        signIn("13800000002");
        XhcFetchModule module = new XhcFetchModule();
        String post = "{\"url\":\"https://napi.store.example/v1/coupon/receive\",\"method\":\"POST\",\"body\":{\"code\":\"T202\"}}";
        List<Object> answers = new ArrayList<>();
        module.xhcFetch(post, answers::add);
        assertTrue(waitFor(() -> answers.size() == 1));
        assertEquals("领取成功", JSON.parseObject((String) answers.get(0)).getString("tip"));
        assertTrue(server.part(MallRoutes.class).coupons.stream().anyMatch(c -> "T202-1002".equals(c.getString("c_code"))));

        module.xhcFetch(post, answers::add);
        assertTrue(waitFor(() -> answers.size() == 2));
        assertEquals("已经领取过了哦~", answers.get(1));
    }
}
