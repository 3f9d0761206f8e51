package com.obrotia.redlips.activity.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obrotia.redlips.AppTestBase;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.ChannelDetailActivity;
import com.obrotia.redlips.activity.fragment.SearchChannelFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * A function word's detail, opened as MoreFunctionActivity's tags open it (MM word, MID group, track_info): titled
 * with the word; its 频道 tab lists the channels that hold the word and opens the one tapped; for a word no channel
 * holds it says so over the recommended channels.
 */
public class SearchDetailActivityTest extends AppTestBase {

    private SearchDetailActivity a;

    private ListView channelTab(String word) {
        Intent i = new Intent().putExtra("MM", word).putExtra("MID", "3").putExtra("track_info", "");
        a = Robolectric.buildActivity(SearchDetailActivity.class, i).setup().get();
        assertEquals(word, ((TextView) a.findViewById(R.id.xhc_title_title)).getText().toString());
        ((LinearLayout) a.findViewById(R.id.container_title)).getChildAt(1).performClick();
        assertEquals(1, ((ViewPager) a.findViewById(R.id.viewPager_search_detail_activity)).getCurrentItem());
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof SearchChannelFragment) {
                return ((PullToRefreshListView) f.getView().findViewById(R.id.pullToRefreshListView_search_channel)).getRefreshableView();
            }
        }
        throw new AssertionError("no channel tab");
    }

    private static View row(ListView list, int i) {
        return list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
    }

    private static int rows(ListView list) {
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    @Test
    public void channelTabListsMatchingChannelsAndOpensOne() {
        ListView list = channelTab("护肤");
        assertTrue(waitFor(() -> requests("/api/search/query_tags") > 0 && rows(list) == 1));
        View row = row(list, 0);
        assertEquals("护肤", ((TextView) row.findViewById(R.id.textView_search_channel_title)).getText().toString());
        assertEquals("唇唇创建", ((TextView) row.findViewById(R.id.textView_search_channel_esblish)).getText().toString());
        row.performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ChannelDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("skincare", next.getStringExtra("channel_id"));
    }

    @Test
    public void noMatchingChannelShowsRecommendedOnes() {
        ListView list = channelTab("口红");
        assertTrue(waitFor(() -> rows(list) == 2));
        assertEquals("没有\"口红\"的相关结果", ((TextView) list.findViewById(R.id.search_result)).getText().toString());
        assertEquals("美妆", ((TextView) row(list, 0).findViewById(R.id.textView_search_channel_title)).getText().toString());
    }
}
