package com.obrotia.redlips.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obrotia.redlips.AppTestBase;
import com.obrotia.redlips.R;
import com.obrotia.redlips.data.AddressBean;
import com.obrotia.redlips.data.GoodsBean;
import com.obrotia.redlips.server.AddressRoutes;
import com.obrotia.redlips.server.SignRoutes;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/**
 * The older one-step lips exchange (ConfirmOrderActivity): the goods and my address are shown; confirming pays
 * the lips on the server and places the order to that address, or says why it cannot.
 */
public class ConfirmOrderActivityTest extends AppTestBase {

    private Activity open(String mobile, int lips, String pid) {
        signIn(server.accounts.register(mobile).mobile);
        String uid = server.accounts.byMobile(mobile).uid;
        server.part(SignRoutes.class).wallet(uid).ledger.add(JSONObject.parseObject(
                "{\"ls_id\":1,\"ls_type\":\"活动奖励\",\"ls_count\":" + lips + ",\"ls_create_time\":0}"));
        JSONObject home = JSONObject.parseObject("{\"id\":\"9" + uid + "\",\"user_id\":\"" + uid + "\",\"receiver\":\"小红\","
                + "\"mobile\":\"" + mobile + "\",\"provice\":\"上海市\",\"city\":\"上海市\",\"detail\":\"漕溪北路1号\",\"is_master\":1}");
        server.part(AddressRoutes.class).byUid.put(uid, new ArrayList<>(Collections.singletonList(home)));
        JSONObject goods = null;
        for (JSONObject g : server.part(SignRoutes.class).goods) {
            goods = g.getString("id").equals(pid) ? g : goods;
        }
        Intent i = new Intent().putExtra("goods", JSON.parseObject(goods.toJSONString(), GoodsBean.class))
                .putExtra("address", JSON.parseObject(home.toJSONString(), AddressBean.class));
        return Robolectric.buildActivity(ConfirmOrderActivity.class, i).setup().get();
    }

    @Test
    public void confirmingPaysTheLipsAndPlacesTheOrderToMyAddress() {
        Activity a = open("13900000811", 100, "301");
        assertEquals("小红", ((TextView) a.findViewById(R.id.activity_confirm_order_address_name)).getText().toString());
        assertEquals("60", ((TextView) a.findViewById(R.id.activity_confirm_order_goods_price)).getText().toString());
        a.findViewById(R.id.xhc_title_right_btn).performClick();
        assertTrue(waitFor(a::isFinishing));
        assertEquals("兑换成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        String uid = server.accounts.byMobile("13900000811").uid;
        assertEquals(40, server.part(SignRoutes.class).wallet(uid).total());
        JSONObject order = server.part(SignRoutes.class).orders.stream().filter(o -> o.getString("uid").equals(uid)).findFirst().get();
        assertEquals("漕溪北路1号", order.getJSONObject("address").getString("detail"));
    }

    @Test
    public void tooFewLipsAreRefusedAndTheScreenStays() {
        Activity a = open("13900000812", 100, "302");
        a.findViewById(R.id.xhc_title_right_btn).performClick();
        assertTrue(waitFor(() -> "唇印不足，还差700唇印".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(!a.isFinishing() && a.findViewById(R.id.xhc_title_right_btn).isClickable());
        assertEquals(100, server.part(SignRoutes.class).wallet(server.accounts.byMobile("13900000812").uid).total());
    }
}
