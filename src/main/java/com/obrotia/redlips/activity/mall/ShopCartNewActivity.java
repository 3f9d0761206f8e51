/*
 * Hosts ShopcarFragment in its container. On destroy it posts a CarNumsChangeEvent to the default
 * EventBus so subscribers can refresh cart counts.
 */
package com.obrotia.redlips.activity.mall;

import android.os.Bundle;

import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.fragment.ShopcarFragment;
import com.obrotia.redlips.activity.personal.CheckLoginActivity;
import com.obrotia.redlips.data.eventbus.CarNumsChangeEvent;

import org.greenrobot.eventbus.EventBus;

public class ShopCartNewActivity extends CheckLoginActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopcart_new);
        // After recreation the fragment manager restores the fragment, so it is added only on the
        // first creation to avoid a duplicate.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container, new ShopcarFragment()).commit();
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().post(new CarNumsChangeEvent());
    }
}
