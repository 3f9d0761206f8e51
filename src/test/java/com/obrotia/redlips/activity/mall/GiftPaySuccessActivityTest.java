package com.obrotia.redlips.activity.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.obrotia.redlips.AppTestBase;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.MainActivity;
import com.obrotia.redlips.data.User;
import com.obrotia.redlips.utils.JumpUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/**
 * Membership bought (memberPaySuccess link from the H5 member card): the screen greets the member, its avatar
 * square; "add" copies the service account even without WeChat installed; back goes to the main screen.
 */
public class GiftPaySuccessActivityTest extends AppTestBase {

    @Test
    public void memberPaySuccessGreetsAndCopiesTheServiceAccount() {
        User user = signIn("13800000001");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        JumpUtil.JumpPlatfrom(from, "example://app/params?memberPaySuccess=1&member_qr_code=https%3A%2F%2Fstatic.app.example%2Fqr%2F1001.png");
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(GiftPaySuccessActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("https://static.app.example/qr/1001.png", intent.getStringExtra("member_qr_code"));
        Activity a = Robolectric.buildActivity(GiftPaySuccessActivity.class, intent).setup().get();
        assertEquals("恭喜 " + user.getNick(), ((TextView) a.findViewById(R.id.user_nick)).getText().toString());
        // the member's round avatar shows square, with a size
        View icon = a.findViewById(R.id.vip_icon);
        idle();
        assertTrue(icon.isShown() && square(icon));

        a.findViewById(R.id.add_wx).performClick();
        ClipboardManager cm = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("service_account_01", cm.getText().toString());
        assertEquals("还没有安装微信客户端", ShadowToast.getTextOfLatestToast());

        a.findViewById(R.id.img_back).performClick();
        Intent main = shadowOf(a).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(2, main.getIntExtra(MainActivity.TAB, -1));
    }
}
