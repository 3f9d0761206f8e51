package com.obrotia.redlips.activity.mall;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obrotia.redlips.AppTestBase;
import com.obrotia.redlips.R;
import com.obrotia.redlips.data.CouponsBean;
import com.obrotia.redlips.server.MallRoutes;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Choosing a coupon at checkout: only the user's usable coupons whose threshold the order reaches are offered (a
 * coupon for some goods counting those goods only).
 */
public class AvailableGiftActivityTest extends AppTestBase {

    /** Opens the choice for the order's goods; true once its list shows n coupons (none: once it has asked). */
    private static boolean offers(int n, String itemList) {
        int before = requests("/v2/cart/available_coupons");
        Intent i = new Intent(RuntimeEnvironment.getApplication(), AvailableGiftActivity.class);
        i.putExtra("itemList", itemList);
        Activity a = Robolectric.buildActivity(AvailableGiftActivity.class, i).setup().get();
        ListView list = ((PullToRefreshListView) a.findViewById(R.id.availableListView)).getRefreshableView();
        return waitFor(() -> requests("/v2/cart/available_coupons") > before && coupons(list) == n);
    }

    private static int coupons(ListView list) {
        int n = 0;
        for (int p = 0; list.getAdapter() != null && p < list.getAdapter().getCount(); p++) {
            n += list.getAdapter().getItem(p) instanceof CouponsBean ? 1 : 0;
        }
        return n;
    }

    @Test
    public void onlyCouponsWhoseThresholdIsReachedAreOffered() {
        server.part(MallRoutes.class).reset();
        signIn("13800000001");
        assertTrue(offers(1, "[{\"gd_id\":2021,\"num\":1}]"));
        assertTrue(offers(0, "[{\"gd_id\":2011,\"num\":1}]"));
        // a coupon of the essence: lipsticks above its threshold don't reach it, the essence does
        server.part(MallRoutes.class).coupons.add(JSONObject.parseObject("{\"uid\":\"1001\",\"template\":\"T202\",\"c_code\":\"T202-1001\","
                + "\"c_price\":\"20\",\"min_total\":150,\"c_status\":1,\"c_time_stop\":4102444800,\"cs_title\":\"精华满150减20\"}"));
        assertTrue(offers(1, "[{\"gd_id\":2011,\"num\":2}]"));
        assertTrue(offers(2, "[{\"gd_id\":2021,\"num\":1}]"));
    }
}
