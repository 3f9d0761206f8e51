package com.obrotia.redlips.activity.exchange;

import static com.obrotia.redlips.activity.exchange.ExchangeMainActivityTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obrotia.redlips.AppTestBase;
import com.obrotia.redlips.R;
import com.obrotia.redlips.server.SignRoutes;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * A shipped order in the exchange record: its tracking comes from the carrier's steps the server holds, and
 * confirming receipt completes the order.
 */
public class LogisticsActivityTest extends AppTestBase {

    @Test
    public void shippedOrderShowsItsTrackingAndIsReceived() {
        signIn("13800000001");
        JSONObject shipped = null;
        for (JSONObject o : server.part(SignRoutes.class).orders) {
            shipped = "1001".equals(o.getString("uid")) && o.getIntValue("status") == 3 ? o : shipped;
        }
        JSONObject order = shipped;
        ExchangeMainActivity a = Robolectric.buildActivity(ExchangeMainActivity.class).setup().get();
        a.findViewById(R.id.exchange_main_title).findViewById(R.id.xhc_title_right_btn_image).performClick();
        ExchangeMoreActivity more = next(a, ExchangeMoreActivity.class);
        ListView history = ((PullToRefreshListView) more.findViewById(R.id.activity_exchange_history_listview)).getRefreshableView();
        assertTrue(waitFor(() -> history.getAdapter() != null && history.getAdapter().getCount() > history.getHeaderViewsCount()));
        // the rows have the room below the list; its empty box stays hidden while there are rows
        assertTrue(waitFor(() -> history.getHeight() > 0 && history.getChildCount() > 0));
        assertFalse(more.findViewById(R.id.redlips_empty).isShown());
        View row = history.getAdapter().getView(history.getHeaderViewsCount(), null, history);
        assertEquals("待收货", ((TextView) row.findViewById(R.id.pay_state)).getText().toString());

        row.findViewById(R.id.order_logistics).performClick();
        LogisticsActivity tracking = next(more, LogisticsActivity.class);
        assertEquals("快递单号：" + order.getString("shipping_order"), text(tracking, R.id.logisticsNum));
        ListView steps = ((PullToRefreshListView) tracking.findViewById(R.id.logistics)).getRefreshableView();
        assertTrue(waitFor(() -> steps.getAdapter().getCount() - steps.getHeaderViewsCount() - steps.getFooterViewsCount() == 2));

        row.findViewById(R.id.order_confirm).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_exchange_tip_ok_btn).performClick();
        assertTrue(waitFor(() -> order.getIntValue("status") == 1));
        assertTrue(waitFor(() -> ((TextView) row.findViewById(R.id.order_confirm)).getText().toString().equals("已确认")));
    }
}
