package com.obrotia.redlips.activity.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obrotia.redlips.AppTestBase;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.activity.personal.PersonalCenterActivity;
import com.obrotia.redlips.data.MessageCount;
import com.obrotia.redlips.data.MessageListBean;
import com.obrotia.redlips.utils.JumpUtil;
import com.obrotia.redlips.view.message.MessageZanCell;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Messages of one category (the sysMsgList / msgPraiseList links): the server's system messages are listed and the
 * category's unread count leaves the total; a like shows the liker, whose avatar opens their page.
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
    public void likesShowTheLikerWhoseAvatarOpensTheirPage() {
        signIn("13800000001");
        ListAdapter ad = open("example://app/params?msgPraiseList=1");
        MessageZanCell row = (MessageZanCell) ad.getView(0, null, null);
        assertEquals("口红控", row.name.getText().toString());
        row.icon.performClick();
        Intent user = shadowOf(BaseApplication.getInstance()).getNextStartedActivity();
        assertEquals(PersonalCenterActivity.class.getName(), user.getComponent().getClassName());
        assertEquals("1004", user.getStringExtra("user_id"));
    }
}
