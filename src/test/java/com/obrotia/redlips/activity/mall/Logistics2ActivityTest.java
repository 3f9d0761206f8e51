package com.obrotia.redlips.activity.mall;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obrotia.redlips.AppTestBase;
import com.obrotia.redlips.R;
import com.obrotia.redlips.server.MallRoutes;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Logistics: a shipped order's trace lines are listed.
 */
public class Logistics2ActivityTest extends AppTestBase {

    @Test
    public void shippedOrderShowsItsTrace() {
        server.part(MallRoutes.class).reset();
        signIn("13800000001");
        Intent i = new Intent(RuntimeEnvironment.getApplication(), Logistics2Activity.class);
        i.putExtra(Logistics2Activity.ORDER_ID, "9001");
        i.putExtra(Logistics2Activity.LOGISTICS_SN, "sn9001");
        i.putExtra("o_status", "8");
        Activity a = Robolectric.buildActivity(Logistics2Activity.class, i).setup().get();
        ListView list = ((PullToRefreshListView) a.findViewById(R.id.lv_logistics)).getRefreshableView();
        assertTrue(waitFor(() -> list.getAdapter() != null
                && list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 2));
    }
}
