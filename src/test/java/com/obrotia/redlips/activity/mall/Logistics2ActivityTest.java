package com.obrotia.redlips.activity.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obrotia.redlips.AppTestBase;
import com.obrotia.redlips.R;
import com.obrotia.redlips.server.MallRoutes;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Logistics, from the order's track button: a shipped order's carrier and trace lines are shown.
 */
public class Logistics2ActivityTest extends AppTestBase {

    @Test
    public void shippedOrderShowsItsCarrierAndTrace() {
        server.part(MallRoutes.class).reset();
        signIn("13800000001");
        Intent i = new Intent(RuntimeEnvironment.getApplication(), OrderFormActivity.class);
        i.putExtra(OrderFormActivity.ORDERID, "9001");
        Activity form = Robolectric.buildActivity(OrderFormActivity.class, i).setup().get();
        ListView parts = form.findViewById(R.id.view_orderform_warehooselist);
        assertTrue(waitFor(() -> parts.getAdapter() != null && parts.getAdapter().getCount() > 0));
        parts.getAdapter().getView(0, null, parts).findViewById(R.id.warehouse_logistics_btn).performClick();
        Intent next = shadowOf(form).getNextStartedActivity();
        Activity a = Robolectric.buildActivity(Logistics2Activity.class, next).setup().get();
        assertEquals("快递公司: 顺丰速运", ((TextView) a.findViewById(R.id.logisticsName)).getText().toString());
        ListView list = ((PullToRefreshListView) a.findViewById(R.id.lv_logistics)).getRefreshableView();
        assertTrue(waitFor(() -> list.getAdapter() != null
                && list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 2));
    }
}
