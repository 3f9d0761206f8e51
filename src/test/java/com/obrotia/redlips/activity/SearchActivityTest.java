package com.obrotia.redlips.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obrotia.redlips.AppTestBase;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.fragment.SearchUserFragment;
import com.obrotia.redlips.activity.fragment.SearchVideoFragment;
import com.obrotia.redlips.activity.search.overwriteview.BLPullToRefreshStaggeredGridView;
import com.etsy.android.grid.StaggeredGridView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The older search screen: on the user tab a typed word, sent with the keyboard's search key, lists the users
 * whose nick holds it (none: the recommended users); on the video tab it lists the videos whose title or description holds it (a tap opens the
 * video; a finger on one of the server's hot words, or on a word of the search history, shows its results over the suggestions, and a finger opens one), and for a word none holds it says so over the recommended videos; under a locale that writes 1,25 the video results show
 * too.
 */
public class SearchActivityTest extends AppTestBase {

    @Test
    public void searchesUsers() {
        Intent intent = new Intent(BaseApplication.getInstance(), SearchActivity.class).putExtra(SearchActivity.HINT, "搜索视频和用户");
        SearchActivity a = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        EditText input = (EditText) a.findViewById(R.id.editTextWithDel_activity_search);
        assertEquals("搜索视频和用户", input.getHint().toString());
        ((LinearLayout) a.findViewById(R.id.container_search_title)).getChildAt(2).performClick();
        idle();
        input.setText("小美");
        // the keyboard's own key (the box's imeOptions) searches
        input.onEditorAction(input.getImeOptions() & EditorInfo.IME_MASK_ACTION);
        Fragment f = null;
        for (Fragment x : a.getSupportFragmentManager().getFragments()) {
            if (x instanceof SearchUserFragment) {
                f = x;
            }
        }
        ListView lv = ((PullToRefreshListView) f.getView().findViewById(R.id.home_listview)).getRefreshableView();
        assertTrue(waitFor(() -> "小美".contentEquals(firstNick(lv))
                && lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount() == 1));
        // the user list has the tab's room
        View pager = a.findViewById(R.id.viewPager_search_activity);
        assertTrue(waitFor(() -> lv.getHeight() > pager.getHeight() * 3 / 4));

        // no nick holds the word: the recommended users are listed, most fans first
        input.setText("无此人");
        input.onEditorAction(input.getImeOptions() & EditorInfo.IME_MASK_ACTION);
        // above them the Sorry line
        assertTrue(waitFor(() -> lv.getHeaderViewsCount() > 0 && "小红唇".contentEquals(firstNick(lv))
                && lv.getAdapter().getView(lv.getHeaderViewsCount() - 1, null, lv).findViewById(R.id.tvSearchEmptyHintWords).isShown()));
        assertEquals(server.accounts.byUid.size(), lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount());
        TextView hint = lv.getAdapter().getView(lv.getHeaderViewsCount() - 1, null, lv).findViewById(R.id.tvSearchEmptyHintWords);
        assertEquals("Sorry啊,没有找到与\"无此人\"相关的结果,换个词试试看～", hint.getText().toString());
    }

    /** The nick of the list's first user (after the header), empty while it lists none. */
    private static CharSequence firstNick(ListView lv) {
        if (lv.getAdapter() == null || lv.getAdapter().getCount() <= lv.getHeaderViewsCount() + lv.getFooterViewsCount()) {
            return "";
        }
        return ((TextView) lv.getAdapter().getView(lv.getHeaderViewsCount(), null, lv).findViewById(R.id.textView_searching_user)).getText();
    }

    /** The grid's cell on the screen whose video has this title, or null. */
    private static View shownCell(ViewGroup grid, String title) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView t = grid.getChildAt(i).findViewById(R.id.tvVideoTitle);
            if (t != null && t.isShown() && title.contentEquals(t.getText())) {
                return grid.getChildAt(i);
            }
        }
        return null;
    }

    private static SearchVideoFragment videoTab(SearchActivity a) {
        SearchVideoFragment f = null;
        for (Fragment x : a.getSupportFragmentManager().getFragments()) {
            f = x instanceof SearchVideoFragment ? (SearchVideoFragment) x : f;
        }
        return f;
    }

    @Test
    public void searchesVideosAndOpensOne() {
        SearchActivity a = Robolectric.buildActivity(SearchActivity.class, new Intent()).setup().get();
        EditText input = (EditText) a.findViewById(R.id.editTextWithDel_activity_search);
        SearchVideoFragment f = videoTab(a);
        View pull = f.getView().findViewById(R.id.home_listview);
        StaggeredGridView grid = ((BLPullToRefreshStaggeredGridView) pull).getRefreshableView();
        // the result tabs show only after a search
        View tabs = a.findViewById(R.id.hide_viewPager);
        assertFalse(tabs.isShown());
        // the server's hot words: a finger on one searches it
        ViewGroup hot = a.findViewById(R.id.taglistView);
        assertTrue(waitFor(() -> hot.getChildCount() == 3 && hot.getChildAt(0).isShown()));
        assertEquals("热门搜索", ((TextView) a.findViewById(R.id.allsearch)).getText().toString());
        assertEquals("口红", ((TextView) hot.getChildAt(0)).getText().toString());
        tap(hot.getChildAt(0));
        assertEquals("口红", input.getText().toString());
        assertTrue(tabs.isShown());
        // the word in the box brought up the suggestions too: the tabs lie over them, nothing shown lies over the tabs
        assertTrue(a.findViewById(R.id.searchtip_scrollView).isShown());
        ViewGroup frame = (ViewGroup) tabs.getParent();
        for (int i = frame.indexOfChild(tabs) + 1; i < frame.getChildCount(); i++) {
            assertFalse(frame.getChildAt(i).isShown());
        }
        // the tabs take the screen below the search box, the video grid the tab's room
        assertTrue(waitFor(() -> tabs.getHeight() > a.getWindow().getDecorView().getHeight() * 3 / 4 && pull.getHeight() > tabs.getHeight() * 3 / 4));
        View[] cell = new View[1];
        assertTrue(waitFor(() -> (cell[0] = shownCell(grid, "豆沙色口红试色")) != null && grid.getAdapter().getCount() == grid.getHeaderViewsCount() + 1));
        assertEquals(View.VISIBLE, pull.getVisibility());
        tap(cell[0].findViewById(R.id.layout_search_content_top));
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(VideoDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("701", next.getStringExtra("vid"));

        input.setText("眼影");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        View header = grid.getAdapter().getView(0, null, grid);
        assertTrue(waitFor(() -> header.findViewById(R.id.tvSearchEmptyHintWords).isShown() && grid.getAdapter().getCount() == grid.getHeaderViewsCount() + 2));
        assertEquals("Sorry啊,没有找到与\"眼影\"相关的结果,换个词试试看~", ((TextView) header.findViewById(R.id.tvSearchEmptyHintWords)).getText().toString());
        assertEquals("豆沙色口红试色", ((TextView) grid.getAdapter().getView(grid.getHeaderViewsCount(), null, grid).findViewById(R.id.tvVideoTitle)).getText().toString());
    }

    @Test
    public void videoResultsShowUnderACommaDecimalLocale() {
        java.util.Locale before = java.util.Locale.getDefault();
        java.util.Locale.setDefault(java.util.Locale.GERMANY); // 1,25 rather than 1.25
        try {
            SearchActivity a = Robolectric.buildActivity(SearchActivity.class, new Intent()).setup().get();
            EditText input = (EditText) a.findViewById(R.id.editTextWithDel_activity_search);
            StaggeredGridView grid = ((BLPullToRefreshStaggeredGridView) videoTab(a).getView().findViewById(R.id.home_listview)).getRefreshableView();
            input.setText("口红");
            input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            assertTrue(waitFor(() -> shownCell(grid, "豆沙色口红试色") != null));
        } finally {
            java.util.Locale.setDefault(before);
        }
    }

    @Test
    public void aHistoryWordShowsItsResults() {
        // a word searched once is kept: the next search screen lists it under the hot words
        SearchActivity first = Robolectric.buildActivity(SearchActivity.class, new Intent()).setup().get();
        EditText box = (EditText) first.findViewById(R.id.editTextWithDel_activity_search);
        tap(box);
        box.setText("口红");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        SearchActivity a = Robolectric.buildActivity(SearchActivity.class, new Intent()).setup().get();
        ListView history = a.findViewById(R.id.historylistView);
        assertTrue(waitFor(() -> history.getChildCount() == 1 && history.getChildAt(0).isShown()));
        assertEquals("口红", text(history.getChildAt(0), R.id.tagHistoryTxt));
        // a finger on it: the word in the box, its results under the tabs
        tap(history.getChildAt(0));
        // the list takes a tap once the row has shown itself pressed
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getPressedStateDuration()));
        assertEquals("口红", ((EditText) a.findViewById(R.id.editTextWithDel_activity_search)).getText().toString());
        assertTrue(a.findViewById(R.id.hide_viewPager).isShown());
        StaggeredGridView grid = ((BLPullToRefreshStaggeredGridView) videoTab(a).getView().findViewById(R.id.home_listview)).getRefreshableView();
        assertTrue(waitFor(() -> shownCell(grid, "豆沙色口红试色") != null && grid.getAdapter().getCount() == grid.getHeaderViewsCount() + 1));
    }

    @Test
    public void nearMissWordShowsThePartItFound() {
        SearchActivity a = Robolectric.buildActivity(SearchActivity.class, new Intent()).setup().get();
        EditText input = (EditText) a.findViewById(R.id.editTextWithDel_activity_search);
        SearchVideoFragment f = videoTab(a);
        StaggeredGridView grid = ((BLPullToRefreshStaggeredGridView) f.getView().findViewById(R.id.home_listview)).getRefreshableView();
        input.setText("口红眼影");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        View header = grid.getAdapter().getView(0, null, grid);
        assertTrue(waitFor(() -> header.findViewById(R.id.linearSearchSuggested).isShown() && grid.getAdapter().getCount() == grid.getHeaderViewsCount() + 1));
        assertEquals("显示的是以下搜索结果 \"口红\"", ((TextView) header.findViewById(R.id.tvSearchSuggested)).getText().toString());
        assertEquals("仍然搜索 \"口红眼影\"", ((TextView) header.findViewById(R.id.tvSearchOriginal)).getText().toString());
    }

    @Test
    public void aSearchedWordShowsAtOnceInTheHistory() {
        SearchActivity a = Robolectric.buildActivity(SearchActivity.class, new Intent()).setup().get();
        EditText box = a.findViewById(R.id.editTextWithDel_activity_search);
        ListView history = a.findViewById(R.id.historylistView);
        tap(box);
        box.setText("眼影");
        box.onEditorAction(box.getImeOptions() & EditorInfo.IME_MASK_ACTION);
        // a finger back in the box brings the history panel back (the result tabs still lie over it): the word is among its rows
        tap(box);
        assertTrue(waitFor(() -> history.getChildCount() == 1 && history.getChildAt(0).isShown()));
        assertEquals("眼影", text(history.getChildAt(0), R.id.tagHistoryTxt));
    }
}
