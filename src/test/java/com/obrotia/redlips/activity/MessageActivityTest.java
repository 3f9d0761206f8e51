package com.obrotia.redlips.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obrotia.redlips.AppTestBase;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.message.MessageZanActivity;
import com.obrotia.redlips.activity.personal.PersonalCenterActivity;
import com.obrotia.redlips.data.IndexsBean;
import com.obrotia.redlips.fragment.MessageFragmentNew;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The older message hub (screen and tab): one row per category 10..80 with the newest message the server holds for
 * the user; a row opens that category's list (the likes list shows who liked what, a liker's avatar opens their page);
 * a refresh broadcast reloads the open screen, not a closed one.
 */
public class MessageActivityTest extends AppTestBase {

    @Test
    public void hubListsCategoriesAndOpensTheShoppingGuideLettersAndLikes() {
        signIn("13800000001");
        MessageActivity a = Robolectric.buildActivity(MessageActivity.class).setup().get();
        ListView lv = ((PullToRefreshListView) a.findViewById(R.id.refreshListView_info)).getRefreshableView();
        ListAdapter ad = wrapped(lv);
        assertTrue(waitFor(() -> ad.getCount() == 8));
        assertEquals("群主推荐", ((IndexsBean) ad.getItem(0)).content);
        IndexsBean shop = (IndexsBean) ad.getItem(7);
        assertEquals(80, shop.id);
        assertEquals("导购上新", shop.content);

        lv.performItemClick(null, 7 + lv.getHeaderViewsCount(), ad.getItemId(7));
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(MessageRecommendActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(80, next.getIntExtra("cid", 0));
        lv.performItemClick(null, 6 + lv.getHeaderViewsCount(), ad.getItemId(6));
        assertEquals(MessageLetterActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // the likes row lists who liked what
        lv.performItemClick(null, 3 + lv.getHeaderViewsCount(), ad.getItemId(3));
        MessageZanActivity zan = Robolectric.buildActivity(MessageZanActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        ListView likes = ((PullToRefreshListView) zan.findViewById(R.id.refreshListView_message_zan)).getRefreshableView();
        assertTrue(waitFor(() -> wrapped(likes).getCount() == 1));
        View row = wrapped(likes).getView(0, null, likes);
        assertEquals("口红控", ((TextView) row.findViewById(R.id.message_zan_name)).getText().toString());
        assertEquals("赞了你的晒单", ((TextView) row.findViewById(R.id.message_zan_way)).getText().toString());
        // the liker's avatar opens the liker's page
        row.findViewById(R.id.message_zan_icon).performClick();
        Intent user = shadowOf(zan).getNextStartedActivity();
        assertEquals(PersonalCenterActivity.class.getName(), user.getComponent().getClassName());
        assertEquals("1004", user.getStringExtra("user_id"));
    }

    @Test
    public void hubTabOpensTheDailyRecommendations() {
        signIn("13800000001");
        MessageFragmentNew tab = MessageFragmentNew.newInstance();
        FragmentActivity host = host(tab);
        ListView lv = ((PullToRefreshListView) tab.getView().findViewById(R.id.refreshListView_info)).getRefreshableView();
        ListAdapter ad = wrapped(lv);
        assertTrue(waitFor(() -> ad.getCount() == 8));
        lv.performItemClick(null, lv.getHeaderViewsCount(), ad.getItemId(0));
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(MessageRecommendActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(10, next.getIntExtra("cid", 0));
    }

    @Test
    public void aClosedHubNoLongerReloads() {
        signIn("13800000001");
        ActivityController<MessageActivity> screen = Robolectric.buildActivity(MessageActivity.class).setup();
        assertTrue(waitFor(() -> wrapped(((PullToRefreshListView) screen.get().findViewById(R.id.refreshListView_info)).getRefreshableView()).getCount() == 8));
        Intent news = new Intent("com.obrotia.redlip.refreshMsg"); // as a pushed message sends it
        int sent = requests("/message/index_v2");
        RuntimeEnvironment.getApplication().sendBroadcast(news);
        assertTrue(waitFor(() -> requests("/message/index_v2") == sent + 1));
        screen.pause().stop().destroy();
        RuntimeEnvironment.getApplication().sendBroadcast(news);
        assertFalse(waitFor(() -> requests("/message/index_v2") > sent + 1, 2000));
    }

    static ListAdapter wrapped(ListView lv) {
        return lv.getAdapter() instanceof HeaderViewListAdapter
                ? ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter() : lv.getAdapter();
    }
}
