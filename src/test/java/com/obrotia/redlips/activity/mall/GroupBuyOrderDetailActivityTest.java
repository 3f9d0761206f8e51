package com.obrotia.redlips.activity.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.obrotia.redlips.AppTestBase;
import com.obrotia.redlips.R;
import com.obrotia.redlips.server.AddressRoutes;
import com.obrotia.redlips.server.GroupBuyRoutes;
import com.obrotia.redlips.server.MallRoutes;
import com.obrotia.redlips.view.shopingview.PaymentPopWindow;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * A group's status page (opened from the group rows of the group-buy goods page): its places left and the time it
 * stays open, its members' join times, joining it to a first address added at checkout (and leaving the payment for
 * the order's page), and the groups that can't be joined.
 */
public class GroupBuyOrderDetailActivityTest extends AppTestBase {

    private Activity a;

    private View header(String mobile, String groupId) {
        server.part(MallRoutes.class).reset();
        server.part(GroupBuyRoutes.class).reset();
        signIn(mobile);
        Intent i = GroupBuyOrderDetailActivity_.intent(RuntimeEnvironment.getApplication()).extra("BULK_BUY_TEMPLATE_ID", groupId).get();
        a = Robolectric.buildActivity(GroupBuyOrderDetailActivity_.class, i).setup().get();
        ListView lv = ((PullToRefreshListView) a.findViewById(R.id.groupOrderListView)).getRefreshableView();
        HeaderViewListAdapter ad = (HeaderViewListAdapter) lv.getAdapter();
        View h = null;
        for (int p = 0; p < ad.getHeadersCount(); p++) {
            View v = ad.getView(p, null, lv);
            h = v.findViewById(R.id.tvStartGroupBuy) != null ? v : h;
        }
        View header = h;
        assertTrue(waitFor(() -> header.findViewById(R.id.tvStartGroupBuy).getTag() != null));
        return header;
    }

