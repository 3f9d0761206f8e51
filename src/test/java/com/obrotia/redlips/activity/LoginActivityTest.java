package com.obrotia.redlips.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.obrotia.redlips.AppTestBase;
import com.obrotia.redlips.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/**
 * The older login screen: mobile and password sign the seeded account in and close the screen; the WeChat button asks
 * WeChat.
 */
public class LoginActivityTest extends AppTestBase {

    @Test
    public void logsInWithPassword() {
        BaseApplication.getInstance().setmUser(null, null);
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class,
                new Intent(BaseApplication.getInstance(), LoginActivity.class)).setup().get();
        ((EditText) a.findViewById(R.id.editText_login_num)).setText("13800000002");
        ((EditText) a.findViewById(R.id.editText_login_code)).setText("123456");
        a.findViewById(R.id.button_login).performClick();
        assertTrue(waitFor(a::isFinishing));
        assertEquals("1002", BaseApplication.getInstance().getmUser().getUid());
        assertEquals(server.accounts.byMobile("13800000002").token, BaseApplication.getInstance().getmUser().getToken());
    }

    @Test
    public void wechatButtonReachesWechat() {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class,
                new Intent(BaseApplication.getInstance(), LoginActivity.class)).setup().get();
        tap(a.findViewById(R.id.container_wechats));
        // WeChat is not installed here: the app says so
        assertEquals("还没有安装微信客户端", ShadowToast.getTextOfLatestToast());
    }
}
