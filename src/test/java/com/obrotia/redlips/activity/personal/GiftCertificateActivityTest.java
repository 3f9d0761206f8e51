package com.obrotia.redlips.activity.personal;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obrotia.redlips.AppTestBase;
import com.obrotia.redlips.R;
import com.obrotia.redlips.data.CouponsBean;
import com.obrotia.redlips.server.MallRoutes;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * My coupons: the usable tab lists the user's unexpired coupon only.
 */
public class GiftCertificateActivityTest extends AppTestBase {

    @Test
    public void validTabListsOnlyUsableCoupons() {
        server.part(MallRoutes.class).reset();
        signIn("13800000001");
        Activity a = Robolectric.buildActivity(GiftCertificateActivity.class).setup().get();
        ListView list = ((PullToRefreshListView) a.findViewById(R.id.refreshListView_ticket)).getRefreshableView();
        assertTrue(waitFor(() -> {
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                Object item = list.getAdapter().getItem(i);
                if (item instanceof CouponsBean && "CP701".equals(((CouponsBean) item).c_code)) {
                    return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 1;
                }
            }
            return false;
        }));
    }
}
