package com.obrotia.redlips.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.obrotia.redlips.AppTestBase;
import com.obrotia.redlips.R;
import com.obrotia.redlips.server.UserRoutes;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Account security (from Settings): the WeChat binding the server holds is shown and can be removed.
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
}
