package com.obrotia.redlips.view.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.obrotia.redlips.AppTestBase;
import com.obrotia.redlips.R;
import com.obrotia.redlips.data.VideoBean;
import com.obrotia.redlips.record.Util;
import com.obrotia.redlips.server.MediaRoutes;
import com.obrotia.redlips.utils.StringUtil;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * A list's video player: a long video streams while a copy is kept for next time; paused, its start button plays it
 * again once that copy is done.
 */
public class VideoPlayerTest extends AppTestBase {

    @Test
    public void pausedLongVideoStartsAgainFromItsButtonOnceItsCopyIsDone() {
        String url = "https://img.app.example/img/long-clip.mp4";
        server.part(MediaRoutes.class).files.put("redlips-video/long-clip.mp4", new byte[4096]);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        File copy = new File(Util.getCachedirPath(host) + StringUtil.stringToMD5(url) + ".mp4");
        for (String source : new String[]{url, copy.getPath()}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(source), new ShadowMediaPlayer.MediaInfo(60000, 0));
        }
        VideoPlayer player = new VideoPlayer(host);
        host.setContentView(player);
        VideoBean video = new VideoBean();
        video.setId("7301");
        video.setFull_path(url);
        video.setIs_short(0);
        player.setVideoBean(video);

        View start = player.findViewById(R.id.textureview_img);
        tap(start);
        assertTrue(waitFor(() -> copy.exists() && player.mMediaPlayer.isPlaying()));
        tap(player.findViewById(R.id.textureview_container)); // pause
        assertEquals(View.VISIBLE, start.getVisibility());
        tap(start);
        assertEquals(View.GONE, start.getVisibility());
    }
}
