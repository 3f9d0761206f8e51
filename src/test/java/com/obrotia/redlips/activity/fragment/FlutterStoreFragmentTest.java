package com.obrotia.redlips.activity.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.PopupWindow;

import com.obrotia.redlips.AppTestBase;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.activity.MainActivity;
import com.obrotia.redlips.data.User;
import com.obrotia.redlips.server.HomeRoutes;
import com.obrotia.redlips.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The store tab: the store page's calls on the channel (open a link, signed headers, share the store to WeChat
 * and the share report once WeChat answers).
 */
public class FlutterStoreFragmentTest extends AppTestBase {

    private static Object call(String method, Object args) {
        AtomicReference<Object> answer = new AtomicReference<>();
        FlutterEngineCache.getInstance().get("Store").getDartExecutor().getBinaryMessenger().send("com.obrotia/xhc_channel",
                new MethodCall(method, args), new MethodChannel.Result() {
                    public void success(Object result) { answer.set(result); }
                    public void error(String code, String msg, Object details) { }
                    public void notImplemented() { }
                });
        idle();
        return answer.get();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void storePageCallsReachTheApp() {
        User user = signIn("13800000002");
        server.accounts.byMobile("13800000002").agreed_version = server.part(com.obrotia.redlips.server.CoreRoutes.class).agreementVersion;
        BaseApplication.getInstance().getSharedPreferences("protocol_pop", Context.MODE_PRIVATE).edit().putBoolean("showed", true).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra(MainActivity.TAB, 1)).setup().get();
        idle();

        call("navigatorTo", "example://app/params?goods=12");
        assertEquals("com.obrotia.redlips.activity.mall.GoodsDetail2Activity", shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        Map<String, String> heads = (Map<String, String>) call("authHeads", "/goods/list");
        assertEquals(user.getUid(), heads.get("uid"));
        assertEquals(user.getToken(), heads.get("token"));
        assertTrue(heads.get("check").length() == 32);

        HashMap<String, String> share = new HashMap<>();
        share.put("title", "红唇商城");
        share.put("target_url", "https://www.app.example/store");
        call("goToShareStore", share);
        PopupWindow sheet = shadowOf(main.getApplication()).getLatestPopupWindow();
        assertTrue(sheet.isShowing());
        sheet.getContentView().findViewById(main.getResources().getIdentifier("share_action_sheet_wechat", "id", main.getPackageName())).performClick();

        // WeChat answers (no WeChat client on this host: the answer is handed to WXEntryActivity as the SDK would)
        int before = server.part(HomeRoutes.class).shares.size();
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = 0;
        Robolectric.buildActivity(WXEntryActivity.class).create().get().onResp(resp);
        assertTrue(waitFor(() -> server.part(HomeRoutes.class).shares.size() > before));
    }
}
