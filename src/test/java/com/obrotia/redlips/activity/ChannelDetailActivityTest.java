package com.obrotia.redlips.activity;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.obrotia.redlips.AppTestBase;
import com.obrotia.redlips.R;
import com.obrotia.redlips.data.VideoBean;
import com.obrotia.redlips.server.DiscoverRoutes;
import com.obrotia.redlips.server.LegacyRoutes;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The older video channel page, opened as the home banner, channel lists and tag views open it: it shows the channel and its
 * videos, counts the visit, and following / unfollowing the channel is kept by the server.
 */
public class ChannelDetailActivityTest extends AppTestBase {

    @Test
    public void showsTheChannelsVideosAndFollowingIsKept() {
        signIn("13800000001");
        followers().remove("1001");
        String before = String.valueOf(followers().size());
        String after = String.valueOf(followers().size() + 1);
        // as the home page's channel banner opens it
        Intent i = new Intent().putExtra("channel_id", "makeup");
        ChannelDetailActivity a = Robolectric.buildActivity(ChannelDetailActivity.class, i).setup().get();
        GridView grid = ((PullToRefreshGridView) a.findViewById(R.id.detail_channel_listview)).getRefreshableView();
        Set<String> seeded = new HashSet<>(java.util.Arrays.asList("豆沙色口红试色", "正红色日常妆"));
        assertTrue(waitFor(() -> "美妆".equals(text(a, R.id.channelTxt)) && before.equals(text(a, R.id.moredetail_carenum))
                && titles(grid).equals(seeded)));
        assertTrue(server.part(LegacyRoutes.class).channelVisits.stream()
                .anyMatch(v -> "makeup".equals(v.getString("tags_id")) && "1001".equals(v.getString("uid"))));

        a.findViewById(R.id.moredetail_care).performClick();
        assertTrue(waitFor(() -> followers().contains("1001") && after.equals(text(a, R.id.moredetail_carenum))));
        a.findViewById(R.id.moredetail_care).performClick();
        assertTrue(waitFor(() -> !followers().contains("1001") && before.equals(text(a, R.id.moredetail_carenum))));
    }

    private static java.util.List<Object> followers() {
        return server.part(DiscoverRoutes.class).channel("美妆").getJSONArray("followers");
    }

    private static Set<String> titles(GridView grid) {
        Set<String> out = new HashSet<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (grid.getAdapter().getItem(i) instanceof VideoBean) {
                out.add(((VideoBean) grid.getAdapter().getItem(i)).getTitle());
            }
        }
        return out;
    }
}
