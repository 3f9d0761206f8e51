package com.obrotia.redlips.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.widget.TextView;

import com.obrotia.redlips.AppTestBase;
import com.obrotia.redlips.R;
import com.obrotia.redlips.data.MallGoodsData;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * A recommended goods tile: it shows the goods' shop price and, struck through, its market price.
 */
public class GoodsDetailRecommendTest extends AppTestBase {

    @Test
    public void showsTheShopPriceAndTheMarketPriceStruckThrough() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        GoodsDetailRecommend tile = new GoodsDetailRecommend(host);
        host.setContentView(tile);
        MallGoodsData goods = new MallGoodsData();
        goods.g_price_shop = "99";
        goods.g_price_market = "129";
        tile.passGoods(goods);
        assertEquals("¥99", text(tile, R.id.mall_goods_cell_sale));
        TextView market = tile.findViewById(R.id.mall_goods_cell_price);
        assertTrue(waitFor(market::isShown));
        assertEquals("¥129", market.getText().toString());
        assertEquals(1, ((Spanned) market.getText()).getSpans(0, 4, StrikethroughSpan.class).length);
    }
}
