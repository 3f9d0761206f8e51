package com.obrotia.redlips.activity.personal;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obrotia.redlips.AppTestBase;
import com.obrotia.redlips.R;
import com.obrotia.redlips.data.CouponsBean;
import com.obrotia.redlips.server.MallRoutes;
import com.obrotia.redlips.utils.JumpUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * My coupons: the usable tab lists the user's unexpired coupon only; a redeem code adds its coupon there.
 */
public class GiftCertificateActivityTest extends AppTestBase {

    private static int listed(ListView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    @Test
    public void validTabListsUsableCouponsAndARedeemCodeAddsOne() {
        server.part(MallRoutes.class).reset();
        signIn("13800000001");
        Activity a = Robolectric.buildActivity(GiftCertificateActivity.class).setup().get();
        ListView list = ((PullToRefreshListView) a.findViewById(R.id.refreshListView_ticket)).getRefreshableView();
        assertTrue(waitFor(() -> {
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                Object item = list.getAdapter().getItem(i);
                if (item instanceof CouponsBean && "CP701".equals(((CouponsBean) item).c_code)) {
                    return listed(list) == 1;
                }
            }
            return false;
        }));
        // the coupon pager has the room below the tabs: the list draws its rows
        assertTrue(waitFor(() -> list.getChildCount() > list.getHeaderViewsCount()));

        // redeem codes: an unknown one is refused, a known one gives its coupon, which a coupon link can't give again
        a.findViewById(R.id.xhc_title_right_btn).performClick();
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        EditText code = pop.findViewById(R.id.et_gift);
        code.setText("NOSUCHCODE");
        pop.findViewById(R.id.gift_ok).performClick();
        assertTrue(waitFor(() -> "兑换码无效".equals(ShadowToast.getTextOfLatestToast())));
        code.setText("HONGCHUN150");
        pop.findViewById(R.id.gift_ok).performClick();
        assertTrue(waitFor(() -> "兑换成功".equals(ShadowToast.getTextOfLatestToast()) && listed(list) == 2));
        JumpUtil.JumpPlatfrom(a, "example://app/params?request=" + Uri.encode("https://napi.app.example/v1/coupon/receive"
                + "?request_method=post&body=" + Uri.encode("{\"code\":\"T202\"}")));
        assertTrue(waitFor(() -> "已经领取过了哦~".equals(ShadowToast.getTextOfLatestToast())));
    }
}
