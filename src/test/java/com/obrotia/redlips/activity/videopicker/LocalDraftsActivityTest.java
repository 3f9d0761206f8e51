package com.obrotia.redlips.activity.videopicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obrotia.redlips.AppTestBase;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.photopicker.PublishImageActivity;
import com.obrotia.redlips.data.bean.sharebuy.LocalDraftListEntity;
import com.obrotia.redlips.db.sharebuy.ShareBuyBeanDataSource;
import com.obrotia.redlips.db.sharebuy.ShareBuyTableOperate;
import com.obrotia.redlips.record.Util;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * My local drafts, opened from the publisher: a saved video draft is listed and picking it hands its file back; a
 * saved picture draft is listed with its day and title and picking it reopens it in the picture publisher.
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

    @Test
    public void listsPictureDraftAndReopensIt() throws Exception {
        String uid = signIn("13800000001").getUid();
        long day = new SimpleDateFormat("yyyy-MM-dd").parse("2026-03-08").getTime();
        CountDownLatch saved = new CountDownLatch(1);
        new ShareBuyTableOperate(org.robolectric.RuntimeEnvironment.getApplication()).saveShareBuyContent(new ShareBuyBeanDataSource(
                new ArrayList<>(), new ArrayList<>(), 0, "春日唇釉", "", String.valueOf(day), uid), ok -> saved.countDown());
        assertTrue(saved.await(5, TimeUnit.SECONDS));
        LocalDraftsActivity a = Robolectric.buildActivity(LocalDraftsActivity.class,
                new Intent().putExtra("formWhere", "PublishActivity")).setup().get();
        ListView lv = (ListView) a.findViewById(R.id.listview_video);
        assertTrue(waitFor(() -> lv.getAdapter().getCount() > 0
                && ((LocalDraftListEntity) lv.getAdapter().getItem(lv.getAdapter().getCount() - 1)).type == 2));
        int last = lv.getAdapter().getCount() - 1;
        View row = lv.getAdapter().getView(last, null, lv);
        assertEquals("2026.03.08", ((TextView) row.findViewById(R.id.tv_video_time)).getText().toString());
        assertEquals("春日唇釉", ((TextView) row.findViewById(R.id.tv_video_type)).getText().toString());
        lv.performItemClick(row, last, last);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(PublishImageActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getLongExtra("reEdit", -1) > 0);
    }
}
