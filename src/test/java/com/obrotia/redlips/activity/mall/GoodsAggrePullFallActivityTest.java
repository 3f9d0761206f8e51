package com.obrotia.redlips.activity.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.obrotia.redlips.AppTestBase;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.discover.MayGoodsListActivityTest;
import com.obrotia.redlips.data.GoodsEntity;
import com.obrotia.redlips.server.MallRoutes;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A warehouse's goods (opened as the repository link opens it): its goods are listed under three sort tabs, each with a
 * square picture, name and price below, and a finger on one opens it; a warehouse without goods shows the empty view.
 */
public class GoodsAggrePullFallActivityTest extends AppTestBase {

    private static Activity open(String rCode) {
        server.part(MallRoutes.class).reset();
        Intent i = new Intent(RuntimeEnvironment.getApplication(), GoodsAggrePullFallActivity.class);
        i.putExtra(GoodsAggrePullFallActivity.IntTAG, 3);
        i.putExtra(GoodsAggrePullFallActivity.RCODE, rCode);
        return Robolectric.buildActivity(GoodsAggrePullFallActivity.class, i).setup().get();
    }

    @Test
    public void warehouseListsItsGoods() {
        Activity a = open("HK");
        AdapterView<?> grid = (AdapterView<?>) ((PullToRefreshBase<?>) a.findViewById(R.id.pull_grid_view)).getRefreshableView();
        assertTrue(waitFor(() -> {
            int n = 0;
            for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
                n += grid.getAdapter().getItem(i) instanceof GoodsEntity ? 1 : 0;
            }
            return n == 2;
        }));
        // a warehouse is sorted by 最新, 销量 and 价格 only
        List<String> shown = GoodsDetail2ActivityTest.shownTexts(a.getWindow().getDecorView(), new ArrayList<>());
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("最新", "销量", "价格")));
        assertFalse(shown.toString(), shown.contains("新品") || shown.contains("仓库"));
        MayGoodsListActivityTest.opens((ViewGroup) grid, "保湿精华", "202");
    }

    @Test
    public void emptyWarehouseShowsTheEmptyView() {
        int before = requests("/goods/repository/goods");
        Activity a = open("JP");
        View empty = a.findViewById(R.id.layout_empty_good);
        assertTrue(waitFor(() -> requests("/goods/repository/goods") > before && empty.getVisibility() == View.VISIBLE));
        assertEquals(View.VISIBLE, empty.getVisibility());
    }
}
