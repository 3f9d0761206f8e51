package com.obrotia.redlips.activity.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obrotia.redlips.AppTestBase;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.search.SearchHomeNewActivity;
import com.obrotia.redlips.data.eventbus.homeScrollEvent;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;

/**
 * The home page with its recommend and follow tabs: it opens on recommend, the follow tab shows the followed users'
 * posts, and the search box (or icon) carries the server's hint into the search screen; below the tab bar, a finger on
 * a card of either tab opens it.
 */
public class HomeViewPagerFragmentTest extends AppTestBase {

    @Test
    public void switchesBetweenRecommendAndFollowAndOpensSearch() {
        signIn("13800000001");
        HomeViewPagerFragment home = HomeViewPagerFragment.getInstance();
        FragmentActivity host = host(home);
        FragmentManager tabs = home.getChildFragmentManager();
        assertTrue(tabs.findFragmentByTag("react") instanceof HomeRecommendFragment);
        TextView searchTxt = (TextView) home.getView().findViewById(R.id.channel_react_searchtxt);
        assertTrue(waitFor(() -> "豆沙色口红".contentEquals(searchTxt.getHint())));

        home.getView().findViewById(R.id.channel_react_concern).performClick();
        idle();
        HomeFocusFragment focus = (HomeFocusFragment) tabs.findFragmentByTag("concern");
        assertTrue(focus.isAdded() && tabs.findFragmentByTag("react") == null);
        assertTrue(waitFor(() -> requests("/admin/attach/myattached") > 0));

        tap(home.getView().findViewById(R.id.iv_layout_search)); // the search icon, tapped with a finger
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(SearchHomeNewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("豆沙色口红", next.getCharSequenceExtra("searchHintKeyWords").toString());
    }

    @Test
    public void aFingerOnACardOfEitherTabOpensIt() {
        signIn("13800000003"); // 1003 follows 1001, whose post 302 the follow feed shows
        HomeViewPagerFragment home = HomeViewPagerFragment.getInstance();
        FragmentActivity host = host(home);
        ListView picks = ((HomeRecommendFragment) home.getChildFragmentManager().findFragmentByTag("react")).listView;
        assertTrue(waitFor(() -> HomeFocusFragmentTest.titles(picks).size() == 3));
        View video = shownRow(picks, 1); // the editors' pick video 701
        scrollTo(picks, video.findViewById(R.id.iv_video));
        HomeFocusFragmentTest.opensTheVideoItShows(host, video, HomeFocusFragmentTest.titles(picks).get(1));

        tap(home.getView().findViewById(R.id.channel_react_concern));
        HomeFocusFragment focus = (HomeFocusFragment) home.getChildFragmentManager().findFragmentByTag("concern");
        ListView posts = ((PullToRefreshListView) focus.getView().findViewById(R.id.home_listview)).getRefreshableView();
        assertFalse(focus.getView().findViewById(R.id.imageView_backto_top).isShown()); // no back-to-top before a scroll
        assertTrue(waitFor(() -> HomeFocusFragmentTest.titles(posts).contains("我的日常妆容")));
        assertEquals(focus.getView().getHeight(), focus.getView().findViewById(R.id.home_listview).getHeight()); // the feed fills its page
        View post = shownRow(posts, HomeFocusFragmentTest.titles(posts).indexOf("我的日常妆容"));
        HomeFocusFragmentTest.opensThePostItShows(host, post);
    }

    @Test
    public void theTabBarStaysWhenThePageScrollsBackToItsTop() {
        HomeViewPagerFragment home = HomeViewPagerFragment.getInstance();
        host(home);
        View recommend = home.getView().findViewById(R.id.channel_react_recommend);
        assertTrue(recommend.isShown());
        // the event that scrolls the page back to its top (a double tap on home): the tab bar with recommend and follow stays
        homeScrollEvent top = new homeScrollEvent();
        top.setDoubleClick(true);
        EventBus.getDefault().post(top);
        idle();
        assertTrue(recommend.isShown() && home.getView().findViewById(R.id.channel_react_concern).isShown());
    }
}
