package com.obrotia.redlips.activity.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.obrotia.redlips.activity.discover.MayGoodsListActivityTest.cell;
import static com.obrotia.redlips.activity.discover.MayGoodsListActivityTest.marked;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.obrotia.redlips.AppTestBase;
import com.obrotia.redlips.R;
import com.obrotia.redlips.data.MallAggrBean;
import com.obrotia.redlips.server.MallRoutes;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * An aggregated mall page opened as JumpUtil.gotoMallAggrActivity does: it shows the topic's title, intro and goods,
 * the sold-out one with the sold-out picture.
 */
public class MallAggrActivityTest extends AppTestBase {

    @Test
    public void showsTheTopicsTitleIntroAndGoods() {
        server.part(MallRoutes.class).reset();
        server.part(MallRoutes.class).skus.get(2021L).put("stock", 0); // the essence is sold out
        Intent i = new Intent(RuntimeEnvironment.getApplication(), MallAggrActivity.class);
        i.putExtra("requestUrl", "https://napi.shop.example/mall/aggr/new");
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Activity a = Robolectric.buildActivity(MallAggrActivity.class, i).setup().get();
        TextView title = (TextView) a.findViewById(R.id.xhc_title_title);
        ViewGroup cells = (ViewGroup) ((PullToRefreshBase<?>) a.findViewById(R.id.gridview_goods_list))
                .getRefreshableView();
        Adapter grid = ((android.widget.AdapterView<?>) cells).getAdapter();
        List<String> names = new ArrayList<>();
        assertTrue(waitFor(() -> {
            names.clear();
            for (int p = 0; p < grid.getCount(); p++) {
                if (grid.getItem(p) instanceof MallAggrBean.ListBean.DataBean) {
                    names.add(((MallAggrBean.ListBean.DataBean) grid.getItem(p)).getG_name());
                }
            }
            return "新品上市".contentEquals(title.getText()) && names.size() == 2;
        }));
        assertEquals("[丝绒口红, 保湿精华]", names.toString());
        // a drawn row's goods picture (below the header) is square at a real size, not 1 px high
        assertTrue(waitFor(() -> a.findViewById(R.id.goods_img) != null));
        assertTrue(square(a.findViewById(R.id.goods_img)));
        assertEquals("本周新品", ((TextView) a.findViewById(R.id.intro_goods_list)).getText().toString());
        // the sold-out goods shows the sold-out picture, the one in stock none
        assertTrue(marked(cell(cells, "保湿精华"), R.id.cell_goods_status));
        assertFalse(marked(cell(cells, "丝绒口红"), R.id.cell_goods_status));
    }
}
