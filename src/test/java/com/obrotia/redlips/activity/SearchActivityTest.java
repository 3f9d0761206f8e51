package com.obrotia.redlips.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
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

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The older search screen: on the user tab a typed word, sent with the keyboard's search key, lists the users
 * whose nick holds it.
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
    }
}
