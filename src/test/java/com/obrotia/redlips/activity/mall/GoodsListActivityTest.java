package com.obrotia.redlips.activity.mall;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;


import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.obrotia.redlips.AppTestBase;
import com.obrotia.redlips.R;
import com.obrotia.redlips.data.GoodsListData;
import com.obrotia.redlips.server.MallRoutes;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * A topic's goods list: its title and its goods are shown, those in stock with no sold-out picture.
 */
public class GoodsListActivityTest extends AppTestBase {

    @Test
    public void topicShowsTitleAndGoods() {
        server.part(MallRoutes.class).reset();
        Intent i = new Intent(RuntimeEnvironment.getApplication(), GoodsListActivity.class);
        i.putExtra(GoodsListActivity.TOPIC, "new");
        Activity a = Robolectric.buildActivity(GoodsListActivity.class, i).setup().get();
        TextView title = a.findViewById(R.id.xhc_title_title);
        GridView grid = ((PullToRefreshGridView) a.findViewById(R.id.gridview_goods_list)).getRefreshableView();
        assertTrue(waitFor(() -> "新品上市".equals(title.getText().toString()) && goods(grid) == 2));
        // the goods are in stock: no sold-out picture
        assertTrue(waitFor(() -> a.findViewById(R.id.sellingout) != null));
        assertFalse(a.findViewById(R.id.sellingout).isShown());
    }

    private static int goods(GridView grid) {
        int n = 0;
        for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
            n += grid.getAdapter().getItem(i) instanceof GoodsListData ? 1 : 0;
        }
        return n;
    }
}
