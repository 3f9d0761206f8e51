package com.obrotia.redlips.activity.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.obrotia.redlips.AppTestBase;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.search.SearchDetailActivity;
import com.obrotia.redlips.view.tagview.TagNoFrameListView;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Tags by effect (nothing in the app starts this screen, so it is opened directly): the three groups of
 * /search/classify/3 fill the three tag lists, a tag with status 2 is red, and tapping a tag opens its search.
 */
public class MoreFunctionActivityTest extends AppTestBase {

    @Test
    public void groupsAreListedAndATagOpensItsSearch() {
        MoreFunctionActivity a = Robolectric.buildActivity(MoreFunctionActivity.class, new Intent()).setup().get();
        TagNoFrameListView first = a.findViewById(R.id.taglistView1);
        assertTrue(waitFor(() -> first.getChildCount() == 2));
        assertEquals(1, ((TagNoFrameListView) a.findViewById(R.id.taglistView3)).getChildCount());
        TextView hot = (TextView) first.getChildAt(0);
        assertEquals("补水", hot.getText().toString());
        assertEquals(a.getResources().getColor(R.color.xhc_red), hot.getCurrentTextColor());

        ((TextView) ((TagNoFrameListView) a.findViewById(R.id.taglistView2)).getChildAt(0)).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(SearchDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("提亮", next.getStringExtra("MM"));
        assertEquals("32", next.getStringExtra("MID"));
    }
}
