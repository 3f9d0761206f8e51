package com.obrotia.redlips.legacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obrotia.redlips.AppTestBase;
import com.obrotia.redlips.LoginDialog;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.activity.PersonalOhtersActivity;
import com.obrotia.redlips.activity.ShareBaseActivity;
import com.obrotia.redlips.server.Accounts;
import com.obrotia.redlips.server.DiscoverRoutes;
import com.obrotia.redlips.server.MediaRoutes;
import com.obrotia.redlips.server.UserRoutes;
import com.obrotia.redlips.view.FocusRemarkCell;
import com.obrotia.redlips.view.ShareBuyCell;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The older user page, opened directly with the extra it reads (nothing in the app starts it): another user's header and
 * their videos and posts, a video's header opening its author's page; following and (after the confirm dialog) unfollowing that user; liking one of their posts;
 * sharing the user and a post; the channel and collect tabs.
 */
public class PersonalOhtersActivityTest extends AppTestBase {

    private PersonalOhtersActivity activity;
    private ListView list;

    /** Signed in as 1001, opens 1002's page and waits for its header and list (videos 702 and 701, posts 303 and 301). */
    private void open() {
        signIn("13800000001");
        Intent intent = new Intent(BaseApplication.getInstance(), PersonalOhtersActivity.class)
                .putExtra(PersonalOhtersActivity.KEY_PERSONAL_ID, "1002");
        activity = Robolectric.buildActivity(PersonalOhtersActivity.class, intent).setup().get();
        list = ((PullToRefreshListView) activity.findViewById(R.id.pullToRefreshListView_personal)).getRefreshableView();
        TextView name = (TextView) activity.findViewById(R.id.personal_name);
        TextView fans = (TextView) activity.findViewById(R.id.personal_fan);
        assertTrue(waitFor(() -> "唇唇".contentEquals(name.getText()) && fans.getText().toString().startsWith("粉丝")
                && list.getCount() == list.getHeaderViewsCount() + 4 + list.getFooterViewsCount()));
    }

    private View row(int i) {
        return list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
    }

    @Test
    public void showsThatUsersHeaderAndPosts() {
        open();
        assertFalse(activity.findViewById(R.id.imageView_backto_top).isShown()); // no back-to-top before a scroll
        assertEquals("正红色日常妆", ((FocusRemarkCell) row(0)).hang_channel_content.getText().toString());
        assertEquals("豆沙色口红试色", ((FocusRemarkCell) row(1)).hang_channel_content.getText().toString());
        // a video card shows when it was published; the header counts the channels 1002 follows or created
        long added = server.part(MediaRoutes.class).video("702").getLongValue("date_add") * 1000;
        assertEquals(new SimpleDateFormat("yyyy.MM.dd HH:mm").format(new Date(added)),
                ((FocusRemarkCell) row(0)).hang_channel_date.getText().toString());
        assertEquals("频道\n2", ((TextView) activity.findViewById(R.id.radioButton_channel)).getText().toString());
        assertEquals("夏日清爽护肤", ((ShareBuyCell) row(2)).shareBuyListBean1.getS_title());
        assertEquals("秋冬必备的豆沙色口红", ((ShareBuyCell) row(3)).shareBuyListBean1.getS_title());
        // a video's header opens its author's page
        row(0).findViewById(R.id.container_hang_header).performClick();
        Intent author = shadowOf(activity).getNextStartedActivity();
        assertEquals(PersonalOhtersActivity.class.getName(), author.getComponent().getClassName());
        assertEquals("1002", author.getStringExtra(PersonalOhtersActivity.KEY_PERSONAL_ID));
    }

    /** The channel tab lists the channels the user follows or created; its first row narrows it (and its count) to the created ones. */
    @Test
    public void channelTabNarrowsToCreatedChannels() {
        open();
        activity.findViewById(R.id.radioButton_channel).performClick();
        int top = list.getHeaderViewsCount();
        assertTrue(waitFor(() -> list.getCount() == top + 3 + list.getFooterViewsCount()));
        assertEquals("只看TA创建的", ((TextView) row(0).findViewById(R.id.checkBox_personal_my)).getText().toString());
        assertEquals("美妆", ((TextView) row(1).findViewById(R.id.textView_book_login_title)).getText().toString());
        list.performItemClick(row(0), top, list.getAdapter().getItemId(top));
        assertTrue(waitFor(() -> list.getCount() == top + 2 + list.getFooterViewsCount()));
        assertEquals("护肤", ((TextView) row(1).findViewById(R.id.textView_book_login_title)).getText().toString());
        // the channel count follows: the one channel 1002 created
        assertEquals("频道\n1", ((TextView) activity.findViewById(R.id.radioButton_channel)).getText().toString());
    }

