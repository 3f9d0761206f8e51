package com.obrotia.redlips.activity.discover;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obrotia.redlips.AppTestBase;
import com.obrotia.redlips.R;
import com.obrotia.redlips.server.DiscoverRoutes;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * A post tag's page: it shows the tag, and following it is kept by the server.
 */
public class MoreChannelDetailActivityTest extends AppTestBase {

    @Test
    public void tagPageShowsTheTagAndFollowsIt() {
        signIn("13800000001");
        Intent i = new Intent().putExtra(MoreChannelDetailActivity.DTID, "11");
        MoreChannelDetailActivity a = Robolectric.buildActivity(MoreChannelDetailActivity.class, i).setup().get();
        // the list has the screen's room: it draws the tag's posts
        ListView list = ((PullToRefreshListView) a.findViewById(R.id.morechanneldetail)).getRefreshableView();
        assertTrue(waitFor(() -> list.getChildCount() > list.getHeaderViewsCount()));
        assertTrue(waitFor(() -> a.findViewById(R.id.channelTxt) != null
                && "口红试色".equals(((TextView) a.findViewById(R.id.channelTxt)).getText().toString())));
        a.findViewById(R.id.moredetail_care).performClick();
        assertTrue(waitFor(() -> server.part(DiscoverRoutes.class).tagSubs(11).contains("1001")
                && "1".equals(((TextView) a.findViewById(R.id.moredetail_carenum)).getText().toString())));
    }
}
