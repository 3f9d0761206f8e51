package com.obrotia.redlips.activity.personal;

import static org.junit.Assert.assertEquals;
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
 * A forgotten password: an SMS code to a registered number lets the user set a new password and signs in.
 */
public class FrogetPasswordActivityTest extends AppTestBase {

    @Test
    public void resetBySmsCode() {
        FrogetPasswordActivity a = Robolectric.buildActivity(FrogetPasswordActivity.class).setup().get();
        EditText phone = (EditText) a.findViewById(R.id.et_code_setpwd_phone);
        phone.setText("13900000099");
        a.findViewById(R.id.btn_code_setpwd_getcode).performClick();
        assertTrue(waitFor(() -> ShadowToast.showedToast("该手机号未注册")));
        assertNull(server.accounts.smsCode("13900000099"));

        phone.setText("13800000003");
        a.findViewById(R.id.btn_code_setpwd_getcode).performClick();
        assertTrue(waitFor(() -> server.accounts.smsCode("13800000003") != null));
        ((EditText) a.findViewById(R.id.et_code_setpwd_code)).setText(server.accounts.smsCode("13800000003"));
        a.findViewById(R.id.tv_code_setpwd_next).performClick();
        Intent[] next = new Intent[1];
        assertTrue(waitFor(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null));
        RegisterPasswordActivity r = Robolectric.buildActivity(RegisterPasswordActivity.class, next[0]).setup().get();
        ((EditText) r.findViewById(R.id.et_register_password)).setText("newpass1");
        r.findViewById(R.id.tv_register_password).performClick();
        assertTrue(waitFor(() -> BaseApplication.getInstance().getMainUser() != null));
        assertEquals("1003", BaseApplication.getInstance().getMainUser().getUid());
        assertEquals(AppServer.md5("newpass1"), server.accounts.byMobile("13800000003").password);
    }
}
