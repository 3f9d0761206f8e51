package com.obrotia.redlips.legacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obrotia.redlips.AppTestBase;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.RemarkActivity2;
import com.obrotia.redlips.activity.ShareBaseActivity;
import com.obrotia.redlips.activity.VideoDetailActivity;
import com.obrotia.redlips.server.MediaRoutes;
import com.obrotia.redlips.server.PlayRoutes;
import com.obrotia.redlips.server.UserRoutes;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The older video page (nothing in the app starts it: opened with the "vid" extra it reads): the video and its author from
 * the server, like and collect, the "maybe you like" videos, writing a comment, following the author, sharing.
 */
public class RemarkActivity2Test extends AppTestBase {

    private RemarkActivity2 open(String vid) {
        signIn("13800000001");
        RemarkActivity2 a = Robolectric.buildActivity(RemarkActivity2.class, new Intent().putExtra("vid", vid)).setup().get();
        TextView nick = a.findViewById(R.id.hang_channel_nick);
        assertTrue(waitFor(() -> "唇唇".equals(nick.getText().toString())));
        return a;
    }

    @Test
    public void opensVideoWithAuthorAndLikes() {
        RemarkActivity2 a = open("701");
        String likes = server.part(MediaRoutes.class).video("701").getJSONArray("likers").size() + "";
        assertEquals(likes, ((TextView) a.findViewById(R.id.section_message_likenum)).getText().toString());
        TextView plays = a.findViewById(R.id.playNum);
        assertTrue(waitFor(() -> "12次".contentEquals(plays.getText())));
    }

    @Test
    public void likeAndCollectReachServer() {
        RemarkActivity2 a = open("702");
        MediaRoutes media = server.part(MediaRoutes.class);
        a.findViewById(R.id.section_message_like).performClick();
        assertTrue(waitFor(() -> media.video("702").getJSONArray("likers").contains("1001")));
        a.findViewById(R.id.section_message_collect).performClick();
        assertTrue(waitFor(() -> "已收藏".equals(((TextView) a.findViewById(R.id.section_collectTextView)).getText().toString())));
        assertTrue(media.video("702").getJSONArray("collectors").contains("1001"));
    }

    @Test
    public void recommendedVideosListedAndTapOpensOne() {
        MediaRoutes media = server.part(MediaRoutes.class);
        List<JSONObject> saved = new ArrayList<>(media.videos);
        media.videos.removeIf(v -> !v.getString("vid").startsWith("70"));
        media.videos.add(JSON.parseObject("{\"vid\":\"703\",\"uid\":\"1002\",\"nick\":\"唇唇\",\"title\":\"橘色试色\","
                + "\"desc\":\"\",\"cover\":\"\",\"video_url\":\"" + server.origin() + "/img/video/703.mp4\",\"plays\":0}"));
        try {
            RemarkActivity2 a = open("701");
            View section = a.findViewById(R.id.recommendVideos);
            assertTrue(waitFor(() -> section.getVisibility() == View.VISIBLE));
            ListView rows = a.findViewById(R.id.recommendList);
            assertEquals(1, rows.getAdapter().getCount());
            View row = rows.getAdapter().getView(0, null, rows);
            assertEquals("正红色日常妆", ((TextView) row.findViewById(R.id.home_fragment_video_cell_video_title)).getText().toString());
            row.findViewById(R.id.relativeLayout1).performClick();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(VideoDetailActivity.class.getName(), next.getComponent().getClassName());
            assertEquals("702", next.getStringExtra("vid"));
        } finally {
            media.videos.clear();
            media.videos.addAll(saved);
        }
    }

    @Test
    public void writtenCommentReachesServerAndList() {
        RemarkActivity2 a = open("702");
        ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView) a.findViewById(R.id.remark_channel_listView)).getRefreshableView();
        assertTrue(waitFor(() -> requests("/api/videocomment/get_comments") > 0 && list.getAdapter().getCount() > 1));
        int rows = list.getAdapter().getCount();
        a.findViewById(R.id.section_message_remark).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.container_input).getVisibility());
        EditText input = a.findViewById(R.id.messageEditText);
        input.setText("通勤妆求教程");
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertTrue(waitFor(() -> list.getAdapter().getCount() == rows + 1));
        JSONObject last = server.part(PlayRoutes.class).comments.get(server.part(PlayRoutes.class).comments.size() - 1);
        assertEquals("702|1001|通勤妆求教程", last.getString("vid") + "|" + last.getString("uid") + "|" + last.getString("content"));
    }

    @Test
    public void followsTheAuthor() {
        RemarkActivity2 a = open("701");
        ImageView follow = a.findViewById(R.id.imageView_addFocus);
        UserRoutes users = server.part(UserRoutes.class);
        try {
            assertTrue(waitFor(() -> follow.getDrawable() != null && shadowOf(follow.getDrawable()).getCreatedFromResId() == R.drawable.followme));
            follow.performClick();
            assertTrue(waitFor(() -> shadowOf(follow.getDrawable()).getCreatedFromResId() == R.drawable.sharebuyfocus));
            assertTrue(users.following("1001").contains("1002"));
        } finally {
            users.follow(server.accounts.byUid.get("1001"), server.accounts.byUid.get("1002"), false);
        }
    }

    @Test
    public void shareOpensVideoSheet() {
        RemarkActivity2 a = open("702");
        a.findViewById(R.id.section_message_share).performClick();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        assertEquals(ShareBaseActivity.videoInt, ShareBaseActivity.currentShare);
        assertEquals("正红色日常妆", ShareBaseActivity.shareEntity.shareTitle);
        assertEquals("type_id=702", ShareBaseActivity.shareAnalyzeParams.get(0).toString());
    }
}
