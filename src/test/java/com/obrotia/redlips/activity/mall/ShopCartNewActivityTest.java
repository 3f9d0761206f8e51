package com.obrotia.redlips.activity.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.obrotia.redlips.AppTestBase;
import com.obrotia.redlips.R;
import com.obrotia.redlips.server.MallRoutes;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The cart (ShopcarFragment inside ShopCartNewActivity): the server's cart is shown with its total; quantity,
 * selection, deleting in edit mode and clearing invalid items change what the server holds and what the screen shows; goods reaching a
 * trade-up's limit offer it, and the picked trade-up joins the cart at its price.
 */
public class ShopCartNewActivityTest extends AppTestBase {

    private MallRoutes mall;

    @Before
    public void seed() {
        mall = server.part(MallRoutes.class);
        mall.reset();
    }

    static Activity openCart(String total) {
        Activity a = Robolectric.buildActivity(ShopCartNewActivity.class).setup().get();
        TextView price = a.findViewById(R.id.shop_cart_price);
        assertTrue("cart total " + total, waitFor(() -> total.equals(price.getText().toString())));
        return a;
    }

    /** The first view with this id in the cart as its lists would make it (groups, rows and nested rows). */
    static View row(Activity a, int group, int id) {
        View v = find(a.findViewById(R.id.list_shop_cart), id);
        if (v == null) {
            throw new AssertionError("no row with that view");
        }
        return v;
    }

    private static View find(View v, int id) {
        if (v.getId() == id) {
            return v;
        }
        View found = null;
        if (v instanceof ExpandableListView) {
            ExpandableListView list = (ExpandableListView) v;
            ExpandableListAdapter ad = list.getExpandableListAdapter();
            for (int g = 0; ad != null && found == null && g < ad.getGroupCount(); g++) {
                found = find(ad.getGroupView(g, true, null, list), id);
                int n = ad.getChildrenCount(g);
                for (int c = 0; found == null && c < n; c++) {
                    found = find(ad.getChildView(g, c, c == n - 1, null, list), id);
                }
            }
        } else if (v instanceof AdapterView && ((AdapterView<?>) v).getAdapter() != null) {
            Adapter ad = ((AdapterView<?>) v).getAdapter();
            for (int i = 0; found == null && i < ad.getCount(); i++) {
                found = find(ad.getView(i, null, (ViewGroup) v), id);
            }
        } else if (v instanceof ViewGroup) {
            for (int i = 0; found == null && i < ((ViewGroup) v).getChildCount(); i++) {
                found = find(((ViewGroup) v).getChildAt(i), id);
            }
        }
        return found;
    }

    private int num(String uid, long gdId) {
        for (JSONObject l : mall.cart(uid)) {
            if (l.getLongValue("gd_id") == gdId) {
                return l.getIntValue("num");
            }
        }
        return 0;
    }

    @Test
    public void cartShowsTotalAndAddingOneRaisesIt() {
        signIn("13800000001");
        Activity a = openCart("¥159");
        assertEquals("(1)", ((TextView) a.findViewById(R.id.shop_cart_goodsnum)).getText().toString());
        // a cart with no member offer shows no member bar and no 开通
        assertFalse(a.findViewById(R.id.tv_join_vip).isShown());
        // the list has room and draws the cart's rows above the bottom bar, whose 结算 is on screen
        ExpandableListView list = ((PullToRefreshExpandableListView) a.findViewById(R.id.list_shop_cart)).getRefreshableView();
        assertTrue(waitFor(() -> list.getHeight() > 0 && list.getChildCount() > 0));
        // ... and most of the screen below the title: the empty view's pull takes no room while it is gone
        assertTrue(list.getHeight() > a.getWindow().getDecorView().getHeight() / 2);
        View confirm = a.findViewById(R.id.shop_cart_confirm);
        assertTrue(confirm.isShown() && confirm.getHeight() > 0);

        row(a, 0, R.id.add).performClick();
        TextView price = a.findViewById(R.id.shop_cart_price);
        assertTrue(waitFor(() -> "¥318".equals(price.getText().toString())));
        assertEquals(2, num("1001", 2021));

        // the back arrow stands at the top, above the list, and a finger on it leaves
        View back = a.findViewById(R.id.iv_back);
        assertTrue(back.getBottom() <= a.findViewById(R.id.list_shop_cart).getTop());
        tap(back);
        assertTrue(a.isFinishing());
    }

    @Test
    public void unselectingAnItemDropsItFromTheTotal() {
        signIn("13800000001");
        Activity a = openCart("¥159");
        row(a, 0, R.id.item_check).performClick();
        TextView price = a.findViewById(R.id.shop_cart_price);
        assertTrue(waitFor(() -> "¥0".equals(price.getText().toString())));
        assertEquals(false, mall.cart("1001").get(0).getBooleanValue("checked"));
    }

