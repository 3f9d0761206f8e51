package com.obrotia.redlips.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.obrotia.redlips.AppTestBase;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.activity.MainActivity;
import com.obrotia.redlips.data.MessageCount;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

/**
 * A push arrives (action 10001): a notification that opens MainActivity is shown and the unread badge of its
 * category counts up; the app is told to refresh its badges.
 */
public class XhcMessageReceiverTest extends AppTestBase {

    @Test
    public void pushShowsNotificationAndCountsUnread() {
        signIn("13800000001");
        BaseApplication app = BaseApplication.getInstance();
        MessageCount mc = BaseApplication.getMessageCount();
        int fans = mc.getFansCount();
        int total = mc.getCount();
        Intent push = new Intent().putExtra("action", 10001).putExtra("payload",
                "{\"notify_content\":\"口红控 关注了你\",\"extras\":{\"c\":\"4\"}}".getBytes(StandardCharsets.UTF_8));
        new XhcMessageReceiver().onReceive(app, push);

        assertEquals(fans + 1, mc.getFansCount());
        assertEquals(total + 1, mc.getCount());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("口红控 关注了你", shadowOf(n).getContentText().toString());
        Intent open = shadowOf(n.contentIntent).getSavedIntents()[0];
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(open.getStringExtra("notification").contains("\"c\""));
        boolean refreshed = false;
        for (Intent b : shadowOf(app).getBroadcastIntents()) {
            refreshed |= "com.obrotia.redlip.refreshMsg".equals(b.getAction());
        }
        assertTrue(refreshed);
    }
}
