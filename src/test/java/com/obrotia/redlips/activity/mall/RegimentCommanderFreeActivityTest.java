package com.obrotia.redlips.activity.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obrotia.redlips.AppTestBase;
import com.obrotia.redlips.R;
import com.obrotia.redlips.data.bean.CommanderFreeBean;
import com.obrotia.redlips.server.GroupBuyRoutes;
import com.obrotia.redlips.utils.JumpUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Group-leader free goods (团长免单), reached by the groupLeaderFree link: the user's free tickets and the goods
 * a group can be opened for free.
 */
public class RegimentCommanderFreeActivityTest extends AppTestBase {

    private Activity open(String mobile) {
        server.part(GroupBuyRoutes.class).reset();
        signIn(mobile);
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        JumpUtil.JumpPlatfrom(from, "example://app/params?groupLeaderFree=1");
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(RegimentCommanderFreeActivity_.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(RegimentCommanderFreeActivity_.class, intent).setup().get();
    }

    @Test
    public void ticketHolderSeesHerTicketsAndTheFreeGoods() {
        Activity a = open("13800000001");
        TextView count = a.findViewById(R.id.tvRealCommanderFreeCount);
        assertTrue(waitFor(() -> count.getText().toString().startsWith("您当前拥有1次免单机会, 47小时")));
        // the count shows once, in the list's header: its pinned copy waits for the list to scroll
        assertTrue(a.findViewById(R.id.tvCommanderFreeCount).isShown());
        assertFalse(count.isShown());
        ListView lv = ((PullToRefreshListView) a.findViewById(R.id.regimentCommanderFreeList)).getRefreshableView();
        HeaderViewListAdapter ad = (HeaderViewListAdapter) lv.getAdapter();
        assertEquals(1, ad.getWrappedAdapter().getCount());
        CommanderFreeBean.DataBean.GoodsListBean g = (CommanderFreeBean.DataBean.GoodsListBean) ad.getWrappedAdapter().getItem(0);
        assertEquals("丝绒口红", g.getG_name());
        assertEquals("59", g.getG_price_bulkbuy());

        // the back arrow stands at the top, above the list, and a finger on it leaves
        View back = a.findViewById(R.id.blackback);
        assertTrue(back.getBottom() <= a.findViewById(R.id.regimentCommanderFreeList).getTop());
        tap(back);
        assertTrue(a.isFinishing());
    }

    @Test
    public void userWithoutTicketsSeesTheEmptyView() {
        Activity a = open("13800000002");
        View empty = a.findViewById(R.id.commanderEmpty);
        assertTrue(waitFor(() -> a.findViewById(R.id.loading_network_layout).getVisibility() == View.GONE));
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.regimentCommanderFreeList).getVisibility());
    }
}
