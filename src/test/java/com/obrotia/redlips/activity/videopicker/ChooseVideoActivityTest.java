package com.obrotia.redlips.activity.videopicker;

import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.TextView;

import com.obrotia.redlips.AppTestBase;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.photopicker.TestMediaStore;

import java.io.File;
import java.nio.file.Files;
import java.util.TimeZone;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Choosing a local video: the grid lists the device's videos with their durations.
 */
public class ChooseVideoActivityTest extends AppTestBase {

    @Test
    public void durationIsShownAsIsInAHalfHourTimeZone() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        TestMediaStore.install();
        File mp4 = new File(app.getExternalFilesDir(null), "clip.mp4");
        Files.write(mp4.toPath(), new byte[4096]);
        ContentValues v = new ContentValues();
        v.put(MediaStore.Video.Media.DATA, mp4.getAbsolutePath());
        v.put(MediaStore.Video.Media.DURATION, 95000);
        v.put(MediaStore.Video.Media.TITLE, "clip");
        v.put(MediaStore.Video.Media.DATE_MODIFIED, System.currentTimeMillis() / 1000);
        app.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, v);
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        try {
            ChooseVideoActivity choose = Robolectric.buildActivity(ChooseVideoActivity.class).setup().get();
            GridView grid = choose.findViewById(R.id.gridView_choose_video);
            assertTrue(waitFor(() -> grid.getChildCount() == 1 && "01:35".equals(
                    ((TextView) grid.getChildAt(0).findViewById(R.id.textView_duration_video)).getText().toString())));
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
