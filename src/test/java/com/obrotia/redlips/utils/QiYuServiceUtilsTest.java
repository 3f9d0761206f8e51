package com.obrotia.redlips.utils;

import static org.junit.Assert.assertEquals;

import com.obrotia.redlips.AppTestBase;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.SettingActivity;
import com.obrotia.redlips.data.User;
import com.qiyukf.unicorn.api.Unicorn;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Customer service: the feedback row of the settings opens an after-sale chat for the signed-in user.
 */
public class QiYuServiceUtilsTest extends AppTestBase {

    @Test
    public void feedbackOpensAfterSaleChat() {
        User user = signIn("13800000001");
        SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
        a.findViewById(R.id.support_feedback).performClick();
        assertEquals("售后服务", Unicorn.sOpenedTitle);
        assertEquals("售后服务", Unicorn.sOpenedSource.sourceTitle);
        assertEquals(user.getUid(), Unicorn.sOpenedSource.custom);
    }
}
