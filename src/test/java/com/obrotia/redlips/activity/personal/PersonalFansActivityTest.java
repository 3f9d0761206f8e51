package com.obrotia.redlips.activity.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obrotia.redlips.AppTestBase;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.activity.discover.ShareBuyDetailActivityTest;
import com.obrotia.redlips.data.User;
import com.obrotia.redlips.server.UserRoutes;
import com.obrotia.redlips.utils.JumpUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * New-fans messages (the msgFansList link): my fans are listed, a finger on one's avatar opens that fan's page, and
 * following one back is kept on the server.
 */
public class PersonalFansActivityTest extends AppTestBase {

    @Test
    public void listsFansAndFollowsBack() {
        signIn("13800000001");
        BaseApplication app = BaseApplication.getInstance();
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        JumpUtil.JumpPlatfrom(from, "example://app/params?msgFansList=1");
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(PersonalFansActivity.class.getName(), intent.getComponent().getClassName());
        PersonalFansActivity a = Robolectric.buildActivity(PersonalFansActivity.class, intent).setup().get();
        ListView lv = ((PullToRefreshListView) a.findViewById(R.id.pullToRefreshListView_personal_fans)).getRefreshableView();
        ListAdapter ad = lv.getAdapter() instanceof HeaderViewListAdapter
                ? ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter() : lv.getAdapter();
        assertTrue(waitFor(() -> ad.getCount() >= 2));
        int pos = -1;
        for (int i = 0; i < ad.getCount(); i++) {
            if ("1004".equals(((User) ad.getItem(i)).getUid())) {
                pos = i;
            }
        }
        User fan = (User) ad.getItem(pos);
        assertEquals("口红控", fan.getNick());
        assertTrue(!fan.isIs_attention());

        // the fan's avatar is a square with a size, and a finger on it opens that fan's page
        View avatar = lv.getChildAt(lv.getHeaderViewsCount() + pos - lv.getFirstVisiblePosition())
                .findViewById(R.id.circleImageView_personal_fans);
        assertTrue(square(avatar));
        tap(avatar);
        ShareBuyDetailActivityTest.opensPageOf(a, "1004", "口红控");

        UserRoutes routes = server.part(UserRoutes.class);
        int fansBefore = server.accounts.byUid.get("1004").stat("fans");
        ad.getView(pos, null, lv).findViewById(R.id.imageView_personal_fans_icon).performClick();
        assertTrue(waitFor(fan::isIs_attention));
        assertTrue(routes.following("1001").contains("1004"));
        assertEquals(fansBefore + 1, server.accounts.byUid.get("1004").stat("fans"));
    }
}
