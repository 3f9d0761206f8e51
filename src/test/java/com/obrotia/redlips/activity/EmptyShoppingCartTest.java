package com.obrotia.redlips.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.obrotia.redlips.AppTestBase;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.mall.GoodsListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The older empty-cart page: its link leads to the goods list. */
public class EmptyShoppingCartTest extends AppTestBase {

    @Test
    public void theLinkOpensTheGoodsList() {
        Activity a = Robolectric.buildActivity(EmptyShoppingCart.class).setup().get();
        assertEquals("购物车", ((TextView) a.findViewById(R.id.xhc_title_title)).getText().toString());
        a.findViewById(R.id.hangout).performClick();
        assertEquals(GoodsListActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
