package com.obrotia.redlips.activity.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.obrotia.redlips.AppTestBase;
import com.obrotia.redlips.R;
import com.obrotia.redlips.server.DiscoverRoutes;
import com.obrotia.redlips.server.UserRoutes;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * A post's page: it shows the post and its comments, each with the time it was sent, and like, collect, follow the
 * author, report and a comment are kept by the server; a picture opens the big-picture viewer; a post's three goods sit
 * side by side and a finger opens each; a post that no longer exists shows the "deleted" view.
 */
public class ShareBuyDetailActivityTest extends AppTestBase {

    private static ShareBuyDetailActivity open(int sid) {
        Intent i = new Intent().putExtra(ShareBuyDetailActivity.SID, sid);
        return Robolectric.buildActivity(ShareBuyDetailActivity.class, i).setup().get();
    }

    @Test
    public void likeCollectAndFollowAreKept() {
        signIn("13800000001");
        ShareBuyDetailActivity a = open(301);
        View favourite = a.findViewById(R.id.graphic_bottom_favourite);
        assertTrue(waitFor(() -> favourite.getTag() != null));
        assertEquals("唇唇", ((TextView) a.findViewById(R.id.graphic_details_nickName)).getText().toString());

        JSONObject post = server.part(DiscoverRoutes.class).post("301");
        a.findViewById(R.id.tvGraphicBottomPraise).performClick();
        assertTrue(waitFor(() -> DiscoverRoutes.likes(post).contains("1001")));
        favourite.performClick();
        assertTrue(waitFor(() -> DiscoverRoutes.collects(post).contains("1001") && Boolean.TRUE.equals(favourite.getTag())));
        a.findViewById(R.id.graphic_details_focusStatus).performClick();
        assertTrue(waitFor(() -> server.part(UserRoutes.class).following("1001").contains("1002")));
    }

