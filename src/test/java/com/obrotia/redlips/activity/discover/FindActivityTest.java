package com.obrotia.redlips.activity.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obrotia.redlips.AppTestBase;
import com.obrotia.redlips.R;
import com.obrotia.redlips.data.bean.sharebuy.MainShareList;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The older discover page (the React index's gotoFind): the server's share-buy posts newest first under a header of
 * three post tags; tapping the first tag opens its channel.
 */
public class FindActivityTest extends AppTestBase {

    @Test
    public void postsAndTagsFromServerAndFirstTagOpensChannel() {
        FindActivity a = Robolectric.buildActivity(FindActivity.class,
                new Intent().addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)).setup().get();
        ListView lv = ((PullToRefreshListView) a.findViewById(R.id.find_listView)).getRefreshableView();
        ListAdapter ad = ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
        assertTrue(waitFor(() -> ad.getCount() == 3));
        MainShareList first = (MainShareList) ad.getItem(0);
        assertEquals(303, first.getS_id());
        assertEquals(301, ((MainShareList) ad.getItem(2)).getS_id());
        assertEquals(1, ((MainShareList) ad.getItem(2)).getS_property().size());
        TextView shares = (TextView) a.findViewById(R.id.find_shareNum);
        assertTrue(waitFor(() -> "1晒单".equals(shares.getText().toString())));

        a.findViewById(R.id.find_firstimg).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(MoreChannelDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("11", next.getStringExtra("com.redlips.morechannel"));
    }

    @Test
    public void aSecondTapOnLikeDoesNotLikeThePostAgain() {
        signIn("13800000002");
        FindActivity a = Robolectric.buildActivity(FindActivity.class,
                new Intent().addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)).setup().get();
        ListView lv = ((PullToRefreshListView) a.findViewById(R.id.find_listView)).getRefreshableView();
        ListAdapter ad = ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
        assertTrue(waitFor(() -> ad.getCount() == 3));
        MainShareList post = (MainShareList) ad.getItem(0);
        int before = post.getS_like_count();
        TextView zan = (TextView) shownRow(lv, 0).findViewById(R.id.find_zan);
        scrollTo(lv, zan);
        assertEquals(before + "", zan.getText().toString());

        tap(zan);
        assertTrue(waitFor(() -> (before + 1 + "").equals(zan.getText().toString())));
        tap(zan);
        waitFor(() -> requests("/sharebuy/like/") > 1, 2000);
        idle();
        // the post is liked once, on the screen as on the server
        assertEquals(1, requests("/sharebuy/like/"));
        assertEquals(before + 1 + "", zan.getText().toString());
    }
}
