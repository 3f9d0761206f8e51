package com.obrotia.redlips.activity.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.obrotia.redlips.AppTestBase;
import com.obrotia.redlips.LoginDialog;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.EditPersonActivity;
import com.obrotia.redlips.activity.LetterActivity;
import com.obrotia.redlips.activity.ShareBaseActivity;
import com.obrotia.redlips.activity.VideoDetailActivity;
import com.obrotia.redlips.activity.VideoDetailActivityTest;
import com.obrotia.redlips.activity.discover.ShareBuyDetailActivity;
import com.obrotia.redlips.activity.photopicker.PhotoReleaseActivityTest;
import com.obrotia.redlips.activity.photopicker.TestMediaStore;
import com.obrotia.redlips.data.UserModitfyEvent;
import com.obrotia.redlips.server.Accounts;
import com.obrotia.redlips.server.DiscoverRoutes;
import com.obrotia.redlips.server.MediaRoutes;
import com.obrotia.redlips.server.UserRoutes;
import com.obrotia.redlips.utils.JumpUtil;
import com.obrotia.redlips.utils.StringUtil;
import com.obrotia.redlips.view.CustomPullZoomListView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * A user's home page (the userId link): it shows that user, not the one signed in, and that user's videos and posts,
 * its share opens the share sheet, its follow button follows that user and its counts, letter and back take a finger; on
 * one's own page a post and a video are deleted from their "more" menus, on another's page a post card shows whole once
 * scrolled and opens the post (its avatar that user's page), its menu offers no delete, a video's menu collects and
 * reports the video and a video row opens that video; the rows go newest first, page after page, a post published
 * after a video above it with its own time.
 */
public class PersonalCenterActivityTest extends AppTestBase {

    private static PersonalCenterActivity open(String uid) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        JumpUtil.JumpPlatfrom(from, "example://app/params?userId=" + uid);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(PersonalCenterActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(PersonalCenterActivity.class, intent).setup().get();
    }

    @Test
    public void userLinkShowsThatUsersPage() {
        signIn("13800000001");
        UserRoutes users = server.part(UserRoutes.class);
        Accounts.Account me = server.accounts.byUid.get("1001"), other = server.accounts.byUid.get("1004");
        users.follow(me, other, false); // not followed yet, whatever another test did
        try {
            PersonalCenterActivity a = open("1004");
            TextView name = (TextView) a.findViewById(R.id.userName);
            assertTrue(waitFor(() -> "口红控".contentEquals(name.getText())));
            View icon = a.findViewById(R.id.userIcon); // the avatar, 64dp as on the Mine tab
            int side = Math.round(64 * a.getResources().getDisplayMetrics().density);
            assertTrue(name.isShown() && icon.getWidth() == side && icon.getHeight() == side);
            tap(icon);
            assertTrue(server.requests("/videos/live/user_index").stream().anyMatch(r -> r.contains("uid=1004")));
            // once the page has moved under a finger (the follow button then rides on its header, how high depends on
            // when the header was measured: it stands clear of share's column), a finger on share opens the share sheet
            // and one on the follow button follows that user
            drag(((CustomPullZoomListView) a.findViewById(R.id.listview)).getPullRootView(), 20);
            View share = a.findViewById(R.id.iv_share), follow = a.findViewById(R.id.userFocusReal);
            int[] s = new int[2], f = new int[2];
            share.getLocationInWindow(s);
            follow.getLocationInWindow(f);
            assertTrue(s[0] >= f[0] + follow.getWidth() || f[0] >= s[0] + share.getWidth());
            tap(share);
            PopupWindow sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            assertTrue(sheet.isShowing() && sheet.getContentView().findViewById(R.id.share_action_sheet_wechat).isShown());
            sheet.dismiss();
            tap(follow);
            assertTrue(waitFor(() -> users.following("1001").contains("1004")));
            // the counts open that user's fans and follows, the letter a letter to that user, and back leaves the page
            tap(a.findViewById(R.id.fans));
            assertEquals("粉丝", shadowOf(a).getNextStartedActivity().getStringExtra("fans"));
            tap(a.findViewById(R.id.attention));
            assertEquals("正在关注", shadowOf(a).getNextStartedActivity().getStringExtra("foucs"));
            tap(a.findViewById(R.id.iv_letter));
            assertEquals(LetterActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
            tap(a.findViewById(R.id.iv_back));
            assertTrue(a.isFinishing());
        } finally {
            users.follow(me, other, false);
        }
    }

    /** The title shown on the list's row at this position (after the header): a post's or a video's. */
    private static String title(ListView list, int row) {
        View v = list.getAdapter().getView(list.getHeaderViewsCount() + row, null, list);
        return ((TextView) v.findViewById(v.findViewById(R.id.desc) != null ? R.id.desc : R.id.tv_title)).getText().toString();
    }

    /** The list's row at this position (after the header), once a finger has pushed the list up until its middle shows. */
    private static View row(ListView list, int row) {
        scrollTo(list, shownRow(list, row));
        return list.getChildAt(list.getHeaderViewsCount() + row - list.getFirstVisiblePosition());
    }

    /** How many of the words the menu shows read word. */
    private static int count(View menu, String word) {
        ArrayList<View> found = new ArrayList<>();
        menu.findViewsWithText(found, word, View.FIND_VIEWS_WITH_TEXT);
        return found.size();
    }

    @Test
    public void deleteOwnPostFromItsMenu() {
        signIn("13800000002");
        PersonalCenterActivity a = open("1002");
        ListView list = ((CustomPullZoomListView) a.findViewById(R.id.listview)).getPullRootView();
        TextView published = (TextView) a.findViewById(R.id.personal_publish);
        // the header (its publish count), my two posts and my two videos (older), newest first
        assertTrue(waitFor(() -> "4".contentEquals(published.getText()) && list.getCount() == list.getHeaderViewsCount() + 4));
        assertEquals("夏日清爽护肤", title(list, 0));
        assertEquals("秋冬必备的豆沙色口红", title(list, 1));
        assertEquals("正红色日常妆", title(list, 2));
        // my page's edit button shows a picture, and a finger on it opens the profile editor
        ImageView edit = a.findViewById(R.id.userFocusReal);
        assertNotNull(edit.getDrawable());
        tap(edit);
        assertEquals(EditPersonActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        JSONObject post = server.part(DiscoverRoutes.class).posts.get(303);
        List<JSONObject> videos = server.part(MediaRoutes.class).videos;
        JSONObject video = server.part(MediaRoutes.class).video("702");
        int at = videos.indexOf(video);
        try {
            list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.find_care).performClick();
            shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.cn_delete).performClick();
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            assertTrue(waitFor(() -> post.getBooleanValue("deleted") && "删除成功".equals(ShadowToast.getTextOfLatestToast())));
            assertEquals(list.getHeaderViewsCount() + 3, list.getCount());
            assertEquals("秋冬必备的豆沙色口红", title(list, 0));
            assertEquals("3", published.getText().toString());
            // a finger on my newest video's more button offers only delete (no 收藏), which deletes it
            tap(row(list, 1).findViewById(R.id.iv_more));
            View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
            assertEquals(0, count(menu, "收藏"));
            tap(menu.findViewById(R.id.cn_delete));
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            assertTrue(waitFor(() -> !videos.contains(video) && "2".contentEquals(published.getText())));
            assertEquals(list.getHeaderViewsCount() + 2, list.getCount());
        } finally {
            post.remove("deleted");
            if (!videos.contains(video)) {
                videos.add(at, video);
            }
        }
    }

    /** The page's list once it holds its header and n rows. */
    private static ListView rows(PersonalCenterActivity a, int n) {
        ListView list = ((CustomPullZoomListView) a.findViewById(R.id.listview)).getPullRootView();
        assertTrue(waitFor(() -> list.getCount() == list.getHeaderViewsCount() + n));
        return list;
    }

    @Test
    public void othersVideoMenuCollectsAndReports() {
        signIn("13800000001");
        ListView list = rows(open("1002"), 4);
        JSONObject video = server.part(MediaRoutes.class).video("702");
        List<JSONObject> reports = server.part(DiscoverRoutes.class).reports;
        int before = reports.size();
        try {
            // a finger on the newest video's more button (below the posts) opens its menu, without delete, reading 收藏
            // and 举报 once each: 收藏 collects the video and then reads 已收藏
            View more = row(list, 2).findViewById(R.id.iv_more);
            tap(more);
            View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
            assertEquals(View.GONE, menu.findViewById(R.id.cn_delete).getVisibility());
            assertTrue(count(menu, "收藏") == 1 && count(menu, "举报") == 1);
            tap(menu.findViewById(R.id.tv_collect));
            assertEquals("已收藏", text(menu, R.id.tv_collect));
            assertTrue(waitFor(() -> video.getJSONArray("collectors").contains("1001") && "收藏成功".equals(ShadowToast.getTextOfLatestToast())));
            // and 举报 with a reason reports it
            tap(more);
            tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.cn_report));
            tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.textView_reason_other));
            assertTrue(waitFor(() -> reports.size() > before));
            assertEquals("702", reports.get(before).getString("target_id"));
            assertEquals("其他", reports.get(before).getString("reason"));
        } finally {
            video.getJSONArray("collectors").remove("1001");
        }
    }

    @Test
    public void videoRowsOpenTheirVideos() {
        signIn("13800000001");
        PersonalCenterActivity a = open("1002");
        ListView list = rows(a, 4);
        // below the two posts, a finger on each video row opens that video's page, which shows it; its avatar is a square
        for (int i = 2; i < 4; i++) {
            View video = row(list, i);
            assertTrue(square(video.findViewById(R.id.iv_icon)));
            String title = text(video, R.id.tv_title);
            tap(video.findViewById(R.id.tv_title));
            Intent open = shadowOf(a).getNextStartedActivity();
            assertEquals(VideoDetailActivity.class.getName(), open.getComponent().getClassName());
            View page = Robolectric.buildActivity(VideoDetailActivity.class, open).setup().get().getWindow().getDecorView();
            assertTrue(waitFor(() -> VideoDetailActivityTest.shows(page, title)));
        }
    }

    /**
     * Runs test, signed in with mobile, on 小红唇's page holding her post and 31 older videos (试色0 to 试色30, vid 900 to
     * 930), each a day older than the one before though its id is higher: more rows than the server's page of 30.
     */
    private void onPageOf32Rows(String mobile, java.util.function.Consumer<PersonalCenterActivity> test) {
        signIn(mobile);
        List<JSONObject> videos = server.part(MediaRoutes.class).videos, added = new ArrayList<>();
        for (int i = 0; i < 31; i++) {
            added.add(new JSONObject().fluentPut("vid", String.valueOf(900 + i)).fluentPut("uid", "1001")
                    .fluentPut("title", "试色" + i).fluentPut("date_add", 1765000000L - i * 86400L));
        }
        videos.addAll(added);
        try {
            test.accept(open("1001"));
        } finally {
            videos.removeAll(added);
        }
    }

    @Test
    public void rowsGoNewestFirstPageAfterPage() {
        onPageOf32Rows("13800000002", a -> {
            ListView list = rows(a, 30);
            // a finger pushes the list up to the page's end and the next page follows: the post, then the videos from the
            // newest, each once
            row(list, 29);
            rows(a, 32);
            assertEquals("我的日常妆容", title(list, 0));
            for (int i = 0; i < 31; i++) {
                assertEquals("试色" + i, title(list, i + 1));
            }
        });
    }

    @Test
    public void gridShowsEveryRowOnce() {
        onPageOf32Rows("13800000002", a -> {
            rows(a, 30);
            // in grid mode a row is a day with its pictures: a finger pushes the grid to its end and the next page
            // follows, each of the 32 days once with its one picture
            tap(a.findViewById(R.id.iv_mode));
            ListView grid = rows(a, 30);
            row(grid, 29);
            rows(a, 32);
            eachDayOnceWithOnePicture(grid, 32);
        });
    }

    @Test
    public void aPostPublishedAfterAVideoStandsAboveItWithItsOwnTime() throws Exception {
        signIn("13800000004");
        List<JSONObject> videos = server.part(MediaRoutes.class).videos;
        JSONObject video = new JSONObject().fluentPut("vid", "950").fluentPut("uid", "1004").fluentPut("title", "一分钟前的视频")
                .fluentPut("date_add", System.currentTimeMillis() / 1000 - 60);
        videos.add(video);
        java.util.Map<Integer, JSONObject> posts = server.part(DiscoverRoutes.class).posts;
        try {
            TestMediaStore.install();
            TestMediaStore.addPhoto("a.jpg", 300, 400);
            PhotoReleaseActivityTest.publish("刚发的晒单");
            JSONObject post = posts.values().stream().filter(p -> "1004".equals(p.getString("u_id"))).findFirst().get();
            ListView list = rows(open("1004"), 2);
            assertEquals("刚发的晒单", title(list, 0));
            assertEquals(StringUtil.formatDate(post.getLongValue("time") * 1000, "yyyy.MM.dd HH:mm"), text(row(list, 0), R.id.timeline));
            assertEquals("一分钟前的视频", title(list, 1));
        } finally {
            videos.remove(video);
            posts.values().removeIf(p -> "1004".equals(p.getString("u_id")));
        }
    }

    @Test
    public void othersPostsOfferReportNotDelete() {
        signIn("13800000002");
        PersonalCenterActivity a = open("1001");
        ListView list = rows(a, 1);
        assertEquals("我的日常妆容", title(list, 0));
        // the list has the page's room: pushed up by a finger, the post card shows whole below the title bar and the
        // follow button (which rides up with the header), and a finger on its comment count opens the post
        drag(list, list.getHeight() / 2f);
        View card = list.getChildAt(list.getChildCount() - 1), follow = a.findViewById(R.id.userFocusReal);
        int[] at = new int[2], f = new int[2];
        card.getLocationInWindow(at);
        follow.getLocationInWindow(f);
        assertTrue(at[1] >= Math.max(a.findViewById(R.id.personal_titleBar).getBottom(), f[1] + follow.getHeight())
                && at[1] + card.getHeight() <= list.getRootView().getHeight());
        tap(card.findViewById(R.id.remarkNum));
        Intent post = shadowOf(a).getNextStartedActivity();
        assertEquals(ShareBuyDetailActivity.class.getName(), post.getComponent().getClassName());
        assertEquals(302, post.getIntExtra("sahrebuydetail.shareId", 0));
        // so does a finger on its title; its avatar is a square that opens its author's page
        tap(card.findViewById(R.id.desc));
        assertEquals(302, shadowOf(a).getNextStartedActivity().getIntExtra("sahrebuydetail.shareId", 0));
        View avatar = card.findViewById(R.id.userAvatar);
        assertTrue(square(avatar));
        tap(avatar);
        assertEquals("1001", shadowOf(a).getNextStartedActivity().getStringExtra(PersonalCenterActivity.KEY_PERSONAL_ID));
        list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.find_care).performClick();
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(View.GONE, menu.findViewById(R.id.cn_delete).getVisibility());
        assertEquals(View.VISIBLE, menu.findViewById(R.id.cn_report).getVisibility());
    }

    @Test
    public void aCardReusedForAPostWithoutPicturesShowsNoneOfTheOthers() {
        signIn("13800000001");
        JSONObject older = server.part(DiscoverRoutes.class).posts.get(301);
        Object pictures = older.put("pictures", new JSONArray());
        try {
            ListView list = rows(open("1002"), 4);
            // the newest post's card, with its picture, is reused for her older post, which has none: it shows no picture
            View card = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
            assertEquals(View.VISIBLE, card.findViewById(R.id.linear1).getVisibility());
            list.getAdapter().getView(list.getHeaderViewsCount() + 1, card, list);
            assertEquals("秋冬必备的豆沙色口红", text(card, R.id.desc));
            assertEquals(View.GONE, card.findViewById(R.id.linear1).getVisibility());
        } finally {
            older.put("pictures", pictures);
        }
    }

    @Test
    public void aCardReusedForAnotherPostSharesThatPost() {
        signIn("13800000001");
        ListView list = rows(open("1002"), 4);
        // the newest post's card shares that post once its share has come
        View card = list.getAdapter().getView(list.getHeaderViewsCount(), null, list), share = card.findViewById(R.id.shareContainer);
        ShareBaseActivity.shareEntity = null;
        assertTrue(waitFor(() -> { share.performClick(); return ShareBaseActivity.shareEntity != null; }));
        assertEquals("夏日清爽护肤", ShareBaseActivity.shareEntity.shareTitle);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
        // reused for her older post, it shares that one, never the newest
        list.getAdapter().getView(list.getHeaderViewsCount() + 1, card, list);
        ShareBaseActivity.shareEntity = null;
        assertTrue(waitFor(() -> { share.performClick(); return ShareBaseActivity.shareEntity != null; }));
        assertEquals("秋冬必备的豆沙色口红", ShareBaseActivity.shareEntity.shareTitle);
    }

    @Test
    public void aLikedPostIsNotLikedAgain() {
        signIn("13800000001");
        JSONObject post = server.part(DiscoverRoutes.class).posts.get(303);
        try {
            ListView list = rows(open("1002"), 4);
            View card = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
            String liked = String.valueOf(DiscoverRoutes.likes(post).size() + 1);
            int sent = requests("/sharebuy/like/");
            card.findViewById(R.id.likeContainer).performClick();
            assertTrue(waitFor(() -> liked.equals(text(card, R.id.likeNum))));
            // a second finger on like is told the post is liked already, and no second like is sent
            card.findViewById(R.id.likeContainer).performClick();
            assertEquals("已经点过赞了!", ShadowToast.getTextOfLatestToast());
            assertEquals(sent + 1, requests("/sharebuy/like/"));
        } finally {
            DiscoverRoutes.likes(post).remove("1001");
        }
    }

    /** Checks the grid's first n rows: each a day of its own, with its one picture. */
    private static void eachDayOnceWithOnePicture(ListView grid, int n) {
        java.util.Set<String> days = new java.util.HashSet<>();
        for (int i = 0; i < n; i++) {
            View day = grid.getAdapter().getView(grid.getHeaderViewsCount() + i, null, grid);
            assertTrue(days.add(text(day, R.id.tv_date)));
            assertEquals(1, ((android.view.ViewGroup) ((android.view.ViewGroup) day.findViewById(R.id.container)).getChildAt(0)).getChildCount());
        }
    }

    /** The titles the list's rows show, from the first. */
    private static List<String> titles(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getCount() - list.getHeaderViewsCount(); i++) {
            out.add(title(list, i));
        }
        return out;
    }

    @Test
    public void aRowDeletedAfterTheFirstPageLoadedLeavesEveryOtherRowOnce() {
        onPageOf32Rows("13800000001", a -> {
            // my page opened twice, the second in grid mode, each with its first page of 30 rows; then 试色30, on the
            // second page, is deleted elsewhere: pushed to its end, the grid shows every other day once with its one
            // picture, and the list every other row once
            ListView list = rows(a, 30);
            PersonalCenterActivity b = open("1001");
            rows(b, 30);
            tap(b.findViewById(R.id.iv_mode));
            ListView grid = rows(b, 30);
            server.part(MediaRoutes.class).videos.remove(server.part(MediaRoutes.class).video("930"));
            row(grid, 29);
            assertTrue(waitFor(() -> grid.getCount() > grid.getHeaderViewsCount() + 30));
            assertEquals(31, grid.getCount() - grid.getHeaderViewsCount());
            eachDayOnceWithOnePicture(grid, 31);
            row(list, 29);
            assertTrue(waitFor(() -> list.getCount() > list.getHeaderViewsCount() + 30));
            List<String> shown = new ArrayList<>();
            shown.add("我的日常妆容");
            for (int i = 0; i < 30; i++) {
                shown.add("试色" + i);
            }
            assertEquals(shown, titles(list));
            // a finger deletes my last video, 试色29, and pushes the list up: asked for the rows below 试色28, the server
            // sends none, so 试色28 shows once, last
            int asked = requests("/user/homepageDetail");
            tap(row(list, 30).findViewById(R.id.iv_more));
            tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.cn_delete));
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            assertTrue(waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast())));
            drag(list, list.getHeight() / 4f);
            assertTrue(waitFor(() -> requests("/user/homepageDetail") > asked));
            waitFor(() -> list.getCount() > list.getHeaderViewsCount() + 30, 1000); // time for a repeated row to come
            shown.remove("试色29");
            assertEquals(shown, titles(list));
        });
    }

    @Test
    public void aDayAcrossThePageEdgePagedInOneModeShowsOnceInTheOther() {
        for (boolean gridFirst : new boolean[] {false, true}) {
            onPageOf32Rows("13800000002", a -> {
                // 试色29, first on the second page, a second older than 试色28, last on the first: one day across the edge
                JSONObject v = server.part(MediaRoutes.class).video("929");
                v.put("date_add", v.getLongValue("date_add") + 86399);
                rows(a, 30); // the mode switches once the first page shows
                if (gridFirst) {
                    tap(a.findViewById(R.id.iv_mode));
                }
                // a finger pushes the list (or grid) to its end, the next page follows, and a finger switches the mode
                row(rows(a, 30), 29);
                rows(a, gridFirst ? 31 : 32);
                tap(a.findViewById(R.id.hide_iv_mode));
                if (gridFirst) { // the list shows the post and each video once
                    ListView list = rows(a, 32);
                    for (int i = 0; i < 31; i++) {
                        assertEquals("试色" + i, title(list, i + 1));
                    }
                } else { // the grid each day once, 试色28's with its two pictures
                    ListView grid = rows(a, 31);
                    eachDayOnceWithOnePicture(grid, 29);
                    View day = grid.getAdapter().getView(grid.getHeaderViewsCount() + 29, null, grid);
                    assertEquals(2, ((android.view.ViewGroup) ((android.view.ViewGroup) day.findViewById(R.id.container)).getChildAt(0)).getChildCount());
                }
            });
        }
    }

    @Test
    public void shareOnAPostCardOrAVideoRowOpensThatItemsSheet() {
        String[] links = {"sd?id=303", "sd?id=301", "video?vid=702", "video?vid=701"};
        for (String mobile : new String[] {"13800000001", "13800000002"}) { // 唇唇's page, seen by another user, then by her
            signIn(mobile);
            ListView list = rows(open("1002"), 4);
            // her two post cards, then her two video rows: a finger on a row's 分享 (again, until that row's share has
            // come) opens the share sheet for that row's item, and QQ there is cancelled, as QQ is not installed here
            for (int i = 0; i < 4; i++) {
                View row = row(list, i), share = row.findViewById(i < 2 ? R.id.shareContainer : R.id.cn_share);
                String title = text(row, i < 2 ? R.id.desc : R.id.tv_title);
                scrollTo(list, share);
                assertTrue(waitFor(() -> {
                    tap(share);
                    PopupWindow sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
                    return sheet != null && sheet.isShowing();
                }));
                assertEquals(title, ShareBaseActivity.shareEntity.qq.title);
                assertEquals("https://static.app.example/" + links[i], ShareBaseActivity.shareEntity.qq.target_url);
                ShadowToast.reset();
                tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.share_action_sheet_qq));
                assertTrue(waitFor(() -> "取消分享".equals(ShadowToast.getTextOfLatestToast())));
            }
        }
    }

    @Test
    public void anotherUsersPageKeepsThatUsersNameWhenOnesOwnProfileChanges() {
        signIn("13800000001");
        PersonalCenterActivity hers = open("1002");
        assertTrue(waitFor(() -> "唇唇".equals(text(hers, R.id.userName))));
        // one's own profile changes (as a new avatar does) while her page is open
        EventBus.getDefault().postSticky(new UserModitfyEvent());
        try {
            idle();
            assertEquals("唇唇", text(hers, R.id.userName));
        } finally {
            EventBus.getDefault().removeStickyEvent(UserModitfyEvent.class);
        }
    }

    /** Opened signed out, 举报 on a video's menu asks for the login; signed in, 举报 with a reason reports it as that user. */
    @Test
    public void reportsAVideoAfterSigningInFromTheReportPrompt() {
        PersonalCenterActivity a = open("1002");
        ListView list = rows(a, 4);
        List<JSONObject> reports = server.part(DiscoverRoutes.class).reports;
        int before = reports.size();
        View more = row(list, 2).findViewById(R.id.iv_more);
        tap(more);
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.cn_report));
        assertEquals(LoginDialog.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        signIn("13800000001");
        tap(more);
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.cn_report));
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.textView_reason_other));
        assertTrue(waitFor(() -> "举报成功！感谢您的举报".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("702", reports.get(before).getString("target_id"));
        assertEquals("1001", reports.get(before).getString("uid"));
    }
}
