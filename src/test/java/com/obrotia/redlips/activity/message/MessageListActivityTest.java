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
import com.obrotia.redlips.activity.VideoDetailActivity;
import com.obrotia.redlips.activity.personal.PersonalCenterActivity;
import com.obrotia.redlips.data.MessageCount;
import com.obrotia.redlips.data.MessageListBean;
import com.obrotia.redlips.data.User;
import com.obrotia.redlips.utils.JumpUtil;
import com.obrotia.redlips.view.message.MessageZanCell;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Messages of one category (the sysMsgList / msgPraiseList / letterList links): the server's system messages are
 * listed and the category's unread count leaves the total; a like's avatar opens the liker's page and its row what
 * was liked, a letter's row the conversation.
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
        signIn("13800000001");
        MessageZanCell like = (MessageZanCell) open("example://app/params?msgPraiseList=1").getView(0, null, null);
        assertEquals("口红控", like.name.getText().toString());
        // the row says what was liked
        assertEquals("豆沙色口红试色", like.theme.getText().toString());
        like.icon.performClick();
        Intent user = shadowOf(BaseApplication.getInstance()).getNextStartedActivity();
        assertEquals(PersonalCenterActivity.class.getName(), user.getComponent().getClassName());
        assertEquals("1004", user.getStringExtra("user_id"));
        // the row opens what was liked
        like.performClick();
        Intent liked = shadowOf(BaseApplication.getInstance()).getNextStartedActivity();
        assertEquals(VideoDetailActivity.class.getName(), liked.getComponent().getClassName());
        assertEquals("701", liked.getStringExtra("vid"));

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
