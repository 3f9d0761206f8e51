package com.live;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Runs the control messages that CameraStreamingActivity schedules: MSG_SHOW_CONTROLS shows the
 * camera controls, MSG_HIDE_CONTROLS hides them.
 */
public class LiveCameraHandler extends Handler {

    private final CameraStreamingActivity activity;

    public LiveCameraHandler(CameraStreamingActivity activity, Looper looper) {
        super(looper);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case CameraStreamingActivity.MSG_SHOW_CONTROLS:
                activity.showControls();
                break;
            case CameraStreamingActivity.MSG_HIDE_CONTROLS:
                activity.hideControls();
                break;
            default:
                break;
        }
    }
}
