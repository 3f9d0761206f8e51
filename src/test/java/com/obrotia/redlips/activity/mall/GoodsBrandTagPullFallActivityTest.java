package com.obrotia.redlips.activity.mall;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.AdapterView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.obrotia.redlips.AppTestBase;
import com.obrotia.redlips.R;
import com.obrotia.redlips.data.GoodsEntity;
import com.obrotia.redlips.server.MallRoutes;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * A tag's goods: the goods under the tag are listed.
 */
public class GoodsBrandTagPullFallActivityTest extends AppTestBase {

    @Test
    public void tagShowsItsGoods() {
        server.part(MallRoutes.class).reset();
        Intent i = new Intent(RuntimeEnvironment.getApplication(), GoodsBrandTagPullFallActivity.class);
        i.putExtra(GoodsBrandTagPullFallActivity.GOODSTAG, "lipstick");
        i.putExtra(GoodsBrandTagPullFallActivity.IntTAG, 1);
        Activity a = Robolectric.buildActivity(GoodsBrandTagPullFallActivity.class, i).setup().get();
        AdapterView<?> grid = (AdapterView<?>) ((PullToRefreshBase<?>) a.findViewById(R.id.pull_grid_view)).getRefreshableView();
        assertTrue(waitFor(() -> goods(grid) == 1));
    }

    private static int goods(AdapterView<?> grid) {
        int n = 0;
        for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
            n += grid.getAdapter().getItem(i) instanceof GoodsEntity ? 1 : 0;
        }
        return n;
    }
}
