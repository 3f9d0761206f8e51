package com.obrotia.redlips.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ToggleButton;

import com.obrotia.redlips.AppTestBase;
import com.obrotia.redlips.R;
import com.obrotia.redlips.utils.SPUtil;

import java.security.Permission;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/**
 * Settings: push and autoplay switches, clearing the cache, feedback, and logging out back to the splash screen; the
 * title bar's back arrow leaves.
 */
public class SettingActivityTest extends AppTestBase {

    @Test
    @SuppressWarnings("removal")
    public void switchesCacheAndLogout() {
        signIn("13800000001");
        SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
        ToggleButton push = (ToggleButton) a.findViewById(R.id.switchpush);
        push.setChecked(!push.isChecked());
        assertEquals(push.isChecked(), BaseApplication.getInstance().isGetPushMsg());
        assertEquals(push.isChecked() ? "开" : "关", push.getText().toString());
        ToggleButton autoPlay = (ToggleButton) a.findViewById(R.id.switch11);
        autoPlay.setChecked(true);
        assertTrue(BaseApplication.getInstance().isAutoPlay());
        assertEquals("开", autoPlay.getText().toString());
        a.findViewById(R.id.container_cleanUp).performClick();
        assertEquals("清理成功", ShadowToast.getTextOfLatestToast());
        // feedback hands the user to the customer-service SDK, which has no chat screen here: the settings stay
        a.findViewById(R.id.support_feedback).performClick();
        assertNull(shadowOf(BaseApplication.getInstance()).getNextStartedActivity());
        assertFalse(a.isFinishing());

        // logout ends with System.exit(0): stop it there
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        boolean exited = false;
        try {
            a.findViewById(R.id.button_setting_logout).performClick();
        } catch (SecurityException e) {
            exited = true;
        } finally {
            System.setSecurityManager(before);
        }
        assertTrue(exited);
        assertNull(BaseApplication.getInstance().getMainUser());
        assertEquals("13800000001", SPUtil.getString(a, "last_login_account", ""));
        assertTrue(BaseApplication.getInstance().isAutoPlay());
        assertEquals(SplashActivity.class.getName(),
                shadowOf(BaseApplication.getInstance()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void titleBackArrowLeaves() {
        SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
        tap(a.findViewById(R.id.xhc_title_left_btn));
        assertTrue(a.isFinishing());
    }
}
