// Stand-in for the Aliyun push SDK (not served): there is no push service on this host; calls are accepted and
// answered as failed (nothing is registered, no notification ever arrives).
package com.alibaba.sdk.android.push;

import android.content.Context;

public class CloudPushService {

    private static void fail(CommonCallback callback) {
        if (callback != null) {
            callback.onFailed("-1", "no push service on this host");
        }
    }

    public void register(Context context, CommonCallback callback) {
        fail(callback);
    }

    public void turnOnPushChannel(CommonCallback callback) {
        fail(callback);
    }

    public void turnOffPushChannel(CommonCallback callback) {
        fail(callback);
    }

    public void addAlias(String alias, CommonCallback callback) {
        fail(callback);
    }

    public void removeAlias(String alias, CommonCallback callback) {
        fail(callback);
    }
}
