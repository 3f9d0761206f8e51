package com.obrotia.redlips.livetest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obrotia.redlips.AppTestBase;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.LiveVideoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The live test list: it shows the server's test lives with their status; a tap opens that live.
 */
public class LiveTestActivityTest extends AppTestBase {

    @Test
    public void showsTestLivesAndOpensOne() {
        LiveTestActivity a = Robolectric.buildActivity(LiveTestActivity.class).setup().get();
        ListView list = (ListView) a.findViewById(R.id.test_list);
        assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1));

        View row = list.getAdapter().getView(0, null, new FrameLayout(a));
        assertEquals("豆沙色口红直播", ((TextView) row.findViewById(R.id.testlive_title)).getText().toString());
        assertEquals("状态:回放", ((TextView) row.findViewById(R.id.testlive_status)).getText().toString());

        list.performItemClick(row, 0, 0);
        Intent[] next = new Intent[1];
        assertTrue(waitFor(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null));
        assertEquals(LiveVideoActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals(1, requests("/videos/live/info/88"));
    }
}
