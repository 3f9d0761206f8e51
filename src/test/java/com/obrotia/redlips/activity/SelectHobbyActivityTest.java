package com.obrotia.redlips.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.obrotia.redlips.AppTestBase;
import com.obrotia.redlips.R;
import com.obrotia.redlips.server.Accounts;
import com.obrotia.redlips.server.UserRoutes;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * After signing up: the recommended users are listed (all preselected) and one tap follows them all.
 */
public class SelectHobbyActivityTest extends AppTestBase {

    @Test
    public void followsAllRecommended() {
        Accounts.Account me = server.accounts.register("13900000088");
        signIn("13900000088");
        SelectHobbyActivity a = Robolectric.buildActivity(SelectHobbyActivity.class).setup().get();
        ListView lv = (ListView) a.findViewById(R.id.likelistView);
        assertTrue(waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 1));
        a.findViewById(R.id.gotoMians).performClick();
        assertTrue(waitFor(a::isFinishing));
        UserRoutes routes = server.part(UserRoutes.class);
        assertTrue(routes.following(me.uid).contains("1001"));
        assertTrue(me.has_recommend);
        assertFalse(routes.following(me.uid).contains(me.uid));
    }

    @Test
    public void aCategoryWithNoTalentsShowsNoSlots() {
        SelectHobbyActivity a = Robolectric.buildActivity(SelectHobbyActivity.class).setup().get();
        com.obrotia.redlips.data.HobbyBean empty = new com.obrotia.redlips.data.HobbyBean();
        empty.setTalentList(new java.util.ArrayList<>());
        android.view.View row = new com.obrotia.redlips.activity.adapter.SelectHobbyAdapter(a, java.util.Collections.singletonList(empty))
                .getView(0, null, (ListView) a.findViewById(R.id.likelistView));
        for (int slot : new int[]{R.id.fisticon, R.id.secondicon, R.id.thirdicon}) {
            assertEquals(android.view.View.GONE, row.findViewById(slot).getVisibility());
        }
    }
}
