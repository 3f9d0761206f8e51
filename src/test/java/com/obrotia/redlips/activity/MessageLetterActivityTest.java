package com.obrotia.redlips.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obrotia.redlips.AppTestBase;
import com.obrotia.redlips.R;
import com.obrotia.redlips.data.User;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The older private-letter list: one row per conversation, newest first; tapping a row opens that conversation.
 */
public class MessageLetterActivityTest extends AppTestBase {

    @Test
    public void opensLetterThread() {
        signIn("13800000001");
        MessageLetterActivity a = Robolectric.buildActivity(MessageLetterActivity.class,
                new Intent(BaseApplication.getInstance(), MessageLetterActivity.class)).setup().get();
        ListView lv = ((PullToRefreshListView) a.findViewById(R.id.message_letter_listview)).getRefreshableView();
        assertTrue(waitFor(() -> requests("/api2/message/gletters") > 0 && lv.getAdapter() != null
                && wrapped(lv).getCount() >= 2));
        ListAdapter ad = wrapped(lv);
        assertEquals("唇语", ((TextView) ad.getView(0, null, lv).findViewById(R.id.remark_message_nickname)).getText().toString());
        android.view.View row = ad.getView(1, null, lv);
        assertEquals("谢谢，用的是豆沙色", ((TextView) row.findViewById(R.id.remark_message_remark)).getText().toString());
        row.performClick();
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(LetterActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("1003", ((User) started.getSerializableExtra("userbean")).getUid());
    }

    private static ListAdapter wrapped(ListView lv) {
        return lv.getAdapter() instanceof HeaderViewListAdapter
                ? ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter() : lv.getAdapter();
    }
}
