// Stand-in for the Sina Weibo SDK (not served): the Weibo app is not installed on this host, so authorisation is
// cancelled and no account is ever handed out.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class SsoHandler {

    public SsoHandler(Activity activity, AuthInfo authInfo) {
    }

    public void authorize(final WeiboAuthListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onCancel();
            }
        });
    }

    /** No Weibo app answers, so there is never a result to hand on. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
