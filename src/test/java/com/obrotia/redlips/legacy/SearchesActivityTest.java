package com.obrotia.redlips.legacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.etsy.android.grid.StaggeredGridView;
import com.obrotia.redlips.AppTestBase;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.activity.SearchesActivity;
import com.obrotia.redlips.activity.fragment.SearchVideoFragment;
import com.obrotia.redlips.activity.search.overwriteview.BLPullToRefreshStaggeredGridView;
import com.obrotia.redlips.utils.SearchHistoryCache;
import com.obrotia.redlips.view.tagview.TagListView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

/**
 * The older search screen (nothing starts it; opened directly): it lists the earlier search words (the "historyCache"
 * store the search box of search.SearchResultActivity writes); tapping one puts it first and shows its videos; clear
 * empties the list.
 */
public class SearchesActivityTest extends AppTestBase {

    private static SearchesActivity open() {
        return Robolectric.buildActivity(SearchesActivity.class, new Intent(BaseApplication.getInstance(), SearchesActivity.class)).setup().get();
    }

    @Test
    public void historyWordTappedComesFirstAndShowsItsVideos() {
        // what the search box of search.SearchResultActivity writes for each word typed (口红, then 眼影)
        SearchHistoryCache typed = new SearchHistoryCache(BaseApplication.getInstance(), "historyCache");
        typed.write("口红");
        typed.write("眼影");
        SearchesActivity a = open();
        TagListView tags = (TagListView) a.findViewById(R.id.fragment_input_search_tagview);
        assertEquals(2, tags.getChildCount());
        View word = null;
        for (int i = 0; i < tags.getChildCount(); i++) {
            word = "口红".equals(((TextView) tags.getChildAt(i)).getText().toString()) ? tags.getChildAt(i) : word;
        }
        word.performClick();
        idle();
        assertEquals(Arrays.asList("口红", "眼影"), new SearchHistoryCache(a, "historyCache").getHistory());
        SearchVideoFragment f = (SearchVideoFragment) a.getSupportFragmentManager().findFragmentById(R.id.searches_container);
        StaggeredGridView grid = ((BLPullToRefreshStaggeredGridView) f.getView().findViewById(R.id.home_listview)).getRefreshableView();
        assertTrue(waitFor(() -> requests("/search/0118/version/") > 0 && grid.getAdapter().getCount() == grid.getHeaderViewsCount() + 1));
        View cell = grid.getAdapter().getView(grid.getHeaderViewsCount(), null, grid);
        assertEquals("豆沙色口红试色", ((TextView) cell.findViewById(R.id.tvVideoTitle)).getText().toString());
    }

    @Test
    public void clearEmptiesTheHistory() {
        new SearchHistoryCache(BaseApplication.getInstance(), "historyCache").write("口红");
        SearchesActivity a = open();
        View clear = a.findViewById(R.id.fragment_input_search_clear);
        clear.performClick();
        assertEquals(0, ((TagListView) a.findViewById(R.id.fragment_input_search_tagview)).getChildCount());
        assertNull(new SearchHistoryCache(a, "historyCache").getHistory());
        assertEquals(View.GONE, open().findViewById(R.id.fragment_input_search_clear).getVisibility());
    }

    @Test
    public void aWordStartingLikeTheNoResultHintShowsItsResultsPage() {
        new SearchHistoryCache(BaseApplication.getInstance(), "historyCache").write("S");
        SearchesActivity a = open();
        TagListView tags = (TagListView) a.findViewById(R.id.fragment_input_search_tagview);
        tags.getChildAt(0).performClick();
        idle();
        SearchVideoFragment f = (SearchVideoFragment) a.getSupportFragmentManager().findFragmentById(R.id.searches_container);
        TextView hint = (TextView) f.getView().findViewById(R.id.tvSearchEmptyHintWords);
        assertEquals("Sorry,没有找到与\"S\"相关的结果,换个词试试看~", hint.getText().toString());
        // the red marks the quoted word, not the S of Sorry
        android.text.Spanned marked = (android.text.Spanned) hint.getText();
        Object red = marked.getSpans(0, marked.length(), android.text.style.ForegroundColorSpan.class)[0];
        assertEquals("\"S\"", marked.subSequence(marked.getSpanStart(red), marked.getSpanEnd(red)).toString());
        assertTrue(waitFor(() -> requests("/search/0118/version/S") > 0));
    }
}