    private static View withText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                View found = withText(((android.view.ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The comment box the page shows (its dialog fragment's dialog). */
    private static android.app.Dialog commentBox(ShareBuyDetailActivity a) {
        return a.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof android.support.v4.app.DialogFragment)
                .map(f -> ((android.support.v4.app.DialogFragment) f).getDialog()).filter(x -> x != null && x.isShowing()).findFirst().get();
    }

    private static View latestPopup() {
        return org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    @Test
    public void reportIsKept() {
        signIn("13800000001");
        ShareBuyDetailActivity a = open(303);
        assertTrue(waitFor(() -> a.findViewById(R.id.graphic_bottom_favourite).getTag() != null));
        a.findViewById(R.id.ivwhitegraphicdetailsright).performClick();
        withText(latestPopup(), "举报").performClick();
        latestPopup().findViewById(R.id.textView_reason_yellow).performClick();
        assertTrue(waitFor(() -> server.part(DiscoverRoutes.class).reports.stream()
                .anyMatch(r -> "303".equals(r.getString("target_id")) && "1001".equals(r.getString("uid")))));
    }

    private static View clickableWithTag(View v, Object tag) {
        if (tag.equals(v.getTag()) && v.hasOnClickListeners()) {
            return v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                View found = clickableWithTag(((android.view.ViewGroup) v).getChildAt(i), tag);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void commentFromThePageAndOpenThePicture() {
        signIn("13800000001");
        ShareBuyDetailActivity a = open(302);
        assertTrue(waitFor(() -> a.findViewById(R.id.graphic_bottom_favourite).getTag() != null));
        // the post's time, from when it was sent (the seed's 2025-12-08)
        assertEquals("12-08", text(a, R.id.graphic_details_publishTime));

        a.findViewById(R.id.graphic_bottom_comment).performClick();
        idle();
        android.app.Dialog d = commentBox(a);
        ((android.widget.EditText) d.findViewById(R.id.etCommentContent)).setText("学到了");
        d.findViewById(R.id.tvCommentRemark).performClick();
        java.util.List<JSONObject> comments = DiscoverRoutes.comments(server.part(DiscoverRoutes.class).post("302"));
        assertTrue(waitFor(() -> comments.stream().anyMatch(c -> "学到了".equals(c.getString("content")))));

        // the comment just sent says so, and its avatar opens my page (the page lists it once its own answer comes)
        android.view.ViewGroup rows = a.findViewById(R.id.graphic_details_all_comment);
        assertTrue(waitFor(() -> rows.getChildCount() > 1 && "学到了".equals(text(rows.getChildAt(1), R.id.tv_comment_description))));
        View row = rows.getChildAt(1), mine = row.findViewById(R.id.iv_all_comment_icon);
        assertEquals("刚刚", text(row, R.id.tv_comment_time));
        scrollTo(a.findViewById(R.id.list_image_data), mine);
        tap(mine);
        opensPageOf(a, "1001", "小红唇");

        clickableWithTag(a.findViewById(R.id.graphic_details_iconList), 0).performClick();
        Intent big = org.robolectric.Shadows.shadowOf(a).getNextStartedActivity();
        assertEquals(com.obrotia.redlips.activity.BigPicWithTagActivity.class.getName(), big.getComponent().getClassName());
        assertTrue(Robolectric.buildActivity(com.obrotia.redlips.activity.BigPicWithTagActivity.class, big).setup().get() != null);
    }

    /** The next screen from a is that user's page, showing that user's name. */
    public static void opensPageOf(android.app.Activity a, String uid, String nick) {
        Intent next = org.robolectric.Shadows.shadowOf(a).getNextStartedActivity();
        assertEquals(com.obrotia.redlips.activity.personal.PersonalCenterActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(uid, next.getStringExtra(com.obrotia.redlips.activity.personal.PersonalCenterActivity.KEY_PERSONAL_ID));
        android.app.Activity page = Robolectric.buildActivity(com.obrotia.redlips.activity.personal.PersonalCenterActivity.class, next).setup().get();
        assertTrue(waitFor(() -> nick.contentEquals(((TextView) page.findViewById(R.id.userName)).getText())));
    }

    /** The first card below list's header is by nick; a finger on its avatar, the app's square, opens nick's page. */
    static void firstCardsAvatarOpensPageOf(android.app.Activity a, android.support.v7.widget.RecyclerView list, String uid, String nick) {
        assertTrue(waitFor(() -> list.findViewHolderForAdapterPosition(1) != null));
        View card = list.findViewHolderForAdapterPosition(1).itemView, avatar = card.findViewById(R.id.home_fragment_video_cell_head);
        assertEquals(nick, text(card, R.id.iconname1));
        scrollTo(list, avatar);
        assertTrue(square(avatar));
        tap(avatar);
        opensPageOf(a, uid, nick);
    }

    @Test
    public void aFingerOnTheAuthorOrACommentersAvatarOpensTheirPage() {
        signIn("13800000001");
        ShareBuyDetailActivity a = open(301);
        assertTrue(waitFor(() -> a.findViewById(R.id.graphic_bottom_favourite).getTag() != null));
        View author = a.findViewById(R.id.graphic_details_userIcon);
        assertTrue(square(author));
        tap(author);
        opensPageOf(a, "1002", "唇唇");

        View commenter = clickableWithTag(a.findViewById(R.id.graphic_details_all_comment), 1004);
        // the newest comment (1004's) shows the day it was sent (the seed's 2025-12-07)
        assertEquals("12-07", text(((android.view.ViewGroup) a.findViewById(R.id.graphic_details_all_comment)).getChildAt(1), R.id.tv_comment_time));
        scrollTo(a.findViewById(R.id.list_image_data), commenter);
        assertTrue(square(commenter));
        tap(commenter);
        opensPageOf(a, "1004", "口红控");

        // so does the avatar of a post under 猜你喜欢
        android.support.v7.widget.RecyclerView list =
                ((com.obrotia.redlips.view.pullstargview.BLPullLoadMoreRecyclerView) a.findViewById(R.id.list_image_data)).getRecyclerView();
        scrollTo(list, a.findViewById(R.id.rel_guess_like));
        firstCardsAvatarOpensPageOf(a, list, "1001", "小红唇");
    }

    @Test
    public void threeGoodsSitSideBySideAndAFingerOpensEach() {
        ShareBuyDetailActivity a = open(302);
        android.view.ViewGroup strip = a.findViewById(R.id.graphic_details_relative_goods), pictures = a.findViewById(R.id.graphic_details_iconList);
        // the goods come in their own answer: the post's pictures above them may show later and push them down
        assertTrue(waitFor(() -> strip.getChildCount() == 3 && pictures.getChildCount() > 0));
        scrollTo(a.findViewById(R.id.list_image_data), strip);
        String[] gids = {"5003", "5005", "5006"};
        for (int i = 0; i < 3; i++) {
            View card = strip.getChildAt(i);
            assertEquals(strip.getChildAt(0).getTop(), card.getTop());
            assertTrue(i == 0 || card.getLeft() > strip.getChildAt(i - 1).getLeft());
            tap(card); // the three fit the phone's width
            Intent goods = org.robolectric.Shadows.shadowOf(a).getNextStartedActivity();
            assertEquals(com.obrotia.redlips.activity.mall.GoodsDetail2Activity.class.getName(), goods.getComponent().getClassName());
            assertEquals(gids[i], goods.getStringExtra("g_id"));
        }
    }

    @Test
    public void missingPostShowsDeletedView() {
        ShareBuyDetailActivity a = open(999);
        assertTrue(waitFor(() -> a.findViewById(R.id.video_deleted).getVisibility() == View.VISIBLE));
    }

    @Test
    public void aFingerOnACommentsHeartLikesItAndTheRowHasNoEmptyLineOrInput() {
        signIn("13800000001");
        ShareBuyDetailActivity a = open(301);
        assertTrue(waitFor(() -> a.findViewById(R.id.graphic_bottom_favourite).getTag() != null));
        View row = ((android.view.ViewGroup) a.findViewById(R.id.graphic_details_all_comment)).getChildAt(1), heart = row.findViewById(R.id.tv_more_comment_img);
        assertTrue(row.findViewById(R.id.tvTotalCommentCount) == null && row.findViewById(R.id.etCommentContent) == null);
        scrollTo(a.findViewById(R.id.list_image_data), heart);
        tap(heart);
        JSONObject comment = DiscoverRoutes.comments(server.part(DiscoverRoutes.class).post("301")).get(1); // 1004's, the newest
        assertTrue(waitFor(() -> ((java.util.Set<?>) comment.get("likes")).size() == 1 && "1".equals(text(row, R.id.tv_more_comment_num))));
    }

    @Test
    public void twoCommentsWrittenInThePagesOwnBoxAreKeptAndListedWithTheirAuthor() {
        signIn("13800000001");
        ShareBuyDetailActivity a = open(301);
        assertTrue(waitFor(() -> a.findViewById(R.id.graphic_bottom_favourite).getTag() != null));
        java.util.List<JSONObject> comments = DiscoverRoutes.comments(server.part(DiscoverRoutes.class).post("301"));
        int n = comments.size();
        android.view.ViewGroup rows = a.findViewById(R.id.graphic_details_all_comment);
        for (String words : new String[]{"颜色好正", "求链接"}) {
            scrollTo(a.findViewById(R.id.list_image_data), a.findViewById(R.id.tvMyCommentLayout));
            tap(a.findViewById(R.id.tvMyCommentLayout)); // 写评论…, the box above the comments
            android.app.Dialog d = commentBox(a);
            ((android.widget.EditText) d.findViewById(R.id.etCommentContent)).setText(words);
            tap(d.findViewById(R.id.tvCommentRemark));
            assertTrue(waitFor(() -> words.equals(text(rows.getChildAt(1), R.id.tv_comment_description))));
            assertEquals("小红唇", text(rows.getChildAt(1), R.id.tv_comment_nickName));
            assertEquals("刚刚", text(rows.getChildAt(1), R.id.tv_comment_time));
            assertEquals("查看全部" + comments.size() + "条评论", text(a, R.id.tvTotalCommentCount));
            JSONObject kept = comments.get(comments.size() - 1);
            assertTrue(words.equals(kept.getString("content")) && kept.getString("pid") == null);
        }
        assertEquals(n + 2, comments.size());
        comments.subList(n, n + 2).clear();
    }

    @Test
    public void aPostSeenTwelveThousandTimesShowsOnePointTwoW() {
        JSONObject post = server.part(DiscoverRoutes.class).post("302");
        int pv = post.getIntValue("pv");
        post.put("pv", 11999); // this visit makes it 12000
        try {
            ShareBuyDetailActivity a = open(302);
            assertTrue(waitFor(() -> "1.2w次浏览".equals(text(a, R.id.graphic_scan_num))));
        } finally {
            post.put("pv", pv);
        }
    }
}
