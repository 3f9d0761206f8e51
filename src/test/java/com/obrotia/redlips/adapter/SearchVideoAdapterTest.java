package com.obrotia.redlips.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import com.obrotia.redlips.AppTestBase;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.personal.PersonalCenterActivity;
import com.obrotia.redlips.data.VideoBean;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Video search results in the hang-channel row layout.
 */
public class SearchVideoAdapterTest extends AppTestBase {

    @Test
    public void theUploadersAvatarOpensTheUploadersPage() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        VideoBean video = new VideoBean();
        video.setId("701");
        video.setUser_id("1002");
        video.setNick("小红唇");
        View row = new SearchVideoAdapter(Collections.singletonList(video), a).getView(0, null, new FrameLayout(a));
        row.findViewById(R.id.hang_channel_picture).performClick();
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(PersonalCenterActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("1002", open.getStringExtra(PersonalCenterActivity.KEY_PERSONAL_ID));
    }
}
