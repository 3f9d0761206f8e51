package com.obrotia.redlips.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obrotia.redlips.AppTestBase;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.fragment.SearchUserFragment;
import com.obrotia.redlips.activity.fragment.SearchVideoFragment;
import com.obrotia.redlips.activity.search.overwriteview.BLPullToRefreshStaggeredGridView;
import com.etsy.android.grid.StaggeredGridView;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The older search screen: on the user tab a typed word, sent with the keyboard's search key, lists the users
 * whose nick holds it (none: the recommended users); on the video tab it lists the videos whose title or description holds it (a tap opens the
 * video; the server's hot words search with a tap), and for a word none holds it says so over the recommended videos.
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
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Fragment f = null;
        for (Fragment x : a.getSupportFragmentManager().getFragments()) {
            if (x instanceof SearchUserFragment) {
                f = x;
            }
        }
        ListView lv = ((PullToRefreshListView) f.getView().findViewById(R.id.home_listview)).getRefreshableView();
        assertTrue(waitFor(() -> requests("/search_es/user_list/") > 0 && lv.getAdapter() != null && lv.getAdapter().getCount() > lv.getHeaderViewsCount() + lv.getFooterViewsCount()));
        ListAdapter ad = lv.getAdapter();
        assertEquals(1, ad.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount());
        TextView nick = (TextView) ad.getView(lv.getHeaderViewsCount(), null, lv).findViewById(R.id.textView_searching_user);
        assertEquals("小美", nick.getText().toString());
        // the user list has the tab's room
        View pager = a.findViewById(R.id.viewPager_search_activity);
        assertTrue(waitFor(() -> lv.getHeight() > pager.getHeight() * 3 / 4));

        // no nick holds the word: the recommended users are listed, most fans first
        input.setText("无此人");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(waitFor(() -> requests("/search/user_recommend") > 0
                && lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount() == server.accounts.byUid.size()));
        TextView first = (TextView) lv.getAdapter().getView(lv.getHeaderViewsCount(), null, lv).findViewById(R.id.textView_searching_user);
        assertEquals("小红唇", first.getText().toString());
        // above them the Sorry line
        TextView hint = lv.getAdapter().getView(lv.getHeaderViewsCount() - 1, null, lv).findViewById(R.id.tvSearchEmptyHintWords);
        assertTrue(waitFor(hint::isShown));
        assertEquals("Sorry啊,没有找到与\"无此人\"相关的结果,换个词试试看～", hint.getText().toString());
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
        // the server's hot words: tapping one searches it
        ViewGroup hot = a.findViewById(R.id.taglistView);
        assertTrue(waitFor(() -> hot.getChildCount() == 3));
        assertEquals("热门搜索", ((TextView) a.findViewById(R.id.allsearch)).getText().toString());
        assertEquals("口红", ((TextView) hot.getChildAt(0)).getText().toString());
        hot.getChildAt(0).performClick();
        assertEquals("口红", input.getText().toString());
        assertTrue(tabs.isShown());
        // the tabs take the screen below the search box, the video grid the tab's room
        assertTrue(waitFor(() -> tabs.getHeight() > a.getWindow().getDecorView().getHeight() * 3 / 4 && pull.getHeight() > tabs.getHeight() * 3 / 4));
        assertTrue(waitFor(() -> requests("/search/0118/version/") > 0 && grid.getAdapter().getCount() == grid.getHeaderViewsCount() + 1));
        View cell = grid.getAdapter().getView(grid.getHeaderViewsCount(), null, grid);
        assertEquals("豆沙色口红试色", ((TextView) cell.findViewById(R.id.tvVideoTitle)).getText().toString());
        assertEquals(View.VISIBLE, pull.getVisibility());
        cell.findViewById(R.id.layout_search_content_top).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(VideoDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("701", next.getStringExtra("vid"));

        input.setText("眼影");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(waitFor(() -> requests("/search/nonresult/recommend") > 0 && grid.getAdapter().getCount() == grid.getHeaderViewsCount() + 2));
        View header = grid.getAdapter().getView(0, null, grid);
        assertEquals(View.VISIBLE, header.findViewById(R.id.linearEmptyLayout).getVisibility());
        assertEquals("Sorry啊,没有找到与\"眼影\"相关的结果,换个词试试看~", ((TextView) header.findViewById(R.id.tvSearchEmptyHintWords)).getText().toString());
        assertTrue(waitFor(() -> header.findViewById(R.id.tvSearchEmptyHintWords).isShown()));
        assertEquals("豆沙色口红试色", ((TextView) grid.getAdapter().getView(grid.getHeaderViewsCount(), null, grid).findViewById(R.id.tvVideoTitle)).getText().toString());
    }

    @Test
    public void nearMissWordShowsThePartItFound() {
        SearchActivity a = Robolectric.buildActivity(SearchActivity.class, new Intent()).setup().get();
        EditText input = (EditText) a.findViewById(R.id.editTextWithDel_activity_search);
        SearchVideoFragment f = videoTab(a);
        StaggeredGridView grid = ((BLPullToRefreshStaggeredGridView) f.getView().findViewById(R.id.home_listview)).getRefreshableView();
        input.setText("口红眼影");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(waitFor(() -> requests("/search/0118/version/") > 0 && grid.getAdapter().getCount() == grid.getHeaderViewsCount() + 1));
        View header = grid.getAdapter().getView(0, null, grid);
        assertEquals(View.VISIBLE, header.findViewById(R.id.linearSearchSuggested).getVisibility());
        assertEquals("显示的是以下搜索结果 \"口红\"", ((TextView) header.findViewById(R.id.tvSearchSuggested)).getText().toString());
        assertEquals("仍然搜索 \"口红眼影\"", ((TextView) header.findViewById(R.id.tvSearchOriginal)).getText().toString());
    }
}
