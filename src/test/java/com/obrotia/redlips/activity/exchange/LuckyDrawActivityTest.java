package com.obrotia.redlips.activity.exchange;

import static com.obrotia.redlips.activity.exchange.ExchangeMainActivityTest.newUser;
import static com.obrotia.redlips.activity.exchange.ExchangeMainActivityTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obrotia.redlips.AppTestBase;
import com.obrotia.redlips.R;
import com.obrotia.redlips.server.SignRoutes;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * From the exchange mall: the day's red bag opens once (its lips are the day's check-in), then the month ranking
 * shows what I earned and the ledger lists it.
 */
public class LuckyDrawActivityTest extends AppTestBase {

    @Test
    public void redBagOnceADayThenRankingAndLedger() {
        SignRoutes.Wallet w = newUser("13900000791", 0);
        ActivityController<ExchangeMainActivity> c = Robolectric.buildActivity(ExchangeMainActivity.class).setup();
        ExchangeMainActivity a = c.get();
        assertTrue(waitFor(() -> a.findViewById(R.id.exchange_main_getlip).getVisibility() == View.VISIBLE));
        a.findViewById(R.id.exchange_main_getlip).performClick();
        LuckyDrawActivity draw = next(a, LuckyDrawActivity.class);
        assertTrue(waitFor(() -> text(draw, R.id.cell_lucky_draw_open_btn).equals("点击拆红包")));
        draw.findViewById(R.id.cell_lucky_draw_open_btn).performClick();
        assertTrue(waitFor(() -> w.total() == 5));
        // the answer reaches the screen, whose opening animation then shows the prize
        assertTrue(waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return "恭喜获得5唇印".equals(text(draw, R.id.cell_lucky_draw_title));
        }));
        draw.findViewById(R.id.money_title_right_btn).performClick();
        next(draw, RedBagRuleActivity.class);
        // the day's bag is gone: the screen opened again says so
        LuckyDrawActivity again = Robolectric.buildActivity(LuckyDrawActivity.class).setup().get();
        assertTrue(waitFor(() -> text(again, R.id.cell_lucky_draw_title).equals("今天已拆完")));

        c.pause().stop().restart().start().resume();
        assertTrue(waitFor(() -> a.findViewById(R.id.exchange_main_liprank).getVisibility() == View.VISIBLE));
        a.findViewById(R.id.exchange_main_liprank).performClick();
        RedlipsRankActivity rank = next(a, RedlipsRankActivity.class);
        assertTrue(waitFor(() -> text(rank, R.id.rank_my).endsWith("获得5唇印")));
        a.findViewById(R.id.exchange_main_lipnum).performClick();
        RedlipsDetailActivity ledger = next(a, RedlipsDetailActivity.class);
        ListView list = ((PullToRefreshListView) ledger.findViewById(R.id.redlipsList)).getRefreshableView();
        assertTrue(waitFor(() -> text(ledger, R.id.tv_canuse_readlip).equals("可用唇印5个") && ledger.findViewById(R.id.tv_canuse_readlip).isShown() && list.getAdapter().getCount() > list.getHeaderViewsCount()));
        View newest = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals("签到", ((TextView) newest.findViewById(R.id.redlips_method)).getText().toString());
    }
}
