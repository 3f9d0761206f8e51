package com.obrotia.redlips.activity.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.obrotia.redlips.AppTestBase;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.activity.LoginActivity;
import com.obrotia.redlips.data.User;
import com.obrotia.redlips.server.AppServer;
import com.obrotia.redlips.server.Accounts;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/**
 * Sign-up from the older login screen: 注册 → number → SMS code → password. A wrong code makes no account; the
 * right one makes the account with that password, signs it in and goes on to complete the profile.
 */
public class RegisterPasswordActivityTest extends AppTestBase {

    private static final String PHONE = "13900000123";

    @Test
    public void newNumberRegistersWithPassword() {
        BaseApplication.getInstance().setmUser(null, null);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.textView_login_regist).performClick();
        ResetPwdActivity reset = Robolectric.buildActivity(ResetPwdActivity.class, next(login)).setup().get();
        ((EditText) reset.findViewById(R.id.editText_resetCode_num)).setText(PHONE);

        passwordStep(reset, false);
        assertTrue(waitFor(() -> ShadowToast.showedToast("验证码错误")));
        assertNull(server.accounts.byMobile(PHONE));

        RegisterPasswordActivity pwd = passwordStep(reset, true);
        assertEquals("设置密码", ((TextView) pwd.findViewById(R.id.xhc_title_title)).getText().toString());
        assertEquals("注册", ((TextView) pwd.findViewById(R.id.tv_register_password)).getText().toString());
        Intent complete = next(pwd);
        Accounts.Account acc = server.accounts.byMobile(PHONE);
        assertEquals(AppServer.md5("mypass1"), acc.password);
        assertEquals(acc.uid, BaseApplication.getInstance().getMainUser().getUid());
        assertEquals(CompleteInfoActivity.class.getName(), complete.getComponent().getClassName());
        assertFalse(Robolectric.buildActivity(CompleteInfoActivity.class, complete).setup().get().isFinishing());
    }

    /** Asks for a code, types it (or a wrong one) and a password, and taps the button. */
    private RegisterPasswordActivity passwordStep(ResetPwdActivity reset, boolean rightCode) {
        reset.findViewById(R.id.button_resetCode_nextStep).performClick();
        RegisterPwdActivity code = Robolectric.buildActivity(RegisterPwdActivity.class, next(reset)).setup().get();
        String phone = ((EditText) reset.findViewById(R.id.editText_resetCode_num)).getText().toString();
        ((EditText) code.findViewById(R.id.register_pwd_code)).setText(rightCode ? server.accounts.smsCode(phone) : "1234567");
        code.findViewById(R.id.register_pwd_next).performClick();
        RegisterPasswordActivity pwd = Robolectric.buildActivity(RegisterPasswordActivity.class, next(code)).setup().get();
        ((EditText) pwd.findViewById(R.id.et_register_password)).setText("mypass1");
        pwd.findViewById(R.id.tv_register_password).performClick();
        return pwd;
    }

    private static Intent next(Activity a) {
        Intent[] n = new Intent[1];
        assertTrue(waitFor(() -> (n[0] = shadowOf(a).getNextStartedActivity()) != null));
        return n[0];
    }

    @Test
    public void aNewAccountIsStoredSoTheNextStartStillHasItSignedIn() {
        String phone = "13900000124";
        BaseApplication.getInstance().setmUser(null, null);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.textView_login_regist).performClick();
        ResetPwdActivity reset = Robolectric.buildActivity(ResetPwdActivity.class, next(login)).setup().get();
        ((EditText) reset.findViewById(R.id.editText_resetCode_num)).setText(phone);
        next(passwordStep(reset, true));
        // the next start reads the signed-in user back from what sign-up stored
        String stored = BaseApplication.getInstance().getSharedPreferences("redlips_app", Context.MODE_PRIVATE)
                .getString("main_user", null);
        assertEquals(server.accounts.byMobile(phone).uid, JSON.parseObject(stored, User.class).getUid());
    }
}
