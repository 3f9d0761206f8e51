// Stand-in for the PLDroid camera streaming SDK (not served): no camera and no encoder on this host. It keeps what
// the app sets up and reports states to the app's listener on the main thread as a streaming session goes: after
// prepare, resume reports 0 (preparing) then 1 (ready); startStreaming once ready reports 3 (streaming). No frame
// is captured or sent.
package com.pili.pldroid.streaming;

import android.content.Context;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;

import com.pili.pldroid.streaming.widget.AspectFrameLayout;

import java.util.List;

public class CameraStreamingManager {

    private static final int STATE_PREPARING = 0;
    private static final int STATE_READY = 1;
    private static final int STATE_STREAMING = 3;

    public enum EncodingType {SW_VIDEO_CODEC, HW_VIDEO_WITH_HW_AUDIO_CODEC}

    public interface StreamingStateListener {
        void onStateChanged(int state, Object extra);

        boolean onStateHandled(int code, Object extra);
    }

    public interface StreamingSessionListener {
        boolean onRecordAudioFailedHandled(int err);

        boolean onRestartStreamingHandled(int err);

        Camera.Size onPreviewSizeSelected(List<Camera.Size> list);
    }

    private final Handler mMain = new Handler(Looper.getMainLooper());
    private EncodingType mEncodingType;
    private CameraStreamingSetting mSetting;
    private StreamingProfile mProfile;
    private StreamingStateListener mStateListener;
    private StreamingSessionListener mSessionListener;
    private boolean mReady;

    public CameraStreamingManager(Context context, AspectFrameLayout layout, GLSurfaceView preview, EncodingType type) {
        mEncodingType = type;
    }

    public void prepare(CameraStreamingSetting setting, StreamingProfile profile) {
        mSetting = setting;
        mProfile = profile;
    }

    public void setStreamingStateListener(StreamingStateListener listener) {
        mStateListener = listener;
    }

    public void setStreamingSessionListener(StreamingSessionListener listener) {
        mSessionListener = listener;
    }

    public void setNativeLoggingEnabled(boolean enabled) {
    }

    public void setStreamingProfile(StreamingProfile profile) {
        mProfile = profile;
    }

    public void updateEncodingType(EncodingType type) {
        mEncodingType = type;
    }

    public void resume() {
        if (mSetting != null && !mReady) {
            mReady = true;
            report(STATE_PREPARING);
            report(STATE_READY);
        }
    }

    public void pause() {
        mReady = false;
    }

    public boolean startStreaming() {
        if (!mReady) {
            return false;
        }
        report(STATE_STREAMING);
        return true;
    }

    /** Swaps back and front camera in the setting (no camera is opened). */
    public void switchCamera() {
        if (mSetting != null) {
            mSetting.mCameraId = mSetting.mCameraId == Camera.CameraInfo.CAMERA_FACING_BACK
                    ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        }
    }

    public void destroy() {
        mReady = false;
        mStateListener = null;
        mSessionListener = null;
        mMain.removeCallbacksAndMessages(null);
    }

    private void report(final int state) {
        mMain.post(new Runnable() {
            @Override
            public void run() {
                if (mStateListener != null) {
                    mStateListener.onStateChanged(state, null);
                }
            }
        });
    }
}
