package com.obrotia.redlips.activity.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obrotia.redlips.AppTestBase;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.fragment.SearchResultUserFragment;
import com.obrotia.redlips.utils.SearchHistoryCache;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Collections;

/**
 * The three-tab search results (nothing in the app starts this screen, so it is opened directly): a typed word sent
 * with the keyboard key is kept first in the "historyCache" history and searched on the shown tab; the users tab then
 * lists the users whose nick holds it.
 */
public class SearchResultActivityTest extends AppTestBase {

    @Test
    public void typedWordIsKeptAndItsUsersAreListed() {
        SearchResultActivity a = Robolectric.buildActivity(SearchResultActivity.class, new Intent()).setup().get();
        EditText input = a.findViewById(R.id.editTextWithDel_activity_search);
        input.setText("红唇");
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertEquals(Collections.singletonList("红唇"), new SearchHistoryCache(a, "historyCache").getHistory());
        assertEquals("视频-10", ((TextView) a.findViewById(R.id.search_rescon_count)).getText().toString());

        ((LinearLayout) a.findViewById(R.id.container_searchres_title)).getChildAt(1).performClick();
        idle();
        Fragment f = null;
        for (Fragment x : a.getSupportFragmentManager().getFragments()) {
            f = x instanceof SearchResultUserFragment ? x : f;
        }
        ListView lv = ((PullToRefreshListView) f.getView().findViewById(R.id.home_listview)).getRefreshableView();
        int extra = lv.getHeaderViewsCount() + lv.getFooterViewsCount();
        assertTrue(waitFor(() -> requests("/search_es/user_list/") > 0 && lv.getAdapter() != null && lv.getAdapter().getCount() > extra));
        assertEquals(1, lv.getAdapter().getCount() - extra);
        TextView nick = lv.getAdapter().getView(lv.getHeaderViewsCount(), null, lv).findViewById(R.id.textView_searching_user);
        assertEquals("小红唇", nick.getText().toString());
    }
}
