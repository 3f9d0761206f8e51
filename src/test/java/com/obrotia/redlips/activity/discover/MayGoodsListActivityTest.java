package com.obrotia.redlips.activity.discover;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.obrotia.redlips.AppTestBase;
import com.obrotia.redlips.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The goods in a post: the goods the post links are listed, each with a square picture.
 */
public class MayGoodsListActivityTest extends AppTestBase {

    @Test
    public void goodsOfThePostAreListed() {
        Intent i = new Intent().putExtra(MayGoodsListActivity.GOODS_LIST_ID, 301).putExtra(MayGoodsListActivity.GOODS_LIST_TYPE, "sharebuy");
        MayGoodsListActivity a = Robolectric.buildActivity(MayGoodsListActivity.class, i).setup().get();
        PullToRefreshGridView grid = a.findViewById(R.id.gridview_goods_list);
        assertTrue(waitFor(() -> {
            ListAdapter ad = grid.getRefreshableView().getAdapter();
            int goods = 0;
            for (int p = 0; ad != null && p < ad.getCount(); p++) {
                goods += ad.getItem(p) != null ? 1 : 0; // header cells have no item
            }
            return goods == 2;
        }));
        // the goods picture is square, with a real size
        idle();
        assertTrue(square(a.findViewById(R.id.goods_img)));
    }
}
