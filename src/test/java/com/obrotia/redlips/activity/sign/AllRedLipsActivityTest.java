package com.obrotia.redlips.activity.sign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obrotia.redlips.AppTestBase;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.activity.MainActivity;
import com.obrotia.redlips.activity.exchange.ExchangeMoreActivity;
import com.obrotia.redlips.activity.personal.GiftCertificateActivity;
import com.obrotia.redlips.record.Util;
import com.obrotia.redlips.server.SignRoutes;

import java.time.Duration;
import java.time.LocalDate;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * My red lips: the balance comes from the server; each exchange of a coupon costs its price, shows the new balance and
 * gives the user the coupon (listed in my coupons, counted on the Mine tab); a coupon dearer than the balance is
 * refused on the screen; the hot services' banners head the page; the exchange history button opens the exchanges.
 */
public class AllRedLipsActivityTest extends AppTestBase {

    private static void tap(AdapterView<?> list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    private static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void exchangeCostsItsPrice() {
        // a user of its own: the coupons it gets would change a seeded user's counts that other screens show
        signIn(server.accounts.register("13900000750").mobile);
        SignRoutes.Wallet w = server.part(SignRoutes.class).wallet(server.accounts.byMobile("13900000750").uid);
        w.ledger.add(JSONObject.parseObject("{\"ls_id\":1,\"ls_type\":\"活动奖励\",\"ls_count\":200,\"ls_create_time\":0}"));
        int before = w.total();
        AllRedLipsActivity a = Robolectric.buildActivity(AllRedLipsActivity.class).setup().get();
        assertTrue(waitFor(() -> a.findViewById(R.id.list_view) != null
                && ((AdapterView<?>) a.findViewById(R.id.list_view)).getCount() > 0
                && String.valueOf(before).equals(((TextView) a.findViewById(R.id.lipsNum)).getText().toString())));

        tap(a.findViewById(R.id.list_view), 0); // the 90-lips coupon
        latestPopup().getContentView().findViewById(R.id.commitExchange).performClick();
        assertTrue(waitFor(() -> w.total() == before - 90));
        assertTrue(w.coupons.contains(956));
        assertTrue(waitFor(() -> String.valueOf(before - 90).equals(((TextView) a.findViewById(R.id.lipsNum)).getText().toString())));

        // a second exchange starts from the new balance
        tap(a.findViewById(R.id.list_view), 0);
        latestPopup().getContentView().findViewById(R.id.commitExchange).performClick();
        assertTrue(waitFor(() -> w.total() == before - 180));
        assertTrue(waitFor(() -> String.valueOf(before - 180).equals(((TextView) a.findViewById(R.id.lipsNum)).getText().toString())));
        assertEquals(2, w.coupons.size());

        // both are the user's coupons now: 我的优惠券 lists them with their validity, the Mine tab counts them
        Activity mine = Robolectric.buildActivity(GiftCertificateActivity.class).setup().get();
        ListView list = ((PullToRefreshListView) mine.findViewById(R.id.refreshListView_ticket)).getRefreshableView();
        assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 2));
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals("满199减100", ((TextView) row.findViewById(R.id.textView_ticket_title)).getText().toString());
        assertEquals(LocalDate.now().plusDays(30) + " 到期", ((TextView) row.findViewById(R.id.textView_ticket_time)).getText().toString());
        Intent tab = new Intent(BaseApplication.getInstance(), MainActivity.class).putExtra(MainActivity.TAB, 3);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, tab).setup().get();
        assertTrue(waitFor(() -> "2".equals(((TextView) main.findViewById(R.id.coupon_num_tv)).getText().toString())));
    }

    @Test
    public void couponDearerThanBalanceIsRefused() {
        signIn("13800000002");
        AllRedLipsActivity a = Robolectric.buildActivity(AllRedLipsActivity.class).setup().get();
        assertTrue(waitFor(() -> a.findViewById(R.id.gride_view) != null && ((AdapterView<?>) a.findViewById(R.id.gride_view)).getCount() > 0));
        // the hot services' banner heads the header, whole on the screen; a finger on it opens the coupons
        ViewPager banners = a.findViewById(R.id.viewPager);
        assertTrue(waitFor(() -> banners.isShown() && banners.getChildCount() == 1));
        View banner = banners.getChildAt(0);
        Rect r = new Rect();
        assertTrue(banner.getGlobalVisibleRect(r) && r.width() == banner.getWidth() && r.height() == banner.getHeight()
                && banner.getHeight() == Util.getScreenWidth(a) * 240 / 750 && r.bottom <= a.getWindow().getDecorView().getHeight());
        tap(banner);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(AllRedLipsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(AllRedLipsActivity.TYPE_COUPON, next.getIntExtra("jumpType", -1));

        int sent = requests("/lipstick/coupon/exchange");
        // the goods below the header have come (their answer lays the header out anew)
        RecyclerView grid = a.findViewById(R.id.allLips);
        assertTrue(waitFor(() -> grid.getChildCount() > 2));

        // a finger on the 500-lips card, more than the balance: the pop-up offers to earn more
        tap(((AdapterView<?>) a.findViewById(R.id.gride_view)).getChildAt(1));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // a list's item takes the tap once shown pressed
        assertTrue(latestPopup().isShowing() && latestPopup().getContentView().findViewById(R.id.getLips).isShown());
        assertEquals(sent, requests("/lipstick/coupon/exchange"));

        // the header (coupons, balance, 规则, 明细) takes the whole width, the goods two a row below it, the row as
        // tall as its goods
        View header = grid.getChildAt(0), left = grid.getChildAt(1), right = grid.getChildAt(2);
        assertTrue(header.getWidth() > grid.getWidth() * 9 / 10 && header.findViewById(R.id.lipsDetail).getWidth() > grid.getWidth() * 9 / 10);
        assertTrue(left.getTop() >= header.getBottom() && right.getTop() == left.getTop() && right.getLeft() >= left.getRight());
        assertTrue(left.getHeight() + " of " + grid.getHeight(), left.getHeight() > 0 && left.getHeight() < grid.getHeight() / 2);
    }

    @Test
    public void exchangeHistoryOpensTheExchanges() {
        signIn("13800000002");
        AllRedLipsActivity a = Robolectric.buildActivity(AllRedLipsActivity.class).setup().get();
        assertTrue(waitFor(() -> a.findViewById(R.id.exchangeHis) != null));
        a.findViewById(R.id.exchangeHis).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ExchangeMoreActivity.class.getName(), next == null ? null : next.getComponent().getClassName());
    }
}
