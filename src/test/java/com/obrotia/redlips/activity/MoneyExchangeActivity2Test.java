package com.obrotia.redlips.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obrotia.redlips.AppTestBase;
import com.obrotia.redlips.R;
import com.obrotia.redlips.data.GoodsBean;
import com.obrotia.redlips.server.SignRoutes;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The older exchange screen (its Mine pages are out of the build, so it is opened directly): its tab shows the user's
 * lipstick balance the server holds; a tap on each card of a two-goods row opens that goods.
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
        MoneyExchangeActivity2 a = Robolectric.buildActivity(MoneyExchangeActivity2.class, new Intent()).setup().get();
        ListView list = ((PullToRefreshListView) a.findViewById(R.id.activity_money_exchange_listview)).getRefreshableView();
        assertTrue(waitFor(() -> list.findViewById(R.id.container_goods2) != null && list.findViewById(R.id.container_goods2).isShown()));
        assertEquals("301", tap(a, list.findViewById(R.id.container_goods1)));
        assertEquals("302", tap(a, list.findViewById(R.id.container_goods2)));
    }

    /** Taps the middle of the card as a finger would (the window finds the view there) and gives the goods it opens. */
    private static String tap(MoneyExchangeActivity2 a, View card) {
        tap(card);
        return ((GoodsBean) shadowOf(a).getNextStartedActivity().getSerializableExtra("goods")).id;
    }
}
