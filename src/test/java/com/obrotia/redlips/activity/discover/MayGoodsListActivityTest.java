package com.obrotia.redlips.activity.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.obrotia.redlips.AppTestBase;
import com.obrotia.redlips.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The goods in a post: the goods the post links are listed two a row, each with a square picture, the sold-out one
 * marked; a finger on the right one opens it.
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
        // the sold-out goods (no stock) shows the sold-out picture, the one in stock none
        assertTrue(marked(cell(grid.getRefreshableView(), "滋润保湿唇膏"), R.id.sellingout));
        assertFalse(marked(cell(grid.getRefreshableView(), "丝绒哑光口红 豆沙色"), R.id.sellingout));
        besideAndOpens(grid.getRefreshableView(), "丝绒哑光口红 豆沙色", "滋润保湿唇膏", "5002");
    }

    /** The grid's drawn cell of the goods of this name. */
    public static View cell(ViewGroup grid, String name) {
        for (int c = 0; c < grid.getChildCount(); c++) {
            TextView t = grid.getChildAt(c).findViewById(R.id.goods_desc);
            if (t != null && name.contentEquals(t.getText())) {
                return grid.getChildAt(c);
            }
        }
        throw new AssertionError("no cell of " + name);
    }

    /** The cell shows its sold-out picture (view id), drawn at a real size. */
    public static boolean marked(View cell, int id) {
        View mark = cell.findViewById(id);
        return mark.isShown() && mark.getHeight() > 0;
    }

    /** Two goods a row: the right goods' cell sits in the left one's row, right of it; a finger on it opens it. */
    public static void besideAndOpens(ViewGroup grid, String left, String right, String gid) {
        idle();
        View l = cell(grid, left), r = cell(grid, right);
        assertTrue(r.getTop() == l.getTop() && r.getLeft() >= l.getRight());
        tap(r);
        Intent goods = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(gid, goods.getStringExtra("g_id"));
    }

    /** The cell's picture is square, its name and price shown below it. */
    public static boolean pictured(View cell) {
        View img = cell.findViewById(R.id.goods_img), name = cell.findViewById(R.id.goods_desc), price = cell.findViewById(R.id.goods_sale);
        return square(img) && name.isShown() && name.getTop() >= img.getBottom() && price.isShown() && price.getTop() >= img.getBottom();
    }

    /** The goods of this name shows its picture square, name and price below it; a finger on it opens the goods. */
    public static void opens(ViewGroup grid, String name, String gid) {
        idle();
        View c = cell(grid, name);
        assertTrue(pictured(c));
        tap(c);
        assertEquals(gid, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("g_id"));
    }
}
