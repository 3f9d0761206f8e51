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
import com.obrotia.redlips.data.MessageCount;
import com.obrotia.redlips.data.MessageListBean;
import com.obrotia.redlips.utils.JumpUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Messages of one category (the sysMsgList link): the server's system messages are listed and the category's
 * unread count leaves the total.
 */
public class MessageListActivityTest extends AppTestBase {

    @Test
    public void systemMessagesAndUnreadCount() {
        signIn("13800000001");
        BaseApplication app = BaseApplication.getInstance();
        MessageCount mc = BaseApplication.getMessageCount();
        mc.setCount(5);
        mc.setSystemCount(2);
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        JumpUtil.JumpPlatfrom(from, "example://app/params?sysMsgList=1");
        Intent intent = shadowOf(from).getNextStartedActivity();
        MessageListActivity a = Robolectric.buildActivity(MessageListActivity.class, intent).setup().get();
        assertEquals(3, mc.getCount());
        assertEquals(0, mc.getSystemCount());
        ListView lv = ((PullToRefreshListView) a.findViewById(R.id.refreshListView_recommend)).getRefreshableView();
        ListAdapter ad = lv.getAdapter() instanceof HeaderViewListAdapter
                ? ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter() : lv.getAdapter();
        assertTrue(waitFor(() -> ad.getCount() > 0));
        assertEquals(1, ad.getCount());
        MessageListBean m = (MessageListBean) ad.getItem(0);
        assertEquals("欢迎来到红唇", m.getContent());
    }
}
