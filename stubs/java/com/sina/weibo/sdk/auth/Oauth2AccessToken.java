// Stand-in for the Sina Weibo SDK (not served): an OAuth2 token read from an authorisation result.
package com.sina.weibo.sdk.auth;

import android.os.Bundle;
import android.text.TextUtils;

public class Oauth2AccessToken {
    private String mUid;
    private String mToken;
    private long mExpiresTime;

    public Oauth2AccessToken() {
    }

    public static Oauth2AccessToken parseAccessToken(Bundle values) {
        Oauth2AccessToken token = new Oauth2AccessToken();
        if (values != null) {
            token.mUid = values.getString("uid");
            token.mToken = values.getString("access_token");
            try {
                token.mExpiresTime = System.currentTimeMillis() + Long.parseLong(values.getString("expires_in")) * 1000;
            } catch (NumberFormatException e) {
                token.mExpiresTime = 0;
            }
        }
        return token;
    }

    public boolean isSessionValid() {
        return !TextUtils.isEmpty(mToken) && System.currentTimeMillis() < mExpiresTime;
    }

    public String getToken() {
        return mToken;
    }

    public String getUid() {
        return mUid;
    }
}
