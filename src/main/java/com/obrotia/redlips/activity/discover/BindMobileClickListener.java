/*
 * Handles the tap on the bind-mobile dialog's button by opening the owning detail screen's
 * bind-mobile popup, passing 3 and null.
 */
package com.obrotia.redlips.activity.discover;

import android.view.View;

class BindMobileClickListener implements View.OnClickListener
{
    final ShareBuyDetailLoginCallback callback;

    BindMobileClickListener(ShareBuyDetailLoginCallback callback)
    {
        this.callback = callback;
    }

    @Override
    public void onClick(View v)
    {
        callback.activity.openBindMobilePop(3, null);
    }
}
