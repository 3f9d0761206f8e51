package com.obrotia.redlips.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;
import android.widget.GridView;

import com.obrotia.redlips.AppTestBase;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.photopicker.TestMediaStore;
import com.obrotia.redlips.activity.picker.VideoChooseActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * Previewing a device video from the video chooser: ticking it in the preview selects it in the chooser, which then
 * goes on with that video.
 */
public class PreviewVideoActivityTest extends AppTestBase {

    @Test
    public void tickingInThePreviewSelectsTheVideo() throws Exception {
        signIn("13800000001");
        Context app = RuntimeEnvironment.getApplication();
        TestMediaStore.install();
        File mp4 = new File(app.getExternalFilesDir(null), "preview.mp4");
        Files.write(mp4.toPath(), new byte[4096]);
        ContentValues v = new ContentValues();
        v.put(MediaStore.Video.Media.DATA, mp4.getAbsolutePath());
        v.put(MediaStore.Video.Media.DURATION, 15000);
        v.put(MediaStore.Video.Media.TITLE, "preview");
        v.put(MediaStore.Video.Media.DATE_MODIFIED, System.currentTimeMillis() / 1000);
        app.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, v);

        VideoChooseActivity choose = Robolectric.buildActivity(VideoChooseActivity.class).setup().get();
        GridView grid = choose.findViewById(R.id.video_gridview);
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.imageview_video).performClick();
        ShadowActivity.IntentForResult toPreview = shadowOf(choose).getNextStartedActivityForResult();
        assertEquals(mp4.getAbsolutePath(), toPreview.intent.getStringExtra("videoPath"));

        PreviewVideoActivity preview = Robolectric.buildActivity(PreviewVideoActivity.class, toPreview.intent).setup().get();
        preview.findViewById(R.id.preview_video_check).performClick();
        preview.findViewById(R.id.preview_video_back).performClick();
        assertTrue(preview.isFinishing());
        assertEquals(10002, shadowOf(preview).getResultCode());
        Intent result = shadowOf(preview).getResultIntent();
        assertTrue(result.getBooleanExtra("ischeck", false));

        shadowOf(choose).receiveResult(toPreview.intent, 10002, result);
        choose.findViewById(R.id.default_video).performClick();
        assertEquals(mp4.getAbsolutePath(), shadowOf(choose).getNextStartedActivity().getStringExtra("videoPath"));
    }
}
