package com.obrotia.redlips.activity.exchange;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.obrotia.redlips.AppTestBase;
import com.obrotia.redlips.R;
import com.obrotia.redlips.server.SignRoutes;
import com.obrotia.redlips.view.overwrite.LivePayDialog;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Buying lips from the live room's top-up entry: the packs are listed and one is picked, but paying places no order
 * here (the pay button makes none), so no lips are added.
 */
public class RedlipPayActivityTest extends AppTestBase {

    @Test
    public void packIsPickedButPayingAddsNoLips() {
        signIn("13800000002");
        SignRoutes.Wallet w = server.part(SignRoutes.class).wallet("1002");
        int before = w.total();
        Activity top = Robolectric.buildActivity(LivePayDialog.class).setup().get();
        assertTrue(top.isFinishing());
        RedlipPayActivity pay = ExchangeMainActivityTest.next(top, RedlipPayActivity.class);
        assertEquals("唇印购买", text(pay, R.id.xhc_title_title));
        ListView packs = pay.findViewById(R.id.my_listview);
        assertEquals(3, packs.getAdapter().getCount());
        assertEquals("×  888", ((TextView) packs.getAdapter().getView(1, null, packs).findViewById(R.id.tv_name)).getText().toString());
        packs.performItemClick(null, 1, 1);
        assertEquals(R.drawable.shopcartchecked2, shadowOf(packs.getAdapter().getView(1, null, packs)
                .findViewById(R.id.iv_select).getBackground()).getCreatedFromResId());

        int asked = requests("/cart/order") + requests("/pay/");
        pay.findViewById(R.id.ll_wxpay_btn).performClick();
        pay.findViewById(R.id.tv_pay_ok).performClick();
        idle();
        assertEquals(asked, requests("/cart/order") + requests("/pay/"));
        assertFalse(pay.isFinishing());
        assertEquals(before, w.total());
    }
}
