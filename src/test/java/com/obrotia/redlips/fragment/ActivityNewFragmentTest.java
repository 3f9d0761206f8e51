package com.obrotia.redlips.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.AbsListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.obrotia.redlips.AppTestBase;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.ActivityDetailActivity;

import org.junit.Test;

/**
 * The god-eye activity lists (newest, and the recommended grid): the server's activities; a tap opens the activity.
 */
public class ActivityNewFragmentTest extends AppTestBase {

    private FragmentActivity host;

    @SuppressWarnings("unchecked")
    private AbsListView open(Fragment f, int listId) {
        host = host(f);
        return ((PullToRefreshBase<AbsListView>) f.getView().findViewById(listId)).getRefreshableView();
    }

    private void tapOpensActivity801(AbsListView list, int position) {
        list.performItemClick(null, position, position);
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(ActivityDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("801", started.getStringExtra("id"));
        assertEquals("一秒换妆", started.getStringExtra("title"));
    }

    @Test
    public void newestListOpensAnActivity() {
        AbsListView list = open(ActivityNewFragment.getFragment(), R.id.pullToRefreshListView_activity_new);
        // the first row is the pull-to-refresh header
        assertTrue(waitFor(() -> list.getAdapter().getCount() == 2));
        tapOpensActivity801(list, 1);
    }

    @Test
    public void recommendedGridOpensAnActivity() {
        AbsListView list = open(ActivityRecommendFragment.getFragment(), R.id.gridview_recommend_activity);
        assertTrue(waitFor(() -> list.getAdapter().getCount() == 1));
        tapOpensActivity801(list, 0);
    }
}
