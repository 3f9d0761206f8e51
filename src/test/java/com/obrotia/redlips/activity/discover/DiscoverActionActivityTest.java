package com.obrotia.redlips.activity.discover;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.obrotia.redlips.AppTestBase;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.adapter.OneChannelPullFallAdapter1;
import com.obrotia.redlips.data.bean.channelbean.MixtureChannelBean;
import com.obrotia.redlips.server.DiscoverRoutes;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Channels: the list of all channels comes from the server and following one is kept; a channel's own page
 * shows its header, follows or unfollows it and opens its share sheet.
 */
public class DiscoverActionActivityTest extends AppTestBase {

    /** The row of the channel with this name in a loaded channel list, built by the list's adapter. */
    private static View row(ListView list, String name) {
        ListAdapter ad = list.getAdapter();
        for (int i = 0; i < ad.getCount(); i++) {
            View v = ad.getView(i, null, list);
            TextView t = v.findViewById(R.id.tv_action_focus_name);
            if (t != null && name.equals(t.getText().toString())) {
                return v;
            }
        }
        return null;
    }

    @Test
    public void followChannelFromTheList() {
        signIn("13800000001");
        // a channel made since the start is listed too
        server.part(DiscoverRoutes.class).channels.put("彩妆", com.alibaba.fastjson.JSON.parseObject(
                "{\"name\":\"彩妆\",\"key\":\"color\",\"creator\":\"1002\",\"icon\":\"\",\"desc\":\"\",\"followers\":[]}"));
        DiscoverActionActivity a = Robolectric.buildActivity(DiscoverActionActivity.class).setup().get();
        a.findViewById(R.id.rel_righ_tab).performClick();
        idle();
        assertTrue(waitFor(() -> {
            View l = a.findViewById(R.id.refreshListViewActionAll);
            return l != null && row(((com.handmark.pulltorefresh.library.PullToRefreshListView) l).getRefreshableView(), "护肤") != null;
        }));
        ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView) a.findViewById(R.id.refreshListViewActionAll)).getRefreshableView();
        // the pager has the room below the tabs: the list draws its rows
        assertTrue(waitFor(() -> list.getChildCount() > list.getHeaderViewsCount()));
        row(list, "彩妆").findViewById(R.id.rel_action_focus_status).performClick();
        assertTrue(waitFor(() -> server.part(DiscoverRoutes.class).channel("彩妆").getJSONArray("followers").contains("1001")));
    }

    @Test
    public void channelPageFollowsAndUnfollows() {
        signIn("13800000002");
        android.content.Intent i = new android.content.Intent()
                .putExtra(com.obrotia.redlips.activity.OneChannelActivity.HEADURL, "https://napi.app.example/channel/makeup/header")
                .putExtra(com.obrotia.redlips.activity.OneChannelActivity.RELURL, "https://napi.app.example/channel/makeup/mixture");
        com.obrotia.redlips.activity.OneChannelActivity a =
                Robolectric.buildActivity(com.obrotia.redlips.activity.OneChannelActivity.class, i).setup().get();
        assertTrue(waitFor(() -> a.findViewById(R.id.channelTxt) != null
                && "美妆".equals(((TextView) a.findViewById(R.id.channelTxt)).getText().toString())));
        com.alibaba.fastjson.JSONArray followers = server.part(DiscoverRoutes.class).channel("美妆").getJSONArray("followers");
        assertTrue(followers.contains("1002"));

        TextView count = a.findViewById(R.id.moredetail_carenum);
        int n = followers.size();
        a.findViewById(R.id.moredetail_care).performClick();
        assertTrue(waitFor(() -> String.valueOf(n - 1).equals(count.getText().toString())));
        assertTrue(!followers.contains("1002"));
        a.findViewById(R.id.moredetail_care).performClick();
        assertTrue(waitFor(() -> String.valueOf(n).equals(count.getText().toString())));
        assertTrue(followers.contains("1002"));

        // a finger on share opens the share sheet
        tap(a.findViewById(R.id.blackshare));
        PopupWindow sheet = shadowOf(a.getApplication()).getLatestPopupWindow();
        assertTrue(sheet.isShowing() && sheet.getContentView().findViewById(R.id.share_action_sheet_wechat).isShown());
        sheet.dismiss();

        // a finger on a post card's avatar opens its author's page, which shows that author's name
        RecyclerView grid =
                ((com.obrotia.redlips.view.pullstargview.BLPullLoadMoreRecyclerView) a.findViewById(R.id.list_image_data)).getRecyclerView();
        ShareBuyDetailActivityTest.firstCardsAvatarOpensPageOf(a, grid, "1001", "小红唇");
    }

    /** One post card titled 今日口红 in a channel's grid, its share carrying these further fields. */
    private static List<MixtureChannelBean.DataEntity> cards(String shareFields) {
        return JSON.parseArray("[{\"type\":2,\"scroll\":\"1\",\"share\":{\"s_id\":1,\"s_title\":\"今日口红\",\"s_image\":\"\",\"s_like_count\":3"
                + shareFields + "}}]", MixtureChannelBean.DataEntity.class);
    }

    /** A two-column grid of the channel's cards, as the screen's own, shown in this activity. */
    private static RecyclerView shown(OneChannelPullFallAdapter1 adapter, Activity a) {
        RecyclerView grid = new RecyclerView(a);
        grid.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        grid.setAdapter(adapter);
        a.setContentView(grid);
        return grid;
    }

    @Test
    public void aChannelGridWithOnlyAFooterDrawsItsFirstCardAndTheFooter() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        OneChannelPullFallAdapter1 adapter = new OneChannelPullFallAdapter1(a, cards(",\"s_user\":{\"u_id\":1001,\"u_nick\":\"小红唇\",\"u_icon\":\"\"}"));
        TextView footer = new TextView(a);
        footer.setText("没有更多了");
        adapter.setFooterView(footer);
        RecyclerView grid = shown(adapter, a);
        // the card is drawn with its author and title, and the footer below it
        assertTrue(waitFor(() -> grid.getChildCount() == 2));
        assertTrue("小红唇".equals(text(grid.getChildAt(0), R.id.iconname1)) && "今日口红".equals(text(grid.getChildAt(0), R.id.sharebuytitle)));
        assertTrue(footer.isShown());
    }

    @Test
    public void aFingerOnTheAvatarOfAPostCardWithoutItsAuthorOpensNothing() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView grid = shown(new OneChannelPullFallAdapter1(a, cards("")), a);
        // the card is drawn with the default head and no name; a finger on that head opens no page
        assertTrue(waitFor(() -> grid.getChildCount() == 1));
        assertTrue("".equals(text(grid.getChildAt(0), R.id.iconname1)));
        tap(grid.getChildAt(0).findViewById(R.id.home_fragment_video_cell_head));
        assertTrue(shadowOf(a).getNextStartedActivity() == null);
    }

    @Test
    public void aChannelGridWhoseHeaderIsReplacedShowsTheNewHeaderAndItsCard() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        OneChannelPullFallAdapter1 adapter = new OneChannelPullFallAdapter1(a, cards(",\"s_user\":{\"u_id\":1001,\"u_nick\":\"小红唇\",\"u_icon\":\"\"}"));
        TextView first = new TextView(a);
        first.setText("频道");
        adapter.setHeaderView(first);
        RecyclerView grid = shown(adapter, a);
        assertTrue(waitFor(() -> grid.getChildCount() == 2 && first.isShown()));
        // the channel's header is replaced by another: the grid shows it and, below it, the same card
        TextView second = new TextView(a);
        second.setText("频道详情");
        adapter.setHeaderView(second);
        assertTrue(waitFor(() -> second.isShown() && !first.isShown()));
        assertTrue(grid.getChildCount() == 2 && "今日口红".equals(text(grid.getChildAt(1), R.id.sharebuytitle)));
    }
}
