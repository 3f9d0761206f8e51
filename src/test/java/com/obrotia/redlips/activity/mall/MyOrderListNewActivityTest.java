package com.obrotia.redlips.activity.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obrotia.redlips.AppTestBase;
import com.obrotia.redlips.R;
import com.obrotia.redlips.server.MallRoutes;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * My orders: an unpaid order can be cancelled and a shipped one received; the server's order status follows.
 */
public class MyOrderListNewActivityTest extends AppTestBase {

    private MallRoutes mall;

    @Before
    public void seed() {
        mall = server.part(MallRoutes.class);
        mall.reset();
    }

    private static void tapAndConfirm(String orderType, int buttonId) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), MyOrderListNewActivity.class);
        i.putExtra("order_type", orderType);
        Activity a = Robolectric.buildActivity(MyOrderListNewActivity.class, i).setup().get();
        ListView list = ((PullToRefreshListView) a.findViewById(R.id.list_myorder)).getRefreshableView();
        View[] button = new View[1];
        assertTrue(waitFor(() -> {
            ListAdapter ad = list.getAdapter();
            for (int p = 0; ad != null && p < ad.getCount(); p++) {
                View row = ad.getView(p, null, new FrameLayout(a));
                View b = row == null ? null : row.findViewById(buttonId);
                if (b != null && b.getVisibility() == View.VISIBLE) {
                    button[0] = b;
                    return true;
                }
            }
            return false;
        }));
        button[0].performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.dialog_exchange_tip_ok_btn).performClick();
    }

    @Test
    public void cancelUnpaidOrder() {
        signIn("13800000001");
        JSONObject o = JSON.parseObject("{\"o_id\":\"9002\",\"uid\":\"1001\",\"o_status\":1,\"o_total\":99.0,"
                + "\"lines\":[{\"gd_id\":2011,\"num\":1}],\"o_time_create\":\"1764640800000\"}");
        mall.orders.add(o);
        tapAndConfirm("unpaid", R.id.paycancel);
        assertTrue(waitFor(() -> o.getIntValue("o_status") == 0));
    }

    @Test
    public void confirmReceiptOfShippedOrder() {
        signIn("13800000001");
        JSONObject o = mall.orders.get(0);
        assertEquals(8, o.getIntValue("o_status"));
        tapAndConfirm("shipped", R.id.surereceive);
        assertTrue(waitFor(() -> o.getIntValue("o_status") == 9));
    }
}
