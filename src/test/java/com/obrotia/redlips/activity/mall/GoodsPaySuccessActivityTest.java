package com.obrotia.redlips.activity.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obrotia.redlips.AppTestBase;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.MainActivity;
import com.obrotia.redlips.server.CoreRoutes;
import com.obrotia.redlips.server.MallRoutes;
import com.obrotia.redlips.view.shopingview.GoodsPaySuccessDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Payment result: after a paid order the screen shows the pay advert, the share-QR dialog and the goods
 * "you may like" from the server; closing it opens the order list.
 */
public class GoodsPaySuccessActivityTest extends AppTestBase {

    @Test
    public void paidOrderShowsAdvertQrAndRecommendedGoods() {
        server.part(MallRoutes.class).reset();
        signIn("13800000001");
        Intent i = new Intent(RuntimeEnvironment.getApplication(), GoodsPaySuccessActivity.class);
        i.putExtra(GoodsPaySuccessActivity.PAY_ORDERID, "9001");
        Activity a = Robolectric.buildActivity(GoodsPaySuccessActivity.class, i).setup().get();
        GridView grid = a.findViewById(R.id.activity_goods_pay_success_youlikegrid);
        assertTrue(waitFor(() -> grid.getAdapter().getCount() == 2));
        assertEquals(202L, ((com.obrotia.redlips.data.PaySuccessGoodsBean) grid.getAdapter().getItem(0)).getId());
        // a drawn row's goods picture is square at a real size, not 1 px high
        assertTrue(waitFor(() -> grid.getChildCount() > 0));
        assertTrue(square(grid.getChildAt(0).findViewById(R.id.goods_img)));
        assertTrue(waitFor(() -> a.findViewById(R.id.ll_activity).getVisibility() == View.VISIBLE));
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof GoodsPaySuccessDialog));
        // the advert's picture and the user's QR come from the server
        assertTrue(waitFor(() -> loaded(a.findViewById(R.id.iv_activity))
                && loaded(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_goods_paysuccess_img))));
        assertEquals(1, requests("/order/9001/status"));
        // a plain order has no member offer: neither 开通, the vip line nor the member balance row shows
        assertFalse(a.findViewById(R.id.join_vip).isShown());
        assertFalse(a.findViewById(R.id.activity_goods_pay_success_vip).isShown());
        assertFalse(a.findViewById(R.id.vip_left).isShown());

        // the user closes the share-QR dialog and the one that follows it
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_goods_paysuccess_del));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.save_picturesucess_positive));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // with two goods the page's buttons and each goods still take a finger
        tap(a.findViewById(R.id.gotoMall));
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        View second = grid.getChildAt(1);
        scrollTo(a.findViewById(R.id.activity_goods_pay_success_pulltorefresh), second);
        tap(second);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // a list's item takes the tap once shown pressed
        Intent goods = shadowOf(a).getNextStartedActivity();
        assertEquals(GoodsDetail2Activity.class.getName(), goods.getComponent().getClassName());
        assertEquals("" + ((com.obrotia.redlips.data.PaySuccessGoodsBean) grid.getAdapter().getItem(1)).getId(), goods.getStringExtra("g_id"));

        tap(a.findViewById(R.id.pay_success_close));
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(MyOrderListNewActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void closedBeforeTheQrArrivesTheScreenShowsNoDialog() {
        server.part(MallRoutes.class).reset();
        signIn("13800000001");
        Intent i = new Intent(RuntimeEnvironment.getApplication(), GoodsPaySuccessActivity.class);
        i.putExtra(GoodsPaySuccessActivity.PAY_ORDERID, "9001");
        int asked = requests("/poster/share_qr");
        // the user closes the screen as soon as it is up, before any answer is in
        Activity a = Robolectric.buildActivity(GoodsPaySuccessActivity.class, i).create().start().postCreate(null).resume().get();
        a.findViewById(R.id.pay_success_close).performClick();
        assertTrue(a.isFinishing());
        assertTrue(waitFor(() -> requests("/poster/share_qr") == asked + 1 && server.answering.get() == 0));
        assertFalse(waitFor(() -> ShadowDialog.getLatestDialog() != null, 1000));
    }

    @Test
    public void theDialogsStillShowingGoWithTheScreen() {
        server.part(MallRoutes.class).reset();
        signIn("13800000001");
        List<JSONObject> adverts = server.part(CoreRoutes.class).adverts;
        adverts.add(JSON.parseObject("{\"module_type\":\"pay_success_dialog\",\"detail\":[{\"img_url\":"
                + "\"https://img.app.example/banner/user_member.png\",\"universal_navigator\":\"https://www.app.example/member/join\"}]}"));
        try {
            Intent i = new Intent(RuntimeEnvironment.getApplication(), GoodsPaySuccessActivity.class);
            i.putExtra(GoodsPaySuccessActivity.PAY_ORDERID, "9001");
            ActivityController<GoodsPaySuccessActivity> screen = Robolectric.buildActivity(GoodsPaySuccessActivity.class, i).setup();
            // the share-QR and the banner dialog are up when the screen is destroyed
            assertTrue(waitFor(() -> ShadowDialog.getShownDialogs().size() == 2));
            List<Dialog> shown = new ArrayList<>(ShadowDialog.getShownDialogs());
            assertTrue(shown.get(0).isShowing() && shown.get(1).isShowing());
            screen.pause().stop().destroy();
            assertFalse(shown.get(0).isShowing() || shown.get(1).isShowing());
        } finally {
            adverts.clear();
        }
    }

    @Test
    public void destroyedBeforeTheQrArrivesTheScreenShowsNoDialog() {
        server.part(MallRoutes.class).reset();
        signIn("13800000001");
        Intent i = new Intent(RuntimeEnvironment.getApplication(), GoodsPaySuccessActivity.class);
        i.putExtra(GoodsPaySuccessActivity.PAY_ORDERID, "9001");
        int asked = requests("/poster/share_qr");
        // the system destroys the screen, not finishing it (as when the phone is turned), before any answer is in
        ActivityController<GoodsPaySuccessActivity> screen = Robolectric.buildActivity(GoodsPaySuccessActivity.class, i).create().start().postCreate(null).resume();
        screen.pause().stop().destroy();
        assertFalse(screen.get().isFinishing());
        assertTrue(waitFor(() -> requests("/poster/share_qr") == asked + 1 && server.answering.get() == 0));
        assertFalse(waitFor(() -> ShadowDialog.getLatestDialog() != null, 1000));
    }

    private static boolean loaded(ImageView v) {
        return v.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) v.getDrawable()).getBitmap().getWidth() == 200;
    }
}
