package com.obrotia.redlips.activity.mall;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.obrotia.redlips.activity.discover.MayGoodsListActivityTest.cell;
import static com.obrotia.redlips.activity.discover.MayGoodsListActivityTest.marked;
import static com.obrotia.redlips.activity.discover.MayGoodsListActivityTest.opens;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.obrotia.redlips.AppTestBase;
import com.obrotia.redlips.R;
import com.obrotia.redlips.data.GoodsEntity;
import com.obrotia.redlips.server.MallRoutes;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A tag's goods: the goods under the tag are listed below the tag's header and its sort tabs; the sort tabs reorder them
 * and the warehouse picker keeps only that warehouse's goods; each shows a square picture with name and price below,
 * and a finger on it opens it; a sold-out goods shows the sold-out picture.
 */
public class GoodsBrandTagPullFallActivityTest extends AppTestBase {

    private static Activity open(String tag) {
        server.part(MallRoutes.class).reset();
        Intent i = new Intent(RuntimeEnvironment.getApplication(), GoodsBrandTagPullFallActivity.class);
        i.putExtra(GoodsBrandTagPullFallActivity.GOODSTAG, tag);
        i.putExtra(GoodsBrandTagPullFallActivity.IntTAG, 1);
        return Robolectric.buildActivity(GoodsBrandTagPullFallActivity.class, i).setup().get();
    }

    @Test
    public void tagShowsItsGoods() {
        Activity a = open("lipstick");
        AdapterView<?> grid = (AdapterView<?>) ((PullToRefreshBase<?>) a.findViewById(R.id.pull_grid_view)).getRefreshableView();
        assertTrue(waitFor(() -> "丝绒口红".equals(goods(grid))));
        // the list's header, with its row of sort tabs (新品 and 仓库 too), is on screen, and the floating row is not
        assertFalse(a.findViewById(R.id.layout_filter_goods).isShown());
        View tabs = a.findViewById(R.id.filter_goods_action);
        assertTrue(tabs.getGlobalVisibleRect(new Rect()));
        List<String> shown = GoodsDetail2ActivityTest.shownTexts(tabs, new ArrayList<>());
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("综合", "销量", "新品", "价格", "仓库")));
        opens((ViewGroup) grid, "丝绒口红", "201");
    }

    @Test
    public void sortTabsAndWarehouseReorderTheList() {
        Activity a = open("hongchun");
        AdapterView<?> grid = (AdapterView<?>) ((PullToRefreshBase<?>) a.findViewById(R.id.pull_grid_view)).getRefreshableView();
        assertTrue(waitFor(() -> "丝绒口红,保湿精华".equals(goods(grid))));
        server.part(MallRoutes.class).skus.get(2021L).put("stock", 0); // the essence is sold out
        a.findViewById(R.id.filter_goods).findViewById(R.id.second).performClick(); // 销量: the essence has sold
        assertTrue(waitFor(() -> "保湿精华,丝绒口红".equals(goods(grid))));
        // the sold-out essence shows the sold-out picture, the lipstick in stock none
        idle();
        assertTrue(marked(cell((ViewGroup) grid, "保湿精华"), R.id.sellingout));
        assertFalse(marked(cell((ViewGroup) grid, "丝绒口红"), R.id.sellingout));
        a.findViewById(R.id.filter_goods).findViewById(R.id.forth).performClick(); // 价格, cheapest first
        assertTrue(waitFor(() -> "丝绒口红,保湿精华".equals(goods(grid))));
        a.findViewById(R.id.filter_goods).findViewById(R.id.fifth).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.hongkongWarehouse).performClick();
        assertTrue(waitFor(() -> "保湿精华".equals(goods(grid))));
    }

    /** The names of the goods the grid lists, in its order. */
    private static String goods(AdapterView<?> grid) {
        StringBuilder names = new StringBuilder();
        for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
            Object item = grid.getAdapter().getItem(i);
            if (item instanceof GoodsEntity) {
                names.append(names.length() > 0 ? "," : "").append(((GoodsEntity) item).name);
            }
        }
        return names.toString();
    }
}
