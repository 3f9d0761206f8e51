// Stand-in for the Tencent QQ open SDK (not served): the user-info request needs QQ's servers, which this host
// cannot reach, so it reports an error.
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class UserInfo {

    public UserInfo(Context context, QQToken token) {
    }

    public void getUserInfo(final IUiListener listener) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(new UiError(-1, "no QQ service", "QQ servers are not reachable from this host"));
                }
            });
        }
    }
}
