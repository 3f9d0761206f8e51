/*
 * Callback that coupon adapters invoke when a row's exchange control is tapped.
 */
package com.obrotia.redlips.activity.adapter.exchange;

import android.view.View;

public interface ChangeCoupon {
    /**兑换卡券**/
    void changeCoupon(View v, int position);
}
