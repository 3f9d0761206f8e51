package com.obrotia.redlips.activity.mall;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.AdapterView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.obrotia.redlips.AppTestBase;
import com.obrotia.redlips.R;
import com.obrotia.redlips.data.GoodsListData;
import com.obrotia.redlips.server.MallRoutes;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * A promotion's goods: the goods of the activity are listed, those in stock with no sold-out picture.
 */
public class GoodsGiftActivityTest extends AppTestBase {

    @Test
    public void promotionListsItsGoods() {
        server.part(MallRoutes.class).reset();
        Intent i = new Intent(RuntimeEnvironment.getApplication(), GoodsGiftActivity.class);
        i.putExtra("activity_id", "31");
        Activity a = Robolectric.buildActivity(GoodsGiftActivity.class, i).setup().get();
        AdapterView<?> grid = (AdapterView<?>) ((PullToRefreshBase<?>) a.findViewById(R.id.gridview_goods_list)).getRefreshableView();
        assertTrue(waitFor(() -> {
            int n = 0;
            for (int p = 0; grid.getAdapter() != null && p < grid.getAdapter().getCount(); p++) {
                n += grid.getAdapter().getItem(p) instanceof GoodsListData ? 1 : 0;
            }
            return n == 2;
        }));
        // the goods are in stock: no sold-out picture
        assertTrue(waitFor(() -> a.findViewById(R.id.sellingout) != null));
        assertFalse(a.findViewById(R.id.sellingout).isShown());
    }
}
