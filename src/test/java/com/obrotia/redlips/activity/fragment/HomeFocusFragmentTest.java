package com.obrotia.redlips.activity.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obrotia.redlips.AppTestBase;
import com.obrotia.redlips.R;
import com.obrotia.redlips.data.bean.homebean.HomeListEntity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * The follow feed of the home page: a signed-in user sees the videos and posts of the users he follows only; a video
 * row shows its author and comments, each row its publish day.
 */
public class HomeFocusFragmentTest extends AppTestBase {

    @Test
    public void showsThePostsOfFollowedUsers() {
        signIn("13800000001");
        HomeFocusFragment focus = HomeFocusFragment.getFragment();
        host(focus);
        ListView list = ((PullToRefreshListView) focus.getView().findViewById(R.id.home_listview)).getRefreshableView();
        assertTrue(waitFor(() -> titles(list).size() > 0));
        // 1001 follows 1003 only: 1003's video and post, not 1002's video
        List<String> titles = titles(list);
        assertEquals(2, titles.size());
        assertTrue(titles.contains("夏日通勤妆") && titles.contains("平价口红试色"));
        // the video row draws its author and its comment
        View video = list.getAdapter().getView(list.getHeaderViewsCount() + titles.indexOf("夏日通勤妆"), null, list);
        assertEquals("小美", ((TextView) video.findViewById(R.id.tv_nick)).getText().toString());
        assertEquals("小红唇: 学会了", ((TextView) video.findViewById(R.id.tv_1)).getText().toString());
        // each row shows the day its item was published
        assertEquals("2025-12-06", ((TextView) video.findViewById(R.id.tv_date)).getText().toString());
        View post = list.getAdapter().getView(list.getHeaderViewsCount() + titles.indexOf("平价口红试色"), null, list);
        assertEquals("2025-12-05", ((TextView) post.findViewById(R.id.tv_date)).getText().toString());
    }

    static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<>();
        ListAdapter a = list.getAdapter();
        if (a instanceof HeaderViewListAdapter) {
            a = ((HeaderViewListAdapter) a).getWrappedAdapter();
        }
        for (int i = 0; a != null && i < a.getCount(); i++) {
            HomeListEntity e = (HomeListEntity) a.getItem(i);
            titles.add(e.video != null ? e.video.title : e.sharebuy.title);
        }
        return titles;
    }
}
