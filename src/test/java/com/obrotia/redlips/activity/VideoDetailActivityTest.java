package com.obrotia.redlips.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.obrotia.redlips.AppTestBase;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.discover.VideoCommentActivity;
import com.obrotia.redlips.activity.discover.VideoCommentActivityTest;
import com.obrotia.redlips.activity.mall.GoodsDetail2Activity;
import com.obrotia.redlips.activity.personal.PersonalCenterActivity;
import com.obrotia.redlips.server.DiscoverRoutes;
import com.obrotia.redlips.server.MallRoutes;
import com.obrotia.redlips.server.MediaRoutes;
import com.obrotia.redlips.server.PlayRoutes;
import com.obrotia.redlips.server.UserRoutes;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * A video's page opens with the server's video (the player stand-in never plays) and the goods it is about (three or
 * more side by side); like, collect and a report are kept by the server; a finger on a hot comment answers or deletes it.
 */
public class VideoDetailActivityTest extends AppTestBase {

    public static boolean shows(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (shows(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void opensWithServerDataLikeAndCollect() {
        signIn("13800000001");
        VideoDetailActivity a = Robolectric.buildActivity(VideoDetailActivity.class,
                new Intent().putExtra(VideoDetailActivity.VID, "701")).setup().get();
        View root = a.getWindow().getDecorView();
        assertTrue(waitFor(() -> shows(root, "豆沙色口红试色") && shows(root, "三支豆沙色对比"))); // its title and words
        // the end-of-video panel waits for the video's end
        assertEquals(View.GONE, a.findViewById(R.id.recommendvideocover).getVisibility());
        // the goods the video is about, in its goods box
        View goodsBox = a.findViewById(R.id.recommendGoodsView);
        assertTrue(waitFor(() -> goodsBox.isShown() && shows(goodsBox, "丝绒口红")));
        ViewGroup goodsRows = goodsBox.findViewById(R.id.container_goods);
        assertEquals(1, goodsRows.getChildCount());
        assertTrue(shows(goodsRows, "¥ 99"));
        // its 更多 lines are for three goods or more
        assertFalse(goodsBox.findViewById(R.id.tv_more).isShown() || goodsBox.findViewById(R.id.cell_home_master_go).isShown());
        goodsRows.getChildAt(0).performClick(); // a tap on the goods opens its page
        Intent goods = shadowOf(a).getNextStartedActivity();
        assertEquals(GoodsDetail2Activity.class.getName(), goods.getComponent().getClassName());
        assertEquals("201", goods.getStringExtra("g_id"));

        // 查看全部N条评论 counts the video's comments on the server; a finger on it opens them
        long n = server.part(PlayRoutes.class).comments.stream().filter(c -> "701".equals(c.getString("vid"))).count();
        TextView more = a.findViewById(R.id.tv_morecomment);
        assertTrue(waitFor(() -> more.isShown() && ("查看全部" + n + "条评论").equals(more.getText().toString())));
        scrollTo(a.findViewById(R.id.pullLoadMoreRecyclerView), more); // the page is dragged up to it
        tap(more);
        assertEquals(VideoCommentActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // a finger likes, collects and opens the comments in the bar under the page
        MediaRoutes media = server.part(MediaRoutes.class);
        tap(a.findViewById(R.id.tvGraphicBottomPraise_view));
        assertTrue(waitFor(() -> media.video("701").getJSONArray("likers").contains("1001")));
        // the video's owner has a like message naming it
        assertTrue(waitFor(() -> server.part(UserRoutes.class).messages.stream().anyMatch(m -> "1002".equals(m.getString("to_uid"))
                && m.getIntValue("type") == 6 && "video".equals(m.getString("kind")) && "701".equals(m.getString("target_id")))));
        tap(a.findViewById(R.id.graphic_bottom_favourite_view));
        assertTrue(waitFor(() -> media.video("701").getJSONArray("collectors").contains("1001")));
        tap(a.findViewById(R.id.graphic_bottom_comment));
        Dialog comment = a.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof DialogFragment)
                .map(f -> ((DialogFragment) f).getDialog()).findFirst().get();
        assertTrue(comment.isShowing() && comment.findViewById(R.id.etCommentContent) != null);
        comment.dismiss();

        // report from the share sheet: a reason, then confirm
        List<JSONObject> reports = server.part(DiscoverRoutes.class).reports;
        int before = reports.size();
        tap(a.findViewById(R.id.xhc_title_right_share));
        for (int id : new int[]{R.id.share_action_sheet_report, R.id.textView_reason_yellow, R.id.textView_twice_report}) {
            shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
        }
        assertTrue(waitFor(() -> reports.size() > before));
        assertEquals("701", reports.get(before).getString("target_id"));
        assertEquals("带有色情、反动或暴力内容", reports.get(before).getString("reason"));

        // a video about no goods has no goods box
        VideoDetailActivity other = Robolectric.buildActivity(VideoDetailActivity.class,
                new Intent().putExtra(VideoDetailActivity.VID, "702")).setup().get();
        assertTrue(waitFor(() -> shows(other.getWindow().getDecorView(), "正红色日常妆")
                && requests("/v1/content/video/702/goods/recommend") > 0));
        assertFalse(other.findViewById(R.id.recommendGoodsView).isShown());

        // a video about three goods (the third put on the shelf) shows them side by side, and a finger opens each
        JSONObject goodsVideos = server.part(PlayRoutes.class).goodsVideos;
        JSONObject third = server.part(MallRoutes.class).goods.get(203L);
        try {
            third.put("g_status", 1);
            goodsVideos.put("202", new JSONArray(List.of("701")));
            goodsVideos.put("203", new JSONArray(List.of("701")));
            VideoDetailActivity three = Robolectric.buildActivity(VideoDetailActivity.class,
                    new Intent().putExtra(VideoDetailActivity.VID, "701")).setup().get();
            ViewGroup strip = three.findViewById(R.id.home_hot_channel_container);
            assertTrue(waitFor(() -> strip.isShown() && strip.getChildCount() == 3 && strip.getChildAt(2).getWidth() > 0));
            assertTrue(waitFor(() -> three.findViewById(R.id.imageView_addFocus).getHeight() > 0)); // and the follow button above it, which comes in a later answer and moves it down
            scrollTo(three.findViewById(R.id.pullLoadMoreRecyclerView), strip); // the page is dragged up to it
            Set<String> opened = new TreeSet<>();
            for (int i = 0; i < 3; i++) {
                View cell = strip.getChildAt(i);
                assertTrue(i == 0 || cell.getTop() == strip.getChildAt(0).getTop() && cell.getLeft() >= strip.getChildAt(i - 1).getRight());
                tap(cell.findViewById(R.id.goods_home_item_img));
                opened.add(shadowOf(three).getNextStartedActivity().getStringExtra("g_id"));
            }
            assertEquals("[201, 202, 203]", opened.toString());
        } finally {
            goodsVideos.remove("202");
            goodsVideos.remove("203");
            third.put("g_status", 0);
        }
    }

    @Test
    public void commentPostedOnThePageIsListedAndHotCommentsTakeAFinger() {
        signIn("13800000001");
        VideoDetailActivity a = Robolectric.buildActivity(VideoDetailActivity.class,
                new Intent().putExtra(VideoDetailActivity.VID, "701")).setup().get();
        View hot = a.findViewById(R.id.hot_comment_list);
        assertTrue(waitFor(() -> shows(hot, "求色号"))); // the video's hot comments have come
        tap(a.findViewById(R.id.graphic_bottom_comment));
        Dialog comment = a.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof DialogFragment)
                .map(f -> ((DialogFragment) f).getDialog()).findFirst().get();
        ((EditText) comment.findViewById(R.id.etCommentContent)).setText("这支显白吗");
        tap(comment.findViewById(R.id.tvCommentRemark));
        assertTrue(waitFor(() -> shows(hot, "这支显白吗")));
        assertEquals("评论成功!", ShadowToast.getTextOfLatestToast()); // the last word the user sees
        assertFalse(comment.isShowing());
        assertTrue(server.part(PlayRoutes.class).comments.stream()
                .anyMatch(c -> "701".equals(c.getString("vid")) && "这支显白吗".equals(c.getString("content"))));

        // a finger on a hot comment's words: on my "求色号" (502) the page asks whether to delete it, on 唇唇's (501) the
        // reply box opens to her
        View page = a.findViewById(R.id.pullLoadMoreRecyclerView);
        VideoCommentActivityTest.tapComment(page, (ListView) hot, "502");
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(ask.isShowing() && ask.getButton(DialogInterface.BUTTON_POSITIVE).isShown());
        ask.dismiss();
        VideoCommentActivityTest.tapComment(page, (ListView) hot, "501");
        Dialog reply = a.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof DialogFragment)
                .map(f -> ((DialogFragment) f).getDialog()).filter(d -> d != null && d.isShowing()).findFirst().get();
        assertEquals("回复 唇唇：", ((EditText) reply.findViewById(R.id.etCommentContent)).getHint().toString());
    }

    @Test
    public void authorsAvatarIsA40dpSquareAndOpensTheAuthorsPage() {
        signIn("13800000001");
        JSONObject video = server.part(MediaRoutes.class).video("702");
        try {
            video.put("uid", "1004"); // a second author: 702 is 口红控's for this test
            for (String[] vidNick : new String[][]{{"701", "唇唇"}, {"702", "口红控"}}) {
                VideoDetailActivity a = Robolectric.buildActivity(VideoDetailActivity.class,
                        new Intent().putExtra(VideoDetailActivity.VID, vidNick[0])).setup().get();
                assertTrue(waitFor(() -> shows(a.findViewById(R.id.hang_channel_nick), vidNick[1])));
                View avatar = a.findViewById(R.id.imageView_hang_icon);
                assertTrue(square(avatar) && avatar.getHeight() == Math.round(40 * avatar.getResources().getDisplayMetrics().density));
                tap(avatar);
                Intent open = shadowOf(a).getNextStartedActivity();
                assertEquals(PersonalCenterActivity.class.getName(), open.getComponent().getClassName());
                View page = Robolectric.buildActivity(PersonalCenterActivity.class, open).setup().get().getWindow().getDecorView();
                assertTrue(waitFor(() -> shows(page, vidNick[1])));
            }
        } finally {
            video.put("uid", "1002");
        }
    }
}
