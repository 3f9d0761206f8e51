package com.obrotia.redlips.activity.videopicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.obrotia.redlips.AppTestBase;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.photopicker.PublishImageActivity;
import com.obrotia.redlips.activity.photopicker.SimplePublishActivity;
import com.obrotia.redlips.activity.photopicker.TestMediaStore;
import com.obrotia.redlips.data.PublishPhotoBean;
import com.obrotia.redlips.db.sharebuy.ShareBuyBeanDataSource;
import com.obrotia.redlips.db.sharebuy.ShareBuyTableOperate;
import com.obrotia.redlips.record.Util;

import java.io.File;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * My local drafts, opened from the publisher: a saved video draft is listed and picking it hands its file back; a
 * saved picture draft is listed with its day and title; a finger on it reopens it in the picture publisher with its
 * title, words and tags, and once published it is gone from the box.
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
        TestMediaStore.install();
        PublishPhotoBean photo = new PublishPhotoBean();
        photo.photoUrl = TestMediaStore.addPhoto("draft.jpg", 200, 200);
        save(new ShareBuyBeanDataSource(new ArrayList<>(), new ArrayList<>(), 0, "秋日口红", "", "9999999999999", uid));
        save(new ShareBuyBeanDataSource(new ArrayList<>(Arrays.asList("唇釉")), new ArrayList<>(Arrays.asList(photo)), 0, "春日唇釉",
                "水光感很好", String.valueOf(new SimpleDateFormat("yyyy-MM-dd").parse("2026-03-08").getTime()), uid));
        LocalDraftsActivity a = box();
        ListView lv = (ListView) a.findViewById(R.id.listview_video);
        assertTrue(waitFor(() -> lv.getChildCount() == 2));
        View row = lv.getChildAt(1);
        assertEquals("2026.03.08", ((TextView) row.findViewById(R.id.tv_video_time)).getText().toString());
        assertEquals("春日唇釉", ((TextView) row.findViewById(R.id.tv_video_type)).getText().toString());
        tap(row);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getPressedStateDuration()));
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(PublishImageActivity.class.getName(), next.getComponent().getClassName());

        // the publish screen shows the draft's title, words and tag
        PublishImageActivity join = Robolectric.buildActivity(PublishImageActivity.class, next).setup().get();
        assertTrue(waitFor(() -> shadowOf(join).peekNextStartedActivity() != null));
        SimplePublishActivity publish = Robolectric.buildActivity(SimplePublishActivity.class, shadowOf(join).getNextStartedActivity()).setup().get();
        assertEquals("春日唇釉", text(publish, R.id.evPublishTitle));
        assertEquals("水光感很好", text(publish, R.id.etPublishMessage));
        ViewGroup tags = publish.findViewById(R.id.publishTagLayout);
        assertEquals("# 唇釉 #", text(tags.getChildAt(tags.getChildCount() - 1), R.id.tvTagName));

        // published, it is gone from the box: only the other draft is left
        tap(publish.findViewById(R.id.tvPublishImageAdd));
        assertTrue(waitFor(() -> shadowOf(publish).peekNextStartedActivity() != null));
        ListView[] left = new ListView[1];
        assertTrue(waitFor(() -> {
            left[0] = box().findViewById(R.id.listview_video);
            return waitFor(() -> left[0].getChildCount() > 0, 2000) && left[0].getChildCount() == 1;
        }));
        assertEquals("秋日口红", text(left[0].getChildAt(0), R.id.tv_video_type));
    }

    private static LocalDraftsActivity box() {
        return Robolectric.buildActivity(LocalDraftsActivity.class, new Intent().putExtra("formWhere", "PublishActivity")).setup().get();
    }

    private static void save(ShareBuyBeanDataSource draft) throws Exception {
        CountDownLatch saved = new CountDownLatch(1);
        new ShareBuyTableOperate(org.robolectric.RuntimeEnvironment.getApplication()).saveShareBuyContent(draft, ok -> saved.countDown());
        assertTrue(saved.await(5, TimeUnit.SECONDS));
    }
}
