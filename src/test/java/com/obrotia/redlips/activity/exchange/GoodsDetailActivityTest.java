package com.obrotia.redlips.activity.exchange;

import static com.obrotia.redlips.activity.exchange.ExchangeMainActivityTest.newUser;
import static com.obrotia.redlips.activity.exchange.ExchangeMainActivityTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obrotia.redlips.AppTestBase;
import com.obrotia.redlips.R;
import com.obrotia.redlips.server.AddressRoutes;
import com.obrotia.redlips.server.SignRoutes;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Lipstick goods from the exchange mall are paid in lips from the server's balance (a stale balance on the screen is
 * refused), the order is confirmed with my address, and the exchange record lists it with its detail.
 */
public class GoodsDetailActivityTest extends AppTestBase {

    @Test
    public void goodsArePaidFromTheServersBalanceThenConfirmedWithAnAddress() {
        SignRoutes.Wallet w = newUser("13900000792", 100);
        SignRoutes sign = server.part(SignRoutes.class);
        JSONObject home = new JSONObject();
        home.put("id", "9792");
        home.put("receiver", "小红");
        home.put("mobile", "13900000792");
        home.put("provice", "上海市");
        home.put("city", "上海市");
        home.put("area", "徐汇区");
        home.put("detail", "漕溪北路1号");
        home.put("is_master", 1);
        server.part(AddressRoutes.class).byUid.put(server.accounts.byMobile("13900000792").uid, new ArrayList<>(Collections.singletonList(home)));
        ExchangeMainActivity a = Robolectric.buildActivity(ExchangeMainActivity.class).setup().get();
        GridView goods = a.findViewById(R.id.exchange_main_normalpro);
        assertTrue(waitFor(() -> goods.getAdapter().getCount() == sign.goods.size() && text(a, R.id.exchange_main_lipnum).equals("100")));

        // spent elsewhere meanwhile: the screen still shows 100, the server refuses the 60-lip lipstick
        w.ledger.add(JSONObject.parseObject("{\"ls_id\":2,\"ls_type\":\"兑换\",\"ls_count\":-50,\"ls_create_time\":0}"));
        goods.getAdapter().getView(0, null, goods).findViewById(R.id.exchange_main_pro_item_con).performClick();
        GoodsDetailActivity stale = next(a, GoodsDetailActivity.class);
        assertTrue(waitFor(() -> text(stale, R.id.cell_goods_detail_head_exchange_btn).equals("立即兑换")));
        // free shipping: the postage tip stays hidden
        assertFalse(stale.findViewById(R.id.logisticsMoney).isShown());
        stale.findViewById(R.id.cell_goods_detail_head_exchange_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_exchange_tip_ok_btn).performClick();
        assertTrue(waitFor(stale::isFinishing));
        assertEquals(50, w.total());

        w.ledger.add(JSONObject.parseObject("{\"ls_id\":3,\"ls_type\":\"活动奖励\",\"ls_count\":50,\"ls_create_time\":0}"));
        goods.getAdapter().getView(0, null, goods).findViewById(R.id.exchange_main_pro_item_con).performClick();
        GoodsDetailActivity detail = next(a, GoodsDetailActivity.class);
        assertTrue(waitFor(() -> text(detail, R.id.cell_goods_detail_head_exchange_btn).equals("立即兑换")));
        detail.findViewById(R.id.cell_goods_detail_head_exchange_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_exchange_tip_ok_btn).performClick();
        assertTrue(waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null));
        assertEquals(40, w.total());
        ConfirmOrderActivity2 confirm = next(detail, ConfirmOrderActivity2.class);
        assertTrue(waitFor(() -> text(confirm, R.id.receive_name).equals("小红")));
        confirm.findViewById(R.id.gotoPay).performClick();
        JSONObject order = sign.orders.get(sign.orders.size() - 1);
        assertTrue(waitFor(() -> order.getIntValue("status") == 0 && confirm.isFinishing()));
        assertEquals("9792", order.getJSONObject("address").getString("id"));

