package com.obrotia.redlips.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obrotia.redlips.AppTestBase;
import com.obrotia.redlips.R;
import com.obrotia.redlips.server.DiscoverRoutes;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * All channels (nothing in the app starts this screen, so it is opened directly): the newest tab lists the channels
 * last updated first with when; the hot tab the most followed first with their followers; a row opens its channel.
 */
public class AllChannelActivityTest extends AppTestBase {

    private static String row(ListView lv, int p, int id) {
        return ((TextView) lv.getAdapter().getView(lv.getHeaderViewsCount() + p, null, lv).findViewById(id)).getText().toString();
    }

    @Test
    public void newestAndHotChannels() {
        AllChannelActivity a = Robolectric.buildActivity(AllChannelActivity.class, new Intent()).setup().get();
        ListView lv = ((PullToRefreshListView) a.findViewById(R.id.pullToRefreshListView_all_channel)).getRefreshableView();
        ListAdapter ad = lv.getAdapter();
        assertTrue(waitFor(() -> ad.getCount() == lv.getHeaderViewsCount() + lv.getFooterViewsCount() + 2));
        assertEquals("护肤", row(lv, 0, R.id.textView_book_login_title));
        assertEquals("2小时前", row(lv, 0, R.id.textView_book_login_num));

        int hot = requests("/api/tags/get_tags_new");
        a.findViewById(R.id.all_channel_hot).performClick();
        assertTrue(waitFor(() -> requests("/api/tags/get_tags_new") > hot && "美妆".equals(row(lv, 0, R.id.textView_book_login_title))));
        assertEquals(server.part(DiscoverRoutes.class).channel("美妆").getJSONArray("followers").size() + "订阅",
                row(lv, 0, R.id.textView_book_login_num));

        // a row opens its channel
        lv.getAdapter().getView(lv.getHeaderViewsCount(), null, lv).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ChannelDetailActivity.class.getName(), next.getComponent().getClassName());
        ChannelDetailActivity channel = Robolectric.buildActivity(ChannelDetailActivity.class, next).setup().get();
        assertTrue(waitFor(() -> "美妆".equals(((TextView) channel.findViewById(R.id.channelTxt)).getText().toString())));
    }
}
