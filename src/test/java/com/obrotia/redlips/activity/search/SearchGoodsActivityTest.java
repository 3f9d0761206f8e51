package com.obrotia.redlips.activity.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.obrotia.redlips.AppTestBase;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.search.overwriteview.BLPullToRefreshStaggeredGridView;
import com.obrotia.redlips.utils.SharedPreferenceUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

/**
 * Goods search screen (nothing in the app starts it, so it is opened directly): the hot words come from the server;
 * typing a word lists the matching goods as tips; tapping a tip keeps it first in the "goods_history" history and
 * asks the server where to go; clearing empties the history. An empty box searches the hint it was opened with, and
 * a word the server has no target for opens the goods results for it.
 */
public class SearchGoodsActivityTest extends AppTestBase {

    @Test
    public void typedWordListsMatchingGoodsAndTappingOneIsKept() {
        SearchGoodsActivity a = Robolectric.buildActivity(SearchGoodsActivity.class, new Intent()).setup().get();
        assertTrue(waitFor(() -> requests("/goods/search/recommend_words") > 0 && "热门搜索".contentEquals(((android.widget.TextView) a.findViewById(R.id.allsearch)).getText())));
        EditText input = a.findViewById(R.id.editTextWithDel_activity_search1);
        input.setText("唇膏");
        ShadowLooper.idleMainLooper(600, java.util.concurrent.TimeUnit.MILLISECONDS);
        ListView tips = a.findViewById(R.id.search_listtip);
        assertTrue(waitFor(() -> requests("/goods/search_es/") > 0 && tips.getAdapter().getCount() > 0));
        assertEquals(View.VISIBLE, a.findViewById(R.id.seemore).getVisibility());
        // the word and the goods
        assertEquals(2, tips.getAdapter().getCount());

        int before = requests("/search/target/");
        Shadows.shadowOf(tips).performItemClick(0);
        assertEquals(Arrays.asList("唇膏"), new SharedPreferenceUtil(a, "goods_history").read());
        assertTrue(waitFor(() -> requests("/search/target/") > before));

        a.findViewById(R.id.clearhistory).performClick();
        assertTrue(new SharedPreferenceUtil(a, "goods_history").read() == null || new SharedPreferenceUtil(a, "goods_history").read().isEmpty());
    }

    @Test
    public void emptyBoxSearchesTheHint() {
        Intent intent = new Intent().putExtra(SearchGoodsActivity.GOODSHINT, "唇膏");
        SearchGoodsActivity a = Robolectric.buildActivity(SearchGoodsActivity.class, intent).setup().get();
        EditText input = a.findViewById(R.id.editTextWithDel_activity_search1);
        assertEquals("唇膏", input.getHint().toString());
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertEquals(Arrays.asList("唇膏"), new SharedPreferenceUtil(a, "goods_history").read());
        assertTrue(waitFor(() -> Shadows.shadowOf(a).peekNextStartedActivity() != null));
        assertTrue(requests("/search/target/%E5%94%87%E8%86%8F") > 0);

        // no target for the word: the goods results open for it
        Intent next = Shadows.shadowOf(a).getNextStartedActivity();
        assertEquals(SearchHomeNewActivity.class.getName(), next.getComponent().getClassName());
        SearchHomeNewActivity results = Robolectric.buildActivity(SearchHomeNewActivity.class, next).setup().get();
        ListAdapter grid = ((BLPullToRefreshStaggeredGridView) results.findViewById(R.id.home_listview)).getRefreshableView().getAdapter();
        assertTrue(waitFor(() -> requests("/search/goods_list") > 0 && grid.getCount() > 0 && grid.getItem(grid.getCount() - 1) != null));
        assertEquals("唇膏", ((EditText) results.findViewById(R.id.editTextWithDel_activity_search)).getText().toString());
    }
}
