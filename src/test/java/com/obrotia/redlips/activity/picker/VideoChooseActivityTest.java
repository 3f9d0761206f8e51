package com.obrotia.redlips.activity.picker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.obrotia.redlips.AppTestBase;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.MainActivity;
import com.obrotia.redlips.activity.PreviewVideoActivity;
import com.obrotia.redlips.activity.VideoDetailActivity;
import com.obrotia.redlips.activity.VideoDetailActivityTest;
import com.obrotia.redlips.activity.photopicker.TestMediaStore;
import com.obrotia.redlips.activity.videopicker.PublishActivity;
import com.obrotia.redlips.activity.videopicker.SelectVideoCoverActivity;
import com.obrotia.redlips.choosevideo.MediaMode_video;
import com.obrotia.redlips.server.MediaRoutes;
import com.obrotia.redlips.utils.SPUtil;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Publishing a local video: pick it from the device's videos, keep the first photo as its cover, name it and publish;
 * the server then holds the uploaded video with its title, and the video's page names its author (two authors). Back
 * on MainActivity, each publish brings a popup naming the video: its close closes it, its 去看看 opens the video.
 */
public class VideoChooseActivityTest extends AppTestBase {

    @Test
    public void pickVideoCoverAndPublish() throws Exception {
        signIn("13800000001");
        JSONObject video = publish(device(), "我的试色视频");
        assertEquals("我的试色视频", video.getString("title"));
        assertEquals("1001", video.getString("uid"));
        assertTrue(PublishActivity.result);
    }

