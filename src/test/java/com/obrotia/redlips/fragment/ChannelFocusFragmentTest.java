package com.obrotia.redlips.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.widget.GridView;

import com.obrotia.redlips.AppTestBase;
import com.obrotia.redlips.R;
import com.obrotia.redlips.data.User;
import com.obrotia.redlips.data.VideoBean;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

/**
 * The old channel follow tab: the users the signed-in user follows, and a grid of videos behind six empty cells.
 */
public class ChannelFocusFragmentTest extends AppTestBase {

    @Test
    public void showsFollowedUsersAndTheVideos() {
        signIn("13800000001");
        ChannelFocusFragment f = ChannelFocusFragment.getFragment();
        host(f);
        GridView users = (GridView) f.getView().findViewById(R.id.focus_channel_gridView_show);
        GridView videos = (GridView) f.getView().findViewById(R.id.focus_channel_gridView_video);
        assertTrue(waitFor(() -> users.getAdapter().getCount() == 1 && videos.getAdapter().getCount() == 8));
        assertEquals("小美", ((User) users.getAdapter().getItem(0)).getNick());
        assertEquals("702", ((VideoBean) videos.getAdapter().getItem(6)).getId());
    }

    @Test
    public void comingBackToTheTabShowsEachVideoOnce() {
        signIn("13800000001");
        ChannelFocusFragment f = ChannelFocusFragment.getFragment();
        ActivityController<FragmentActivity> screen = hosted(f);
        GridView users = (GridView) f.getView().findViewById(R.id.focus_channel_gridView_show);
        GridView videos = (GridView) f.getView().findViewById(R.id.focus_channel_gridView_video);
        assertTrue(waitFor(() -> users.getAdapter().getCount() == 1 && videos.getAdapter().getCount() == 8));

        // another screen over it, then back: the tab loads again
        screen.pause().stop().restart().start().resume();
        assertTrue(waitFor(() -> users.getAdapter().getCount() == 1 && videos.getAdapter().getCount() == 8, 5000));
        assertEquals("702", ((VideoBean) videos.getAdapter().getItem(6)).getId());
    }
}
