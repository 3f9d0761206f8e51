package com.obrotia.redlips.activity.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obrotia.redlips.AppTestBase;
import com.obrotia.redlips.R;

import org.junit.Test;

/**
 * The recommend tab of the home page: banner and the editors' picks, more at the bottom (its video row drawn), a tap
 * on a post's words or a video's cover opens that post or video, showing the same words or title.
 */
public class HomeRecommendFragmentTest extends AppTestBase {

    @Test
    public void showsTheRecommendedFeedAndOpensAPost() {
        HomeRecommendFragment recommend = HomeRecommendFragment.getFragment();
        FragmentActivity host = host(recommend);
        ListView list = recommend.listView;
        assertTrue(waitFor(() -> HomeFocusFragmentTest.titles(list).size() == 3));
        assertEquals("[秋冬必备的豆沙色口红, 豆沙色口红试色, 我的日常妆容]", HomeFocusFragmentTest.titles(list).toString());
        // the list has the tab's room below it and draws its rows
        assertTrue(waitFor(() -> list.getHeight() > 0 && list.getChildCount() > 0));
        assertTrue(server.requests("/auto_index/editor_recommend/v2").stream().anyMatch(r -> r.contains("rank=0&size=20")));
        assertEquals(View.VISIBLE, list.getRootView().findViewById(R.id.home_head_banner).getVisibility());
        // pulling up at the bottom appends the next page of the recommended stream
        recommend.onPullUpToRefresh(recommend.homeRefreshListView);
        assertTrue(waitFor(() -> HomeFocusFragmentTest.titles(list).size() == 4));
        assertEquals("正红色日常妆", HomeFocusFragmentTest.titles(list).get(3));
        View video = list.getAdapter().getView(list.getHeaderViewsCount() + 3, null, list);
        assertEquals("唇唇", ((TextView) video.findViewById(R.id.tv_nick)).getText().toString());

        // a finger on each editors' pick (a post's words, the video's cover) opens it, showing the same words or title
        for (int i = 0; i < 3; i++) {
            View card = shownRow(list, i);
            if (i == 1) {
                scrollTo(list, card.findViewById(R.id.iv_video));
                HomeFocusFragmentTest.opensTheVideoItShows(host, card, HomeFocusFragmentTest.titles(list).get(i));
                continue;
            }
            View words = card.findViewById(R.id.sharebuy_description);
            int[] at = new int[2];
            words.getLocationInWindow(at);
            if (at[1] + words.getHeight() > list.getHeight()) { // no further: a finger past the list's end loads more
                drag(list, at[1] + words.getHeight() + 100 - list.getHeight());
            }
            HomeFocusFragmentTest.opensThePostItShows(host, card);
        }
    }
}