    @Test
    public void clearingInvalidItemsLeavesOnlyValidOnes() {
        signIn("13800000001");
        Activity a = openCart("¥159");
        // an off-shelf goods' own button deletes it alone
        assertEquals("删除", ((TextView) row(a, 1, R.id.soldout_clear)).getText().toString());
        row(a, 1, R.id.soldout_clearall).performClick();
        assertTrue(waitFor(() -> mall.cart("1001").size() == 1));
        assertEquals(2021, mall.cart("1001").get(0).getLongValue("gd_id"));
    }

    @Test
    public void emptyCartShowsTheEmptyView() {
        signIn("13800000002");
        Activity a = Robolectric.buildActivity(ShopCartNewActivity.class).setup().get();
        View empty = a.findViewById(R.id.empty_car_layout);
        assertTrue(waitFor(() -> empty.getVisibility() == View.VISIBLE && requests("/v2/cart/list") > 0));
        assertEquals(View.GONE, a.findViewById(R.id.shop_cart_bottom).getVisibility());
        // the empty cart says so
        ArrayList<View> line = new ArrayList<>();
        empty.findViewsWithText(line, "购物袋还是空的", View.FIND_VIEWS_WITH_TEXT);
        assertTrue(waitFor(() -> empty.isShown() && empty.getHeight() > 0) && line.size() == 1);
    }

    @Test
    public void editModeReadsDeleteAndTappingTheWordDeletes() {
        signIn("13800000001");
        Activity a = openCart("¥159");
        a.findViewById(R.id.xhc_title_right_btn).performClick();
        View bar = a.findViewById(R.id.shop_cart_bottom);
        ArrayList<View> pay = new ArrayList<>();
        bar.findViewsWithText(pay, "结算", View.FIND_VIEWS_WITH_TEXT);
        assertTrue(pay.isEmpty());
        // a finger on the word 删除 reaches the button around it
        TextView word = a.findViewById(R.id.shop_cart_confirmcon);
        assertEquals("删除", word.getText().toString());
        idle();
        tap(word);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_exchange_tip_ok_btn).performClick();
        assertTrue(waitFor(() -> num("1001", 2021) == 0));
    }

    @Test
    public void aFingerOnAnOffShelfGoodsDeleteDeletesIt() {
        signIn("13800000001");
        Activity a = openCart("¥159");
        View list = a.findViewById(R.id.list_shop_cart);
        Rect shown = new Rect();
        // the finger pushes the cart up until the off-shelf goods' picture has come: its 删除 shows whole
        BooleanSupplier deleteShown = () -> {
            View del = a.findViewById(R.id.soldout_clear);
            return del != null && ((ImageView) ((View) del.getParent()).findViewById(R.id.soldout_img)).getDrawable() != null
                    && del.getGlobalVisibleRect(shown) && shown.height() == del.getHeight();
        };
        for (int i = 0; i < 6 && !waitFor(deleteShown, 2000); i++) {
            drag(list, 300);
        }
        assertTrue(deleteShown.getAsBoolean());
        tap(a.findViewById(R.id.soldout_clear));
        // its row goes, and no goods page opens
        assertTrue(waitFor(() -> a.findViewById(R.id.soldout_clear) == null && a.findViewById(R.id.item_check) != null));
        assertEquals(1, mall.cart("1001").size());
        assertEquals(2021, mall.cart("1001").get(0).getLongValue("gd_id"));
        assertEquals(null, shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void lipstickReachingTheLimitOffersTheTradeUpWhichThenJoinsTheCart() {
        signIn("13800000002");
        mall.cart("1002").add(JSONObject.parseObject("{\"gd_id\":2011,\"num\":1,\"checked\":true}"));
        Activity a = openCart("¥99");
        row(a, 0, R.id.change_purchase_select).performClick();
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        AdapterView<?> offered = pop.findViewById(R.id.selectpop_horizontal);
        assertEquals("满99", ((TextView) offered.getAdapter().getView(0, null, offered).findViewById(R.id.oldprice_changebuy)).getText().toString());
        offered.performItemClick(offered.getAdapter().getView(0, null, offered), 0, 0);
        pop.findViewById(R.id.commit_changebuy).performClick();
        TextView price = a.findViewById(R.id.shop_cart_price);
        assertTrue(waitFor(() -> "¥158".equals(price.getText().toString())));
        assertEquals("保湿精华", ((TextView) row(a, 0, R.id.shop_cart_freegift_goods_shoppingname)).getText().toString());
    }

    @Test
    public void aRecreatedCartShowsOneCart() {
        signIn("13800000001");
        ActivityController<ShopCartNewActivity> c = Robolectric.buildActivity(ShopCartNewActivity.class).setup();
        TextView price = c.get().findViewById(R.id.shop_cart_price);
        assertTrue(waitFor(() -> "¥159".equals(price.getText().toString())));
        // turned, the screen is made anew from its saved state
        c.recreate();
        Activity a = c.get();
        TextView shown = a.findViewById(R.id.shop_cart_price);
        assertTrue(waitFor(() -> "¥159".equals(shown.getText().toString())));
        assertEquals(1, ((ViewGroup) a.findViewById(R.id.container)).getChildCount());
    }
}
