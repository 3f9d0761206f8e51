package com.obrotia.redlips.pushmessage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.obrotia.redlips.AppTestBase;
import com.obrotia.redlips.activity.MainActivity;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * A notification opened through the vendor channel: MainActivity opens with the push's extras.
 */
public class PopupPushActivityTest extends AppTestBase {

    @Test
    public void openedNoticeGoesToMain() {
        PopupPushActivity a = Robolectric.buildActivity(PopupPushActivity.class).setup().get();
        a.onSysNoticeOpened("红唇", "系统通知", Collections.singletonMap("c", "8"));
        Intent main = shadowOf(a).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("{\"c\":\"8\"}", main.getStringExtra("notification"));
    }
}
