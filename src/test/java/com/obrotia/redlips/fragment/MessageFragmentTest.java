package com.obrotia.redlips.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obrotia.redlips.AppTestBase;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.activity.VideoDetailActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

/**
 * The older message tab (comments / notices / letters): its comments page lists the comments on the user's videos
 * and a row opens the video; the letters page clears the unread letter count.
 */
public class MessageFragmentTest extends AppTestBase {

    @Test
    public void commentsPageListsCommentsOnMyVideosAndOpensTheVideo() {
        signIn("13800000001");
        MessageFragment tab = MessageFragment.newInstance();
        FragmentActivity host = host(tab);
        idle();
        View page = ((MessageRemarkFragment) tab.getCurrentSubFragment()).getView();
        ListView lv = ((PullToRefreshListView) page.findViewById(R.id.message_remark_listview)).getRefreshableView();
        assertTrue(waitFor(() -> wrapped(lv) != null && wrapped(lv).getCount() == 1));
        View row = wrapped(lv).getView(0, null, lv);
        assertEquals("小美", ((TextView) row.findViewById(R.id.remark_message_nickname)).getText().toString());
        assertEquals("教程好详细", ((TextView) row.findViewById(R.id.remark_message_remark)).getText().toString());
        row.performClick();
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(VideoDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("88", next.getStringExtra("vid"));

        // the letters page: opening it clears the unread letter count
        BaseApplication.getInstance().setPmCount(2);
        tap(tab.getView().findViewById(R.id.fragment_message_segment_control), "私信");
        idle();
        assertEquals(2, tab.messageViewPager.getCurrentItem());
        assertTrue(tab.getCurrentSubFragment() instanceof MessageLetterFragment && tab.getCurrentSubFragment().getView() != null);
        assertEquals(0, BaseApplication.getInstance().getPmCount());
    }

    @Test
    public void signingInOnTheOpenTabThenLeavingIt() {
        // the tab opened signed out, its pages up to the letters page made
        MessageFragment tab = MessageFragment.newInstance();
        ActivityController<FragmentActivity> screen = hosted(tab);
        tap(tab.getView().findViewById(R.id.fragment_message_segment_control), "私信");
        idle();
        assertTrue(tab.getCurrentSubFragment() instanceof MessageLetterFragment && tab.getCurrentSubFragment().getView() != null);

        // the user signs in while the tab is open, then leaves the screen
        signIn("13800000001");
        screen.pause().stop().destroy();
        assertTrue(screen.get().isDestroyed());
    }

    private static void tap(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            v.performClick();
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            tap(((ViewGroup) v).getChildAt(i), text);
        }
    }

    private static ListAdapter wrapped(ListView lv) {
        return lv.getAdapter() instanceof HeaderViewListAdapter
                ? ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter() : lv.getAdapter();
    }
}
