package com.obrotia.redlips.activity.fragment;

import static com.obrotia.redlips.activity.VideoDetailActivityTest.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obrotia.redlips.AppTestBase;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.VideoDetailActivity;
import com.obrotia.redlips.activity.discover.ShareBuyDetailActivity;
import com.obrotia.redlips.activity.personal.PersonalCenterActivity;
import com.obrotia.redlips.data.bean.homebean.HomeListEntity;
import com.obrotia.redlips.server.Accounts;
import com.obrotia.redlips.server.DiscoverRoutes;
import com.obrotia.redlips.server.MediaRoutes;
import com.obrotia.redlips.server.PlayRoutes;
import com.obrotia.redlips.server.UserRoutes;
import com.obrotia.redlips.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * The follow feed of the home page: a signed-in user sees the videos and posts of the users he follows only; a video
 * row shows its author and comments, each row its publish day; a finger on a video's cover or a post's words opens
 * that video or post, showing the same title or words; once a user is followed, her newest post and video show with
 * their own counts and pictures; a finger on a video card's avatar opens its author's page; a post's pictures stand
 * side by side in a row.
 */
public class HomeFocusFragmentTest extends AppTestBase {

    @Test
    public void showsThePostsOfFollowedUsers() {
        signIn("13800000001");
        // 1001 follows 1003, who has no videos, and here 1002 too
        Set<String> follows = server.part(UserRoutes.class).following("1001");
        follows.add("1002");
        try {
            ListView list = feed();
            FragmentActivity first = (FragmentActivity) list.getContext();
            // 1002's posts and videos, newest first, not 1001's own post
            assertEquals("[夏日清爽护肤, 秋冬必备的豆沙色口红, 正红色日常妆, 豆沙色口红试色]", titles(list).toString());
            // the video row draws its author and its comment
            View video = shownRow(list, 2);
            assertEquals("唇唇", ((TextView) video.findViewById(R.id.tv_nick)).getText().toString());
            assertEquals("唇唇: 通勤很合适", ((TextView) video.findViewById(R.id.tv_1)).getText().toString());
            // each row shows the day its item was published
            assertEquals("2025-12-06", ((TextView) video.findViewById(R.id.tv_date)).getText().toString());
            scrollTo(list, video.findViewById(R.id.iv_video));
            opensTheVideoItShows(first, video, titles(list).get(2));
        } finally {
            follows.remove("1002");
        }

        // 1003 follows 1001: 1001's post, whose words a finger opens it by
        signIn("13800000003");
        ListView posts = feed();
        FragmentActivity host = (FragmentActivity) posts.getContext();
        View post = posts.getChildAt(posts.getHeaderViewsCount());
        assertEquals("2025-12-08", ((TextView) post.findViewById(R.id.tv_date)).getText().toString());
        opensThePostItShows(host, post);
    }

    @Test
    public void followingOnAUsersPageBringsHerNewestPostAndVideoToTheFeed() {
        signIn("13800000003");
        UserRoutes users = server.part(UserRoutes.class);
        Accounts.Account me = server.accounts.byUid.get("1003"), other = server.accounts.byUid.get("1002");
        users.follow(me, other, false);
        try {
            // 1003 follows 1001 only: the feed shows none of 1002 唇唇's items
            HomeFocusFragment focus = HomeFocusFragment.getFragment();
            ActivityController<FragmentActivity> host = hosted(focus);
            ListView list = ((PullToRefreshListView) focus.getView().findViewById(R.id.home_listview)).getRefreshableView();
            assertTrue(waitFor(() -> list.getChildCount() > list.getHeaderViewsCount()));
            assertFalse(shows(list, "唇唇"));
            // on 唇唇's page, in front of the feed, a finger on 关注 follows; back on the feed, her items come
            host.pause();
            Activity page = Robolectric.buildActivity(PersonalCenterActivity.class,
                    new Intent().putExtra(PersonalCenterActivity.KEY_PERSONAL_ID, "1002")).setup().get();
            assertTrue(waitFor(() -> "唇唇".equals(text(page, R.id.userName))));
            tap(page.findViewById(R.id.userFocusReal));
            assertTrue(waitFor(() -> users.following("1003").contains("1002")));
            host.resume();
            assertTrue(waitFor(() -> titles(list).size() == 5, 5000));
            // her newest post on top, with its words, picture and counts
            JSONObject post = server.part(DiscoverRoutes.class).post("303");
            View card = shownRow(list, 0);
            assertEquals("夏日清爽护肤", titles(list).get(0));
            assertEquals(post.getString("img_desc"), text(card, R.id.sharebuy_description));
            ViewGroup pictures = card.findViewById(R.id.linear1); // its one picture, square across the card
            assertTrue(pictures.isShown() && square(pictures.getChildAt(0)));
            assertEquals(StringUtil.getFormatCount(DiscoverRoutes.likes(post).size(), "赞"), text(card, R.id.likeNum));
            assertEquals(StringUtil.getFormatCount(DiscoverRoutes.comments(post).size(), "评论"), text(card, R.id.remarkNum));
            // her newest video below 小红唇's post and her older post, with its plays, likes and comments
            JSONObject video = server.part(MediaRoutes.class).video("702");
            card = shownRow(list, 3);
            assertEquals("正红色日常妆", titles(list).get(3));
            assertEquals(video.getIntValue("plays") + "次播放", text(card, R.id.textView_video_play_num));
            assertEquals(StringUtil.getFormatCount(video.getJSONArray("likers").size(), "赞"), text(card, R.id.tv_zans));
            assertEquals(StringUtil.getFormatCount(server.part(PlayRoutes.class).comments.stream().filter(c -> "702".equals(c.getString("vid"))).count(), "评论"), text(card, R.id.remarkNum));
        } finally {
            users.follow(me, other, false);
        }
    }

