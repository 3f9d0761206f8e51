package com.obrotia.redlips.activity.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obrotia.redlips.AppTestBase;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.activity.personal.PersonalCenterActivity;
import com.obrotia.redlips.data.MessageCount;
import com.obrotia.redlips.data.MessageDetailBean;
import com.obrotia.redlips.server.DiscoverRoutes;
import com.obrotia.redlips.utils.JumpUtil;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Comment messages (the msgCommentList link): the comments on my posts are listed, newest first; tapping
 * reply opens the reply bar, the avatar the commenter's page, and a reply to a post's comment is kept under it;
 * leaving the screen clears the comments badge.
 */
public class MessageRemarkActivityTest extends AppTestBase {

    @Test
    public void listsCommentsAndClearsBadge() {
        signIn("13800000001");
        BaseApplication app = BaseApplication.getInstance();
        MessageCount mc = BaseApplication.getMessageCount();
        mc.setCount(4);
        mc.setRemarkCount(3);
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        JumpUtil.JumpPlatfrom(from, "example://app/params?msgCommentList=1");
        Intent intent = shadowOf(from).getNextStartedActivity();
        ActivityController<MessageRemarkActivity> c = Robolectric.buildActivity(MessageRemarkActivity.class, intent).setup();
        MessageRemarkActivity a = c.get();
        ListView lv = ((PullToRefreshListView) a.findViewById(R.id.message_add_remark)).getRefreshableView();
        ListAdapter ad = lv.getAdapter() instanceof HeaderViewListAdapter
                ? ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter() : lv.getAdapter();
        assertTrue(waitFor(() -> ad.getCount() == 2));
        MessageDetailBean newest = (MessageDetailBean) ad.getItem(0);
        assertEquals(server.accounts.byUid.get("1003").nick, newest.nick);
        assertEquals("教程好详细", newest.content);

        ad.getView(0, null, lv).findViewById(R.id.message_remark_reply).performClick();
        idle();
        assertEquals(View.VISIBLE, a.findViewById(R.id.container_message_input).getVisibility());
        ad.getView(0, null, lv).findViewById(R.id.message_remark_icon).performClick();
        Intent user = shadowOf(a).getNextStartedActivity();
        assertEquals(PersonalCenterActivity.class.getName(), user.getComponent().getClassName());
        assertEquals("1003", user.getStringExtra(PersonalCenterActivity.KEY_PERSONAL_ID));

        // a reply to the comment on a post is kept under that comment: a finger taps its reply on the list, types and
        // taps 发送 in the reply bar under the list
        tap(lv.getChildAt(lv.getHeaderViewsCount() + 1 - lv.getFirstVisiblePosition()).findViewById(R.id.message_remark_reply));
        ((EditText) a.findViewById(R.id.messageEditText)).setText("豆沙色");
        tap(a.findViewById(R.id.txt_letter_send));
        List<JSONObject> comments = DiscoverRoutes.comments(server.part(DiscoverRoutes.class).post("301"));
        assertTrue(waitFor(() -> a.findViewById(R.id.container_message_input).getVisibility() == View.GONE));
        JSONObject reply = comments.get(comments.size() - 1);
        assertEquals("回复 口红控:豆沙色", reply.getString("content"));
        assertEquals("1004", comments.stream().filter(x -> x.getString("id").equals(reply.getString("pid"))).findFirst().get().getString("u_id"));
        comments.remove(reply);

        c.pause();
        assertEquals(1, mc.getCount());
        assertEquals(0, mc.getRemarkCount());
    }

    @Test
    public void sendWithNoReplyTextPostsNothing() {
        List<JSONObject> comments = DiscoverRoutes.comments(server.part(DiscoverRoutes.class).post("301"));
        int before = comments.size();
        // a finger taps reply on the post's comment, then 发送 before typing anything
        MessageRemarkActivity a = replyingToThePostsComment();
        tap(a.findViewById(R.id.txt_letter_send));
        settle();
        assertEquals(before, comments.size());
        assertEquals(View.VISIBLE, a.findViewById(R.id.container_message_input).getVisibility());
    }

    @Test
    public void theKeyboardClosingPutsTheReplyBarAway() {
        MessageRemarkActivity a = replyingToThePostsComment();
        EditText reply = a.findViewById(R.id.messageEditText);
        // the keyboard opens over the lower half of the screen, and the window lays the screen out above it
        View content = a.findViewById(android.R.id.content);
        content.setPadding(0, 0, 0, content.getHeight() / 2);
        idle();
        assertEquals(View.VISIBLE, a.findViewById(R.id.transparent_view).getVisibility());
        reply.setText("豆沙");
        // the keyboard is closed (its own key) before anything is sent: the reply bar goes, and its draft with it
        content.setPadding(0, 0, 0, 0);
        idle();
        assertEquals(View.GONE, a.findViewById(R.id.container_message_input).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.transparent_view).getVisibility());
        assertEquals("", reply.getText().toString());
    }

    /** Signed in, the comments on my posts opened from their link, and a finger on reply under the post's comment. */
    private MessageRemarkActivity replyingToThePostsComment() {
        signIn("13800000001");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        JumpUtil.JumpPlatfrom(from, "example://app/params?msgCommentList=1");
        MessageRemarkActivity a = Robolectric.buildActivity(MessageRemarkActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        ListView lv = ((PullToRefreshListView) a.findViewById(R.id.message_add_remark)).getRefreshableView();
        assertTrue(waitFor(() -> lv.getChildCount() > lv.getHeaderViewsCount() + 1));
        tap(lv.getChildAt(lv.getHeaderViewsCount() + 1 - lv.getFirstVisiblePosition()).findViewById(R.id.message_remark_reply));
        return a;
    }
}
