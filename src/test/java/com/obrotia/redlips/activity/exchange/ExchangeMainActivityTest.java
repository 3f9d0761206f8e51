package com.obrotia.redlips.activity.exchange;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.obrotia.redlips.AppTestBase;
import com.obrotia.redlips.R;
import com.obrotia.redlips.server.SignRoutes;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * The lipstick exchange mall: it shows the balance and how long each coupon is valid; exchanging a coupon (after a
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

    private static void exchange(GridView grid, int position) {
        grid.getAdapter().getView(position, null, grid).findViewById(R.id.exchange_coupon_item_change).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.coupon_changeconfirm_positiveButton).performClick();
    }

    @Test
    public void exchangeCostsItsPriceAndShortBalanceIsRefused() {
        SignRoutes.Wallet w = newUser("13900000790", 30);
        int before = w.total();
        ExchangeMainActivity a = Robolectric.buildActivity(ExchangeMainActivity.class).setup().get();
        GridView grid = a.findViewById(R.id.exchange_main_normalcoupons);
        assertTrue(waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2
                && a.<android.widget.TextView>findViewById(R.id.exchange_main_lipnum).getText().toString().equals(String.valueOf(before))));
        // the featured coupon is valid from today for its 30 days
        ListView main = a.findViewById(R.id.exchange_main_maincoupons);
        SimpleDateFormat day = new SimpleDateFormat("yyyy.MM.dd");
        assertEquals("有效期: " + day.format(new Date()) + "-" + day.format(new Date(System.currentTimeMillis() + 30 * 86400_000L)),
                ((TextView) main.getAdapter().getView(0, null, main).findViewById(R.id.exchange_main_deadline)).getText().toString());

        exchange(grid, 0); // 20 lips
        // its confirm named the coupon and where it is valid
        assertEquals("兑换优惠券\n满99元减20元 (全场)",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.change_con)).getText().toString());
        assertTrue(waitFor(() -> text(a, R.id.exchange_main_lipnum).equals(String.valueOf(before - 20))));
        assertEquals(before - 20, w.total());
        assertTrue(w.coupons.contains(957));

        exchange(grid, 1); // 500 lips: more than the balance
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != confirm
                && ShadowDialog.getLatestDialog().findViewById(R.id.coupon_changefailed_positiveButton) != null));
        assertEquals(before - 20, w.total());
        // it says why, and its 确定 shows how to earn lips
        ViewGroup failed = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.coupon_changefailed_positiveButton).getParent();
        assertTrue(((TextView) failed.getChildAt(0)).getText().toString().startsWith("红唇不足"));
    }
}
