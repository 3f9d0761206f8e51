package com.obrotia.redlips.activity.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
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

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * A video's comments, opened from the video page's "all comments": a comment written in the bottom dialog is kept by
 * the server and heads the list; a tap on my own hot comment deletes it after the confirm, a tap on another's opens a
 * reply to its author.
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
    public void myHotCommentDeletesOthersOpensReply() {
        signIn("13800000001");
        PlayRoutes play = server.part(PlayRoutes.class);
        VideoCommentActivity a = open("701");
        ListView list = ((PullToRefreshListView) a.findViewById(R.id.commentlist)).getRefreshableView();
        ListView hot = list.getAdapter().getView(list.getHeaderViewsCount() - 1, null, list).findViewById(R.id.hot_comment_list);
        assertTrue(waitFor(() -> hot.getAdapter().getCount() == 2));

        // hot comments, most liked first, then newest: my "求色号" (502), then 唇唇's (501)
        hot.performItemClick(hot.getAdapter().getView(1, null, hot), 1, 1);
        idle();
        EditText et = bottomDialog(a).findViewById(R.id.etCommentContent);
        assertEquals("回复 唇唇：", et.getHint().toString());
        bottomDialog(a).dismiss();
        idle();

        hot.performItemClick(hot.getAdapter().getView(0, null, hot), 0, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(waitFor(() -> hot.getAdapter().getCount() == 1));
        assertEquals(1, play.comments.stream().filter(c -> "701".equals(c.getString("vid"))).count());
        assertEquals("501", play.comments.get(0).getString("id"));
    }
}
