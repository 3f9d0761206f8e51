// Stand-in for the PLDroid camera streaming SDK (not served): the camera setting the app builds. It keeps the values;
// no camera is opened on this host.
package com.pili.pldroid.streaming;

public class CameraStreamingSetting {

    public enum PREVIEW_SIZE_LEVEL {SMALL}

    public enum PREVIEW_SIZE_RATIO {RATIO_16_9}

    int mCameraId;
    private boolean mContinuousFocus;
    private PREVIEW_SIZE_LEVEL mSizeLevel;
    private PREVIEW_SIZE_RATIO mSizeRatio;

    public CameraStreamingSetting setCameraId(int cameraId) {
        mCameraId = cameraId;
        return this;
    }

    public CameraStreamingSetting setContinuousFocusModeEnabled(boolean enabled) {
        mContinuousFocus = enabled;
        return this;
    }

    public CameraStreamingSetting setCameraPrvSizeLevel(PREVIEW_SIZE_LEVEL level) {
        mSizeLevel = level;
        return this;
    }

    public CameraStreamingSetting setCameraPrvSizeRatio(PREVIEW_SIZE_RATIO ratio) {
        mSizeRatio = ratio;
        return this;
    }
}
