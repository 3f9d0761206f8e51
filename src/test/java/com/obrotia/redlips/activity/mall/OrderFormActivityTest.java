package com.obrotia.redlips.activity.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obrotia.redlips.AppTestBase;
import com.obrotia.redlips.R;
import com.obrotia.redlips.server.MallRoutes;
import com.obrotia.redlips.view.shopingview.PaymentPopWindow;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Order detail: opening an order shows the status the server holds for it. A member whose points cover the order pays
 * it with them; points already spent elsewhere are refused.
 */
public class OrderFormActivityTest extends AppTestBase {

    @Test
    public void orderDetailShowsItsStatus() {
        server.part(MallRoutes.class).reset();
        signIn("13800000001");
        Intent i = new Intent(RuntimeEnvironment.getApplication(), OrderFormActivity.class);
        i.putExtra(OrderFormActivity.ORDERID, "9001");
        Activity a = Robolectric.buildActivity(OrderFormActivity.class, i).setup().get();
        TextView status = a.findViewById(R.id.tv_payment_status);
        assertTrue(waitFor(() -> "待收货".equals(status.getText().toString())));
        // 验证 is for orders waiting for the buyer's identity only; an order with no member info shows neither member row
        assertFalse(a.findViewById(R.id.look_inditify).isShown());
        assertFalse(a.findViewById(R.id.view_orderform_vip_earnmore).isShown());
        assertFalse(a.findViewById(R.id.view_orderform_join_vip).isShown());
        // nor the group's places left: it is no group order
        assertFalse(a.findViewById(R.id.tvRestMemberCount).isShown());
    }

    @Test
    public void unpaidOrderIsCancelledWhenItsTimeToPayRunsOut() {
        MallRoutes mall = server.part(MallRoutes.class);
        mall.reset();
        signIn("13800000001");
        // made 30 minutes less 3 seconds ago: 3 s are left to pay it
        JSONObject order = JSON.parseObject("{\"o_id\":\"9007\",\"uid\":\"1001\",\"o_status\":1,\"o_total\":99.0,"
                + "\"lines\":[{\"gd_id\":2011,\"num\":1}],\"o_time_create\":\"" + (System.currentTimeMillis() - 30 * 60 * 1000L + 3000) + "\"}");
        mall.orders.add(order);
        Activity a = form("9007");
        TextView status = a.findViewById(R.id.tv_payment_status);
        assertTrue(waitFor(() -> "等待支付".equals(status.getText().toString())));
        assertTrue(waitFor(() -> order.getIntValue("o_status") == 0, 10000));
    }

    /** Opens the unpaid order's detail page and its pay sheet. */
    private static Dialog paySheet(Activity form) {
        TextView status = form.findViewById(R.id.tv_payment_status);
        assertTrue(waitFor(() -> "等待支付".equals(status.getText().toString())));
        // its warehouse rows offer neither tracking nor confirming receipt
        ViewGroup rows = form.findViewById(R.id.view_orderform_warehooselist);
        assertTrue(rows.isShown() && rows.getChildCount() > 0);
        for (int r = 0; r < rows.getChildCount(); r++) {
            assertFalse(rows.getChildAt(r).findViewById(R.id.warehouse_logistics_btn).isShown());
            assertFalse(rows.getChildAt(r).findViewById(R.id.warehouse_payok_btn).isShown());
        }
        Dialog before = ShadowDialog.getLatestDialog();
        tap(form.findViewById(R.id.tv_pay_ok)); // an unpaid order shows its pay button
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof PaymentPopWindow && ShadowDialog.getLatestDialog() != before));
        return ShadowDialog.getLatestDialog();
    }

    private static Activity form(String oId) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), OrderFormActivity.class);
        i.putExtra(OrderFormActivity.ORDERID, oId);
        return Robolectric.buildActivity(OrderFormActivity.class, i).setup().get();
    }

    @Test
    public void pointsCoveringTheOrderPayItAndSpentPointsAreRefused() {
        MallRoutes mall = server.part(MallRoutes.class);
        mall.reset();
        signIn("13800000001");
        JSONObject[] orders = new JSONObject[2];
        for (int n = 0; n < 2; n++) {
            orders[n] = JSON.parseObject("{\"o_id\":\"900" + (5 + n) + "\",\"uid\":\"1001\",\"o_status\":1,\"o_total\":99.0,"
                    + "\"lines\":[{\"gd_id\":2011,\"num\":1}],\"o_time_create\":\"" + System.currentTimeMillis() + "\"}");
            mall.orders.add(orders[n]);
        }
        // the member's 100 points cover either order: each sheet takes 99 of them and asks nothing more
        Dialog stale = paySheet(form("9005"));
        assertEquals("99.00", ((TextView) stale.findViewById(R.id.et_money)).getText().toString());
        assertEquals("无需额外支付", ((TextView) stale.findViewById(R.id.tv_pay_info)).getText().toString());
        Activity second = form("9006");
        paySheet(second).findViewById(R.id.tv_pay_now).performClick();
        assertTrue(waitFor(() -> orders[1].getIntValue("o_status") == 6));
        assertTrue(waitFor(() -> shadowOf(second).peekNextStartedActivity() != null));
        assertEquals(GoodsPaySuccessActivity.class.getName(), shadowOf(second).getNextStartedActivity().getComponent().getClassName());

        // the first sheet was opened before: the 1 point left no longer covers its order
        stale.findViewById(R.id.tv_pay_now).performClick();
        assertTrue(waitFor(() -> "积分不足".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(1, orders[0].getIntValue("o_status"));
        Dialog again = paySheet(form("9005"));
        assertEquals("1.00", ((TextView) again.findViewById(R.id.et_money)).getText().toString());
        assertEquals("还需支付：98.00", ((TextView) again.findViewById(R.id.tv_pay_info)).getText().toString());
    }
}
