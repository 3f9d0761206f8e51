package com.obrotia.redlips.activity.videopicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.obrotia.redlips.AppTestBase;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.photopicker.TestMediaStore;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The video cover screen as the photo picker reopens it with an album photo: its next button goes on to publishing
 * the video with that cover.
 */
public class SelectVideoCoverActivityTest extends AppTestBase {

    @Test
    public void albumCoverGoesToPublish() throws Exception {
        TestMediaStore.install();
        String photo = TestMediaStore.addPhoto("cover.jpg", 640, 480);
        Intent toCover = new Intent(RuntimeEnvironment.getApplication(), SelectVideoCoverActivity.class)
                .putExtra("videoPath", "/sdcard/clip.mp4").putExtra("coverPath", photo);
        SelectVideoCoverActivity cover = Robolectric.buildActivity(SelectVideoCoverActivity.class, toCover).setup().get();
        View next = cover.findViewById(R.id.btn_next);
        assertTrue(next.getHeight() > 0);
        next.performClick();
        Intent toPublish = shadowOf(cover).getNextStartedActivity();
        assertEquals(PublishActivity.class.getName(), toPublish.getComponent().getClassName());
        assertEquals(photo, toPublish.getStringExtra("coverPath"));
    }
}
