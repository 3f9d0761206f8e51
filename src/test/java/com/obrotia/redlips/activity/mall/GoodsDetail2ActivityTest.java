package com.obrotia.redlips.activity.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.obrotia.redlips.AppTestBase;
import com.obrotia.redlips.R;
import com.obrotia.redlips.server.MallRoutes;
import com.obrotia.redlips.view.GoodsShareBuyCardCell;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Goods detail: open a goods, pick an SKU in GoodsCategoryPopwindow (its price, a quantity), add it to the cart;
 * the cart then shows it with its total. The page shows the goods' brand, services, related goods and posts, and of a
 * plain goods no group-buy, coupon or VIP buttons.
 */
public class GoodsDetail2ActivityTest extends AppTestBase {

    private MallRoutes mall;

    @Before
    public void seed() {
        mall = server.part(MallRoutes.class);
        mall.reset();
    }

    private static PopupWindow openSkuChooser(String gid) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), GoodsDetail2Activity.class);
        i.putExtra(GoodsDetail2Activity.GOODS_ID, gid);
        Activity a = Robolectric.buildActivity(GoodsDetail2Activity.class, i).setup().get();
        assertTrue(waitFor(() -> requests("/goods/" + gid + "/all") > 0));
        idle();
        a.findViewById(R.id.addToCart).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(pop);
        return pop;
    }

    @Test
    public void pickSkuAddToCartThenCartShowsIt() {
        signIn("13800000002");
        PopupWindow pop = openSkuChooser("201");
        View content = pop.getContentView();
        TextView price = content.findViewById(R.id.redlips_cost);
        ViewGroup colours = content.findViewById(R.id.category);
        colours.getChildAt(2).performClick();
        assertEquals("119", price.getText().toString());
        colours.getChildAt(0).performClick();
        assertEquals("99", price.getText().toString());
        content.findViewById(R.id.add_one).performClick();
        assertEquals("2", ((TextView) content.findViewById(R.id.tv_shop_num)).getText().toString());
        content.findViewById(R.id.btn_sure).performClick();
        assertTrue(waitFor(() -> mall.cart("1002").size() == 1));
        JSONObject line = mall.cart("1002").get(0);
        assertEquals(2011, line.getLongValue("gd_id"));
        assertEquals(2, line.getIntValue("num"));

        ShopCartNewActivityTest.openCart("¥198");
    }

    @Test
    public void goodsPageShowsBrandServicesRelatedGoodsAndPosts() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), GoodsDetail2Activity.class);
        i.putExtra(GoodsDetail2Activity.GOODS_ID, "201");
        Activity a = Robolectric.buildActivity(GoodsDetail2Activity.class, i).setup().get();
        TextView brand = a.findViewById(R.id.tv_brand_title);
        ViewGroup services = a.findViewById(R.id.flow_layout_service);
        ViewGroup liked = a.findViewById(R.id.layout_youlike_content);
        ViewGroup related = a.findViewById(R.id.linearlayout_user_look);
        assertTrue(waitFor(() -> "红唇".equals(brand.getText().toString()) && services.getChildCount() == 2
                && liked.getChildCount() == 1 && related.getChildCount() == 2));
        assertEquals("2", ((TextView) a.findViewById(R.id.tv_brand_num)).getText().toString());
        assertEquals("¥199", ((TextView) liked.findViewById(R.id.goods_price)).getText().toString());
        assertTrue(related.getChildAt(1) instanceof GoodsShareBuyCardCell);
        // a plain goods shows its cart button on screen and no group-buy, coupon or VIP buttons
        TextView add = a.findViewById(R.id.addToCart);
        assertTrue(waitFor(() -> "加入购物袋".contentEquals(add.getText())));
        assertTrue(add.getGlobalVisibleRect(new Rect()));
        List<String> shown = shownTexts(a.getWindow().getDecorView(), new ArrayList<>());
        for (String hidden : new String[]{"开团", "参团", "返现", "领券", "开通"}) {
            assertFalse(shown.toString(), shown.contains(hidden));
        }

        // a goods without a brand recommends the others as well
        i.putExtra(GoodsDetail2Activity.GOODS_ID, "203");
        ViewGroup unbranded = Robolectric.buildActivity(GoodsDetail2Activity.class, i).setup().get().findViewById(R.id.layout_youlike_content);
        assertTrue(waitFor(() -> unbranded.getChildCount() == 1));
    }

    /** Adds the texts of the shown text views under v to out. */
    static List<String> shownTexts(View v, List<String> out) {
        if (v instanceof TextView && v.isShown()) {
            out.add(((TextView) v).getText().toString());
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            shownTexts(((ViewGroup) v).getChildAt(i), out);
        }
        return out;
    }

    @Test
    public void soldOutSkuIsNotAdded() {
        signIn("13800000002");
        int added = requests("/v2/cart/add/");
        PopupWindow pop = openSkuChooser("201");
        View content = pop.getContentView();
        ((ViewGroup) content.findViewById(R.id.category)).getChildAt(1).performClick();
        content.findViewById(R.id.btn_sure).performClick();
        idle();
        assertEquals(added, requests("/v2/cart/add/"));
        assertEquals(0, mall.cart("1002").size());
    }
}
