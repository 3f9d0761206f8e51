package com.obrotia.redlips.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.obrotia.redlips.AppTestBase;
import com.obrotia.redlips.R;
import com.obrotia.redlips.server.UserRoutes;
import com.obrotia.redlips.wxapi.WXEntryActivity;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.YSFUserInfo;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.util.function.Supplier;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * Account security (from Settings): the WeChat binding the server holds is shown and can be removed; a WeChat
 * another account holds is refused, and the refusal offers customer service.
 */
public class UserSafeSettingActivityTest extends AppTestBase {

    @Test
    public void showsAndRemovesWechatBinding() {
        signIn("13800000001");
        Intent intent = new Intent(BaseApplication.getInstance(), UserSafeSettingActivity.class).putExtra("type", 1);
        UserSafeSettingActivity a = Robolectric.buildActivity(UserSafeSettingActivity.class, intent).setup().get();
        TextView wx = (TextView) a.findViewById(R.id.account_weixin).findViewById(R.id.textView_bind_img);
        assertTrue(waitFor(() -> "已绑定".equals(wx.getText().toString())));

        a.findViewById(R.id.account_weixin).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(waitFor(() -> "去绑定".equals(wx.getText().toString())));
        assertEquals(0, server.part(UserRoutes.class).binds.get("1001").size());
    }

    @Test
    public void wechatOfAnotherAccountIsRefusedWithCustomerService() {
        signIn("13800000002");
        UserSafeSettingActivity a = Robolectric.buildActivity(UserSafeSettingActivity.class).setup().get();
        TextView wx = (TextView) a.findViewById(R.id.account_weixin).findViewById(R.id.textView_bind_img);
        assertTrue(waitFor(() -> "去绑定".equals(wx.getText().toString())));
        tap(a.findViewById(R.id.account_weixin));
        // WeChat answers with user 1005's WeChat (handed to WXEntryActivity as the SDK would): the server refuses it
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "wx-open-1005";
        Robolectric.buildActivity(WXEntryActivity.class).create().get().onResp(resp);
        // (this page's dialog: account pages that earlier tests left open hear the same answer)
        Supplier<AlertDialog> refused = () -> ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof AlertDialog
                && "该微信号已建立账号，无法绑定".equals(String.valueOf(shadowOf((AlertDialog) d).getMessage())))
                .map(d -> (AlertDialog) d).findFirst().orElse(null);
        assertTrue(waitFor(() -> refused.get() != null));
        // 联系客服 hands the user to customer service
        Unicorn.setUserInfo(null);
        tap(refused.get().getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("1002", ((YSFUserInfo) ReflectionHelpers.getStaticField(Unicorn.class, "sUserInfo")).userId);
    }
}
