// Stand-in for the old WeChat SDK com.tencent.mm.sdk (not served): WeChat is not installed on this host, so the
// API reports it missing and sends nothing (no payment is made).
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelpay.PayReq;

public final class WXAPIFactory {
    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            public boolean registerApp(String id) {
                return false;
            }

            public boolean isWXAppInstalled() {
                return false;
            }

            public boolean isWXAppSupportAPI() {
                return false;
            }

            public boolean sendReq(PayReq req) {
                return false;
            }
        };
    }
}
