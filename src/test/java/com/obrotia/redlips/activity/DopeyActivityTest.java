package com.obrotia.redlips.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.obrotia.redlips.AppTestBase;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.discover.MayGoodsListActivityTest;
import com.obrotia.redlips.data.DopeyGoodsBean;
import com.obrotia.redlips.server.MallRoutes;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Goods a coupon applies to: the coupon's goods are listed, those in stock with no sold-out picture, each with a square
 * picture, name and price below; a finger on one opens it.
 */
public class DopeyActivityTest extends AppTestBase {

    @Test
    public void couponGoodsAreListed() {
        server.part(MallRoutes.class).reset();
        Intent i = new Intent(RuntimeEnvironment.getApplication(), DopeyActivity.class);
        i.putExtra(DopeyActivity.CS_CODE, "T202");
        Activity a = Robolectric.buildActivity(DopeyActivity.class, i).setup().get();
        AdapterView<?> grid = (AdapterView<?>) ((PullToRefreshBase<?>) a.findViewById(R.id.gridview_goods_list)).getRefreshableView();
        assertTrue(waitFor(() -> {
            int n = 0;
            for (int p = 0; grid.getAdapter() != null && p < grid.getAdapter().getCount(); p++) {
                n += grid.getAdapter().getItem(p) instanceof DopeyGoodsBean.GoodsBean ? 1 : 0;
            }
            return n == 1;
        }));
        // the goods is in stock: no sold-out picture
        assertTrue(waitFor(() -> a.findViewById(R.id.sellingout) != null));
        assertFalse(a.findViewById(R.id.sellingout).isShown());
        MayGoodsListActivityTest.opens((ViewGroup) grid, "保湿精华", "202");
    }
}
