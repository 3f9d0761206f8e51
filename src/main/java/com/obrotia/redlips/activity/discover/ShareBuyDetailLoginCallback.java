/*
 * Login callback for the share detail screen. After login, a user with a mobile number gets the
 * comment dialog 500 ms later through the screen's handler; otherwise a two-button bind-mobile
 * dialog is shown.
 */
package com.obrotia.redlips.activity.discover;

import com.obrotia.redlips.LoginDialog;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.utils.StringUtil;
import com.obrotia.redlips.utils.ViewUtil;

class ShareBuyDetailLoginCallback implements LoginDialog.LoginCallback
{
    final ShareBuyDetailActivity activity;

    ShareBuyDetailLoginCallback(ShareBuyDetailActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onLogin()
    {
        // The mobile number is read from the application's main user at the moment login
        // completes.
        if (!StringUtil.isStringEmpty(BaseApplication.getInstance().getMainUser().getMobile()))
        {
            activity. weakHandler.postDelayed(new PostCommentRunnable(this), 500);
        }
        else
        {
            ViewUtil.createBindMobileDialog2Btn(activity,  new BindMobileClickListener(this));
        }
    }
}
