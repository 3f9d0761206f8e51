package com.obrotia.redlips.utils;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;

/**
 * 主线程 Handler, 只弱引用回调方, 页面关闭后不会被它留住
 */
public class WeakHandler {

    private final Handler handler;

    public WeakHandler(Handler.Callback callback) {
        final WeakReference<Handler.Callback> ref = new WeakReference<>(callback);
        handler = new Handler(Looper.getMainLooper(), msg -> {
            Handler.Callback cb = ref.get();
            return cb != null && cb.handleMessage(msg);
        });
    }

    public boolean postDelayed(Runnable r, long delayMillis) {
        return handler.postDelayed(r, delayMillis);
    }

    public void removeCallbacks(Runnable r) {
        handler.removeCallbacks(r);
    }

    public boolean sendEmptyMessage(int what) {
        return handler.sendEmptyMessage(what);
    }

    public boolean sendEmptyMessageDelayed(int what, long delayMillis) {
        return handler.sendEmptyMessageDelayed(what, delayMillis);
    }

    public void removeMessages(int what) {
        handler.removeMessages(what);
    }
}
