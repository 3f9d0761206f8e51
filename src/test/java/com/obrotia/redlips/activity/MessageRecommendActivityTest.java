package com.obrotia.redlips.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obrotia.redlips.AppTestBase;
import com.obrotia.redlips.R;
import com.obrotia.redlips.data.MessageCount;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * One category of the older message hub (opened with its cid): the server's messages of that category; leaving
 * the screen counts the category as read.
 */
public class MessageRecommendActivityTest extends AppTestBase {

    @Test
    public void shoppingGuideListsOffersOpensTheirPageAndIsReadOnLeaving() {
        signIn("13800000001");
        MessageCount mc = BaseApplication.getMessageCount();
        mc.setCount(3);
        mc.setShopCount(1);
        ActivityController<MessageRecommendActivity> c = open(80);
        MessageRecommendActivity a = c.get();
        assertEquals("购物指南", ((TextView) a.findViewById(R.id.xhc_title_title)).getText().toString());
        ListView lv = ((PullToRefreshListView) a.findViewById(R.id.refreshListView_recommend)).getRefreshableView();
        ListAdapter ad = MessageActivityTest.wrapped(lv);
        assertTrue(waitFor(() -> ad.getCount() == 1));
        // the list has the screen's room: it draws its row
        assertTrue(waitFor(() -> lv.getChildCount() > lv.getHeaderViewsCount()));
        View row = ad.getView(0, null, lv);
        assertEquals("导购上新", ((TextView) row.findViewById(R.id.message_recommend1)).getText().toString());
        assertEquals("丝绒哑光口红限时优惠", ((TextView) row.findViewById(R.id.message_title1)).getText().toString());
        row.performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(BannerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("https://www.app.example/goods/101", next.getStringExtra("urlViewPager"));
        c.pause();
        assertEquals(2, mc.getCount());
        assertEquals(0, mc.getShopCount());
    }

    @Test
    public void systemNoticesShowInTheNoticeForm() {
        signIn("13800000001");
        MessageRecommendActivity a = open(20).get();
        assertEquals("系统通知", ((TextView) a.findViewById(R.id.xhc_title_title)).getText().toString());
        ListView lv = ((PullToRefreshListView) a.findViewById(R.id.refreshListView_recommend)).getRefreshableView();
        ListAdapter ad = MessageActivityTest.wrapped(lv);
        assertTrue(waitFor(() -> ad.getCount() == 1));
        View row = ad.getView(0, null, lv);
        assertEquals(View.VISIBLE, row.findViewById(R.id.message_notify).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.message_recommend).getVisibility());
        assertEquals("欢迎来到红唇", ((TextView) row.findViewById(R.id.message_title)).getText().toString());
    }

    private static ActivityController<MessageRecommendActivity> open(int cid) {
        return Robolectric.buildActivity(MessageRecommendActivity.class,
                new Intent(BaseApplication.getInstance(), MessageRecommendActivity.class).putExtra("cid", cid)).setup();
    }
}
