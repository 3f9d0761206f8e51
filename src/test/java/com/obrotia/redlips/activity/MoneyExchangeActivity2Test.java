package com.obrotia.redlips.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obrotia.redlips.AppTestBase;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.exchange.GoodsDetailActivity;
import com.obrotia.redlips.data.GoodsBean;
import com.obrotia.redlips.server.SignRoutes;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The older exchange screen (its Mine pages are out of the build, so it is opened directly): its tab shows the user's
 * lipstick balance the server holds; a tap on each card of a two-goods row, and on a third goods' card below, opens
 * that goods, whose page tells how many have exchanged it.
 */
public class MoneyExchangeActivity2Test extends AppTestBase {

    @Test
    public void showsTheLipstickBalance() {
        signIn("13800000001");
        String total = String.valueOf(server.part(SignRoutes.class).wallet("1001").total());
        MoneyExchangeActivity2 a = Robolectric.buildActivity(MoneyExchangeActivity2.class, new Intent()).setup().get();
        Button money = a.findViewById(R.id.activity_money_exchange_money_tab);
        assertTrue(waitFor(() -> total.equals(money.getText().toString())));
    }

    @Test
    public void eachCardOfATwoGoodsRowOpensItsGoods() {
        signIn("13800000001");
        // a third goods (the seed has two) shows in a row of its own below
        JSONObject third = server.part(SignRoutes.class).goods.get(0).clone();
        third.put("id", "303");
        server.part(SignRoutes.class).goods.add(third);
        MoneyExchangeActivity2 a = Robolectric.buildActivity(MoneyExchangeActivity2.class, new Intent()).setup().get();
        ListView list = ((PullToRefreshListView) a.findViewById(R.id.activity_money_exchange_listview)).getRefreshableView();
        assertTrue(waitFor(() -> list.findViewById(R.id.container_goods2) != null && list.findViewById(R.id.container_goods2).isShown()));
        assertEquals("302", goods(tap(a, list.findViewById(R.id.container_goods2))));
        Intent first = tap(a, list.findViewById(R.id.container_goods1));
        assertEquals("301", goods(first));
        assertTrue(waitFor(() -> list.getChildAt(list.getHeaderViewsCount() + 1) != null));
        View card = list.getChildAt(list.getHeaderViewsCount() + 1).findViewById(R.id.container_goods1);
        scrollTo(list, card);
        assertEquals("303", goods(tap(a, card)));
        // the goods' page tells how many have exchanged it: the exchange orders the server holds of 301
        GoodsDetailActivity detail = Robolectric.buildActivity(GoodsDetailActivity.class, first).setup().get();
        assertTrue(waitFor(() -> "已有1人兑换".equals(text(detail, R.id.cell_goods_detail_head_exchange_count))));
        assertTrue(detail.findViewById(R.id.cell_goods_detail_head_exchange_count).isShown());
    }

    /** Taps the middle of the card as a finger would (the window finds the view there) and gives what it opens. */
    private static Intent tap(MoneyExchangeActivity2 a, View card) {
        tap(card);
        return shadowOf(a).getNextStartedActivity();
    }

    private static String goods(Intent opened) {
        return ((GoodsBean) opened.getSerializableExtra("goods")).id;
    }
}
