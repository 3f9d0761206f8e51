package com.obrotia.redlips.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.obrotia.redlips.AppTestBase;
import com.obrotia.redlips.R;
import com.obrotia.redlips.server.UserRoutes;
import com.obrotia.redlips.view.WebViewBanner;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * A live replay opened by its code (as the home cells do): the room shows the host and counts from the server (the
 * player stand-in never plays), and following the host is kept by the server.
 */
public class LiveVideoActivityTest extends AppTestBase {

    @Test
    public void replayOpensWithServerDataAndFollow() {
        signIn("13800000001");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        WebViewBanner.liveActionResponse(from, "88");
        assertTrue(waitFor(() -> shadowOf(from).peekNextStartedActivity() != null));
        Intent toLive = shadowOf(from).getNextStartedActivity();
        assertEquals(LiveVideoActivity.class.getName(), toLive.getComponent().getClassName());

        LiveVideoActivity live = Robolectric.buildActivity(LiveVideoActivity.class, toLive).setup().get();
        assertTrue(VideoDetailActivityTest.shows(live.getWindow().getDecorView(), "唇唇"));
        assertTrue(VideoDetailActivityTest.shows(live.getWindow().getDecorView(), "56"));
        live.findViewById(R.id.liveFocus).performClick();
        assertTrue(waitFor(() -> server.part(UserRoutes.class).following("1001").contains("1002")
                && requests("/videos/live/attention/88") > 0));
    }
}
