package com.obrotia.redlips.activity.exchange;

import static com.obrotia.redlips.activity.exchange.ExchangeMainActivityTest.newUser;
import static com.obrotia.redlips.activity.exchange.ExchangeMainActivityTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obrotia.redlips.AppTestBase;
import com.obrotia.redlips.R;
import com.obrotia.redlips.server.AddressRoutes;
import com.obrotia.redlips.server.SignRoutes;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/**
 * Exchange goods with a price in money: submitting the order opens the payment screen; WeChat is not installed here,
 * so the screen says so, nothing is paid, and the exchange record keeps the order unpaid with its pay button.
 */
public class PaymentActivityTest extends AppTestBase {

    @Test
    public void moneyDueOrderOpensPaymentAndStaysUnpaid() {
        newUser("13900000795", 100);
        String uid = server.accounts.byMobile("13900000795").uid;
        SignRoutes sign = server.part(SignRoutes.class);
        if (sign.goods.stream().noneMatch(g -> "399".equals(g.getString("id")))) {
            sign.goods.add(JSONObject.parseObject("{\"id\":\"399\",\"name\":\"唇釉加邮费\",\"img_url\":\"\",\"sale_price\":\"10\","
                    + "\"pay_price\":15,\"storage\":5,\"status\":\"1\",\"start_time\":\"0\"}"));
        }
        server.part(AddressRoutes.class).byUid.put(uid, new ArrayList<>(Collections.singletonList(JSONObject.parseObject(
                "{\"id\":\"9795\",\"receiver\":\"小红\",\"mobile\":\"13900000795\",\"provice\":\"上海市\",\"city\":\"上海市\","
                        + "\"area\":\"徐汇区\",\"detail\":\"漕溪北路1号\",\"is_master\":1}"))));
        JSONObject order = JSONObject.parseObject("{\"id\":9795,\"uid\":\"" + uid + "\",\"pid\":\"399\",\"status\":-2,\"date_add\":\""
                + System.currentTimeMillis() / 1000 + "\",\"timeout\":" + (System.currentTimeMillis() / 1000 + 600) + "}");
        sign.orders.add(order);

        ConfirmOrderActivity2 confirm = Robolectric.buildActivity(ConfirmOrderActivity2.class,
                new Intent().putExtra("goods", "9795")).setup().get();
        assertTrue(waitFor(() -> text(confirm, R.id.receive_name).equals("小红") && confirm.findViewById(R.id.gotoPay).isClickable()));
        confirm.findViewById(R.id.gotoPay).performClick();
        assertTrue(waitFor(() -> order.getIntValue("status") == -1 && shadowOf(confirm).peekNextStartedActivity() != null));

        PaymentActivity pay = next(confirm, PaymentActivity.class);
        assertEquals("唇釉加邮费", text(pay, R.id.exchange_payment_name));
        assertEquals("¥15.0", text(pay, R.id.exchange_payment_price));
        pay.findViewById(R.id.exchange_payment_pay_btn).performClick();
        idle();
        assertEquals("微信客户端未安装，请确认", ShadowToast.getTextOfLatestToast());
        assertEquals(0, requests("/order/9795/pay/"));
        assertEquals(-1, order.getIntValue("status"));

        ExchangeMoreActivity more = Robolectric.buildActivity(ExchangeMoreActivity.class).setup().get();
        ListView history = ((PullToRefreshListView) more.findViewById(R.id.activity_exchange_history_listview)).getRefreshableView();
        assertTrue(waitFor(() -> history.getAdapter() != null && history.getAdapter().getCount() > history.getHeaderViewsCount()));
        View row = history.getAdapter().getView(history.getHeaderViewsCount(), null, history);
        assertEquals("待支付", ((TextView) row.findViewById(R.id.pay_state)).getText().toString());
        row.findViewById(R.id.order_confirm).performClick();
        assertEquals("唇釉加邮费", text(next(more, PaymentActivity.class), R.id.exchange_payment_name));
    }
}
