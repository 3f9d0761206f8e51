package com.obrotia.redlips.activity.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obrotia.redlips.AppTestBase;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.VideoDetailActivity;
import com.obrotia.redlips.data.CommentBean;
import com.obrotia.redlips.server.PlayRoutes;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * A video's comments, opened from the video page's "all comments": a comment written in the bottom dialog is kept by
 * the server and heads the list; a finger on my own comment (in the list or the hot comments) asks to delete it and
 * deletes it after the confirm, a finger on another's opens a reply to its author, one on its avatar the author's page.
 */
public class VideoCommentActivityTest extends AppTestBase {

    private static VideoCommentActivity open(String vid) {
        VideoDetailActivity d = Robolectric.buildActivity(VideoDetailActivity.class,
                new Intent().putExtra(VideoDetailActivity.VID, vid)).setup().get();
        TextView nick = d.findViewById(R.id.videodetail_content).findViewById(R.id.hang_channel_nick);
        assertTrue(waitFor(() -> nick.length() > 0)); // the video's details have come: "all comments" opens for its owner
        d.findViewById(R.id.tv_morecomment).performClick();
        Intent next = shadowOf(d).getNextStartedActivity();
        return Robolectric.buildActivity(VideoCommentActivity.class, next).setup().get();
    }

    private static Dialog bottomDialog(VideoCommentActivity a) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment) {
                return ((DialogFragment) f).getDialog();
            }
        }
        return null;
    }

    @Test
    public void writeCommentAndListShowsIt() {
        signIn("13800000001");
        VideoCommentActivity a = open("702");
        TextView title = a.findViewById(R.id.xhc_title_title);
        assertTrue(waitFor(() -> "1条评论".equals(title.getText().toString())));

        a.findViewById(R.id.messageEditText).performClick();
        idle();
        ((EditText) bottomDialog(a).findViewById(R.id.etCommentContent)).setText("正红色通勤也合适");
        bottomDialog(a).findViewById(R.id.tvCommentRemark).performClick();
        assertTrue(waitFor(() -> "2条评论".equals(title.getText().toString())));

        ListView list = ((PullToRefreshListView) a.findViewById(R.id.commentlist)).getRefreshableView();
        assertEquals("正红色通勤也合适", ((CommentBean) list.getAdapter().getItem(list.getHeaderViewsCount())).getContent());
        JSONObject kept = server.part(PlayRoutes.class).comments.get(server.part(PlayRoutes.class).comments.size() - 1);
        assertEquals("1001", kept.getString("uid"));
        assertEquals("正红色通勤也合适", kept.getString("content"));
    }

    @Test
    public void fingerOnMyCommentAsksToDeleteOnOthersOpensReply() {
        signIn("13800000001");
        PlayRoutes play = server.part(PlayRoutes.class);
        VideoCommentActivity a = open("701");
        ListView list = ((PullToRefreshListView) a.findViewById(R.id.commentlist)).getRefreshableView();
        ListView hot = list.getAdapter().getView(list.getHeaderViewsCount() - 1, null, list).findViewById(R.id.hot_comment_list);
        assertTrue(waitFor(() -> hot.getChildCount() == 2 && list.getCount() == list.getHeaderViewsCount() + 2));

        // a finger on the words of a hot comment, most liked first, then newest: 唇唇's (501) opens a reply to her, my
        // "求色号" (502) asks whether to delete it, and deletes it
        tapComment(list, hot, "501");
        assertEquals("回复 唇唇：", ((EditText) bottomDialog(a).findViewById(R.id.etCommentContent)).getHint().toString());
        bottomDialog(a).dismiss();
        idle();
        tapComment(list, hot, "502");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(waitFor(() -> hot.getAdapter().getCount() == 1));

        // and so in the list of all comments below them
        tapComment(list, list, "501");
        assertEquals("回复 唇唇：", ((EditText) bottomDialog(a).findViewById(R.id.etCommentContent)).getHint().toString());
        bottomDialog(a).dismiss();
        idle();
        tapComment(list, list, "502");
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(ask.isShowing() && ask.getButton(DialogInterface.BUTTON_POSITIVE).isShown());
        ask.dismiss();
        assertEquals(1, play.comments.stream().filter(c -> "701".equals(c.getString("vid"))).count());
        assertEquals("501", play.comments.get(0).getString("id"));
    }

    @Test
    public void fingerOnAnAvatarOpensTheCommentersPage() {
        signIn("13800000001");
        VideoCommentActivity a = open("701");
        ListView list = ((PullToRefreshListView) a.findViewById(R.id.commentlist)).getRefreshableView();
        ListView hot = list.getAdapter().getView(list.getHeaderViewsCount() - 1, null, list).findViewById(R.id.hot_comment_list);
        assertTrue(waitFor(() -> hot.getChildCount() == 2 && list.getCount() == list.getHeaderViewsCount() + 2));
        assertTrue(square(hot.getChildAt(0).findViewById(R.id.imageView_remark_channel_icon)));
        // 唇唇's avatar on her comment (501), in the hot comments and in the list of all comments, opens her page
        for (ListView l : new ListView[] {hot, list}) {
            tapComment(list, l, "501", R.id.imageView_remark_channel_icon);
            ShareBuyDetailActivityTest.opensPageOf(a, "1002", "唇唇");
        }
    }

    public static void tapComment(View page, ListView l, String cid) {
        tapComment(page, l, cid, R.id.textView_remark_channel_content);
    }

    /**
     * A finger on the view id (by default the words) of comment cid, on its row as the list l shows it, once the page is
     * dragged up to it: the list takes it once shown pressed.
     */
    public static void tapComment(View page, ListView l, String cid, int id) {
        for (int i = 0; i < l.getChildCount(); i++) {
            Object item = l.getItemAtPosition(l.getFirstVisiblePosition() + i);
            if (item instanceof CommentBean && cid.equals(((CommentBean) item).getId())) {
                View words = l.getChildAt(i).findViewById(id);
                scrollTo(page, words);
                tap(words);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                return;
            }
        }
        throw new AssertionError("no row of comment " + cid);
    }

    @Test
    public void theFirstCommentOnAVideoWithoutCommentsIsListed() {
        signIn("13800000001");
        PlayRoutes play = server.part(PlayRoutes.class);
        List<JSONObject> kept = new ArrayList<>(play.comments);
        play.comments.removeIf(c -> "702".equals(c.getString("vid")));
        try {
            VideoCommentActivity a = open("702");
            assertTrue(waitFor(() -> a.findViewById(R.id.empty_layout).isShown()));

            a.findViewById(R.id.messageEditText).performClick();
            idle();
            ((EditText) bottomDialog(a).findViewById(R.id.etCommentContent)).setText("第一条评论");
            bottomDialog(a).findViewById(R.id.tvCommentRemark).performClick();
            TextView title = a.findViewById(R.id.xhc_title_title);
            assertTrue(waitFor(() -> "1条评论".equals(title.getText().toString())));
            idle();
            // the list, no longer empty, shows the new comment
            ListView list = ((PullToRefreshListView) a.findViewById(R.id.commentlist)).getRefreshableView();
            assertTrue(list.isShown());
            assertEquals("第一条评论", ((CommentBean) list.getAdapter().getItem(list.getHeaderViewsCount())).getContent());
        } finally {
            play.comments.clear();
            play.comments.addAll(kept);
        }
    }
}
