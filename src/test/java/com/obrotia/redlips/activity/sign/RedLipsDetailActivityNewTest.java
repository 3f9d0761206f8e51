package com.obrotia.redlips.activity.sign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obrotia.redlips.AppTestBase;
import com.obrotia.redlips.R;
import com.obrotia.redlips.server.SignRoutes;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * The red-lips ledger lists the server's entries newest first, each with its day; today's lips screen links each way
 * of earning to its screen (a beauty card opens the template picker).
 */
public class RedLipsDetailActivityNewTest extends AppTestBase {

    @Test
    public void ledgerListsEntriesNewestFirst() {
        signIn("13800000001");
        List<JSONObject> ledger = server.part(SignRoutes.class).wallet("1001").ledger;
        JSONObject newest = ledger.get(ledger.size() - 1);
        RedLipsDetailActivityNew a = Robolectric.buildActivity(RedLipsDetailActivityNew.class).setup().get();
        ListView list = ((PullToRefreshListView) a.findViewById(R.id.redlipsList)).getRefreshableView();
        assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() >= ledger.size()));
        int first = list.getHeaderViewsCount();
        View row = list.getAdapter().getView(first, null, list);
        assertEquals(newest.getString("ls_type"), ((TextView) row.findViewById(R.id.redlips_method)).getText().toString());
        // the day it was earned
        assertEquals(new SimpleDateFormat("yyyy.MM.dd").format(new Date(newest.getLongValue("ls_create_time") * 1000)),
                ((TextView) row.findViewById(R.id.redlips_date)).getText().toString());
    }

    @Test
    public void todayLipsLinksBeautyCardToTemplates() {
        signIn("13800000001");
        TodayLipsActivity a = Robolectric.buildActivity(TodayLipsActivity.class).setup().get();
        TextView value = a.findViewById(R.id.postItem).findViewById(R.id.value); // the tile's words, from the answer
        assertTrue(waitFor(() -> value.length() > 0));
        a.findViewById(R.id.postItem).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(SelectTemplateActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void pullUpDuringFirstLoadListsEachEntryOnce() {
        signIn("13800000001");
        int page = Math.min(20, server.part(SignRoutes.class).wallet("1001").ledger.size());
        int sent = requests("/v2/lipstick/list");
        ActivityController<RedLipsDetailActivityNew> c = Robolectric.buildActivity(RedLipsDetailActivityNew.class).create();
        RedLipsDetailActivityNew a = c.get();
        PullToRefreshListView refresh = a.findViewById(R.id.redlipsList);
        // the user pulls up for more while the first page is still on its way
        a.onPullUpToRefresh(refresh);
        c.start().postCreate(null).resume().visible();
        ListView list = refresh.getRefreshableView();
        assertTrue(waitFor(() -> requests("/v2/lipstick/list") == sent + 2 && server.answering.get() == 0
                && list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() >= page));
        waitFor(() -> false, 1000); // both answers are in
        assertEquals(page, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
    }
}
