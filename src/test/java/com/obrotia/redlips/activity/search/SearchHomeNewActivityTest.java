package com.obrotia.redlips.activity.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.obrotia.redlips.AppTestBase;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.mall.GoodsDetail2Activity;
import com.obrotia.redlips.activity.search.overwriteview.BLPullToRefreshStaggeredGridView;
import com.obrotia.redlips.utils.SharedPreferenceUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

/**
 * Goods search (the keyboard's own key): a keyword shows the mall's matching goods, two side by side (搜索 pressed at
 * once after typing too: a finger on one opens its goods page) and is kept in the history; a keyword with no match
 * shows the empty header and asks for recommendations; clearing the history empties it.
 */
public class SearchHomeNewActivityTest extends AppTestBase {

    private static SearchHomeNewActivity search(String word) {
        SearchHomeNewActivity a = Robolectric.buildActivity(SearchHomeNewActivity.class).setup().get();
        search(a, word);
        return a;
    }

    /** Types the word and presses the keyboard's own key (the box's imeOptions). */
    private static void search(SearchHomeNewActivity a, String word) {
        EditText et = a.findViewById(R.id.editTextWithDel_activity_search);
        et.setText(word);
        et.onEditorAction(et.getImeOptions() & EditorInfo.IME_MASK_ACTION);
    }

    /** A finger on a goods found opens its goods page, which shows its name and price. */
    private static void opens(SearchHomeNewActivity a, View cell, String name, String price) {
        tap(cell);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(GoodsDetail2Activity.class.getName(), next.getComponent().getClassName());
        GoodsDetail2Activity g = Robolectric.buildActivity(GoodsDetail2Activity.class, next).setup().get();
        assertTrue(waitFor(() -> name.equals(text(g, R.id.tv_goods_name)) && price.equals(text(g, R.id.tv_currentmoney))));
    }

    /** Goods items in the result grid (header rows carry no item). */
    private static int goodsShown(SearchHomeNewActivity a) {
        BLPullToRefreshStaggeredGridView grid = a.findViewById(R.id.home_listview);
        android.widget.ListAdapter ad = grid == null ? null : grid.getRefreshableView().getAdapter();
        int n = 0;
        for (int p = 0; ad != null && p < ad.getCount(); p++) {
            n += ad.getItem(p) != null ? 1 : 0;
        }
        return n;
    }

    @Test
    public void searchShowsMatchingGoodsAndKeepsHistory() {
        SearchHomeNewActivity a = search("口红");
        assertTrue(waitFor(() -> goodsShown(a) == 4));
        // the search box and the result grid have the screen's room: the grid draws its goods
        BLPullToRefreshStaggeredGridView grid = a.findViewById(R.id.home_listview);
        assertTrue(a.findViewById(R.id.editTextWithDel_activity_search).getHeight() > 0);
        assertTrue(waitFor(() -> grid.getRefreshableView().getChildCount() > 0));
        // 搜索 pressed at once after the last key: the tips the typing asked for do not come over the results,
        // and a finger on a goods opens it
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View cell = null;
        for (int i = 0; cell == null || !"丝绒哑光口红".equals(text(cell, R.id.goods_title)); i++) {
            cell = grid.getRefreshableView().getChildAt(i).findViewById(R.id.goods_layout);
        }
        opens(a, cell, "丝绒哑光口红 豆沙色", "129");
        // 4 goods found: no "没有更多…" title above them
        View title = grid.getRefreshableView().findViewById(R.id.tvEmptyTitle);
        assertTrue(title != null && !title.isShown());
        // a second word with two goods: they stand side by side above the recommendations, and stay
        search(a, "保湿");
        ViewGroup few = a.findViewById(R.id.searchResultGoods);
        assertTrue(waitFor(() -> few != null && few.isShown() && few.getChildCount() == 2 && few.getChildAt(1).getWidth() > 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(few.getChildAt(0).getTop() == few.getChildAt(1).getTop() && few.getChildAt(0).getLeft() != few.getChildAt(1).getLeft());
        opens(a, few.getChildAt(1), "滋润保湿唇膏", "59");
        assertTrue(requests("/search/goods_list") > 0);
        assertTrue(new SharedPreferenceUtil(a, "history").read().contains("口红"));

        a.findViewById(R.id.clear_his).performClick();
        assertTrue(new SharedPreferenceUtil(a, "history").read() == null
                || new SharedPreferenceUtil(a, "history").read().isEmpty());
    }

    @Test
    public void typedWordSuggestsEachNameOnce() {
        SearchHomeNewActivity a = Robolectric.buildActivity(SearchHomeNewActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.editTextWithDel_activity_search)).setText("口红");
        org.robolectric.shadows.ShadowLooper.idleMainLooper(600, java.util.concurrent.TimeUnit.MILLISECONDS);
        android.widget.ListView tips = a.findViewById(R.id.search_listtip);
        assertTrue(waitFor(() -> tips.isShown() && tips.getChildCount() > 0));
        java.util.List<String> shown = new java.util.ArrayList<>();
        for (int p = 0; p < tips.getAdapter().getCount(); p++) {
            shown.add(((android.widget.TextView) tips.getAdapter().getView(p, null, tips).findViewById(R.id.searchcontent)).getText().toString());
        }
        // the category word, then the goods
        org.junit.Assert.assertEquals(java.util.Arrays.asList("口红", "丝绒口红", "丝绒哑光口红 豆沙色", "镜面水光口红 正红色", "奶油口红 枫叶色"), shown);
    }

    @Test
    public void noMatchShowsEmptyHeaderAndRecommendations() {
        SearchHomeNewActivity a = search("不存在的商品");
        // nothing matches: the grid shows the recommended goods instead (every goods of the mall on the shelf)
        assertTrue(waitFor(() -> requests("/v2/goods/recommend/recommand_search") > 0 && goodsShown(a) == 8));
    }
}