    /** A finger on the words of a post card opens that post's page, showing the same words. */
    static void opensThePostItShows(Activity host, View card) {
        String words = text(card, R.id.sharebuy_description);
        tap(card.findViewById(R.id.sharebuy_description));
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(ShareBuyDetailActivity.class.getName(), next.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(ShareBuyDetailActivity.class, next).setup().get();
        assertTrue(waitFor(() -> words.equals(text(page, R.id.graphic_details_description)), 5000));
    }

    /** A finger on the cover of a video card opens that video's page, showing its title and the card's author. */
    static void opensTheVideoItShows(Activity host, View card, String title) {
        String nick = text(card, R.id.tv_nick);
        tap(card.findViewById(R.id.iv_video));
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(VideoDetailActivity.class.getName(), next.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(VideoDetailActivity.class, next).setup().get();
        assertTrue(waitFor(() -> title.equals(text(page, R.id.hang_channel_content)) && nick.equals(text(page, R.id.hang_channel_nick)), 5000));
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

    @Test
    public void aFingerOnAVideoCardsAvatarOpensItsAuthorsPage() {
        signIn("13800000001");
        server.part(UserRoutes.class).following("1001").add("1002"); // 唇唇, the author of the videos
        try {
            ListView list = feed();
            View avatar = shownRow(list, 2).findViewById(R.id.iv_icon); // 唇唇's video 702
            scrollTo(list, avatar);
            tap(avatar);
            Intent next = shadowOf((Activity) list.getContext()).getNextStartedActivity();
            assertEquals(PersonalCenterActivity.class.getName(), next.getComponent().getClassName());
            Activity page = Robolectric.buildActivity(PersonalCenterActivity.class, next).setup().get();
            assertTrue(waitFor(() -> "唇唇".equals(text(page, R.id.userName)), 5000));
        } finally {
            server.part(UserRoutes.class).following("1001").remove("1002");
        }
    }

    @Test
    public void aTwoPicturePostsPicturesStandSideBySide() {
        signIn("13800000003"); // follows 1001, whose post 302 gets a second picture
        JSONArray pictures = server.part(DiscoverRoutes.class).post("302").getJSONArray("pictures");
        pictures.add(new JSONObject().fluentPut("img_url", "https://img.app.example/p302_2.jpg"));
        try {
            ViewGroup row = shownRow(feed(), 0).findViewById(R.id.linear1);
            assertEquals(2, row.getChildCount());
            View first = row.getChildAt(0), second = row.getChildAt(1);
            assertEquals(first.getTop(), second.getTop());
            assertTrue(second.getLeft() + " after " + first.getRight(), second.getLeft() >= first.getRight());
        } finally {
            pictures.remove(1);
        }
    }

    /** The follow feed, hosted as a tab would host it, once its rows show. */
    private static ListView feed() {
        HomeFocusFragment focus = HomeFocusFragment.getFragment();
        host(focus);
        ListView list = ((PullToRefreshListView) focus.getView().findViewById(R.id.home_listview)).getRefreshableView();
        assertTrue(waitFor(() -> list.getChildCount() > list.getHeaderViewsCount()));
        return list;
    }
}
