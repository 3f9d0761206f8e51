package com.obrotia.redlips.activity.sign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.obrotia.redlips.AppTestBase;
import com.obrotia.redlips.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Beauty-card history: the cards the server holds are listed; a user who never posted one sees the guide first.
 */
public class DayliySignActivityTest extends AppTestBase {

    @Test
    public void historyListsMyCards() {
        signIn("13800000001");
        DayliySignActivity a = Robolectric.buildActivity(DayliySignActivity.class).setup().get();
        RecyclerView list = a.findViewById(R.id.recyclerView);
        // the header plus the seeded card
        assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 2));
        assertEquals(null, shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void firstTimeShowsTheGuide() {
        signIn("13800000002");
        DayliySignActivity a = Robolectric.buildActivity(DayliySignActivity.class).setup().get();
        assertTrue(waitFor(() -> requests("/dailypic/has_post") > 0 && shadowOf(a).peekNextStartedActivity() != null));
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(GuideSignActivity.class.getName(), next.getComponent().getClassName());
    }
}
