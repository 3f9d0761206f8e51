// Stand-in for the Tencent QQ open SDK (not served): the token and open id the app sets on its Tencent instance.
package com.tencent.connect.auth;

public class QQToken {
    private String mAccessToken;
    private String mOpenId;
    private long mExpireTime;

    public QQToken(String appId) {
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        mAccessToken = accessToken;
        long seconds = 0;
        try {
            seconds = Long.parseLong(expiresIn);
        } catch (NumberFormatException e) {
            // an unreadable expiry leaves the token expired
        }
        mExpireTime = System.currentTimeMillis() + seconds * 1000;
    }

    public void setOpenId(String openId) {
        mOpenId = openId;
    }

    public String getAccessToken() {
        return mAccessToken;
    }

    public String getOpenId() {
        return mOpenId;
    }

    public boolean isSessionValid() {
        return mAccessToken != null && mOpenId != null && System.currentTimeMillis() < mExpireTime;
    }
}
