package com.obrotia.redlips.activity.videopicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrotia.redlips.AppTestBase;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.mall.EditMarkContentActivity;
import com.obrotia.redlips.activity.photopicker.TestMediaStore;
import com.obrotia.redlips.activity.photopicker.VideoPickerActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The older video editor's pickers: the watermark picker lists the app's fonts, and the picked font with the picked
 * colour goes to the watermark text editor, whose tick closes it; the older video picker shows the camera cell and
 * the device's videos, and a tapped video is marked.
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

    @Test
    public void olderVideoPickerMarksTappedVideo() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        TestMediaStore.install();
        File mp4 = new File(app.getExternalFilesDir(null), "clip.mp4");
        Files.write(mp4.toPath(), new byte[4096]);
        ContentValues v = new ContentValues();
        v.put(MediaStore.Video.Media.DATA, mp4.getAbsolutePath());
        v.put(MediaStore.Video.Media.DURATION, 15000);
        v.put(MediaStore.Video.Media.DATE_MODIFIED, System.currentTimeMillis() / 1000);
        app.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, v);

        VideoPickerActivity pick = Robolectric.buildActivity(VideoPickerActivity.class).setup().get();
        GridView grid = pick.findViewById(R.id.video_gridview);
        assertEquals(2, grid.getAdapter().getCount()); // the camera cell and the video
        assertTrue(grid.getAdapter().getView(0, null, grid) != null);
        View cell = grid.getAdapter().getView(1, null, grid);
        cell.performClick();
        assertEquals(View.VISIBLE, cell.findViewById(R.id.checkmark).getVisibility());
    }
}
