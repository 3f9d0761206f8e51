package com.obrotia.redlips.activity.videopicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrotia.redlips.AppTestBase;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.mall.EditMarkContentActivity;
import com.obrotia.redlips.activity.photopicker.TestMediaStore;
import com.obrotia.redlips.activity.photopicker.VideoActivity;
import com.obrotia.redlips.activity.photopicker.VideoPickerActivity;
import com.obrotia.redlips.choosevideo.MediaMode_video;
import com.obrotia.redlips.photopicker.VideoJoinActivity;
import com.obrotia.redlips.record.Util;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/**
 * The older video editor's pickers: the watermark picker lists the app's fonts, and the picked font with the picked
 * colour goes to the watermark text editor, whose tick closes it; the older video picker shows the camera cell (it
 * opens the recording screen, whose video of one segment, or two joined, comes back listed) and the device's videos,
 * numbers the tapped videos in tapping order, and next opens the crop screen of each; the cropped clips fill its crop
 * list, and 完成 copies one clip, or joins several, for the video editor.
 */
public class SelectMarkBgActivityTest extends AppTestBase {

    @Test
    public void pickFontAndColourForWatermark() {
        SelectMarkBgActivity pick = Robolectric.buildActivity(SelectMarkBgActivity.class).setup().get();
        GridView fonts = pick.findViewById(R.id.activity_select_mark_gridview);
        View row = fonts.getAdapter().getView(0, null, fonts);
        assertEquals("新蒂黑板报体底字", ((TextView) row).getText().toString());
        LinearLayout colours = pick.findViewById(R.id.activity_select_mark_color_picker);
        colours.getChildAt(3).performClick();
        fonts.performItemClick(row, 0, 0);
        Intent toEdit = shadowOf(pick).getNextStartedActivity();
        assertEquals(EditMarkContentActivity.class.getName(), toEdit.getComponent().getClassName());

        EditMarkContentActivity edit = Robolectric.buildActivity(EditMarkContentActivity.class, toEdit).setup().get();
        assertEquals("新蒂黑板报体底字", EditWaterMarkActivity.selectedMarkBean.font.displayName);
        assertEquals(Color.parseColor("#FF8C00"), ((EditText) edit.findViewById(R.id.activity_edit_mark_content_edittext)).getCurrentTextColor());
        View confirm = edit.findViewById(R.id.activity_edit_mark_content_confirm_btn);
        assertTrue(confirm.getHeight() > 0);
        confirm.performClick();
        assertTrue(edit.isFinishing());
    }

    private static void addVideo(Context app, String name) throws Exception {
        File mp4 = new File(app.getExternalFilesDir(null), name);
        Files.write(mp4.toPath(), new byte[4096]);
        listVideo(app, mp4);
    }

