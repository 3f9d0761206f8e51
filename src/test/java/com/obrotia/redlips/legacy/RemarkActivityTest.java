package com.obrotia.redlips.legacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obrotia.redlips.AppTestBase;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.PersonalOhtersActivity;
import com.obrotia.redlips.activity.RemarkActivity;
import com.obrotia.redlips.data.CommentBean;
import com.obrotia.redlips.server.PlayRoutes;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

/**
 * The older post page (nothing in the app starts it: opened with the "vid" extra it reads): its comments, a written
 * comment reaching the server and the count, a commenter's page.
 */
public class RemarkActivityTest extends AppTestBase {

    private RemarkActivity a;
    private ListView list;
    private View header;

    private void open(String vid) {
        a = Robolectric.buildActivity(RemarkActivity.class, new Intent().putExtra("vid", vid)).setup().get();
        list = ((PullToRefreshListView) a.findViewById(R.id.remark_channel_listView)).getRefreshableView();
        header = list.getAdapter().getView(list.getHeaderViewsCount() - 1, null, list);
        int n = comments(vid);
        assertTrue(waitFor(() -> list.getCount() == list.getHeaderViewsCount() + n
                && !text(R.id.hang_channel_content).isEmpty() && requests("/api/videocomment/get_comments") > 0));
        idle();
    }

    private String text(int id) {
        return ((TextView) header.findViewById(id)).getText().toString();
    }

    private static int comments(String vid) {
        int n = 0;
        for (JSONObject c : server.part(PlayRoutes.class).comments) {
            n += vid.equals(c.getString("vid")) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void opensOnPostAndListsComments() {
        open("701");
        assertEquals("豆沙色口红试色", text(R.id.hang_channel_content));
        assertEquals(String.valueOf(comments("701")), text(R.id.s_hang_channel_sofa));
        CommentBean newest = (CommentBean) list.getItemAtPosition(list.getHeaderViewsCount());
        assertEquals("求色号", newest.getContent());
        assertEquals("小红唇", newest.getNick());
    }

    @Test
    public void writtenCommentReachesServerAndHeadsList() {
        signIn("13800000001");
        open("702");
        int before = comments("702");
        EditText edit = a.findViewById(R.id.messageEditText);
        edit.requestFocus();
        shadowOf(a).setCurrentFocus(edit); // Robolectric keeps the activity's focus apart from the views'
        edit.setText("正红色通勤也合适");
        ShadowChoreographer.setPaused(true); // the page's smooth scroll to the new row would loop on a clock that stands still
        a.findViewById(R.id.txt_letter_send).performClick();
        assertTrue(waitFor(() -> edit.getText().length() == 0));

        List<JSONObject> all = server.part(PlayRoutes.class).comments;
        assertEquals(before + 1, comments("702"));
        assertEquals("1001", all.get(all.size() - 1).getString("uid"));
        assertEquals("正红色通勤也合适", all.get(all.size() - 1).getString("content"));
        assertEquals("正红色通勤也合适", ((CommentBean) list.getItemAtPosition(list.getHeaderViewsCount())).getContent());
        assertEquals(String.valueOf(before + 1), text(R.id.s_hang_channel_sofa));
    }

    @Test
    public void ownerDeletingACommentLowersTheCount() {
        signIn("13800000002");
        open("701");
        int before = comments("701");
        tap("501");
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.textView_replyme_del).performClick();
        String shown = before == 1 ? "快来抢沙发吧" : String.valueOf(before - 1);
        assertTrue(waitFor(() -> shown.equals(text(R.id.s_hang_channel_sofa))));
        assertEquals(before - 1, comments("701"));
        assertEquals(list.getHeaderViewsCount() + before - 1, list.getCount());
    }

    @Test
    public void tappingACommenterOpensTheirPage() {
        open("701");
        tap("502");
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.textView_reply_look).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(PersonalOhtersActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1001", next.getStringExtra("user_id"));
    }

    /** Taps the row of comment cid, as a finger on the list would. */
    private void tap(String cid) {
        for (int i = list.getHeaderViewsCount(); i < list.getCount(); i++) {
            if (cid.equals(((CommentBean) list.getItemAtPosition(i)).getId())) {
                list.performItemClick(null, i, list.getItemIdAtPosition(i));
                return;
            }
        }
        throw new AssertionError("no comment " + cid);
    }

    /** The post's owner deletes a comment and taps another one before the answer comes: the deleted one leaves the list, the tapped one stays. */
    @Test
    public void deletingACommentThenTappingAnotherRemovesTheDeletedOne() {
        List<JSONObject> all = server.part(PlayRoutes.class).comments;
        JSONObject added = JSONObject.parseObject("{\"id\":\"601\",\"vid\":\"701\",\"uid\":\"1001\",\"content\":\"已入手\","
                + "\"time\":1765990000,\"likes\":[]}");
        all.add(added);
        try {
            signIn("13800000002");
            open("701");
            int before = comments("701");
            tap("601");
            shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                    .findViewById(R.id.textView_reply_cancle).performClick();
            tap("502");
            assertTrue(waitFor(() -> list.getCount() == list.getHeaderViewsCount() + before - 1));
            assertEquals(before - 1, comments("701"));
            StringBuilder shown = new StringBuilder(" ");
            for (int i = list.getHeaderViewsCount(); i < list.getCount(); i++) {
                shown.append(((CommentBean) list.getItemAtPosition(i)).getId()).append(' ');
            }
            assertTrue(shown.toString(), shown.toString().contains(" 502 ") && !shown.toString().contains(" 601 "));
        } finally {
            all.remove(added);
        }
    }
}
