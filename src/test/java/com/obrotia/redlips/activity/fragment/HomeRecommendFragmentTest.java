package com.obrotia.redlips.activity.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.obrotia.redlips.AppTestBase;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.VideoDetailActivity;
import com.obrotia.redlips.data.bean.homebean.HomeListEntity;
import com.obrotia.redlips.server.FeedRoutes;
import com.obrotia.redlips.view.homecell.HomeVideoCell;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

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

    @Test
    public void aPickWithoutItsPostShowsNoneOfThePostBeforeIt() {
        HomeRecommendFragment recommend = HomeRecommendFragment.getFragment();
        host(recommend);
        ListView list = recommend.listView;
        assertTrue(waitFor(() -> HomeFocusFragmentTest.titles(list).size() == 3));
        // the first pick's card, showing its post's picture, is bound again to that pick come without its post
        int at = list.getHeaderViewsCount();
        View card = list.getAdapter().getView(at, null, list);
        assertEquals(View.VISIBLE, card.findViewById(R.id.linear1).getVisibility());
        ((HomeListEntity) list.getAdapter().getItem(at)).sharebuy = null;
        list.getAdapter().getView(at, card, list);
        assertEquals(View.GONE, card.findViewById(R.id.linear1).getVisibility());
        assertEquals(View.GONE, card.findViewById(R.id.view_recommend).getVisibility());
    }

    @Test
    public void fiveSubBannersShowTheFirstFourAndEachOpensItsLink() {
        JSONObject module = server.part(FeedRoutes.class).seed.getJSONObject("index_module");
        JSONArray before = module.getJSONArray("sub_banner");
        JSONArray five = new JSONArray();
        for (int i = 1; i <= 5; i++) {
            JSONObject banner = new JSONObject(true);
            banner.put("img_url", "https://img.app.example/sub" + i + ".jpg");
            banner.put("jump_url", "example://app/params?vid=70" + i);
            five.add(banner);
        }
        module.put("sub_banner", five);
        try {
            HomeRecommendFragment recommend = HomeRecommendFragment.getFragment();
            FragmentActivity host = host(recommend);
            View cell = host.findViewById(R.id.home_head_cell);
            // the banner above and the four sub-banner pictures show, each with its link
            assertTrue(waitFor(() -> cell.findViewById(R.id.iv_head_4).isShown() && cell.findViewById(R.id.iv_head_4).getTag() != null));
            assertTrue(host.findViewById(R.id.home_head_banner).isShown());
            int[] ids = {R.id.iv_head_1, R.id.iv_head_2, R.id.iv_head_3, R.id.iv_head_4};
            for (int i = 0; i < 4; i++) {
                View picture = cell.findViewById(ids[i]);
                scrollTo(recommend.listView, picture);
                tap(picture);
                Intent opened = shadowOf(host).getNextStartedActivity();
                assertEquals(VideoDetailActivity.class.getName(), opened.getComponent().getClassName());
                assertEquals("70" + (i + 1), opened.getStringExtra("vid"));
            }
        } finally {
            module.put("sub_banner", before);
        }
    }

    @Test
    public void aVideoCardIsLetGoWhenItsPageEnds() {
        HomeRecommendFragment recommend = HomeRecommendFragment.getFragment();
        ActivityController<FragmentActivity> host = hosted(recommend);
        ListView list = recommend.listView;
        assertTrue(waitFor(() -> HomeFocusFragmentTest.titles(list).size() == 3));
        // the editors' pick video, shown, hears the home page's stop of all videos
        HomeVideoCell video = (HomeVideoCell) shownRow(list, 1).getTag();
        assertTrue(EventBus.getDefault().isRegistered(video));
        // once its page has ended, the event bus holds the card (and its page) no longer
        host.pause().stop().destroy();
        assertFalse(EventBus.getDefault().isRegistered(video));
    }
}