        // the exchange record lists it waiting for dispatch; its row opens the order's detail
        a.findViewById(R.id.exchange_main_title).findViewById(R.id.xhc_title_right_btn_image).performClick();
        ExchangeMoreActivity more = next(a, ExchangeMoreActivity.class);
        ListView history = ((PullToRefreshListView) more.findViewById(R.id.activity_exchange_history_listview)).getRefreshableView();
        assertTrue(waitFor(() -> history.getAdapter() != null && history.getAdapter().getCount() > history.getHeaderViewsCount()));
        View row = history.getAdapter().getView(history.getHeaderViewsCount(), null, history);
        assertEquals("待发货", ((TextView) row.findViewById(R.id.pay_state)).getText().toString());
        row.performClick();
        PaymentDetailActivity paid = next(more, PaymentDetailActivity.class);
        assertTrue(waitFor(() -> text(paid, R.id.goodsName).equals(sign.goods.get(0).getString("name"))));
    }

    @Test
    public void aQueuedPurchaseIsAskedForAgainFiveSecondsLaterOnTheScreensClock() {
        SignRoutes.Wallet w = newUser("13900000793", 100);
        SignRoutes sign = server.part(SignRoutes.class);
        GoodsDetailActivity detail = openFirstGoods(sign);
        // one purchase is queued ahead of ours: the first status poll answers 1 (still queueing)
        sign.ahead.set(1);
        int polls = requests("/api2/order/pstatus");
        long asked = SystemClock.uptimeMillis();
        detail.findViewById(R.id.cell_goods_detail_head_exchange_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_exchange_tip_ok_btn).performClick();
        assertTrue(waitFor(() -> sign.ahead.get() == 0));
        // the screen's clock runs on while it waits: the next poll goes out 5 s later, and the purchase is done
        assertTrue(waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return requests("/api2/order/pstatus") == polls + 2;
        }));
        assertTrue(SystemClock.uptimeMillis() - asked >= 5000);
        assertTrue(waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null));
        assertEquals(40, w.total());
    }

    @Test
    public void aFailedQueueRequestTakesTheWaitDialogAway() {
        newUser("13900000794", 100);
        SignRoutes sign = server.part(SignRoutes.class);
        GoodsDetailActivity detail = openFirstGoods(sign);
        server.accounts.closeSession(server.accounts.byMobile("13900000794"));
        detail.findViewById(R.id.cell_goods_detail_head_exchange_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_exchange_tip_ok_btn).performClick();
        Dialog wait = ShadowDialog.getLatestDialog();
        assertTrue(wait.isShowing());
        assertTrue(waitFor(() -> !wait.isShowing()));
    }

    @Test
    public void aQueuedPurchaseIsNoLongerAskedForOnceItsScreenIsDestroyed() {
        newUser("13900000795", 100);
        SignRoutes sign = server.part(SignRoutes.class);
        ExchangeMainActivity a = Robolectric.buildActivity(ExchangeMainActivity.class).setup().get();
        GridView goods = a.findViewById(R.id.exchange_main_normalpro);
        assertTrue(waitFor(() -> goods.getAdapter().getCount() == sign.goods.size()));
        goods.getAdapter().getView(0, null, goods).findViewById(R.id.exchange_main_pro_item_con).performClick();
        ActivityController<GoodsDetailActivity> screen = Robolectric.buildActivity(GoodsDetailActivity.class, shadowOf(a).getNextStartedActivity()).setup();
        GoodsDetailActivity detail = screen.get();
        assertTrue(waitFor(() -> text(detail, R.id.cell_goods_detail_head_exchange_btn).equals("立即兑换")));
        // one purchase is queued ahead of ours: the first status poll answers 1 (still queueing)
        sign.ahead.set(1);
        int polls = requests("/api2/order/pstatus");
        detail.findViewById(R.id.cell_goods_detail_head_exchange_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_exchange_tip_ok_btn).performClick();
        assertTrue(waitFor(() -> sign.ahead.get() == 0 && server.answering.get() == 0));
        // the screen is destroyed while it waits; its clock runs on past the next poll's time
        screen.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertFalse(waitFor(() -> requests("/api2/order/pstatus") > polls + 1, 1000));
    }

    @Test
    public void aFailedStatusPollIsShownToTheUser() {
        newUser("13900000796", 100);
        SignRoutes sign = server.part(SignRoutes.class);
        // goods of this test alone, which the mall takes off while the purchase waits in the queue
        JSONObject gone = sign.goods.get(0).clone();
        gone.put("id", "3796");
        sign.goods.add(gone);
        try {
            ExchangeMainActivity a = Robolectric.buildActivity(ExchangeMainActivity.class).setup().get();
            GridView goods = a.findViewById(R.id.exchange_main_normalpro);
            assertTrue(waitFor(() -> goods.getAdapter().getCount() == sign.goods.size()));
            goods.getAdapter().getView(sign.goods.indexOf(gone), null, goods).findViewById(R.id.exchange_main_pro_item_con).performClick();
            GoodsDetailActivity detail = next(a, GoodsDetailActivity.class);
            assertTrue(waitFor(() -> text(detail, R.id.cell_goods_detail_head_exchange_btn).equals("立即兑换")));
            // one purchase is queued ahead of ours: the first status poll answers 1 (still queueing)
            sign.ahead.set(1);
            detail.findViewById(R.id.cell_goods_detail_head_exchange_btn).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.dialog_exchange_tip_ok_btn).performClick();
            Dialog wait = ShadowDialog.getLatestDialog();
            assertTrue(waitFor(() -> sign.ahead.get() == 0 && server.answering.get() == 0));
            sign.goods.remove(gone);
            // the next poll, 5 s later on the screen's clock, fails: the wait ends and says why
            assertTrue(waitFor(() -> {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                return !wait.isShowing();
            }));
            assertEquals("商品不存在", ShadowToast.getTextOfLatestToast());
        } finally {
            sign.goods.remove(gone);
        }
    }

    @Test
    public void theCountdownStopsWhenItsScreenIsLeft() throws InterruptedException {
        newUser("13900000797", 100);
        SignRoutes sign = server.part(SignRoutes.class);
        // goods of this test alone, whose exchange opens 5 s from now
        JSONObject soon = sign.goods.get(0).clone();
        soon.put("id", "3797");
        soon.put("start_time", String.valueOf(System.currentTimeMillis() / 1000 + 5));
        sign.goods.add(soon);
        try {
            ExchangeMainActivity a = Robolectric.buildActivity(ExchangeMainActivity.class).setup().get();
            GridView goods = a.findViewById(R.id.exchange_main_normalpro);
            assertTrue(waitFor(() -> goods.getAdapter().getCount() == sign.goods.size()));
            goods.getAdapter().getView(sign.goods.indexOf(soon), null, goods).findViewById(R.id.exchange_main_pro_item_con).performClick();
            ActivityController<GoodsDetailActivity> screen = Robolectric.buildActivity(GoodsDetailActivity.class, shadowOf(a).getNextStartedActivity()).setup();
            GoodsDetailActivity detail = screen.get();
            assertTrue(waitFor(() -> text(detail, R.id.cell_goods_detail_head_exchange_btn).startsWith("即将开始 00:00:0")));
            // the user leaves the screen while it counts down
            screen.pause().stop().destroy();
            Thread.sleep(100);
            idle();
            String left = text(detail, R.id.cell_goods_detail_head_exchange_btn);
            int asked = requests("/api2/product/ndetail");
            // its clock stopped with it: the count goes no further and the goods are not asked for at its end
            assertFalse(waitFor(() -> !text(detail, R.id.cell_goods_detail_head_exchange_btn).equals(left)
                    || requests("/api2/product/ndetail") > asked, 7000));
        } finally {
            sign.goods.remove(soon);
        }
    }

    /** The exchange list's first goods, opened from its row, once its button offers the exchange. */
    private static GoodsDetailActivity openFirstGoods(SignRoutes sign) {
        ExchangeMainActivity a = Robolectric.buildActivity(ExchangeMainActivity.class).setup().get();
        GridView goods = a.findViewById(R.id.exchange_main_normalpro);
        assertTrue(waitFor(() -> goods.getAdapter().getCount() == sign.goods.size()));
        goods.getAdapter().getView(0, null, goods).findViewById(R.id.exchange_main_pro_item_con).performClick();
        GoodsDetailActivity detail = next(a, GoodsDetailActivity.class);
        assertTrue(waitFor(() -> text(detail, R.id.cell_goods_detail_head_exchange_btn).equals("立即兑换")));
        return detail;
    }
}
