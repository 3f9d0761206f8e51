package com.live;

import com.obrotia.redlips.utils.ToastUtils;

/**
 * Posted on the UI thread when the stream reports an I/O error: tells the broadcaster that the
 * network failed.
 */
public class StreamingErrorRunnable implements Runnable {

    private final CameraStreamingActivity activity;

    public StreamingErrorRunnable(CameraStreamingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ToastUtils.showAtCenter(activity, "网络不给力哦");
    }
}
