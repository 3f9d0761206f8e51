package com.obrotia.redlips.activity.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obrotia.redlips.AppTestBase;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.activity.personal.PersonalFansActivity;
import com.obrotia.redlips.data.IndexsBean;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The older message centre (personal page's message entry): one row per category with the newest message the
 * server holds for the user and the category's icon; the fans row opens the user's fans.
 */
public class MessageListIndexActivityTest extends AppTestBase {

    @Test
    public void categoriesShowNewestMessagesAndFansRowOpensFans() {
        signIn("13800000001");
        MessageListIndexActivity a = Robolectric.buildActivity(MessageListIndexActivity.class).setup().get();
        ListView lv = ((PullToRefreshListView) a.findViewById(R.id.refreshListView_info)).getRefreshableView();
        ListAdapter ad = lv.getAdapter() instanceof HeaderViewListAdapter
                ? ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter() : lv.getAdapter();
        assertTrue(waitFor(() -> ad.getCount() == 8));
        IndexsBean fans = (IndexsBean) ad.getItem(3);
        assertEquals(4, fans.id);
        assertEquals("口红控 关注了你", fans.content);
        assertEquals("求链接", ((IndexsBean) ad.getItem(6)).content);
        assertEquals("系统通知", ((IndexsBean) ad.getItem(7)).content);
        // the first category's row on the screen shows its icon from the server
        ImageView[] icon = new ImageView[1];
        assertTrue(waitFor(() -> lv.getChildCount() > lv.getHeaderViewsCount()
                && (icon[0] = lv.getChildAt(lv.getHeaderViewsCount()).findViewById(R.id.info_icon)).getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) icon[0].getDrawable()).getBitmap().getWidth() == 200));

        lv.performItemClick(null, 3 + lv.getHeaderViewsCount(), ad.getItemId(3));
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(PersonalFansActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1001", next.getStringExtra("user_id"));
    }

    @Test
    public void pullingTheListWithNoOneSignedInEndsTheRefresh() {
        BaseApplication.getInstance().setmUser(null, null);
        MessageListIndexActivity a = Robolectric.buildActivity(MessageListIndexActivity.class).setup().get();
        PullToRefreshListView list = (PullToRefreshListView) a.findViewById(R.id.refreshListView_info);
        int asked = requests("/message/type/list");
        // a finger pulls the empty list down and lets go: the screen stays, the refresh ends, nothing is asked for
        drag(list, -list.getHeight() / 3f);
        assertTrue(waitFor(() -> !list.isRefreshing()));
        assertFalse(a.isFinishing());
        assertEquals(asked, requests("/message/type/list"));
    }
}
