package com.obrotia.redlips.activity;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Button;

import com.obrotia.redlips.AppTestBase;
import com.obrotia.redlips.R;
import com.obrotia.redlips.server.SignRoutes;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The older exchange screen (its Mine pages are out of the build, so it is opened directly): its tab shows the user's
 * lipstick balance the server holds.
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
}
