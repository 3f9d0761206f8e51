package com.obrotia.redlips.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.obrotia.redlips.AppTestBase;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.VideoDetailActivity;
import com.obrotia.redlips.data.bean.sharebuy.VideoRecommendBean;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * A recommended video's cell: handed no video after one, it keeps showing that one, and a finger on it opens it.
 */
public class VideoDetailCellTest extends AppTestBase {

    @Test
    public void keepsAndOpensTheVideoItShowsWhenHandedNone() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        VideoDetailCell cell = new VideoDetailCell(host);
        host.setContentView(cell);
        VideoRecommendBean.VideosInfoEntity video = new VideoRecommendBean.VideosInfoEntity();
        video.setVideo_id(702);
        video.setTitle("正红色日常妆");
        cell.setVideo(video);
        cell.setVideo(null);
        assertEquals("正红色日常妆", text(cell, R.id.video_recommend_desc));
        tap(cell.findViewById(R.id.relativeLayout1));
        Intent open = shadowOf(host).getNextStartedActivity();
        assertEquals(VideoDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("702", open.getStringExtra("vid"));
    }
}