    /** The device is on WiFi and holds one photo and one 15-second video. */
    private static File device() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        TestMediaStore.install();
        TestMediaStore.addPhoto("cover.jpg", 640, 480);
        return TestMediaStore.addVideo("clip", 15000);
    }

    /** By finger: picks the device's video mp4, keeps the first photo as its cover and publishes it under this title; returns the server's video. */
    private static JSONObject publish(File mp4, String title) {
        VideoChooseActivity choose = Robolectric.buildActivity(VideoChooseActivity.class).setup().get();
        GridView grid = choose.findViewById(R.id.video_gridview);
        assertEquals(1, grid.getAdapter().getCount());
        View check = grid.getChildAt(0).findViewById(R.id.checkmark);
        assertTrue(check.getHeight() > 0);
        grid.getViewRootImpl().touchModeChanged(true); // as a finger does: the grid marks no cell selected
        tap(check);
        View next = choose.findViewById(R.id.default_video);
        assertTrue(waitFor(() -> next.isShown() && next.getHeight() > 0));
        tap(next);
        Intent toCover = shadowOf(choose).getNextStartedActivity();
        assertEquals(mp4.getAbsolutePath(), toCover.getStringExtra("videoPath"));

        ChooseVideoCoverActivity cover = Robolectric.buildActivity(ChooseVideoCoverActivity.class, toCover).setup().get();
        tap(cover.findViewById(R.id.xhc_title_right_btn));
        Intent toPublish = shadowOf(cover).getNextStartedActivity();
        assertEquals(PublishActivity.class.getName(), toPublish.getComponent().getClassName());

        PublishActivity publish = Robolectric.buildActivity(PublishActivity.class, toPublish).setup().get();
        ((EditText) publish.findViewById(R.id.activity_publish_video_name)).setText(title);
        MediaRoutes media = server.part(MediaRoutes.class);
        int before = media.videos.size(), asked = requests("/api2/video/get_upload_video");
        tap(publish.findViewById(R.id.activity_publish_publish_btn));
        // the first tap fetches the upload config; the upload starts half a second later
        assertTrue(waitFor(() -> !SPUtil.getString(publish, "sts_token", "").isEmpty()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(waitFor(() -> media.videos.size() == before + 1 && requests("/api2/video/get_upload_video") > asked));
        assertTrue(waitFor(publish::isFinishing));
        return media.videos.get(before);
    }

    @Test
    public void aPublishedVideosPageNamesItsAuthor() throws Exception {
        File mp4 = device();
        for (String mobile : new String[]{"13800000001", "13800000003"}) {
            String nick = signIn(mobile).getNick();
            String vid = publish(mp4, nick + "的试色").getString("vid");
            VideoDetailActivity page = Robolectric.buildActivity(VideoDetailActivity.class,
                    new Intent().putExtra(VideoDetailActivity.VID, vid)).setup().get();
            TextView author = page.findViewById(R.id.hang_channel_nick);
            assertTrue(waitFor(() -> author.isShown() && VideoDetailActivityTest.shows(author.getRootView(), nick + "的试色")));
            assertEquals(nick, author.getText().toString());
        }
    }

    @Test
    public void eachPublishedVideosPopupClosesOrOpensIt() throws Exception {
        signIn("13800000001");
        File mp4 = device();
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        publish(mp4, "先关掉");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, app.getNextStartedActivity()).setup();
        assertTrue(waitFor(() -> app.getLatestPopupWindow() != null && app.getLatestPopupWindow().isShowing()));
        PopupWindow first = app.getLatestPopupWindow();
        assertEquals("先关掉", text(first.getContentView(), R.id.popwin_pubsuccess_desc));
        tap(first.getContentView().findViewById(R.id.popwin_pubsuccess_del));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertFalse(first.isShowing());

        // the next publish, over MainActivity, comes back to it
        main.pause();
        publish(mp4, "再去看");
        main.newIntent(app.getNextStartedActivity()).resume();
        assertTrue(waitFor(() -> app.getLatestPopupWindow() != first && app.getLatestPopupWindow().isShowing()));
        View pop = app.getLatestPopupWindow().getContentView();
        assertEquals("再去看", text(pop, R.id.popwin_pubsuccess_desc));
        tap(pop.findViewById(R.id.popwin_pubsuccess_gotosee));
        Intent toVideo = app.getNextStartedActivity();
        assertEquals(VideoDetailActivity.class.getName(), toVideo.getComponent().getClassName());
        View page = Robolectric.buildActivity(VideoDetailActivity.class, toVideo).setup().get().getWindow().getDecorView();
        assertTrue(waitFor(() -> VideoDetailActivityTest.shows(page, "再去看")));
    }

    @Test
    public void aVideoDeletedDuringItsPreviewIsNotChecked() throws Exception {
        signIn("13800000001");
        File kept = device();
        File gone = TestMediaStore.addVideo("gone", 15000);
        VideoChooseActivity choose = Robolectric.buildActivity(VideoChooseActivity.class).setup().get();
        GridView grid = choose.findViewById(R.id.video_gridview);
        assertEquals(2, grid.getAdapter().getCount());
        int k = kept.getAbsolutePath().equals(((MediaMode_video) grid.getAdapter().getItem(0)).getUrl()) ? 0 : 1;
        grid.getViewRootImpl().touchModeChanged(true);
        tap(grid.getChildAt(k).findViewById(R.id.checkmark)); // the first video is picked
        View goneCheck = grid.getChildAt(1 - k).findViewById(R.id.checkmark);
        grid.getChildAt(1 - k).findViewById(R.id.imageview_video).performClick(); // the other one's preview
        ShadowActivity.IntentForResult toPreview = shadowOf(choose).getNextStartedActivityForResult();
        PreviewVideoActivity preview = Robolectric.buildActivity(PreviewVideoActivity.class, toPreview.intent).setup().get();
        assertTrue(gone.delete()); // the file goes away while it is previewed
        preview.findViewById(R.id.preview_video_check).performClick();
        preview.findViewById(R.id.preview_video_back).performClick();
        shadowOf(choose).receiveResult(toPreview.intent, 10002, shadowOf(preview).getResultIntent());
        idle();
        // the chooser keeps the first video: it alone shows checked, and the next step goes on with it
        assertFalse(goneCheck.isSelected());
        assertTrue(grid.getChildAt(k).findViewById(R.id.checkmark).isSelected());
        choose.findViewById(R.id.default_video).performClick();
        assertEquals(kept.getAbsolutePath(), shadowOf(choose).getNextStartedActivity().getStringExtra("videoPath"));
    }

    @Test
    public void theClipPickersCameraCellOpensTheRecorder() throws Exception {
        signIn("13800000001");
        device();
        VideoChooseAgainActivity choose = Robolectric.buildActivity(VideoChooseAgainActivity.class,
                new Intent().putExtra("from", "EditSeniorActivity").putExtra("size", 5)).setup().get();
        GridView grid = choose.findViewById(R.id.video_gridview);
        assertEquals(2, grid.getAdapter().getCount()); // the camera cell, then the device's video
        tap(grid.getChildAt(0));
        assertEquals(PhotoCarmeraActivity.class.getName(), shadowOf(choose).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theClipPickersFirstVideoGoesOnWithThePickedVideo() throws Exception {
        signIn("13800000001");
        File mp4 = device();
        VideoChooseAgainActivity choose = Robolectric.buildActivity(VideoChooseAgainActivity.class).setup().get();
        GridView grid = choose.findViewById(R.id.video_gridview);
        grid.getViewRootImpl().touchModeChanged(true);
        tap(grid.getChildAt(1).findViewById(R.id.checkmark)); // the device's video, after the camera cell
        tap(choose.findViewById(R.id.first_video));
        Intent next = shadowOf(choose).getNextStartedActivity();
        assertEquals(SelectVideoCoverActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(mp4.getAbsolutePath(), next.getStringExtra("videoPath")); // the cover is chosen from it
    }
}
