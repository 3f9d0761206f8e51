package com.obrotia.redlips.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.obrotia.redlips.AppTestBase;
import com.obrotia.redlips.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Goods of a word (nothing in the app starts this screen, so it is opened directly): the grid shows the goods whose
 * name or title holds the word.
 */
public class SearchGoodsTagActivityTest extends AppTestBase {

    @Test
    public void listsTheGoodsOfTheWord() {
        Intent i = new Intent().putExtra(SearchGoodsTagActivity.GOODSTAG1, "口红");
        SearchGoodsTagActivity a = Robolectric.buildActivity(SearchGoodsTagActivity.class, i).setup().get();
        GridView grid = ((PullToRefreshGridView) a.findViewById(R.id.gridview_goods_list)).getRefreshableView();
        assertTrue(waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 4));
        TextView name = grid.getAdapter().getView(0, null, grid).findViewById(R.id.goods_desc);
        assertEquals("丝绒口红", name.getText().toString());
    }
}
