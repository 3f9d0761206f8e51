package com.obrotia.redlips.activity.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obrotia.redlips.AppTestBase;
import com.obrotia.redlips.R;
import com.obrotia.redlips.server.MallRoutes;
import com.obrotia.redlips.view.shopingview.PaymentPopWindow;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * My orders: an unpaid order can be cancelled and a shipped one received; the server's order status follows. Paying
 * a UnionPay order hands the server's pay request to the pay plugin; the order stays unpaid. Points the member enters
 * lower what is left to pay. The mall's shipping notice shows above all orders.
 */
public class MyOrderListNewActivityTest extends AppTestBase {

    private MallRoutes mall;

    @Before
    public void seed() {
        mall = server.part(MallRoutes.class);
        mall.reset();
    }

    /** The list of this type; button is the first visible one with this id in its rows. */
    private static ActivityController<MyOrderListNewActivity> open(String orderType) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), MyOrderListNewActivity.class);
        i.putExtra("order_type", orderType);
        return Robolectric.buildActivity(MyOrderListNewActivity.class, i).setup();
    }

    private static View button(Activity a, int buttonId) {
        ListView list = ((PullToRefreshListView) a.findViewById(R.id.list_myorder)).getRefreshableView();
        View[] button = new View[1];
        assertTrue(waitFor(() -> {
            ListAdapter ad = list.getAdapter();
            for (int p = 0; ad != null && p < ad.getCount(); p++) {
                View row = ad.getView(p, null, new FrameLayout(a));
                View b = row == null ? null : row.findViewById(buttonId);
                if (b != null && b.getVisibility() == View.VISIBLE) {
                    button[0] = b;
                    return true;
                }
            }
            return false;
        }));
        return button[0];
    }

    static void tapAndConfirm(String orderType, int buttonId) {
        button(open(orderType).get(), buttonId).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.dialog_exchange_tip_ok_btn).performClick();
    }

    @Test
    public void cancelUnpaidOrder() {
        signIn("13800000001");
        JSONObject o = JSON.parseObject("{\"o_id\":\"9002\",\"uid\":\"1001\",\"o_status\":1,\"o_total\":99.0,"
                + "\"lines\":[{\"gd_id\":2011,\"num\":1}],\"o_time_create\":\"1764640800000\"}");
        mall.orders.add(o);
        tapAndConfirm("unpaid", R.id.paycancel);
        assertTrue(waitFor(() -> o.getIntValue("o_status") == 0));
    }

    @Test
    public void confirmReceiptOfShippedOrder() {
        signIn("13800000001");
        JSONObject o = mall.orders.get(0);
        assertEquals(8, o.getIntValue("o_status"));
        // the all-orders tab shows the mall's shipping notice above the orders
        ListView all = ((PullToRefreshListView) open("total").get().findViewById(R.id.list_myorder)).getRefreshableView();
        assertTrue(waitFor(() -> all.findViewById(R.id.tips_myorder) != null && all.findViewById(R.id.tips_myorder).isShown()
                && "年货节订单较多，下单后3天内发货".contentEquals(((TextView) all.findViewById(R.id.tips_myorder)).getText())));
        tapAndConfirm("shipped", R.id.surereceive);
        assertTrue(waitFor(() -> o.getIntValue("o_status") == 9));
    }

    @Test
    public void payingAUnionOrderGoesToTheUnionPayPluginAndLeavesItUnpaid() {
        signIn("13800000001");
        JSONObject o = mall.orders.get(1);
        assertEquals("UNION", o.getString("pay_type"));
        ActivityController<MyOrderListNewActivity> screen = open("unpaid");
        // the list has the room below the five tabs: it draws its rows
        ListView list = ((PullToRefreshListView) screen.get().findViewById(R.id.list_myorder)).getRefreshableView();
        assertTrue(waitFor(() -> list.getChildCount() > list.getHeaderViewsCount()));
        // the order's row holds its texts, so it has a size to tap; the tap opens the order's details
        View row = button(screen.get(), R.id.layout_one_order);
        row.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        assertTrue(row.getMeasuredHeight() > 0);
        row.performClick();
        assertEquals(o.getString("o_id"), shadowOf(screen.get()).getNextStartedActivity().getStringExtra("orderId"));
        button(screen.get(), R.id.payfast).performClick();
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof PaymentPopWindow));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_pay_now).performClick();
        assertTrue(waitFor(() -> requests("/v2/pay/new_confirm") > 0));
        // the user leaves for the pay plugin only once the server's pay request has reached it (the plugin shows
        // nothing on this host, so the screen's own mark of having sent it is read)
        assertTrue(waitFor(() -> ReflectionHelpers.<Boolean>getField(screen.get(), "unionAliPay")));
        // back from the pay plugin (which answers unpaid), the screen asks the order's status: still unpaid
        screen.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(waitFor(() -> requests("/order/" + o.getString("o_id") + "/status") > 0));
        assertEquals(1, o.getIntValue("o_status"));
    }

    @Test
    public void pointsTheMemberEntersLowerThePayable() {
        signIn("13800000001");
        button(open("unpaid").get(), R.id.payfast).performClick();
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof PaymentPopWindow));
        Dialog pay = ShadowDialog.getLatestDialog();
        assertEquals("可用余额：¥88.00", ((TextView) pay.findViewById(R.id.tv_money_pay)).getText().toString());
        assertEquals("无需额外支付", ((TextView) pay.findViewById(R.id.tv_pay_info)).getText().toString());
        // the pencil (a finger's tap) opens the points for editing; tapped again it confirms them
        EditText points = pay.findViewById(R.id.et_money);
        tap(pay.findViewById(R.id.iv_edit));
        assertTrue(points.isFocusable());
        points.setText("20");
        tap(pay.findViewById(R.id.iv_edit));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(waitFor(() -> "还需支付：79.00".equals(((TextView) pay.findViewById(R.id.tv_pay_info)).getText().toString())));
    }

    @Test
    public void payingRightAfterConfirmingPointsWaitsForWhatIsLeftToPay() {
        signIn("13800000001");
        JSONObject o = mall.orders.get(1);
        o.remove("pay_type"); // a plain store order: points alone pay it at once
        int asked = requests("/v2/pay/confirm");
        button(open("unpaid").get(), R.id.payfast).performClick();
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof PaymentPopWindow));
        Dialog pay = ShadowDialog.getLatestDialog();
        EditText points = pay.findViewById(R.id.et_money);
        tap(pay.findViewById(R.id.iv_edit));
        points.setText("20");
        tap(pay.findViewById(R.id.iv_edit));
        pay.findViewById(R.id.tv_pay_now).performClick(); // at once, before the sheet knows what is left to pay
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(waitFor(() -> "还需支付：79.00".equals(((TextView) pay.findViewById(R.id.tv_pay_info)).getText().toString())));
        pay.findViewById(R.id.tv_pay_now).performClick();
        assertTrue(waitFor(() -> requests("/v2/pay/confirm") > asked));
        idle();
        // one pay request, for the 79.00 left after 20 points: the order was not paid from points alone
        assertEquals(asked + 1, requests("/v2/pay/confirm"));
        assertEquals(1, o.getIntValue("o_status"));
    }

    @Test
    public void aClosedPaySheetLeavesTheScreenAloneWhenTheOrderTimesOut() {
        signIn("13800000001");
        JSONObject o = mall.orders.get(1);
        o.put("o_time_create", String.valueOf(System.currentTimeMillis() - 30 * 60 * 1000L + 20000)); // 20 s left to pay
        ActivityController<MyOrderListNewActivity> screen = open("unpaid");
        button(screen.get(), R.id.payfast).performClick();
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof PaymentPopWindow));
        screen.pause(); // the user leaves for the pay app: the sheet closes
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        screen.resume();
        idle();
        // the closed sheet's countdown is gone: the order running out does not restart the screen
        assertFalse(screen.get().isFinishing());
        assertNull(shadowOf(screen.get()).getNextStartedActivity());
    }
}
