// Stand-in for the Sina Weibo SDK (not served): the users/show request, which needs Weibo's servers and so fails.
package com.sina.weibo.sdk.openapi;

import android.content.Context;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.AsyncWeiboRunner;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.net.WeiboParameters;

public class UsersAPI {
    private final Context mContext;
    private final String mAppKey;

    public UsersAPI(Context context, String appKey, Oauth2AccessToken token) {
        mContext = context;
        mAppKey = appKey;
    }

    public void show(long uid, RequestListener listener) {
        WeiboParameters params = new WeiboParameters(mAppKey);
        params.getParams().put("uid", uid);
        new AsyncWeiboRunner(mContext).requestAsync("https://api.weibo.com/2/users/show.json", params, "GET", listener);
    }
}
