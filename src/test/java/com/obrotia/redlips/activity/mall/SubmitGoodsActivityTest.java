package com.obrotia.redlips.activity.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obrotia.redlips.AppTestBase;
import com.obrotia.redlips.R;
import com.obrotia.redlips.data.CouponsBean;
import com.obrotia.redlips.record.CONSTANTS;
import com.obrotia.redlips.server.AddressRoutes;
import com.obrotia.redlips.server.MallRoutes;
import com.obrotia.redlips.view.shopingview.PaymentPopWindow;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Checkout from the cart: the cart's selected goods are priced by the server less the best coupon the order reaches,
 * the address the user adds is kept, the order is placed unpaid to it and the coupon is used until the order is
 * cancelled; a coupon the user un-picks stays off the order; with nothing selected checkout is refused.
 */
public class SubmitGoodsActivityTest extends AppTestBase {

    private MallRoutes mall;

    @Before
    public void seed() {
        mall = server.part(MallRoutes.class);
        mall.reset();
    }

    @Test
    public void checkoutWithACouponToANewAddressPlacesAnUnpaidOrder() {
        signIn("13800000002");
        mall.cart("1002").add(JSONObject.parseObject("{\"gd_id\":2021,\"num\":1,\"checked\":true}"));
        JSONObject coupon = JSONObject.parseObject("{\"uid\":\"1002\",\"c_code\":\"CP90\",\"c_price\":\"20\",\"min_total\":150,"
                + "\"c_status\":1,\"c_time_stop\":4102444800,\"cs_title\":\"满150减20\",\"repository_name\":\"小红唇自营\"}");
        mall.coupons.add(coupon);
        Activity cart = ShopCartNewActivityTest.openCart("¥159");
        cart.findViewById(R.id.shop_cart_confirm).performClick();
        assertTrue(waitFor(() -> shadowOf(cart).peekNextStartedActivity() != null));
        Intent next = shadowOf(cart).getNextStartedActivity();
        assertEquals(SubmitGoodsActivity.class.getName(), next.getComponent().getClassName());

        ActivityController<SubmitGoodsActivity> screen = Robolectric.buildActivity(SubmitGoodsActivity.class, next).setup();
        Activity submit = screen.get();
        TextView pay = submit.findViewById(R.id.payTextView);
        assertTrue(waitFor(() -> pay.getText().toString().contains("139")));
        assertEquals("已选择 小红唇自营-满150减20 -¥20.00", ((TextView) submit.findViewById(R.id.discount_money)).getText().toString());
        // the shop's row totals its goods
        ListView shops = submit.findViewById(R.id.view_submit_warehooselist);
        assertEquals("合计:¥ 159.00", ((TextView) shops.getAdapter().getView(0, null, shops).findViewById(R.id.total_fee)).getText().toString());
        // no address yet: a finger on the empty address row adds one, which comes back and stays through the recalculation on resume
        View addAddress = submit.findViewById(R.id.address_info_empty);
        assertTrue(addAddress.isShown());
        tap(addAddress);
        Intent asked = shadowOf(submit).getNextStartedActivity();
        Activity add = AddAddressActivityTest.fill(asked, "13800000002");
        assertTrue(waitFor(add::isFinishing));
        shadowOf(submit).receiveResult(asked, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        int calculated = requests("/v2/cart/calculate_order");
        screen.pause().resume();
        // 提交 is off until the recalculation's answer is on the screen
        assertTrue(waitFor(() -> requests("/v2/cart/calculate_order") > calculated && submit.findViewById(R.id.submitTextView).isClickable()));
        assertEquals(View.VISIBLE, submit.findViewById(R.id.address_info).getVisibility());
        assertEquals("唇唇", ((TextView) submit.findViewById(R.id.order_name)).getText().toString());

        int before = mall.orders.size();
        tap(submit.findViewById(R.id.submitTextView));
        assertTrue(waitFor(() -> mall.orders.size() == before + 1 && requests("/pay_info") > 0));
        JSONObject order = mall.orders.get(mall.orders.size() - 1);
        assertEquals(1, order.getIntValue("o_status"));
        assertEquals(159.0, order.getDoubleValue("o_total"), 0.001);
        assertEquals(20.0, order.getDoubleValue("o_coupon"), 0.001);
        assertEquals(2, coupon.getIntValue("c_status"));
        List<JSONObject> addresses = server.part(AddressRoutes.class).byUid.get("1002");
        assertEquals(addresses.get(addresses.size() - 1).getString("id"), order.getString("aid"));
        // Leaving the payment unpaid: the sheet's close asks, "leave" opens the order, still unpaid.
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof PaymentPopWindow));
        ((PaymentPopWindow) ShadowDialog.getLatestDialog()).closePay();
        TextView leave = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_exchange_tip_cancle_btn);
        assertEquals("放弃支付", leave.getText().toString());
        assertEquals("继续支付", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_exchange_tip_ok_btn)).getText().toString());
        leave.performClick();
        Intent detail = shadowOf(submit).getNextStartedActivity();
        assertEquals(OrderFormActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(order.getString("o_id"), detail.getStringExtra("orderId"));
        Activity form = Robolectric.buildActivity(OrderFormActivity.class, detail).setup().get();
        TextView status = form.findViewById(R.id.tv_payment_status);
        assertTrue(waitFor(() -> "等待支付".equals(status.getText().toString())));
        // cancelling the unpaid order gives the coupon back
        MyOrderListNewActivityTest.tapAndConfirm("unpaid", R.id.paycancel);
        assertTrue(waitFor(() -> order.getIntValue("o_status") == 0 && coupon.getIntValue("c_status") == 1));
    }

    @Test
    public void unpickingTheAppliedCouponPlacesTheOrderWithoutIt() {
        signIn("13800000001");
        Activity cart = ShopCartNewActivityTest.openCart("¥159");
        cart.findViewById(R.id.shop_cart_confirm).performClick();
        assertTrue(waitFor(() -> shadowOf(cart).peekNextStartedActivity() != null));
        ActivityController<SubmitGoodsActivity> screen = Robolectric.buildActivity(SubmitGoodsActivity.class,
                shadowOf(cart).getNextStartedActivity()).setup();
        Activity submit = screen.get();
        TextView discount = submit.findViewById(R.id.discount_money);
        assertTrue(waitFor(() -> "已选择 小红唇自营-满100减10 -¥10.00".equals(discount.getText().toString())));
        // no treaty and no split order: neither 确定 nor 订单 shows
        assertFalse(submit.findViewById(R.id.btn_sure).isShown());
        assertFalse(submit.findViewById(R.id.btn_order_divider).isShown());

        // the coupon screen: tapping the applied coupon un-picks it and goes back
        submit.findViewById(R.id.container_gift).performClick();
        Intent asked = shadowOf(submit).getNextStartedActivity();
        screen.pause().stop();
        Activity gift = Robolectric.buildActivity(AvailableGiftActivity.class, asked).setup().get();
        ListView coupons = ((PullToRefreshListView) gift.findViewById(R.id.availableListView)).getRefreshableView();
        assertTrue(waitFor(() -> coupons.getAdapter().getCount() > coupons.getHeaderViewsCount()
                && ((CouponsBean) coupons.getAdapter().getItem(coupons.getHeaderViewsCount())).isChecked));
        coupons.performItemClick(null, coupons.getHeaderViewsCount(), 0);
        assertTrue(gift.isFinishing());
        int calculated = requests("/v2/cart/calculate_order");
        screen.restart();
        shadowOf(submit).receiveResult(asked, shadowOf(gift).getResultCode(), shadowOf(gift).getResultIntent());
        screen.resume();
        // recalculated on restart (still with the coupon), on the result and on resume
        assertTrue(waitFor(() -> requests("/v2/cart/calculate_order") == calculated + 3 && submit.findViewById(R.id.submitTextView).isClickable()));

        int before = mall.orders.size();
        submit.findViewById(R.id.submitTextView).performClick();
        assertTrue(waitFor(() -> mall.orders.size() == before + 1));
        assertFalse(mall.orders.get(before).containsKey("o_coupon"));
        assertEquals(1, mall.coupons.stream().filter(c -> "CP701".equals(c.getString("c_code"))).findFirst().get().getIntValue("c_status"));
    }

    @Test
    public void oldGroupBuyWithoutItsGroupRecordClosesThePage() {
        signIn("13800000001");
        Intent i = new Intent(RuntimeEnvironment.getApplication(), SubmitGoodsActivity.class);
        i.putExtra("fromWhere", CONSTANTS.FROM_SHOPING_TUAN);
        i.putExtra("gd_id", "2011");
        ActivityController<SubmitGoodsActivity> page = Robolectric.buildActivity(SubmitGoodsActivity.class, i).create();
        assertTrue(page.get().isFinishing());
        assertEquals("团购已结束", ShadowToast.getTextOfLatestToast());
        page.destroy(); // as Android does for a page finished in onCreate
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

    @Test
    public void scrollingWhileTheOrderIsNotYetPricedIsNoCrash() {
        signIn("13800000001");
        mall.cart("1001").get(0).put("num", 11); // beyond the purchase limit: the pricing is refused
        Activity submit = Robolectric.buildActivity(SubmitGoodsActivity.class).setup().get();
        ViewGroup page = submit.findViewById(R.id.layout_scroll_content);
        // the page's sections, taller than the screen (this layout leaves the scroll view empty)
        View sections = new View(submit);
        sections.setMinimumHeight(5000);
        page.addView(sections);
        assertTrue(waitFor(() -> "已经达到限购数量了哦～".equals(ShadowToast.getTextOfLatestToast())));
        page.scrollTo(0, 100);
        assertEquals(100, page.getScrollY());
    }
}
