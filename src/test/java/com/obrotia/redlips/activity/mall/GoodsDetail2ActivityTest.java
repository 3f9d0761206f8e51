package com.obrotia.redlips.activity.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSONObject;
import com.obrotia.redlips.AppTestBase;
import com.obrotia.redlips.R;
import com.obrotia.redlips.server.MallRoutes;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Goods detail: open a goods, pick an SKU in GoodsCategoryPopwindow, add it to the cart; the cart then shows it
 * with its total.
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
        ((ViewGroup) content.findViewById(R.id.category)).getChildAt(0).performClick();
        content.findViewById(R.id.btn_sure).performClick();
        assertTrue(waitFor(() -> mall.cart("1002").size() == 1));
        JSONObject line = mall.cart("1002").get(0);
        assertEquals(2011, line.getLongValue("gd_id"));
        assertEquals(1, line.getIntValue("num"));

        ShopCartNewActivityTest.openCart("¥99");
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
