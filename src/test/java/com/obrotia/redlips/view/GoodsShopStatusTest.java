package com.obrotia.redlips.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.obrotia.redlips.AppTestBase;
import com.obrotia.redlips.R;
import com.obrotia.redlips.data.GoodsBean;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * A goods item's status strip: sold out, it shows the sold-out title; in stock, it is gone.
 */
public class GoodsShopStatusTest extends AppTestBase {

    @Test
    public void showsSoldOutOnlyWithoutStock() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        GoodsShopStatus strip = new GoodsShopStatus(host);
        host.setContentView(strip);
        GoodsBean goods = new GoodsBean();
        strip.setGoodsBean(goods);
        assertTrue(waitFor(() -> strip.findViewById(R.id.view_goods_status_sellout).isShown()));
        assertEquals(View.GONE, strip.findViewById(R.id.view_goods_status_selling_title).getVisibility());
        goods.storage = 3;
        strip.setGoodsBean(goods);
        assertEquals(View.GONE, strip.getVisibility());
    }
}
