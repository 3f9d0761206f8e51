package com.obrotia.redlips.activity.picker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.alibaba.fastjson.JSONObject;
import com.obrotia.redlips.AppTestBase;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.photopicker.TestMediaStore;
import com.obrotia.redlips.activity.videopicker.PublishActivity;
import com.obrotia.redlips.server.MediaRoutes;
import com.obrotia.redlips.utils.SPUtil;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Publishing a local video: pick it from the device's videos, keep the first photo as its cover, name it and publish;
 * the server then holds the uploaded video with its title.
 */
public class VideoChooseActivityTest extends AppTestBase {

    @Test
    public void pickVideoCoverAndPublish() throws Exception {
        signIn("13800000001");
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        TestMediaStore.install();
        TestMediaStore.addPhoto("cover.jpg", 640, 480);
        File mp4 = new File(app.getExternalFilesDir(null), "clip.mp4");
        Files.write(mp4.toPath(), new byte[4096]);
        ContentValues v = new ContentValues();
        v.put(MediaStore.Video.Media.DATA, mp4.getAbsolutePath());
        v.put(MediaStore.Video.Media.DURATION, 15000);
        v.put(MediaStore.Video.Media.TITLE, "clip");
        v.put(MediaStore.Video.Media.DATE_MODIFIED, System.currentTimeMillis() / 1000);
        app.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, v);

        VideoChooseActivity choose = Robolectric.buildActivity(VideoChooseActivity.class).setup().get();
        GridView grid = choose.findViewById(R.id.video_gridview);
        assertEquals(1, grid.getAdapter().getCount());
        View check = grid.getAdapter().getView(0, null, grid).findViewById(R.id.checkmark);
        assertTrue(check.getHeight() > 0);
        check.performClick();
        View next = choose.findViewById(R.id.default_video);
        assertTrue(waitFor(() -> next.isShown() && next.getHeight() > 0));
        next.performClick();
        Intent toCover = shadowOf(choose).getNextStartedActivity();
        assertEquals(mp4.getAbsolutePath(), toCover.getStringExtra("videoPath"));

        ChooseVideoCoverActivity cover = Robolectric.buildActivity(ChooseVideoCoverActivity.class, toCover).setup().get();
        cover.findViewById(R.id.xhc_title_right_btn).performClick();
        Intent toPublish = shadowOf(cover).getNextStartedActivity();
        assertEquals(PublishActivity.class.getName(), toPublish.getComponent().getClassName());

        PublishActivity publish = Robolectric.buildActivity(PublishActivity.class, toPublish).setup().get();
        ((EditText) publish.findViewById(R.id.activity_publish_video_name)).setText("我的试色视频");
        publish.findViewById(R.id.activity_publish_publish_btn).performClick();
        // the first tap fetches the upload config; the upload starts half a second later
        assertTrue(waitFor(() -> !SPUtil.getString(publish, "sts_token", "").isEmpty()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        MediaRoutes media = server.part(MediaRoutes.class);
        boolean up = waitFor(() -> media.videos.size() == 3 && requests("/api2/video/get_upload_video") > 0);
        assertTrue(up);
        JSONObject video = media.videos.get(2);
        assertEquals("我的试色视频", video.getString("title"));
        assertEquals("1001", video.getString("uid"));
        assertTrue(waitFor(() -> PublishActivity.result));
    }
}
