package com.obrotia.redlips.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obrotia.redlips.AppTestBase;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.activity.mall.OrderFormActivity;
import com.obrotia.redlips.server.MallRoutes;
import com.obrotia.redlips.view.shopingview.PaymentPopWindow;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * WeChat Pay: paying an unpaid WeChat order sends a pay request made from the server's prepay answer; WeChat
 * answers "cancelled" (nothing is ever paid here), the order stays unpaid and its detail opens again; a repeated
 * answer no longer finds the order flag and only asks whether the order was paid.
 */
public class WXPayEntryActivityTest extends AppTestBase {

    @Test
    public void cancelledWeChatPayLeavesTheOrderUnpaid() {
        MallRoutes mall = server.part(MallRoutes.class);
        mall.reset();
        signIn("13800000001");
        JSONObject o = JSON.parseObject("{\"o_id\":\"9004\",\"uid\":\"1001\",\"o_status\":1,\"o_total\":99.0,\"pay_type\":\"WECHAT\","
                + "\"lines\":[{\"gd_id\":2011,\"num\":1}],\"o_time_create\":\"" + System.currentTimeMillis() + "\"}");
        mall.orders.add(o);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), OrderFormActivity.class);
        i.putExtra(OrderFormActivity.ORDERID, "9004");
        Activity form = Robolectric.buildActivity(OrderFormActivity.class, i).setup().get();
        TextView status = form.findViewById(R.id.tv_payment_status);
        assertTrue(waitFor(() -> "等待支付".equals(status.getText().toString())));
        form.findViewById(R.id.tv_pay_ok).performClick();
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof PaymentPopWindow));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_pay_now).performClick();
        assertTrue(waitFor(() -> BaseApplication.getInstance().getGoodsId("goodsOrder")));
        String prepayId = o.getString("prepay_id");

        // WeChat's answer comes back to WXPayEntryActivity: the user cancelled
        Activity wx = Robolectric.buildActivity(WXPayEntryActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class)).setup().get();
        PayResp resp = new PayResp();
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        resp.prepayId = prepayId;
        ((WXPayEntryActivity) wx).onResp(resp);
        assertFalse(BaseApplication.getInstance().getGoodsId("goodsOrder"));
        assertTrue(waitFor(() -> shadowOf(wx).peekNextStartedActivity() != null));
        Intent next = shadowOf(wx).getNextStartedActivity();
        assertEquals(OrderFormActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("9004", next.getStringExtra("orderId"));
        assertTrue(form.isFinishing());
        assertEquals(1, o.getIntValue("o_status"));
        assertEquals(1, requests("/order/9004/status"));

        // the order flag was used up: a repeated answer only asks the server whether the order is paid
        Activity again = Robolectric.buildActivity(WXPayEntryActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class)).setup().get();
        ((WXPayEntryActivity) again).onResp(resp);
        assertTrue(waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(1, requests("/order/9004/status"));
    }
}
