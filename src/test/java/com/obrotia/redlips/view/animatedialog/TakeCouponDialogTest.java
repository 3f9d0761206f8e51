package com.obrotia.redlips.view.animatedialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.obrotia.redlips.AppTestBase;
import com.obrotia.redlips.R;
import com.obrotia.redlips.server.MallRoutes;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/**
 * Receiving a goods coupon: the coupon becomes the user's, and its row then offers the goods instead of receiving again.
 */
public class TakeCouponDialogTest extends AppTestBase {

    private static View receiveButton(Activity host) {
        TakeCouponDialog d = new TakeCouponDialog(host, "202");
        d.show();
        ListView list = d.findViewById(R.id.coupon_lv);
        assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1));
        return list.getAdapter().getView(0, null, new FrameLayout(host)).findViewById(R.id.tvUserNow);
    }

    @Test
    public void receiveCouponOnceOnly() {
        MallRoutes mall = server.part(MallRoutes.class);
        mall.reset();
        signIn("13800000002");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        receiveButton(host).performClick();
        assertTrue(waitFor(() -> mall.coupons.size() == 3));
        JSONObject c = mall.coupons.get(2);
        assertEquals("1002", c.getString("uid"));
        assertEquals("20", c.getString("c_price"));

        View again = receiveButton(host);
        assertEquals("查看商品", ((android.widget.TextView) again).getText().toString());
    }
}
