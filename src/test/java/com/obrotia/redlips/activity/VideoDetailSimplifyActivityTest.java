package com.obrotia.redlips.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obrotia.redlips.AppTestBase;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.mall.GoodsDetail2Activity;
import com.obrotia.redlips.server.GroupBuyRoutes;
import com.obrotia.redlips.server.MediaRoutes;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * A goods page lists the videos about the goods; tapping one plays it on the simple video page, which shows the video
 * and reports the play (the player stand-in never plays).
 */
public class VideoDetailSimplifyActivityTest extends AppTestBase {

    @Test
    public void goodsVideoOpensAndCountsPlay() {
        signIn("13800000001");
        server.part(GroupBuyRoutes.class).templates.clear(); // 201 as a plain goods: a group-buy goods hands over
        Intent i = new Intent(RuntimeEnvironment.getApplication(), GoodsDetail2Activity.class)
                .putExtra(GoodsDetail2Activity.GOODS_ID, "201");
        Activity goods = Robolectric.buildActivity(GoodsDetail2Activity.class, i).setup().get();
        ViewGroup videos = goods.findViewById(R.id.linearlayout_user_look);
        assertTrue(waitFor(() -> videos.getChildCount() == 2)); // its video, then the post about it
        assertFalse(goods.isFinishing()); // the goods page stays open

        int plays = server.part(MediaRoutes.class).video("701").getIntValue("plays");
        videos.getChildAt(0).findViewById(R.id.iv_video).performClick();
        Intent next = shadowOf(goods).getNextStartedActivity();
        assertEquals(VideoDetailSimplifyActivity.class.getName(), next.getComponent().getClassName());
        BaseApplication.getInstance().setAutoPlay(false); // on a mobile network the page then asks before it plays
        Activity video = Robolectric.buildActivity(VideoDetailSimplifyActivity.class, next).setup().get();
        // the player has the room of the screen; the play button stands over its middle
        View player = video.findViewById(R.id.video_view), play = video.findViewById(R.id.videodetailplay);
        assertTrue(waitFor(() -> ((View) player.getParent()).getHeight() > 0));
        int[] p = new int[2], b = new int[2];
        player.getLocationInWindow(p);
        play.getLocationInWindow(b);
        assertTrue(play.isShown());
        assertEquals(p[1] + player.getHeight() / 2, b[1] + play.getHeight() / 2);
        assertEquals(p[0] + player.getWidth() / 2, b[0] + play.getWidth() / 2);
        assertEquals("豆沙色口红试色", ((TextView) video.findViewById(R.id.activity_video_detail_simplify_title)).getText().toString());
        assertEquals("唇唇", ((TextView) video.findViewById(R.id.activity_video_detail_simplify_username)).getText().toString());
        assertTrue(waitFor(() -> server.part(MediaRoutes.class).video("701").getIntValue("plays") == plays + 1));
    }
}
