package com.obrotia.redlips.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obrotia.redlips.AppTestBase;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.discover.ShareBuyDetailActivityTest;
import com.obrotia.redlips.server.DiscoverRoutes;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Who liked a post: the list shows the users the server holds as having liked it, by their accounts' nicks, and a
 * finger on one opens that user's page.
 */
public class CollectActivityTest extends AppTestBase {

    @Test
    public void likersOfAPostAreListed() {
        signIn("13800000001");
        Set<Object> likes = DiscoverRoutes.likes(server.part(DiscoverRoutes.class).post("301"));
        likes.add("1006");
        try {
            Intent i = new Intent().putExtra("sharebuyDetaial", "sharebuyDetaial").putExtra("foucus", "foucus").putExtra("S_id", "301");
            CollectActivity a = Robolectric.buildActivity(CollectActivity.class, i).setup().get();
            // each liker by the nick of the account
            assertTrue(waitFor(() -> nicks(a).contains("唇唇") && nicks(a).contains("唇语")));
            // a finger on a liker's row opens that user's page; the row's avatar is square
            ListView list = ((PullToRefreshListView) a.findViewById(R.id.pullToRefreshListView_personal_fans)).getRefreshableView();
            View row = null;
            for (int c = 0; c < list.getChildCount(); c++) {
                TextView nick = list.getChildAt(c).findViewById(R.id.textView_personal_fans);
                row = nick != null && "唇语".contentEquals(nick.getText()) ? list.getChildAt(c) : row;
            }
            assertTrue(square(row.findViewById(R.id.circleImageView_personal_fans)));
            tap(row);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // a list's item takes the tap once shown pressed
            ShareBuyDetailActivityTest.opensPageOf(a, "1006", "唇语");
        } finally {
            likes.remove("1006");
        }
    }

    private static List<String> nicks(CollectActivity a) {
        List<String> nicks = new ArrayList<>();
        ListView list = ((PullToRefreshListView) a.findViewById(R.id.pullToRefreshListView_personal_fans)).getRefreshableView();
        ListAdapter ad = list.getAdapter();
        for (int p = 0; ad != null && p < ad.getCount(); p++) {
            TextView nick = ad.getView(p, null, list).findViewById(R.id.textView_personal_fans);
            if (nick != null) {
                nicks.add(nick.getText().toString());
            }
        }
        return nicks;
    }
}