    @Test
    public void openGroupShowsPlacesLeftAndJoiningGoesToTheOrder() {
        // a user with no address yet
        server.part(AddressRoutes.class).byUid.remove("1002");
        View h = header("13800000002", "4137");
        assertEquals("一键参团", text(h, R.id.tvStartGroupBuy));
        assertEquals("仅剩1个名额", text(h, R.id.tvMissingMemberCount));
        // member and waiting avatars side by side in a row, no "more" tile
        ViewGroup members = h.findViewById(R.id.linearGroupMembers);
        assertEquals(View.GONE, members.getChildAt(0).findViewById(R.id.moreMember).getVisibility());
        View member = members.getChildAt(0), waiting = members.getChildAt(1);
        assertTrue(waitFor(() -> waiting.isShown() && waiting.getWidth() > 0));
        assertTrue(waiting.getTop() == member.getTop() && waiting.getLeft() > member.getRight());
        // 小美's face, as large as the waiting place's whether or not her picture loads, over 团长
        View face = member.findViewById(R.id.userAvatarImageViews), lead = member.findViewById(R.id.tvUserIdentity);
        assertTrue(face.getHeight() > 0 && face.getHeight() == waiting.findViewById(R.id.userAvatarImageViews).getHeight());
        assertTrue(lead.isShown() && lead.getBottom() <= member.getHeight());
        assertEquals("团长", text(member, R.id.tvUserIdentity));
        // the group closes in 20 hours
        assertTrue(text(h, R.id.groupBuyCountDownView).matches("20:00:0\\d|19:5\\d:\\d\\d"));
        h.findViewById(R.id.tvStartGroupBuy).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(SubmitGoodsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("4137", next.getStringExtra("BULK_BUY_ID"));
        assertEquals(2, next.getIntExtra("GROUP_BUY_WAY", 0));

        // joining places an unpaid order at the group price and asks for payment; the place is taken once paid
        ActivityController<SubmitGoodsActivity> screen = Robolectric.buildActivity(SubmitGoodsActivity.class, next).setup();
        Activity submit = screen.get();
        TextView pay = submit.findViewById(R.id.payTextView);
        assertTrue(waitFor(() -> " ¥59.00".equals(pay.getText().toString())));
        // a finger adds the first address (not ticked 默认); the checkout shows it once it comes back
        tap(submit.findViewById(R.id.address_info_empty));
        Intent asked = shadowOf(submit).getNextStartedActivity();
        Activity add = AddAddressActivityTest.fill(asked, "13800000002");
        assertTrue(waitFor(add::isFinishing));
        shadowOf(submit).receiveResult(asked, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        // the price is shown again once the recalculation on resume has come back
        pay.setText("");
        screen.pause().resume();
        assertTrue(waitFor(() -> " ¥59.00".equals(pay.getText().toString())));
        assertTrue(submit.findViewById(R.id.address_info).isShown());
        assertEquals("唇唇", text(submit, R.id.order_name));
        MallRoutes mall = server.part(MallRoutes.class);
        int before = mall.orders.size();
        tap(submit.findViewById(R.id.submitTextView));
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof PaymentPopWindow));
        assertEquals(before + 1, mall.orders.size());
        assertEquals(4137, mall.orders.get(mall.orders.size() - 1).getIntValue("group_id"));
        JSONObject order = mall.orders.get(mall.orders.size() - 1);
        List<JSONObject> addresses = server.part(AddressRoutes.class).byUid.get("1002");
        assertEquals(addresses.get(addresses.size() - 1).getString("id"), order.getString("aid"));
        assertEquals(1, order.getIntValue("o_status"));
        assertEquals(59.0, order.getDoubleValue("o_total"), 0.001);
        assertEquals(1, server.part(GroupBuyRoutes.class).groups.get(0).getJSONArray("members").size());

        // leaving the payment opens the order: unpaid, with the group it joins, nothing to share yet
        ((PaymentPopWindow) ShadowDialog.getLatestDialog()).closePay();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_exchange_tip_cancle_btn).performClick();
        Intent detail = shadowOf(submit).getNextStartedActivity();
        assertTrue(detail.getBooleanExtra("IS_NEW_GROUP_BUY", false));
        Activity form = GroupBuyingDetailActivityTest.orderPage(detail, "等待支付");
        assertEquals("¥59.00", text(form, R.id.tv_payeable_price));
        assertEquals("¥59.00", text(form, R.id.tv_orderform_price)); // the goods at the group price
        assertTrue(form.findViewById(R.id.tv_pay_ok).isShown());
        assertEquals(2, ((ViewGroup) form.findViewById(R.id.linearGroupMembers)).getChildCount());
        assertEquals("仅剩1个名额", text(form, R.id.tvRestMemberCount));
        assertFalse(form.findViewById(R.id.relShareEarning).isShown());
    }

    @Test
    public void fullGroupOrOnesOwnGroupCannotBeJoined() {
        View h = header("13800000001", "4138");
        assertEquals("该团人数已满!", text(h, R.id.tvGroupStatus));
        assertEquals("我也开个团", text(h, R.id.tvStartGroupBuy));
        // the member sheet: when 小美 opened the group and when 口红控 joined it
        h.findViewById(R.id.linearGroupMembers).performClick();
        View sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        JSONArray joined = server.part(GroupBuyRoutes.class).groups.get(3).getJSONArray("joined");
        SimpleDateFormat time = new SimpleDateFormat("MM-dd HH:mm");
        assertEquals("小美", text(sheet, R.id.title));
        assertEquals(time.format(new Date(joined.getLongValue(0))) + " 开团", text(sheet, R.id.tetx_open_time));
        RecyclerView rows = sheet.findViewById(R.id.memberList);
        idle();
        assertEquals(1, rows.getChildCount());
        assertEquals("口红控", text(rows.getChildAt(0), R.id.user_name));
        assertEquals(time.format(new Date(joined.getLongValue(1))) + "  参团", text(rows.getChildAt(0), R.id.join_time));
        h.findViewById(R.id.tvStartGroupBuy).performClick();
        assertEquals(GoodsListActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        h = header("13800000003", "4137");
        assertEquals("查看更多拼团", text(h, R.id.tvStartGroupBuy));
        assertEquals("你已在该团中，快去邀请好友吧", text(h, R.id.tvInnerReason));
        h.findViewById(R.id.tvStartGroupBuy).performClick();
        assertEquals(GoodsListActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void moreGroupGoodsShowTheirMarketPrice() {
        View h = header("13800000001", "4137");
        ViewGroup more = h.findViewById(R.id.layout_youlike_content);
        assertTrue(waitFor(() -> more.getChildCount() == 1));
        // the template's topic: 丝绒口红 and 保湿精华, each with its market price struck
        assertEquals("¥129", text(more, R.id.goods_price));
        assertEquals("¥199", text(more, R.id.goods_price2));
    }
}
