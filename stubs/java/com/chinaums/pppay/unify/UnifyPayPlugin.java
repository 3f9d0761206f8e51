// Stand-in for the ChinaUMS unified pay SDK (not served): no payment app on this host, so every request is
// answered unpaid (result "1000", cancelled), after the caller has had the chance to set its listener.
package com.chinaums.pppay.unify;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.opensdk.modelbase.BaseResp;

public class UnifyPayPlugin {

    public static final String CODE_UNPAID = "1000";

    private static UnifyPayPlugin sInstance;

    private UnifyPayListener mListener;

    public static synchronized UnifyPayPlugin getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new UnifyPayPlugin();
        }
        return sInstance;
    }

    public void setListener(UnifyPayListener listener) {
        mListener = listener;
    }

    public void sendPayRequest(UnifyPayRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                answerUnpaid();
            }
        });
    }

    private void answerUnpaid() {
        if (mListener != null) {
            mListener.onResult(CODE_UNPAID, "unpaid: no payment app on this host");
        }
    }

    /** Takes the WeChat pay answer handed back to the app; the order stays unpaid. */
    public WXListener getWXListener() {
        return new WXListener();
    }

    public class WXListener {
        public void onResponse(Context context, BaseResp resp) {
            answerUnpaid();
        }
    }
}
