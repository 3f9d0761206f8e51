package com.obrotia.redlips.activity.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.obrotia.redlips.AppTestBase;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.personal.PersonalCenterActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Talents (nothing in the app starts this screen, so it is opened directly): the grid shows the server's talents,
 * most fans first, and tapping one opens that user's page.
 */
public class DiscoverTarlentActivityTest extends AppTestBase {

    @Test
    public void talentsAreListedAndOneOpensItsPage() {
        DiscoverTarlentActivity a = Robolectric.buildActivity(DiscoverTarlentActivity.class, new Intent()).setup().get();
        GridView grid = ((PullToRefreshGridView) a.findViewById(R.id.gridview_tarlent)).getRefreshableView();
        assertTrue(waitFor(() -> requests("/auto_index/celebrity_show") > 0 && grid.getAdapter().getCount() > 0));
        assertEquals(server.accounts.byUid.size(), grid.getAdapter().getCount());
        assertEquals(View.GONE, a.findViewById(R.id.rel_network_loading).getVisibility());

        grid.performItemClick(null, 0, 0);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(PersonalCenterActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(server.accounts.byUid.containsKey(next.getStringExtra("user_id")));
    }
}
