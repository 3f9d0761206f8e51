package com.obrotia.redlips.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obrotia.redlips.AppTestBase;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.fragment.PersonalChannelCollect;
import com.obrotia.redlips.activity.fragment.PersonalVideoCollect;
import com.obrotia.redlips.server.DiscoverRoutes;
import com.obrotia.redlips.server.MediaRoutes;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * My collections: the video tab lists the video and the post I collected, and uncollecting the video drops it on
 * the server; the channel tab lists the channel I follow.
 */
public class PersonalCollectActivityTest extends AppTestBase {

    private static ListView list(PersonalCollectActivity a, Class<?> tab) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(f)) {
                return ((PullToRefreshListView) f.getView().findViewById(R.id.collectVideoListView)).getRefreshableView();
            }
        }
        throw new AssertionError(tab);
    }

    private static int rows(ListView lv) {
        return lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    @Test
    public void listsCollectionsAndUncollectsVideo() {
        signIn("13800000001");
        JSONArray collectors = server.part(MediaRoutes.class).video("701").getJSONArray("collectors");
        collectors.add("1001");
        server.part(DiscoverRoutes.class).channel("美妆").getJSONArray("followers").add("1001");
        PersonalCollectActivity a = Robolectric.buildActivity(PersonalCollectActivity.class).setup().get();

        ListView videos = list(a, PersonalVideoCollect.class);
        assertTrue(waitFor(() -> rows(videos) == 2));
        // the pager has the room below the tabs: the list draws its rows
        assertTrue(waitFor(() -> videos.getChildCount() > videos.getHeaderViewsCount()));
        int first = videos.getHeaderViewsCount();
        assertEquals("夏日清爽护肤", ((TextView) videos.getAdapter().getView(first + 1, null, videos)
                .findViewById(R.id.tvShareBuyTitle)).getText().toString());
        videos.getAdapter().getView(first, null, videos).findViewById(R.id.cn_collect).performClick();
        assertTrue(waitFor(() -> !collectors.contains("1001")));
        assertEquals(1, rows(videos));

        a.findViewById(R.id.switch_tab_right).performClick();
        ListView channels = list(a, PersonalChannelCollect.class);
        assertTrue(waitFor(() -> {
            TextView name = (TextView) channels.getAdapter().getView(channels.getHeaderViewsCount() + 1, null, channels)
                    .findViewById(R.id.textView_book_login_title);
            return name != null && "美妆".equals(name.getText().toString());
        }));
        assertEquals(2, rows(channels));
    }
}
