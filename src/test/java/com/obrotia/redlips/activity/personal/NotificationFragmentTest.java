package com.obrotia.redlips.activity.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obrotia.redlips.AppTestBase;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BannerActivity;
import com.obrotia.redlips.data.bean.NotificationBean;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The message centre's notice tab (XhcMessageActivity opens on it): the server's notice tabs, all my notices,
 * the system tab's own list, and a notice with a link opens that page.
 */
public class NotificationFragmentTest extends AppTestBase {

    @Test
    public void noticesByTabAndANoticeOpensItsLink() {
        signIn("13800000001");
        XhcMessageActivity a = Robolectric.buildActivity(XhcMessageActivity.class).setup().get();
        View page = null;
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof NotificationFragment) {
                page = f.getView();
            }
        }
        ViewGroup tags = (ViewGroup) page.findViewById(R.id.linearTags);
        View cells = page.findViewById(R.id.linear_fragment);
        assertTrue(waitFor(() -> tags.getChildCount() == 3));
        assertEquals("系统", ((TextView) tags.getChildAt(2).findViewById(R.id.tvTagName)).getText().toString());

        // 全部: shopping-guide and system notices, newest first
        ListView all = list(cells.findViewWithTag("0"));
        assertTrue(waitFor(() -> adapter(all).getCount() == 2));
        assertEquals("导购上新", ((NotificationBean.MessageListBean) adapter(all).getItem(0)).getTitle());
        assertEquals("系统通知", ((NotificationBean.MessageListBean) adapter(all).getItem(1)).getTitle());

        // 系统: its own list from /message/list, shown in place of 全部
        tags.getChildAt(2).performClick();
        View system = cells.findViewWithTag("8");
        assertEquals(View.VISIBLE, system.getVisibility());
        assertEquals(View.GONE, cells.findViewWithTag("0").getVisibility());
        ListView sys = list(system);
        assertTrue(waitFor(() -> adapter(sys).getCount() == 1));
        assertEquals("欢迎来到红唇", ((NotificationBean.MessageListBean) adapter(sys).getItem(0)).getContent());

        // the shopping-guide notice carries a link: tapping it opens the page
        all.performItemClick(null, 1, 0);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(BannerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("https://www.app.example/goods/101", next.getStringExtra("urlViewPager"));
    }

    private static ListView list(View cell) {
        return ((PullToRefreshListView) cell.findViewById(R.id.movementListView)).getRefreshableView();
    }

    private static ListAdapter adapter(ListView lv) {
        return lv.getAdapter() instanceof HeaderViewListAdapter
                ? ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter() : lv.getAdapter();
    }
}
