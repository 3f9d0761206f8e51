package com.obrotia.redlips.activity.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.TextView;

import com.obrotia.redlips.AppTestBase;
import com.obrotia.redlips.R;
import com.obrotia.redlips.server.DiscoverRoutes;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The comments of a post: the list loads from the server, a comment written in the bottom dialog is stored and
 * shown on top, a like on a comment is kept, my comment can be deleted, a finger on a commenter's avatar opens that
 * user's page; an empty comment is not sent.
 */
public class CommentActivityTest extends AppTestBase {

    private static CommentActivity open(String sid) {
        Intent i = new Intent().putExtra(CommentActivity.KEY_SHAREBUY_SID, sid);
        return Robolectric.buildActivity(CommentActivity.class, i).setup().get();
    }

    private static TextView title(CommentActivity a) {
        return a.findViewById(R.id.xhc_title_title);
    }

    /** Taps the input bar and types text into the comment dialog, then taps send. */
    private static void write(CommentActivity a, String text) {
        a.findViewById(R.id.messageEditText).performClick();
        idle();
        Dialog d = null;
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment) {
                d = ((DialogFragment) f).getDialog();
            }
        }
        ((EditText) d.findViewById(R.id.etCommentContent)).setText(text);
        d.findViewById(R.id.tvCommentRemark).performClick();
    }

    @Test
    public void writeCommentAndListShowsIt() {
        signIn("13800000001");
        java.util.List<com.alibaba.fastjson.JSONObject> comments = DiscoverRoutes.comments(server.part(DiscoverRoutes.class).post("301"));
        int n = comments.size();
        CommentActivity a = open("301");
        assertTrue(waitFor(() -> (n + "条评论").equals(title(a).getText().toString())));

        write(a, "已经入手了，很显白");
        assertTrue(waitFor(() -> ((n + 1) + "条评论").equals(title(a).getText().toString())));
        assertEquals("已经入手了，很显白", comments.get(n).getString("content"));
    }

    /** A comment already on the server's post, as another user or I wrote it. */
    private static com.alibaba.fastjson.JSONObject addComment(java.util.List<com.alibaba.fastjson.JSONObject> comments, String id, String uid, String content) {
        com.alibaba.fastjson.JSONObject c = new com.alibaba.fastjson.JSONObject();
        c.put("id", id);
        c.put("u_id", uid);
        c.put("content", content);
        c.put("likes", java.util.concurrent.ConcurrentHashMap.newKeySet());
        comments.add(c);
        return c;
    }

    @Test
    @SuppressWarnings("unchecked")
    public void likeACommentIsKept() {
        signIn("13800000001");
        java.util.List<com.alibaba.fastjson.JSONObject> comments = DiscoverRoutes.comments(server.part(DiscoverRoutes.class).post("303"));
        com.alibaba.fastjson.JSONObject c = addComment(comments, "9901", "1002", "收藏了");
        CommentActivity a = open("303");
        assertTrue(waitFor(() -> (comments.size() + "条评论").equals(title(a).getText().toString())));

        android.widget.ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView) a.findViewById(R.id.commentlist)).getRefreshableView();
        android.view.View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        row.findViewById(R.id.remark_zan_container).performClick();
        assertTrue(waitFor(() -> ((java.util.Set<Object>) c.get("likes")).contains("1001")));
        assertTrue(waitFor(() -> "1".equals(((TextView) row.findViewById(R.id.remark_zan)).getText().toString())));
    }

    @Test
    public void deleteMyComment() {
        signIn("13800000001");
        java.util.List<com.alibaba.fastjson.JSONObject> comments = DiscoverRoutes.comments(server.part(DiscoverRoutes.class).post("303"));
        com.alibaba.fastjson.JSONObject newest = addComment(comments, "9902", "1001", "我也想要");
        int n = comments.size();
        CommentActivity a = open("303");
        assertTrue(waitFor(() -> (n + "条评论").equals(title(a).getText().toString())));

        android.widget.ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView) a.findViewById(R.id.commentlist)).getRefreshableView();
        int pos = list.getHeaderViewsCount();
        list.performItemClick(list.getAdapter().getView(pos, null, list), pos, list.getAdapter().getItemId(pos));
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(waitFor(() -> !comments.contains(newest) && (n == 1 ? "评论" : (n - 1) + "条评论").equals(title(a).getText().toString())));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aFingerOnACommentersAvatarOpensTheirPage() {
        signIn("13800000001");
        java.util.List<com.alibaba.fastjson.JSONObject> comments = DiscoverRoutes.comments(server.part(DiscoverRoutes.class).post("303"));
        com.alibaba.fastjson.JSONObject hot = addComment(comments, "9903", "1004", "显白"), latest = addComment(comments, "9904", "1002", "谢谢");
        ((java.util.Set<Object>) hot.get("likes")).addAll(java.util.Arrays.asList("1001", "1002", "1003")); // three likes: a hot comment
        try {
            CommentActivity a = open("303");
            android.widget.ListView hotList = a.findViewById(R.id.hot_comment_list);
            android.widget.ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView) a.findViewById(R.id.commentlist)).getRefreshableView();
            assertTrue(waitFor(() -> hotList.getChildCount() > 0 && list.getChildCount() > list.getHeaderViewsCount()));
            tap(hotList.getChildAt(0).findViewById(R.id.imageView_remark_channel_icon));
            ShareBuyDetailActivityTest.opensPageOf(a, "1004", "口红控");

            android.view.View newest = list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.imageView_remark_channel_icon);
            scrollTo(list, newest);
            tap(newest);
            ShareBuyDetailActivityTest.opensPageOf(a, "1002", "唇唇");
        } finally {
            comments.remove(hot);
            comments.remove(latest);
        }
    }

    @Test
    public void blankCommentIsNotSent() {
        signIn("13800000001");
        java.util.List<com.alibaba.fastjson.JSONObject> comments = DiscoverRoutes.comments(server.part(DiscoverRoutes.class).post("302"));
        int n = comments.size();
        CommentActivity a = open("302");
        assertTrue(waitFor(() -> n == 0 ? a.findViewById(R.id.commentEmptyLayout).getVisibility() == android.view.View.VISIBLE
                : (n + "条评论").equals(title(a).getText().toString())));
        int sent = requests("/sharebuy/comment/v3/302");
        write(a, "   ");
        idle();
        assertEquals(sent, requests("/sharebuy/comment/v3/302"));
        assertEquals(n, comments.size());
    }

    @Test
    public void aFingerOnTheListHeaderKeepsTheScreen() {
        signIn("13800000001");
        int n = DiscoverRoutes.comments(server.part(DiscoverRoutes.class).post("301")).size();
        CommentActivity a = open("301");
        assertTrue(waitFor(() -> (n + "条评论").equals(title(a).getText().toString())));
        tap(a.findViewById(R.id.newComment));
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1)); // a list takes the tap once shown pressed
        assertEquals(n + "条评论", title(a).getText().toString());
    }

    @Test
    public void aQuoteTapInAHotListWithoutCallbackDoesNotCrash() {
        CommentActivity a = open("301");
        com.obrotia.redlips.data.ShareBuyCommentBean.DataBean.HotCommentsBean reply = new com.obrotia.redlips.data.ShareBuyCommentBean.DataBean.HotCommentsBean();
        reply.setU_id("1002");
        reply.setContent("同款");
        com.obrotia.redlips.data.ShareBuyCommentBean.DataBean.LatestCommentsBean.ParentCommentBean quoted = new com.obrotia.redlips.data.ShareBuyCommentBean.DataBean.LatestCommentsBean.ParentCommentBean();
        quoted.setNick("唇唇");
        quoted.setContent("好看");
        reply.setParent_comment(quoted);
        android.widget.ListView hotList = a.findViewById(R.id.hot_comment_list);
        android.view.View row = new com.obrotia.redlips.activity.adapter.HotCommentAdapter(java.util.Collections.singletonList(reply), a, hotList)
                .getView(0, null, hotList);
        row.findViewById(R.id.hint_words).performClick();
        assertEquals("唇唇: ", ((TextView) row.findViewById(R.id.hint_name)).getText().toString());
    }
}
