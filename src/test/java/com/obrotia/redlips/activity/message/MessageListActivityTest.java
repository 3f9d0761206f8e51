package com.obrotia.redlips.activity.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obrotia.redlips.AppTestBase;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.activity.LetterActivity;
import com.obrotia.redlips.activity.discover.ShareBuyDetailActivity;
import com.obrotia.redlips.activity.personal.PersonalCenterActivity;
import com.obrotia.redlips.data.MessageCount;
import com.obrotia.redlips.data.MessageListBean;
import com.obrotia.redlips.data.User;
import com.obrotia.redlips.server.DiscoverRoutes;
import com.obrotia.redlips.server.UserRoutes;
import com.obrotia.redlips.utils.JumpUtil;
import com.obrotia.redlips.view.message.MessageZanCell;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Messages of one category (the sysMsgList / msgPraiseList / letterList links): the server's system messages are
 * listed and the category's unread count leaves the total; a like of my post leaves me a like message naming the
 * post; a like's avatar opens the liker's page and its row what was liked, a letter's row the conversation.
 */
public class MessageListActivityTest extends AppTestBase {

    private static ListAdapter open(String link) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        JumpUtil.JumpPlatfrom(from, link);
        Intent intent = shadowOf(from).getNextStartedActivity();
        MessageListActivity a = Robolectric.buildActivity(MessageListActivity.class, intent).setup().get();
        ListView lv = ((PullToRefreshListView) a.findViewById(R.id.refreshListView_recommend)).getRefreshableView();
        ListAdapter ad = lv.getAdapter() instanceof HeaderViewListAdapter
                ? ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter() : lv.getAdapter();
        assertTrue(waitFor(() -> ad.getCount() > 0));
        return ad;
    }

    @Test
    public void systemMessagesAndUnreadCount() {
        signIn("13800000001");
        MessageCount mc = BaseApplication.getMessageCount();
        mc.setCount(5);
        mc.setSystemCount(2);
        ListAdapter ad = open("example://app/params?sysMsgList=1");
        assertEquals(3, mc.getCount());
        assertEquals(0, mc.getSystemCount());
        assertEquals(1, ad.getCount());
        MessageListBean m = (MessageListBean) ad.getItem(0);
        assertEquals("欢迎来到红唇", m.getContent());
    }

    @Test
    public void likesAndLettersOpenTheSender() {
        // 小美 likes my post on its page: a like message for me, listed first
        signIn("13800000003");
        ShareBuyDetailActivity post = Robolectric.buildActivity(ShareBuyDetailActivity.class,
                new Intent().putExtra(ShareBuyDetailActivity.SID, 302)).setup().get();
        assertTrue(waitFor(() -> post.findViewById(R.id.graphic_bottom_favourite).getTag() != null));
        post.findViewById(R.id.tvGraphicBottomPraise).performClick();
        assertTrue(waitFor(() -> "1003".equals(server.part(UserRoutes.class).messages.get(0).getString("uid"))));
        signIn("13800000001");
        ListAdapter likes = open("example://app/params?msgPraiseList=1");
        assertEquals(2, likes.getCount());
        assertEquals("小美", ((MessageZanCell) likes.getView(0, null, null)).name.getText().toString());
        MessageZanCell like = (MessageZanCell) likes.getView(1, null, null);
        assertEquals("口红控", like.name.getText().toString());
        // the row says what was liked, by its title as it is now
        assertEquals("我的日常妆容", like.theme.getText().toString());
        server.part(DiscoverRoutes.class).post("302").put("title", "五分钟出门妆");
        assertEquals("五分钟出门妆", ((MessageZanCell) open("example://app/params?msgPraiseList=1").getView(1, null, null)).theme.getText().toString());
        like.icon.performClick();
        Intent user = shadowOf(BaseApplication.getInstance()).getNextStartedActivity();
        assertEquals(PersonalCenterActivity.class.getName(), user.getComponent().getClassName());
        assertEquals("1004", user.getStringExtra("user_id"));
        // the row opens what was liked
        like.performClick();
        Intent liked = shadowOf(BaseApplication.getInstance()).getNextStartedActivity();
        assertEquals(ShareBuyDetailActivity.class.getName(), liked.getComponent().getClassName());
        assertEquals(302, liked.getIntExtra(ShareBuyDetailActivity.SID, 0));

        View letter = open("example://app/params?letterList=1").getView(0, null, null);
        assertEquals("求链接", ((TextView) letter.findViewById(R.id.remark_message_remark)).getText().toString());
        letter.performClick();
        Intent chat = shadowOf(BaseApplication.getInstance()).getNextStartedActivity();
        assertEquals(LetterActivity.class.getName(), chat.getComponent().getClassName());
        User with = (User) chat.getSerializableExtra(LetterActivity.KEY_USER);
        assertEquals("1006", with.getUid());
        assertEquals("唇语", with.getNick());
    }
}
