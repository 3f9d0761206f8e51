package com.obrotia.redlips.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.obrotia.redlips.AppTestBase;
import com.obrotia.redlips.R;
import com.obrotia.redlips.data.VideoTagBean;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The older user-tag video page (KeyWordsActivity) opens with the tag it is given, titled with its name, and asks
 * the server for that tag's videos (that path has no server replacement: the list stays empty).
 */
public class KeyWordsActivityTest extends AppTestBase {

    @Test
    public void opensTitledWithTheTagAndAsksForItsVideos() {
        VideoTagBean tag = new VideoTagBean();
        tag.setId("77");
        tag.setName("豆沙色");
        int before = requests("/api/video/get_videos_by_usertag");
        Activity a = Robolectric.buildActivity(KeyWordsActivity.class, new Intent().putExtra("tags", tag)).setup().get();
        assertEquals("豆沙色", ((TextView) a.findViewById(R.id.xhc_title_title)).getText().toString());
        assertTrue(waitFor(() -> requests("/api/video/get_videos_by_usertag") > before));
    }
}
