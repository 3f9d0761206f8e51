package com.obrotia.redlips.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.live.HWCameraStreamingActivity;
import com.obrotia.redlips.AppTestBase;
import com.obrotia.redlips.R;
import com.obrotia.redlips.server.LiveRoutes;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * The camera broadcaster, opened with a "live" extra as its code reads it (nothing in the app starts it; the PLDroid
 * streaming stand-in has no camera): a living live joins the room socket at its ws_socket with the signed-in session
 * and shows the host and counts, and closing the screen leaves the room; a closed live closes the screen.
 */
public class CameraStreamingActivityTest extends AppTestBase {

    static Intent open(int status) {
        String live = "{\"l_id\":90,\"l_code\":\"90\",\"l_status\":" + status + ",\"u_nick\":\"唇唇\",\"heat\":\"8\","
                + "\"l_record\":{\"online\":35,\"like\":56,\"users\":[]},\"l_params\":{\"id\":\"live90\",\"hub\":\"redlips\","
                + "\"title\":\"live90\",\"publishKey\":\"k\",\"ws_socket\":\"" + server.origin() + "\",\"hosts\":{"
                + "\"publish\":{\"rtmp\":\"pub.app.example\"},\"live\":{\"rtmp\":\"live.app.example\"},\"playback\":{}}}}";
        return new Intent().putExtra("live", live);
    }

    @Test
    public void livingBroadcastJoinsRoomAndLeavesOnClose() {
        String uid = signIn("13800000001").getUid();
        LiveRoutes room = server.part(LiveRoutes.class);
        ActivityController<HWCameraStreamingActivity> c =
                Robolectric.buildActivity(HWCameraStreamingActivity.class, open(3)).setup();
        HWCameraStreamingActivity a = c.get();
        assertTrue(waitFor(() -> room.inRoom.containsValue(uid), 10000));
        assertEquals("唇唇", ((TextView) a.findViewById(R.id.liveUserName)).getText().toString());
        assertEquals("56", ((TextView) a.findViewById(R.id.liveHeartNum)).getText().toString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.camera_switch_btn).getVisibility());
        c.pause().stop().destroy();
        assertTrue(waitFor(() -> !room.inRoom.containsValue(uid), 10000));
    }

    @Test
    public void closedLiveClosesTheScreen() {
        HWCameraStreamingActivity a = Robolectric.buildActivity(HWCameraStreamingActivity.class, open(5)).create().get();
        assertTrue(a.isFinishing());
    }
}
