package com.obrotia.redlips.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.obrotia.redlips.AppTestBase;
import com.obrotia.redlips.R;
import com.obrotia.redlips.data.User;
import com.obrotia.redlips.server.Accounts;
import com.obrotia.redlips.server.AppServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * Binding a phone to an account made by a third-party login: a number that already has an account is refused,
 * a new one is bound with its SMS code and a password.
 */
public class BandUserMobileActivityTest extends AppTestBase {

    @Test
    public void bindsNewNumberRefusesTakenOne() {
        Accounts.Account acc = server.accounts.openSession(server.accounts.byUid.get("1005"));
        String json = acc.toUserJson().toJSONString();
        BaseApplication.getInstance().setMainUser(JSON.parseObject(json, User.class), json);
        BandUserMobileActivity a = Robolectric.buildActivity(BandUserMobileActivity.class).setup().get();
        EditText phone = (EditText) a.findViewById(R.id.bind_phone_dialog_phone);

        phone.setText("13800000002");
        a.findViewById(R.id.bind_phone_dialog_verify_code_btn).performClick();
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        assertNull(server.accounts.smsCode("13800000002"));

        phone.setText("13900000055");
        a.findViewById(R.id.bind_phone_dialog_verify_code_btn).performClick();
        assertTrue(waitFor(() -> server.accounts.smsCode("13900000055") != null));
        ((EditText) a.findViewById(R.id.bind_phone_dialog_verify_code)).setText(server.accounts.smsCode("13900000055"));
        ((EditText) a.findViewById(R.id.bind_phone_dialog_pwd)).setText("lips123");
        a.findViewById(R.id.bind_phone_dialog_bind_btn).performClick();
        assertTrue(waitFor(a::isFinishing));
        assertEquals("13900000055", acc.mobile);
        assertEquals(AppServer.md5("lips123"), acc.password);
        assertEquals("13900000055", BaseApplication.getInstance().getMainUser().getMobile());
    }
}
