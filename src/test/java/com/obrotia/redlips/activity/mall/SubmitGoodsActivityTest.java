package com.obrotia.redlips.activity.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.obrotia.redlips.AppTestBase;
import com.obrotia.redlips.R;
import com.obrotia.redlips.server.MallRoutes;
import com.obrotia.redlips.view.shopingview.PaymentPopWindow;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Checkout from the cart: the cart's selected goods are priced by the server, the order is placed unpaid with
 * that total and leaves the cart; with nothing selected checkout is refused.
 */
public class SubmitGoodsActivityTest extends AppTestBase {

    private MallRoutes mall;

    @Before
    public void seed() {
        mall = server.part(MallRoutes.class);
        mall.reset();
    }

    @Test
    public void checkoutFromCartPlacesAnUnpaidOrder() {
        signIn("13800000001");
        Activity cart = ShopCartNewActivityTest.openCart("¥159");
        cart.findViewById(R.id.shop_cart_confirm).performClick();
        assertTrue(waitFor(() -> shadowOf(cart).peekNextStartedActivity() != null));
        Intent next = shadowOf(cart).getNextStartedActivity();
        assertEquals(SubmitGoodsActivity.class.getName(), next.getComponent().getClassName());

        Activity submit = Robolectric.buildActivity(SubmitGoodsActivity.class, next).setup().get();
        TextView pay = submit.findViewById(R.id.payTextView);
        assertTrue(waitFor(() -> pay.getText().toString().contains("159")));
        int before = mall.orders.size();
        submit.findViewById(R.id.submitTextView).performClick();
        assertTrue(waitFor(() -> mall.orders.size() == before + 1 && requests("/pay_info") > 0));
        JSONObject order = mall.orders.get(mall.orders.size() - 1);
        assertEquals(1, order.getIntValue("o_status"));
        assertEquals(159.0, order.getDoubleValue("o_total"), 0.001);
        assertEquals(1, mall.cart("1001").size());

        // Leaving the payment unpaid: the sheet's close asks, "leave" opens the order, still unpaid.
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof PaymentPopWindow));
        ((PaymentPopWindow) ShadowDialog.getLatestDialog()).closePay();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_exchange_tip_cancle_btn).performClick();
        Intent detail = shadowOf(submit).getNextStartedActivity();
        assertEquals(OrderFormActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(order.getString("o_id"), detail.getStringExtra("orderId"));
        Activity form = Robolectric.buildActivity(OrderFormActivity.class, detail).setup().get();
        TextView status = form.findViewById(R.id.tv_payment_status);
        assertTrue(waitFor(() -> "等待支付".equals(status.getText().toString())));
    }

    @Test
    public void checkoutWithNothingSelectedIsRefused() {
        signIn("13800000001");
        mall.cart("1001").get(0).put("checked", false);
        Activity cart = ShopCartNewActivityTest.openCart("¥0");
        cart.findViewById(R.id.shop_cart_confirm).performClick();
        assertTrue(waitFor(() -> "至少选择一个商品才能结算!".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(null, shadowOf(cart).getNextStartedActivity());
    }
}