    /** The collect tab lists the videos the user collected (701 only, once 1002 collects it). */
    @Test
    public void collectTabListsCollectedVideos() {
        List<Object> collectors = server.part(MediaRoutes.class).video("701").getJSONArray("collectors");
        collectors.add("1002");
        try {
            open();
            activity.findViewById(R.id.radioButton_like).performClick();
            assertTrue(waitFor(() -> list.getCount() == list.getHeaderViewsCount() + 1 + list.getFooterViewsCount()
                    && row(0) instanceof FocusRemarkCell));
            assertEquals("豆沙色口红试色", ((FocusRemarkCell) row(0)).hang_channel_content.getText().toString());
        } finally {
            collectors.remove("1002");
        }
    }

    @Test
    public void followsThenUnfollowsAfterConfirm() {
        open();
        TextView watch = (TextView) activity.findViewById(R.id.personal_setting);
        TextView fans = (TextView) activity.findViewById(R.id.personal_fan);
        String before = fans.getText().toString();
        int count = Integer.parseInt(before.substring(3));
        watch.performClick();
        assertTrue(waitFor(() -> "取消关注".contentEquals(watch.getText())));
        assertTrue(server.part(UserRoutes.class).following("1001").contains("1002"));
        assertEquals("粉丝 " + (count + 1), fans.getText().toString());
        open();
        TextView again = (TextView) activity.findViewById(R.id.personal_setting);
        assertTrue(waitFor(() -> "取消关注".contentEquals(again.getText())));

        watch.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.container_foucs_bg_confirm).performClick();
        assertTrue(waitFor(() -> "关注".contentEquals(watch.getText())));
        assertFalse(server.part(UserRoutes.class).following("1001").contains("1002"));
        assertEquals(before, fans.getText().toString());
    }

    @Test
    public void likesAPostAndSharesIt() {
        open();
        JSONObject post = server.part(DiscoverRoutes.class).posts.get(301);
        ShareBuyCell cell = (ShareBuyCell) row(3);
        TextView zan = (TextView) cell.findViewById(R.id.find_zan);
        assertEquals("1", zan.getText().toString());
        try {
            zan.performClick();
            assertTrue(waitFor(() -> "2".contentEquals(zan.getText())));
            assertTrue(DiscoverRoutes.likes(post).contains("1001"));
        } finally {
            DiscoverRoutes.likes(post).remove("1001");
        }
        cell.findViewById(R.id.find_share).performClick();
        PopupWindow sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(sheet.isShowing());
        assertEquals(ShareBaseActivity.shareBuy1, ShareBaseActivity.currentShare);
        // another user's post offers report, not delete
        assertEquals(View.VISIBLE, sheet.getContentView().findViewById(R.id.share_action_sheet_report).getVisibility());
        assertEquals(View.GONE, sheet.getContentView().findViewById(R.id.share_action_sheet_delete).getVisibility());
    }

    @Test
    public void sharesTheUser() {
        // the page shares a user only once it has the user's avatar
        Accounts.Account u = server.accounts.byUid.get("1002");
        u.icon_url = server.origin() + "/img/icon/1002.jpg";
        try {
            open();
        } finally {
            u.icon_url = "";
        }
        activity.findViewById(R.id.personal_share).performClick();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        assertEquals(ShareBaseActivity.userInt, ShareBaseActivity.currentShare);
        assertEquals("1002", ShareBaseActivity.shareEntity.id);
        assertEquals("唇唇", ShareBaseActivity.shareEntity.weixin.title);
    }

    /** Opened signed out, a tap on follow asks for the login; once signed in, the next tap follows the user. */
    @Test
    public void followsAfterSigningInFromThePage() {
        Intent intent = new Intent(BaseApplication.getInstance(), PersonalOhtersActivity.class)
                .putExtra(PersonalOhtersActivity.KEY_PERSONAL_ID, "1002");
        activity = Robolectric.buildActivity(PersonalOhtersActivity.class, intent).setup().get();
        TextView name = (TextView) activity.findViewById(R.id.personal_name);
        TextView watch = (TextView) activity.findViewById(R.id.personal_setting);
        assertTrue(waitFor(() -> "唇唇".contentEquals(name.getText())));
        watch.performClick();
        assertEquals(LoginDialog.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        signIn("13800000001");
        try {
            watch.performClick();
            assertTrue(waitFor(() -> "取消关注".contentEquals(watch.getText())));
            assertTrue(server.part(UserRoutes.class).following("1001").contains("1002"));
        } finally {
            server.part(UserRoutes.class).follow(server.accounts.byUid.get("1001"), server.accounts.byUid.get("1002"), false);
        }
    }

    /** A finger on a post's avatar opens its author's page, and the list keeps every row. */
    @Test
    public void postAvatarOpensItsAuthor() {
        open();
        int count = list.getCount();
        row(3).findViewById(R.id.icon_listimg).performClick();
        Intent author = shadowOf(activity).getNextStartedActivity();
        assertEquals(PersonalOhtersActivity.class.getName(), author.getComponent().getClassName());
        assertEquals("1002", author.getStringExtra(PersonalOhtersActivity.KEY_PERSONAL_ID));
        idle();
        assertEquals(count, list.getCount());
    }
}
