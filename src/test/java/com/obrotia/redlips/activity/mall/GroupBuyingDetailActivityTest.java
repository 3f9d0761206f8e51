package com.obrotia.redlips.activity.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.obrotia.redlips.AppTestBase;
import com.obrotia.redlips.R;
import com.obrotia.redlips.server.GroupBuyRoutes;
import com.obrotia.redlips.server.MallRoutes;
import com.obrotia.redlips.utils.JumpUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Group-buy goods page, reached by the bulk_goods link (or by the goods link, which hands a group-buy goods over):
 * the open groups to join, opening one's own group with a free ticket, and goods that have no group buy.
 */
public class GroupBuyingDetailActivityTest extends AppTestBase {

    private Intent link(String gid) {
        server.part(MallRoutes.class).reset();
        server.part(GroupBuyRoutes.class).reset();
        signIn("13800000001");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        JumpUtil.JumpPlatfrom(from, "example://app/params?bulk_goods=" + gid);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(GroupBuyingDetailActivity_.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void openGroupsAreListedAndOneCanBeJoined() {
        Intent intent = link("201");
        server.part(GroupBuyRoutes.class).tickets.get(0).put("used", true);
        GroupBuyingDetailActivity a = Robolectric.buildActivity(GroupBuyingDetailActivity_.class, intent).setup().get();
        ViewGroup others = a.findViewById(R.id.linearGroupBuyRelativeOthers);
        assertTrue(waitFor(() -> others.getChildCount() == 2));
        // with no free ticket the open button reads 开团
        TextView start = a.findViewById(R.id.tvStartGroupBuyNow);
        assertTrue(start.isShown());
        assertEquals("开团", start.getText().toString());
        assertEquals("丝绒口红", ((TextView) a.findViewById(R.id.tvGroupBuyGoodsName)).getText().toString());
        // the group ending first comes first: 小美's, one place left
        assertEquals("小美", ((TextView) others.getChildAt(0).findViewById(R.id.tvUserName)).getText().toString());
        assertEquals("还差1人成团", ((TextView) others.getChildAt(0).findViewById(R.id.tvRequiredCount)).getText().toString());

        others.getChildAt(0).findViewById(R.id.tvJoinGroupBuy).performClick();
        Intent join = shadowOf(a).getNextStartedActivity();
        assertEquals(GroupBuyOrderDetailActivity_.class.getName(), join.getComponent().getClassName());
        assertEquals("4137", join.getStringExtra("BULK_BUY_TEMPLATE_ID"));

        // two of the three open groups are shown; "more" lists them all
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_more_groupbuy).getVisibility());
        a.findViewById(R.id.tv_more_groupbuy).performClick();
        assertTrue(waitFor(() -> a.moreGroupBuyPopwindow != null && a.moreGroupBuyPopwindow.isShowing()));

        TextView rules = a.findViewById(R.id.tvCommanderOwn);
        assertEquals("团长免单规则", rules.getText().toString());
        rules.performClick();
        assertTrue(shadowOf(a).getNextStartedActivity().getStringExtra("urlViewPager").contains("/groupbuy/rule/free"));
    }

    @Test
    public void aGroupsMemberIsNotOfferedToOpenOne() {
        Intent intent = link("201");
        signIn("13800000003");
        Activity a = Robolectric.buildActivity(GroupBuyingDetailActivity_.class, intent).setup().get();
        assertTrue(waitFor(() -> a.findViewById(R.id.tvGroupBuyPay).isShown()));
        assertFalse(a.findViewById(R.id.tvStartGroupBuyNow).isShown());
    }

    @Test
    public void openingWithAFreeTicketOpensTheGroupAtOnce() {
        Activity a = Robolectric.buildActivity(GroupBuyingDetailActivity_.class, link("201")).setup().get();
        TextView start = a.findViewById(R.id.tvStartGroupBuyNow);
        assertTrue(waitFor(() -> "0元开团".equals(start.getText().toString())));
        a.findViewById(R.id.linearStartGroupNow).performClick();
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(SubmitGoodsActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("16", open.getStringExtra("FREE_TICKER_ID"));

        Activity submit = Robolectric.buildActivity(SubmitGoodsActivity.class, open).setup().get();
        TextView pay = submit.findViewById(R.id.payTextView);
        assertTrue(waitFor(() -> " ¥0.00".equals(pay.getText().toString())));
        GroupBuyRoutes gb = server.part(GroupBuyRoutes.class);
        int groups = gb.groups.size();
        submit.findViewById(R.id.submitTextView).performClick();
        assertTrue(waitFor(() -> shadowOf(submit).peekNextStartedActivity() != null));
        assertEquals(OrderFormActivity.class.getName(), shadowOf(submit).getNextStartedActivity().getComponent().getClassName());
        // the ticket is used up; the user leads a new group; the free order counts as paid
        assertEquals(groups + 1, gb.groups.size());
        assertEquals("[\"1001\"]", gb.groups.get(groups).getJSONArray("members").toJSONString());
        assertTrue(gb.tickets.get(0).getBooleanValue("used"));
        JSONObject order = server.part(MallRoutes.class).orders.get(server.part(MallRoutes.class).orders.size() - 1);
        assertEquals(6, order.getIntValue("o_status"));
    }

    @Test
    public void goodsLinkOfAGroupBuyGoodsLandsOnItsGroupBuyPage() {
        server.part(MallRoutes.class).reset();
        server.part(GroupBuyRoutes.class).reset();
        signIn("13800000001");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        JumpUtil.JumpPlatfrom(from, "example://app/params?goods=201");
        Activity goods = Robolectric.buildActivity(GoodsDetail2Activity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        assertTrue(waitFor(goods::isFinishing));
        Intent next = shadowOf(goods).getNextStartedActivity();
        assertEquals(GroupBuyingDetailActivity_.class.getName(), next.getComponent().getClassName());
        Activity a = Robolectric.buildActivity(GroupBuyingDetailActivity_.class, next).setup().get();
        TextView name = a.findViewById(R.id.tvGroupBuyGoodsName);
        assertTrue(waitFor(() -> "丝绒口红".equals(name.getText().toString())));
    }

    @Test
    public void goodsWithoutGroupBuyOpensThePlainGoodsPage() {
        Activity a = Robolectric.buildActivity(GroupBuyingDetailActivity_.class, link("202")).setup().get();
        assertTrue(waitFor(a::isFinishing));
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(GoodsDetail2Activity.class.getName(), next.getComponent().getClassName());
        assertEquals("202", next.getStringExtra("g_id"));
    }

    @Test
    public void youMayLikeRowHoldsTwoGoodsSideBySideAsHighAsThey() {
        Intent intent = link("201");
        server.part(MallRoutes.class).goods.get(203L).put("g_status", 1);
        Activity a = Robolectric.buildActivity(GroupBuyingDetailActivity_.class, intent).setup().get();
        ViewGroup liked = a.findViewById(R.id.layout_youlike_content);
        assertTrue(waitFor(() -> liked.getChildCount() == 1 && liked.findViewById(R.id.container_goods2).getWidth() > 0));
        View row = liked.getChildAt(0), left = row.findViewById(R.id.container_goods1), right = row.findViewById(R.id.container_goods2);
        assertTrue(right.getTop() == left.getTop() && right.getLeft() >= left.getRight() && right.getWidth() == left.getWidth());
        assertEquals(Math.max(left.getHeight(), right.getHeight()), row.getHeight());
        right.performClick();
        assertEquals("203", shadowOf(a).getNextStartedActivity().getStringExtra(GoodsDetail2Activity.GOODS_ID));
    }
}
