package com.obrotia.redlips.activity.videopicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.obrotia.redlips.AppTestBase;
import com.obrotia.redlips.R;
import com.obrotia.redlips.record.Util;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * My local drafts, opened from the publisher: a saved video draft is listed and picking it hands its file back.
 */
public class LocalDraftsActivityTest extends AppTestBase {

    @Test
    public void picksVideoDraft() throws Exception {
        signIn("13800000001");
        File draft = new File(Util.getAppEditVideoTmpPath(org.robolectric.RuntimeEnvironment.getApplication()), "draft1.mp4");
        assertTrue(draft.createNewFile());
        Intent intent = new Intent().putExtra("formWhere", "PublishActivity");
        LocalDraftsActivity a = Robolectric.buildActivity(LocalDraftsActivity.class, intent).setup().get();
        ListView lv = (ListView) a.findViewById(R.id.listview_video);
        assertEquals(1, lv.getAdapter().getCount());
        lv.performItemClick(null, 0, 0);
        assertTrue(a.isFinishing());
        assertEquals(20001, shadowOf(a).getResultCode());
        assertEquals(draft.getAbsolutePath(), shadowOf(a).getResultIntent().getStringExtra("videopath"));
    }
}
