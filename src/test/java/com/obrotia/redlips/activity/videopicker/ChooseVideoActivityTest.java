package com.obrotia.redlips.activity.videopicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.obrotia.redlips.AppTestBase;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.photopicker.TestMediaStore;

import java.util.TimeZone;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/**
 * Choosing a local video: the grid lists the device's videos with their durations.
 */
public class ChooseVideoActivityTest extends AppTestBase {

    @Test
    public void durationIsShownAsIsInAHalfHourTimeZone() throws Exception {
        TestMediaStore.install();
        TestMediaStore.addVideo("clip", 95000);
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

    /** A picked video whose frames can't be read: the crop screen says it can't get the size and closes. */
    @Test
    public void unreadableVideoClosesTheCropScreen() throws Exception {
        TestMediaStore.install();
        TestMediaStore.addVideo("broken", 5000);
        ChooseVideoActivity choose = Robolectric.buildActivity(ChooseVideoActivity.class).setup().get();
        GridView grid = choose.findViewById(R.id.gridView_choose_video);
        assertTrue(waitFor(() -> grid.getChildCount() == 1));
        grid.performItemClick(grid.getChildAt(0), 0, grid.getAdapter().getItemId(0));
        Intent next = shadowOf(choose).getNextStartedActivity();
        assertEquals(CropVideoActivity.class.getName(), next.getComponent().getClassName());
        CropVideoActivity crop = Robolectric.buildActivity(CropVideoActivity.class, next).setup().get();
        assertTrue(waitFor(crop::isFinishing));
        assertEquals("无法获取视频宽高", ShadowToast.getTextOfLatestToast());
    }
}