    /** The media scanner lists the video file. */
    private static void listVideo(Context app, File mp4) {
        ContentValues v = new ContentValues();
        v.put(MediaStore.Video.Media.DATA, mp4.getAbsolutePath());
        v.put(MediaStore.Video.Media.DURATION, 15000);
        v.put(MediaStore.Video.Media.DATE_MODIFIED, System.currentTimeMillis() / 1000);
        app.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, v);
        // what the phone's decoder reads of the file: a 640x360 picture of 15 s
        ShadowMediaMetadataRetriever.addFrame(mp4.getAbsolutePath(), 0, Bitmap.createBitmap(640, 360, Bitmap.Config.ARGB_8888));
        ShadowMediaMetadataRetriever.addMetadata(mp4.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "15000");
    }

    /** A finger's tap at the middle of the view, then a tenth of a second on the clock. */
    private static void tapThenWait(View v) {
        tap(v);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void olderRecordingScreenHandsItsVideoBackToThePicker() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        TestMediaStore.install();
        addVideo(app, "clip1.mp4");
        VideoPickerActivity pick = Robolectric.buildActivity(VideoPickerActivity.class).setup().get();
        GridView grid = pick.findViewById(R.id.video_gridview);
        View camera = grid.getChildAt(0);
        assertTrue(camera.getHeight() > 0 && ((TextView) ((ViewGroup) camera).getChildAt(1)).getText().toString().equals("拍摄"));
        String tmp = Util.getAppShotVideoTmpPath(app) + "/tmp/";
        for (int segments = 1; segments <= 2; segments++) {
            // a tap on the camera cell opens the recording screen
            tapThenWait(grid.getChildAt(0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            ShadowActivity.IntentForResult forRecord = shadowOf(pick).getNextStartedActivityForResult();
            assertEquals(VideoPickerActivity.RECORD_REQUEST, forRecord.requestCode);
            assertEquals(VideoActivity.class.getName(), forRecord.intent.getComponent().getClassName());
            VideoActivity rec = Robolectric.buildActivity(VideoActivity.class, forRecord.intent).setup().get();
            View ok = rec.findViewById(R.id.btn_ok);
            for (int id : new int[]{R.id.btn_back, R.id.btn_2x, R.id.btn_delay, R.id.btn_light, R.id.btn_switch, R.id.btn_shutter}) {
                View v = rec.findViewById(id);
                int[] at = new int[2];
                v.getLocationInWindow(at);
                assertTrue(v.isShown() && v.getHeight() > 0 && at[1] + v.getHeight() <= rec.getWindow().getDecorView().getHeight());
            }
            assertTrue(rec.findViewById(R.id.view_custom).getHeight() > 1000);
            assertFalse(ok.isShown() || rec.findViewById(R.id.activity_picker_video_delay_currtent).isShown());
            // back asks whether to give up; 继续拍摄 stays
            tapThenWait(rec.findViewById(R.id.btn_back));
            ArrayList<View> stay = new ArrayList<>();
            ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(stay, "继续拍摄", View.FIND_VIEWS_WITH_TEXT);
            stay.get(0).performClick();
            assertFalse(ShadowDialog.getLatestDialog().isShowing() || rec.isFinishing());

            tapThenWait(rec.findViewById(R.id.btn_shutter)); // records, a second a tick
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            assertFalse(ok.isShown());
            if (segments == 2) {
                tapThenWait(rec.findViewById(R.id.btn_shutter)); // pauses
                tapThenWait(rec.findViewById(R.id.btn_shutter)); // records the second segment
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertTrue(ok.isShown());
            // this host has no camera or encoder: each segment file the screen named gets what the phone records,
            // and for the join, what the phone's extractor reads of it
            for (int n = 1; n <= segments; n++) {
                byte[] recorded = {(byte) n, 1, 2, 3};
                Files.write(Paths.get(tmp + n), recorded);
                if (segments == 2) {
                    ShadowMediaExtractor.addTrack(DataSource.toDataSource(tmp + n), MediaFormat.createVideoFormat("video/avc", 720, 720), recorded);
                }
            }
            tapThenWait(ok);
            assertTrue(waitFor(rec::isFinishing));
            assertEquals(Activity.RESULT_OK, shadowOf(rec).getResultCode());
            Intent back = shadowOf(rec).getResultIntent();
            File video = new File(back.getStringExtra("video_path"));
            assertEquals(4 * segments, video.length()); // one segment is the video; two are joined into one
            Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                    .filter(i -> Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(i.getAction())).reduce((a, b) -> b).get();
            assertEquals(video.getPath(), scan.getData().getPath());
            listVideo(app, video);
            shadowOf(pick).receiveResult(forRecord.intent, shadowOf(rec).getResultCode(), back);
            idle();
            assertEquals(2 + segments, grid.getChildCount()); // the picker lists the recorded video
        }
    }

    @Test
    public void olderVideoPickerNumbersTheTappedVideosAndCropsThem() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        TestMediaStore.install();
        addVideo(app, "clip1.mp4");
        addVideo(app, "clip2.mp4");

        VideoPickerActivity pick = Robolectric.buildActivity(VideoPickerActivity.class).setup().get();
        GridView grid = pick.findViewById(R.id.video_gridview);
        assertEquals(3, grid.getChildCount()); // the camera cell and the two videos, in the grid's room on screen
        grid.getChildAt(2).performClick();
        grid.getChildAt(1).performClick();
        idle();
        assertEquals("2", ((TextView) grid.getChildAt(1).findViewById(R.id.checkmark)).getText().toString());
        assertEquals("1", ((TextView) grid.getChildAt(2).findViewById(R.id.checkmark)).getText().toString());
        String first = ((MediaMode_video) grid.getAdapter().getItem(2)).getUrl();
        pick.findViewById(R.id.btn_next).performClick();
        ShadowActivity.IntentForResult forCrop = shadowOf(pick).getNextStartedActivityForResult();
        assertEquals(VideoPickerActivity.CROP_REQUEST, forCrop.requestCode);
        Intent toJoin = forCrop.intent;
        assertEquals(VideoJoinActivity.class.getName(), toJoin.getComponent().getClassName());
        assertEquals(first, toJoin.getStringExtra("video_path")); // video 1's crop screen is on top, video 2's below it
        assertEquals(2, shadowOf(pick).getNextStartedActivityForResult().intent.getIntExtra("video_name", 0));

        VideoJoinActivity join = Robolectric.buildActivity(VideoJoinActivity.class, toJoin).setup().get();
        idle();
        assertFalse(join.isFinishing()); // it read the video's size and length
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("剪辑", ((TextView) join.findViewById(R.id.xhc_title_title)).getText().toString());
        // back and 下一步 are on the screen with a size to tap
        for (int id : new int[]{R.id.xhc_title_left_btn, R.id.xhc_title_right_btn}) {
            View v = join.findViewById(id);
            int[] at = new int[2];
            v.getLocationInWindow(at);
            assertTrue(v.isShown() && v.getHeight() > 0 && at[1] + v.getHeight() <= join.getWindow().getDecorView().getHeight());
        }

        // each crop screen hands back its clip (this host has no codec to cut one, so the clips are written here)
        for (int n = 1; n <= 2; n++) {
            File cut = new File(Util.getAppCropVideoTmpPath(app), "croped_" + n);
            Files.write(cut.toPath(), new byte[1000 * n]);
            shadowOf(pick).receiveResult(toJoin, 1, new Intent().putExtra("url", cut.getPath()).putExtra("time", 0f).putExtra("duration", 15000f));
        }
        idle();
        GridView crops = pick.findViewById(R.id.crop_video_gridview);
        assertEquals(2, crops.getChildCount());
        assertTrue(crops.getChildAt(1).findViewById(R.id.checkmark).getHeight() > 0); // the delete can be tapped
        assertEquals("已选 2 个视频", ((TextView) pick.findViewById(R.id.crop_video_count)).getText().toString());
        pick.findViewById(R.id.crop_video_complete).performClick(); // two clips are joined by the app's ffmpeg, missing here
        assertTrue(waitFor(() -> "视频格式不兼容！".equals(ShadowToast.getTextOfLatestToast())));

        crops.getChildAt(1).findViewById(R.id.checkmark).performClick();
        pick.findViewById(R.id.crop_video_complete).performClick(); // one clip is copied
        idle();
        Intent toEdit = shadowOf(pick).getNextStartedActivity();
        assertEquals(EditActivity.class.getName(), toEdit.getComponent().getClassName());
        assertEquals(1000, new File(toEdit.getStringExtra("video_path")).length());

        shadowOf(pick).receiveResult(toJoin, 1, new Intent().putExtra("url", first).putExtra("time", 0f).putExtra("duration", 290000f));
        pick.findViewById(R.id.crop_video_complete).performClick();
        assertEquals("视频总时长不能超过300秒", ShadowToast.getTextOfLatestToast());
    }
}
