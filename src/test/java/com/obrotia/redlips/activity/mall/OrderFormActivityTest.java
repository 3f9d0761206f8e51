package com.obrotia.redlips.activity.mall;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.obrotia.redlips.AppTestBase;
import com.obrotia.redlips.R;
import com.obrotia.redlips.server.MallRoutes;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Order detail: opening an order shows the status the server holds for it.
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
    }
}
