package com.obrotia.redlips.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dradevik.chat.MessageInputToolBox;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obrotia.redlips.AppTestBase;
import com.obrotia.redlips.R;
import com.obrotia.redlips.data.MessageCount;
import com.obrotia.redlips.data.User;
import com.obrotia.redlips.server.UserRoutes;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * A private letter: typed and sent, kept by the server for both users, and shown in the conversation of each.
 */
public class LetterActivityTest extends AppTestBase {

    @Test
    public void sendsLetter() {
        signIn("13800000001");
        User other = new User();
        other.setUid("1004");
        other.setNick("口红控");
        Intent intent = new Intent(BaseApplication.getInstance(), LetterActivity.class).putExtra(LetterActivity.KEY_USER, other);
        LetterActivity a = Robolectric.buildActivity(LetterActivity.class, intent).setup().get();
        MessageInputToolBox box = (MessageInputToolBox) a.findViewById(R.id.messageInputToolBox);
        box.messageEditText.setText("你好，这支口红什么色号？");
        box.getChildAt(1).performClick();
        UserRoutes routes = server.part(UserRoutes.class);
        assertTrue(waitFor(() -> box.messageEditText.getText().length() == 0));
        JSONObject sent = routes.letters.get(routes.letters.size() - 1);
        assertEquals("1001", sent.getString("from_uid"));
        assertEquals("1004", sent.getString("to_uid"));
        assertEquals("你好，这支口红什么色号？", sent.getString("content"));
        ListView lv = ((PullToRefreshListView) a.findViewById(R.id.pullToRefreshListView_letter)).getRefreshableView();
        ListAdapter ad = lv.getAdapter() instanceof HeaderViewListAdapter
                ? ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter() : lv.getAdapter();
        assertEquals(1, ad.getCount());

        // the other user opens the conversation: the letter is drawn as an incoming row
        signIn("13800000004");
        User me = new User();
        me.setUid("1001");
        LetterActivity b = Robolectric.buildActivity(LetterActivity.class,
                new Intent(BaseApplication.getInstance(), LetterActivity.class).putExtra(LetterActivity.KEY_USER, me)).setup().get();
        ListView lv2 = ((PullToRefreshListView) b.findViewById(R.id.pullToRefreshListView_letter)).getRefreshableView();
        assertTrue(waitFor(() -> lv2.getAdapter() != null && lv2.getAdapter().getCount() > lv2.getHeaderViewsCount() + lv2.getFooterViewsCount()));
        View row = lv2.getAdapter().getView(lv2.getHeaderViewsCount(), null, lv2);
        assertEquals("你好，这支口红什么色号？", ((TextView) row.findViewById(R.id.textTextView)).getText().toString());
    }

    @Test
    public void readingAConversationTakesItsUnreadLettersOffTheTotals() {
        signIn("13800000001");
        MessageCount mc = BaseApplication.getMessageCount();
        mc.setCount(5);
        mc.setLetterCount(3);
        mc.setLetterPerCount("1004", 2); // two unread letters from 口红控, one from someone else
        User other = new User();
        other.setUid("1004");
        other.setNick("口红控");
        LetterActivity a = Robolectric.buildActivity(LetterActivity.class,
                new Intent(BaseApplication.getInstance(), LetterActivity.class).putExtra(LetterActivity.KEY_USER, other)).setup().get();
        tap(a.findViewById(R.id.xhc_title_left_btn));
        assertTrue(a.isFinishing());
        assertEquals(0, mc.getLetterPerCount("1004"));
        assertEquals(1, mc.getLetterCount());
        assertEquals(3, mc.getCount());
    }
}
