package com.obrotia.redlips.activity.comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.obrotia.redlips.AppTestBase;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.mall.MyOrderListNewActivity;
import com.obrotia.redlips.server.MallRoutes;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Reviewed orders: from my orders, the list shows the goods of the orders this user has reviewed (not others').
 */
public class CommentedOrdersActivityTest extends AppTestBase {

    @Test
    public void reviewedOrdersListOnlyMyReviews() {
        MallRoutes mall = server.part(MallRoutes.class);
        mall.reset();
        mall.orders.get(0).put("o_status", 9);
        for (String uid : new String[]{"1001", "1002"}) {
            mall.reviews.add(JSON.parseObject("{\"id\":\"" + uid + "\",\"gd_id\":\"2021\",\"g_id\":\"202\",\"origin_type\":\"order\","
                    + "\"origin_id\":\"9001\",\"uid\":\"" + uid + "\",\"good_score\":5,\"service_score\":4,\"logistics_score\":5,"
                    + "\"score\":4.7,\"create_time\":1764900000}"));
        }
        mall.orders.add(JSON.parseObject("{\"o_id\":\"9003\",\"uid\":\"1002\",\"o_status\":9,\"lines\":[{\"gd_id\":2021,\"num\":1}]}"));
        mall.reviews.get(1).put("origin_id", "9003");
        signIn("13800000001");

        Activity orders = Robolectric.buildActivity(MyOrderListNewActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyOrderListNewActivity.class)).setup().get();
        orders.findViewById(R.id.my_commented_order_1).performClick();
        Intent next = shadowOf(orders).getNextStartedActivity();
        assertEquals(CommentedOrdersActivity.class.getName(), next.getComponent().getClassName());

        Activity a = Robolectric.buildActivity(CommentedOrdersActivity.class, next).setup().get();
        RecyclerView rv = a.findViewById(R.id.swipe_target);
        assertTrue(waitFor(() -> rv.getAdapter().getItemCount() > 0));
        assertEquals(1, rv.getAdapter().getItemCount());
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 1920);
        TextView price = rv.getChildAt(0).findViewById(R.id.goods_price);
        assertEquals("¥159.00  x1", price.getText().toString());
    }
}
