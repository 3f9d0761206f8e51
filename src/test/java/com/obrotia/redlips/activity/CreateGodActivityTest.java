package com.obrotia.redlips.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obrotia.redlips.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/**
 * Creating a god-eye activity starts with recording a clip: on a device without a camera the screen says so and
 * closes. (The rest of the job, a GIF made by FFmpeg and uploaded to Qiniu's cloud, whose callback creates the
 * activity on the server, cannot run on this host.)
 */
public class CreateGodActivityTest extends AppTestBase {

    @Test
    public void withoutACameraTheScreenSaysSoAndCloses() {
        signIn("13800000001");
        CreateGodActivity a = Robolectric.buildActivity(CreateGodActivity.class).setup().get();
        assertEquals("您的设备不支持拍摄视频", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
    }
}
