// Stand-in for the Weex SDK (not served): no Weex (JS) engine on this host, so a page is never fetched or rendered;
// rendering reports an exception to the render listener (on the main thread).
package com.taobao.weex;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class WXSDKInstance {
    private IWXRenderListener mListener;

    public WXSDKInstance(Context context) {
    }

    public void registerRenderListener(IWXRenderListener listener) {
        mListener = listener;
    }

    public void renderByUrl(String pageName, final String url) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onException(WXSDKInstance.this, "wx_no_engine", "no Weex engine on this host: " + url);
                }
            }
        });
    }

    public void onActivityDestroy() {
        mListener = null;
    }
}
