package com.obrotia.redlips.activity.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.obrotia.redlips.AppTestBase;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.server.AppServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/**
 * Changing my password, by the old password or by an SMS code, then signing in again with the new one.
 */
public class SetPasswordActivityTest extends AppTestBase {

    private static Intent next(SetPasswordActivity a) {
        Intent[] it = new Intent[1];
        waitFor(() -> (it[0] = shadowOf(a).getNextStartedActivity()) != null);
        return it[0];
    }

    private static void setNewPassword(Intent intent, String password) {
        assertEquals(RegisterPasswordActivity.class.getName(), intent.getComponent().getClassName());
        RegisterPasswordActivity r = Robolectric.buildActivity(RegisterPasswordActivity.class, intent).setup().get();
        ((EditText) r.findViewById(R.id.et_register_password)).setText(password);
        r.findViewById(R.id.tv_register_password).performClick();
    }

    @Test
    public void changeByOldPassword() {
        String before = signIn("13800000004").getToken();
        SetPasswordActivity a = Robolectric.buildActivity(SetPasswordActivity.class).setup().get();
        tap(a.findViewById(R.id.switch_tab_right_text)); // a finger on 原密码 shows the old-password page
        EditText old = (EditText) a.findViewById(R.id.et_common_set_password);
        assertTrue(old.isShown());
        old.setText("000000");
        a.findViewById(R.id.tv_common_setpwd_next).performClick();
        assertTrue(waitFor(() -> ShadowToast.showedToast(a.getString(R.string.input_incorrect_origin_pass))));
        assertNull(shadowOf(a).getNextStartedActivity());

        old.setText("123456");
        a.findViewById(R.id.tv_common_setpwd_next).performClick();
        setNewPassword(next(a), "abcdef");
        String md5 = AppServer.md5("abcdef");
        assertTrue(waitFor(() -> md5.equals(server.accounts.byMobile("13800000004").password)));
        // then the app signs in again with the new password (a new session)
        assertTrue(waitFor(() -> !before.equals(BaseApplication.getInstance().getMainUser().getToken())
                && server.accounts.byMobile("13800000004").token.equals(BaseApplication.getInstance().getMainUser().getToken())));
    }

    @Test
    public void changeBySmsCode() {
        String before = signIn("13800000006").getToken();
        SetPasswordActivity a = Robolectric.buildActivity(SetPasswordActivity.class).setup().get();
        // the code page is on the screen with its button; the old-password page waits for its tab
        assertTrue(waitFor(() -> a.findViewById(R.id.tv_code_setpwd_next).isShown() && a.findViewById(R.id.tv_code_setpwd_next).getHeight() > 0));
        assertFalse(a.findViewById(R.id.tv_common_setpwd_next).isShown());
        ((EditText) a.findViewById(R.id.et_code_setpwd_phone)).setText("13800000006");
        a.findViewById(R.id.btn_code_setpwd_getcode).performClick();
        assertTrue(waitFor(() -> server.accounts.smsCode("13800000006") != null));
        ((EditText) a.findViewById(R.id.et_code_setpwd_code)).setText(server.accounts.smsCode("13800000006"));
        a.findViewById(R.id.tv_code_setpwd_next).performClick();
        setNewPassword(next(a), "qwerty1");
        String md5 = AppServer.md5("qwerty1");
        assertTrue(waitFor(() -> md5.equals(server.accounts.byMobile("13800000006").password)));
        assertNull(server.accounts.smsCode("13800000006"));
        // then the app signs in again with the new password
        assertTrue(waitFor(() -> !before.equals(BaseApplication.getInstance().getMainUser().getToken())
                && server.accounts.byMobile("13800000006").token.equals(BaseApplication.getInstance().getMainUser().getToken())));
    }
}
