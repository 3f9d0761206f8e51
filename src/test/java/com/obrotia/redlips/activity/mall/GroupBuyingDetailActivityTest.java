package com.obrotia.redlips.activity.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.obrotia.redlips.AppTestBase;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.comment.CommentListForGoodsActivity;
import com.obrotia.redlips.server.GroupBuyRoutes;
import com.obrotia.redlips.server.MallRoutes;
import com.obrotia.redlips.utils.JumpUtil;
import com.obrotia.redlips.view.MyRatingBar;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Group-buy goods page, reached by the bulk_goods link (or by the goods link, which hands a group-buy goods over):
 * the open groups to join, opening one's own group with a free ticket, and goods that have no group buy; pulling the
 * page down reloads it.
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

    static void scrollTo(Activity a, View v) {
        scrollTo(a.findViewById(R.id.top_scrollview), v);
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
        // the links to other group buys belong to the sold-out and no-free-ticket bars
        assertFalse(a.findViewById(R.id.tvSeeOtherGroup).isShown() || a.findViewById(R.id.tvWithoutCommandSeeOtherGroup).isShown());

        // the groups follow the goods' name and prices: a finger on 小美's 参团
        View joinButton = others.getChildAt(0).findViewById(R.id.tvJoinGroupBuy);
        scrollTo(a, joinButton);
        tap(joinButton);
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
    public void soldOutGoodsWithNoOpenGroupsOffersOtherGroupBuysInItsBar() {
        Intent intent = link("201");
        server.part(MallRoutes.class).skus.get(2011L).put("stock", 0);
        server.part(GroupBuyRoutes.class).groups.clear();
        Activity a = Robolectric.buildActivity(GroupBuyingDetailActivity_.class, intent).setup().get();
        View bar = a.findViewById(R.id.relGroupStatusSaleOut);
        assertTrue(waitFor(bar::isShown));
        // no groups to list: no 更多 for them, and none but the bar's; the no-free-ticket bar stays hidden with its link
        assertFalse(a.findViewById(R.id.tv_more_groupbuy).isShown() || a.findViewById(R.id.tvMoreGroups).isShown());
        assertFalse(a.findViewById(R.id.tvWithoutCommandSeeOtherGroup).isShown());
        // a finger on the bar's 更多 opens the template's other group buys
        tap(a.findViewById(R.id.tvSeeOtherGroup));
        assertEquals(GoodsListActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aGroupsLeaderIsNotOfferedToOpenOneAndPayShowsHerGroupsOrder() {
        Intent intent = link("201");
        signIn("13800000003");
        Activity a = Robolectric.buildActivity(GroupBuyingDetailActivity_.class, intent).setup().get();
        View pay = a.findViewById(R.id.tvGroupBuyPay);
        assertTrue(waitFor(pay::isShown));
        assertFalse(a.findViewById(R.id.tvStartGroupBuyNow).isShown() || a.findViewById(R.id.tvMoreGroups).isShown());

        // 支付 opens the order 小美 opened her group with: the group waits for one more, sharing earns for that place
        tap(pay);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals("9137", next.getStringExtra("orderId"));
        Activity form = orderPage(next, "拼团中");
        assertEquals("¥59.00", text(form, R.id.tv_goods_price));
        assertEquals("仅剩1个名额", text(form, R.id.tvRestMemberCount));
        assertTrue(form.findViewById(R.id.relShareEarning).isShown());
        assertEquals("分享赚5元", text(form, R.id.tvEarningPrice));
        // her avatar and the place left; the member sheet tells when she opened the group
        ViewGroup members = form.findViewById(R.id.linearGroupMembers);
        assertEquals(2, members.getChildCount());
        members.performClick();
        View sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("小美", ((TextView) sheet.findViewById(R.id.title)).getText().toString());
        long opened = server.part(GroupBuyRoutes.class).groups.get(0).getJSONArray("joined").getLongValue(0);
        assertEquals(new SimpleDateFormat("MM-dd HH:mm").format(new Date(opened)) + " 开团",
                ((TextView) sheet.findViewById(R.id.tetx_open_time)).getText().toString());
    }

    @Test
    public void opensOnItsBannerWithNoCartBarWhileGroupsAreOpen() {
        Activity a = Robolectric.buildActivity(GroupBuyingDetailActivity_.class, link("201")).setup().get();
        TextView price = a.findViewById(R.id.tvBulkBuyPrice);
        assertTrue(waitFor(() -> price.getText().length() > 0));
        // the goods' picture heads the page; its name and group price follow on the first screen
        View page = a.findViewById(R.id.top_scrollview);
        assertEquals(0, page.getScrollY());
        assertEquals(0, a.findViewById(R.id.goods_banner).getTop());
        assertTrue(a.findViewById(R.id.tvGroupBuyGoodsName).isShown() && price.getBottom() <= page.getHeight());
        // adding to the cart is for the time before the group buy starts: no 加入购物袋 and no 购物袋 now
        assertFalse(a.findViewById(R.id.addToCart).isShown());
        assertFalse(a.findViewById(R.id.container_cart).isShown());
        // a finger pulling the page down reloads the group buy (1.8 s after the pull begins)
        int asked = requests("/v1/bulkbuy/goods/201");
        pullDown(page);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(waitFor(() -> requests("/v1/bulkbuy/goods/201") > asked));
        assertTrue(price.isShown());
    }

    @Test
    public void shareOpensTheShareSheetAndBackLeaves() {
        Activity a = Robolectric.buildActivity(GroupBuyingDetailActivity_.class, link("201")).setup().get();
        TextView name = a.findViewById(R.id.tvGroupBuyGoodsName);
        assertTrue(waitFor(() -> "丝绒口红".equals(name.getText().toString())));
        tap(a.findViewById(R.id.sharebtn));
        PopupWindow sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(sheet.isShowing() && sheet.getContentView().findViewById(R.id.share_action_sheet_wechat).isShown());
        sheet.dismiss();
        tap(a.findViewById(R.id.goods_title_left_btn));
        assertTrue(a.isFinishing());
    }

    /** Opens the order page the intent names, once it shows the order's status. */
    static Activity orderPage(Intent intent, String status) {
        assertEquals(OrderFormActivity.class.getName(), intent.getComponent().getClassName());
        Activity form = Robolectric.buildActivity(OrderFormActivity.class, intent).setup().get();
        assertTrue(waitFor(() -> status.equals(text(form, R.id.tv_payment_status))));
        return form;
    }

    @Test
    public void openingWithAFreeTicketOpensTheGroupAtOnce() {
        Activity a = Robolectric.buildActivity(GroupBuyingDetailActivity_.class, link("201")).setup().get();
        TextView start = a.findViewById(R.id.tvStartGroupBuyNow);
        assertTrue(waitFor(() -> "0元开团".equals(start.getText().toString())));
        tap(start);
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(SubmitGoodsActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(1, open.getIntExtra("GROUP_BUY_WAY", 0));
        assertEquals("16", open.getStringExtra("FREE_TICKER_ID"));

        Activity submit = Robolectric.buildActivity(SubmitGoodsActivity.class, open).setup().get();
        TextView pay = submit.findViewById(R.id.payTextView);
        assertTrue(waitFor(() -> " ¥0.00".equals(pay.getText().toString())));
        GroupBuyRoutes gb = server.part(GroupBuyRoutes.class);
        int groups = gb.groups.size();
        submit.findViewById(R.id.submitTextView).performClick();
        assertTrue(waitFor(() -> shadowOf(submit).peekNextStartedActivity() != null));
        Intent detail = shadowOf(submit).getNextStartedActivity();
        // the ticket is used up; the user leads a new group; the free order counts as paid
        assertEquals(groups + 1, gb.groups.size());
        assertEquals("[\"1001\"]", gb.groups.get(groups).getJSONArray("members").toJSONString());
        assertTrue(gb.tickets.get(0).getBooleanValue("used"));
        JSONObject order = server.part(MallRoutes.class).orders.get(server.part(MallRoutes.class).orders.size() - 1);
        assertEquals(6, order.getIntValue("o_status"));

        // its page: the group waits for one more, the ticket paid the goods, sharing earns for the place left
        Activity form = orderPage(detail, "拼团中");
        assertEquals("¥0.00", text(form, R.id.tv_payeable_price));
        assertEquals("¥59.00", text(form, R.id.tv_orderform_price)); // the goods at the group price
        assertEquals("-¥59.00", text(form, R.id.tv_commander_free));
        assertEquals("仅剩1个名额", text(form, R.id.tvRestMemberCount));
        assertEquals("分享赚5元", text(form, R.id.tvEarningPrice));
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
    public void reviewsBoxShowsTheGroupBuyGoodsRatingAndRateAndMoreOpensThem() {
        Intent intent = link("201");
        GoodsDetail2ActivityTest.review("201", 5);
        GoodsDetail2ActivityTest.review("201", 3);
        Activity a = Robolectric.buildActivity(GroupBuyingDetailActivity_.class, intent).setup().get();
        View box = a.findViewById(R.id.comment_layout);
        assertTrue(waitFor(box::isShown));
        assertEquals("50%", text(a, R.id.favorable_rate));
        assertEquals(4, ((MyRatingBar) a.findViewById(R.id.rating_bar)).getSelectedNum());
        // a finger on 更多 (the stars keep their touches)
        View more = a.findViewById(R.id.more_comments);
        scrollTo(a, more);
        tap(more);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(CommentListForGoodsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("201", next.getStringExtra("gid"));
    }
}
