package com.obrotia.redlips.activity.exchange;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.obrotia.redlips.AppTestBase;
import com.obrotia.redlips.R;
import com.obrotia.redlips.data.GoodsBean;
import com.obrotia.redlips.server.SignRoutes;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * The lipstick exchange mall: it shows the balance and how long each coupon is valid; a finger exchanging a coupon (after a
 * confirm naming it) costs its price; a coupon dearer than the balance is refused by the server and the failure dialog shows. (Its other screens:
 * LuckyDrawActivityTest, GoodsDetailActivityTest, LogisticsActivityTest.)
 */
public class ExchangeMainActivityTest extends AppTestBase {

    static SignRoutes.Wallet newUser(String mobile, int lips) {
        signIn(server.accounts.register(mobile).mobile);
        SignRoutes.Wallet w = server.part(SignRoutes.class).wallet(server.accounts.byMobile(mobile).uid);
        if (lips == 0) {
            return w;
        }
        JSONObject gift = new JSONObject();
        gift.put("ls_id", 1);
        gift.put("ls_type", "活动奖励");
        gift.put("ls_count", lips);
        gift.put("ls_create_time", System.currentTimeMillis() / 1000);
        w.ledger.add(gift);
        return w;
    }

    static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(cls, i).setup().get();
    }

    /** A finger scrolls the page to the coupon's 兑换, taps it and the confirm's 确定; the confirm, its words dark on white. */
    private static Dialog exchange(ScrollView page, View buy) {
        scrollTo(page, buy);
        tap(buy);
        Dialog confirm = ShadowDialog.getLatestDialog();
        darkOnWhite(confirm.findViewById(R.id.change_con));
        tap(confirm.findViewById(R.id.coupon_changeconfirm_positiveButton));
        return confirm;
    }

    /** A dialog's words read dark (xhc_black) on its white. */
    public static void darkOnWhite(TextView t) {
        assertEquals(t.getResources().getColor(R.color.xhc_black), t.getCurrentTextColor());
        assertEquals(Color.WHITE, ((ColorDrawable) ((View) t.getParent()).getBackground()).getColor());
    }

    @Test
    public void exchangeCostsItsPriceAndShortBalanceIsRefused() {
        SignRoutes.Wallet w = newUser("13900000790", 110);
        int before = w.total();
        ExchangeMainActivity a = Robolectric.buildActivity(ExchangeMainActivity.class).setup().get();
        ScrollView page = ((PullToRefreshScrollView) a.findViewById(R.id.exchange_main_refresh)).getRefreshableView();
        GridView grid = a.findViewById(R.id.exchange_main_normalcoupons);
        ListView main = a.findViewById(R.id.exchange_main_maincoupons);
        assertTrue(waitFor(() -> grid.getChildCount() == 2 && main.getChildCount() == 1
                && a.<android.widget.TextView>findViewById(R.id.exchange_main_lipnum).getText().toString().equals(String.valueOf(before))));
        // the featured coupon is valid from today for its 30 days
        SimpleDateFormat day = new SimpleDateFormat("yyyy.MM.dd");
        assertEquals("有效期: " + day.format(new Date()) + "-" + day.format(new Date(System.currentTimeMillis() + 30 * 86400_000L)),
                text(main.getChildAt(0), R.id.exchange_main_deadline));

        exchange(page, main.getChildAt(0).findViewById(R.id.exchange_main_changebuy)); // 90 lips
        assertTrue(waitFor(() -> text(a, R.id.exchange_main_lipnum).equals(String.valueOf(before - 90))));
        Dialog confirm = exchange(page, grid.getChildAt(0).findViewById(R.id.exchange_coupon_item_change)); // 20 lips
        // its confirm named the coupon and where it is valid
        assertEquals("兑换优惠券\n满99元减20元 (全场)", ((TextView) confirm.findViewById(R.id.change_con)).getText().toString());
        assertTrue(waitFor(() -> text(a, R.id.exchange_main_lipnum).equals(String.valueOf(before - 110))));
        assertEquals(before - 110, w.total());
        assertTrue(w.coupons.contains(956) && w.coupons.contains(957));

        exchange(page, grid.getChildAt(1).findViewById(R.id.exchange_coupon_item_change)); // 500 lips: more than the balance
        Dialog last = ShadowDialog.getLatestDialog();
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != last
                && ShadowDialog.getLatestDialog().findViewById(R.id.coupon_changefailed_positiveButton) != null));
        assertEquals(before - 110, w.total());
        // it says why, and its 确定 shows how to earn lips
        ViewGroup failed = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.coupon_changefailed_positiveButton).getParent();
        assertTrue(((TextView) failed.getChildAt(0)).getText().toString().startsWith("红唇不足"));
        darkOnWhite((TextView) failed.getChildAt(0));
    }

    @Test
    public void aFingerOnAGoodsPictureOpensItAndCouponsStandTwoARow() {
        newUser("13900000793", 0);
        ExchangeMainActivity a = Robolectric.buildActivity(ExchangeMainActivity.class).setup().get();
        ScrollView page = ((PullToRefreshScrollView) a.findViewById(R.id.exchange_main_refresh)).getRefreshableView();
        GridView goods = a.findViewById(R.id.exchange_main_normalpro);
        GridView coupons = a.findViewById(R.id.exchange_main_normalcoupons);
        assertTrue(waitFor(() -> goods.getChildCount() == 2 && coupons.getChildCount() == 2
                && goods.getChildAt(1).findViewById(R.id.exchange_main_pro_item_img).getHeight() > 0));
        // the coupons stand side by side
        assertEquals(coupons.getChildAt(0).getTop(), coupons.getChildAt(1).getTop());
        assertTrue(coupons.getChildAt(0).getLeft() != coupons.getChildAt(1).getLeft());
        for (int i = 0; i < 2; i++) {
            View picture = goods.getChildAt(i).findViewById(R.id.exchange_main_pro_item_img);
            scrollTo(page, picture);
            tap(picture);
            GoodsDetailActivity detail = next(a, GoodsDetailActivity.class);
            assertEquals(server.part(SignRoutes.class).goods.get(i).getString("id"),
                    ((GoodsBean) detail.getIntent().getSerializableExtra(GoodsDetailActivity.KEY_GOODS)).id);
        }
    }
}
