package com.obrotia.redlips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.activity.personal.CheckLoginActivity;
import com.obrotia.redlips.data.User;
import com.obrotia.redlips.server.Accounts;
import com.obrotia.redlips.server.UserRoutes;
import com.obrotia.redlips.view.animatedialog.CenterDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * Binding a phone after a WeChat answer for an account the server does not know: CheckLoginActivity keeps the
 * WeChat user in CheckLoginActivity.users and opens LoginDialog2. A number whose account already has WeChat bound
 * is refused (customer service dialog); a new number gets a code and becomes a new account bound to WeChat.
 */
public class LoginDialog2Test extends AppTestBase {

    @Test
    public void bindsNewNumberRefusesOneBoundToWechat() {
        User wx = new User();
        wx.setNick("微信新朋友");
        wx.setSex("女");
        wx.setAccess_token("wx-token-41");
        wx.openId = "wx-open-41";
        wx.third_type = CheckLoginActivity.THIRD_TYPE_WECHAT;
        CheckLoginActivity.users = wx;
        LoginDialog2 d = Robolectric.buildActivity(LoginDialog2.class).setup().get();
        EditText phone = (EditText) d.findViewById(R.id.etVerificationPhoneNumber);

        phone.setText("13800000001");
        d.findViewById(R.id.btnGetVerificationCode).performClick();
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        assertNull(server.accounts.smsCode("13800000001"));

        String mobile = "13900000041";
        phone.setText(mobile);
        d.findViewById(R.id.btnGetVerificationCode).performClick();
        assertTrue(waitFor(() -> server.accounts.smsCode(mobile) != null));
        ((EditText) d.findViewById(R.id.etVerificationCode)).setText(server.accounts.smsCode(mobile));
        d.findViewById(R.id.tvVerificationCodeLogin).performClick();
        assertTrue(waitFor(d::isFinishing));
        Accounts.Account a = server.accounts.byMobile(mobile);
        assertEquals("微信新朋友", a.nick);
        assertEquals("2", a.sex);
        assertEquals("wx-open-41", server.part(UserRoutes.class).binds.get(a.uid).get(0).getString("open_id"));
        assertEquals(a.uid, BaseApplication.getInstance().getMainUser().getUid());
        assertEquals(CenterDialog.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());
    }
}
