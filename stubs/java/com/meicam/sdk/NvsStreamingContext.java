// Stand-in for the Meishe video SDK (not served): the engine context. No video engine, renderer or camera on this host: timelines can be made but
// nothing seeks, records or compiles (those calls answer false), no camera device exists, and no callback
// is ever made. The engine keeps the state its calls set: playbackTimeline moves it to playback and stop back to
// stopped, though no frame is drawn. It names 15 built-in video effects of its own ("Fx 1" to "Fx 15").
package com.meicam.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class NvsStreamingContext {
    public static final int STREAMING_ENGINE_STATE_STOPPED = 0;
    public static final int STREAMING_ENGINE_STATE_CAPTUREPREVIEW = 1;
    public static final int STREAMING_ENGINE_STATE_CAPTURERECORDING = 2;
    public static final int STREAMING_ENGINE_STATE_PLAYBACK = 3;
    public static final int STREAMING_ENGINE_STATE_SEEKING = 4;
    public static final int STREAMING_ENGINE_STATE_COMPILE = 5;
    public static final int VIDEO_PREVIEW_SIZEMODE_LIVEWINDOW_SIZE = 1;
    public static final int STREAMING_ENGINE_SEEK_FLAG_SHOW_CAPTION_POSTER = 2;

    private static NvsStreamingContext sInstance;

    private final NvsAssetPackageManager mAssetPackageManager = new NvsAssetPackageManager();
    private int mState = STREAMING_ENGINE_STATE_STOPPED;

    public static synchronized NvsStreamingContext init(Context context, String licensePath) {
        if (sInstance == null) {
            sInstance = new NvsStreamingContext();
        }
        return sInstance;
    }

    public static synchronized NvsStreamingContext getInstance() {
        return sInstance;
    }

    public static synchronized void close() {
        sInstance = null;
    }

    public interface StreamingEngineCallback {
        void onStreamingEngineStateChanged(int state);

        void onFirstVideoFramePresented(NvsTimeline timeline);
    }

    public interface PlaybackCallback {
        void onPlaybackPreloadingCompletion(NvsTimeline timeline);

        void onPlaybackStopped(NvsTimeline timeline);

        void onPlaybackEOF(NvsTimeline timeline);
    }

    public interface CompileCallback {
        void onCompileProgress(NvsTimeline timeline, int progress);

        void onCompileFinished(NvsTimeline timeline);

        void onCompileFailed(NvsTimeline timeline);
    }

    public interface CaptureDeviceCallback {
        void onCaptureDeviceCapsReady(int captureDeviceIndex);

        void onCaptureDevicePreviewResolutionReady(int captureDeviceIndex);

        void onCaptureDevicePreviewStarted(int captureDeviceIndex);

        void onCaptureDeviceError(int captureDeviceIndex, int errorCode);

        void onCaptureDeviceStopped(int captureDeviceIndex);

        void onCaptureDeviceAutoFocusComplete(int captureDeviceIndex, boolean succeeded);

        void onCaptureRecordingFinished(int captureDeviceIndex);

        void onCaptureRecordingError(int captureDeviceIndex);
    }

    public static class CaptureDeviceCapability {
        public boolean supportFlash;
        public boolean supportAutoFocus;
        public boolean supportZoom;
        public int maxZoom;
        public boolean supportExposureCompensation;
        public int minExposureCompensation;
        public int maxExposureCompensation;
    }

    public NvsTimeline createTimeline(NvsVideoResolution videoRes, NvsRational fps, NvsAudioResolution audioRes) {
        return new NvsTimeline();
    }

    public boolean removeTimeline(NvsTimeline timeline) {
        return true;
    }

    public NvsAssetPackageManager getAssetPackageManager() {
        return mAssetPackageManager;
    }

    public void setStreamingEngineCallback(StreamingEngineCallback callback) {
    }

    public void setPlaybackCallback(PlaybackCallback callback) {
    }

    public void setCompileCallback(CompileCallback callback) {
    }

    public void setCaptureDeviceCallback(CaptureDeviceCallback callback) {
    }

    public int getStreamingEngineState() {
        return mState;
    }

    public long getTimelineCurrentPosition(NvsTimeline timeline) {
        return 0;
    }

    public boolean connectTimelineWithLiveWindow(NvsTimeline timeline, NvsLiveWindow liveWindow) {
        return false;
    }

    public boolean connectCapturePreviewWithLiveWindow(NvsLiveWindow liveWindow) {
        return false;
    }

    public boolean seekTimeline(NvsTimeline timeline, long timestamp, int videoSizeMode, int flags) {
        return false;
    }

    public boolean playbackTimeline(NvsTimeline timeline, long startTime, long endTime, int videoSizeMode,
                                    boolean preload, int flags) {
        mState = STREAMING_ENGINE_STATE_PLAYBACK;
        return true;
    }

    public boolean compileTimeline(NvsTimeline timeline, long startTime, long endTime, String outputFilePath,
                                   int videoResolutionGrade, int videoBitrateGrade, int flags) {
        return false;
    }

    public android.graphics.Bitmap grabImageFromTimeline(NvsTimeline timeline, long timestamp, NvsRational proxyScale) {
        return null;
    }

    public void stop() {
        mState = STREAMING_ENGINE_STATE_STOPPED;
    }

    public void clearCachedResources(boolean asynchronous) {
    }

    public List<String> getAllBuiltinVideoFxNames() {
        List<String> names = new ArrayList<>();
        for (int i = 1; i <= 15; i++) {
            names.add("Fx " + i);
        }
        return names;
    }

    public List<String> getAllBuiltinCaptureVideoFxNames() {
        return new ArrayList<>();
    }

    public List<String> getAllBuiltinAudioFxNames() {
        return new ArrayList<>();
    }

    public int getCaptureDeviceCount() {
        return 0;
    }

    public CaptureDeviceCapability getCaptureDeviceCapability(int captureDeviceIndex) {
        return null;
    }

    public boolean isCaptureDeviceBackFacing(int captureDeviceIndex) {
        return false;
    }

    public boolean startCapturePreview(int captureDeviceIndex, int videoResGrade, int flags, NvsRational aspectRatio) {
        return false;
    }

    public boolean startRecording(String outputFilePath) {
        return false;
    }

    public void stopRecording() {
    }

    public void removeAllCaptureVideoFx() {
    }

    public NvsCaptureVideoFx insertBeautyCaptureVideoFx(int captureVideoFxIndex) {
        return new NvsCaptureVideoFx();
    }

    public NvsCaptureVideoFx appendBuiltinCaptureVideoFx(String videoFxName) {
        return new NvsCaptureVideoFx();
    }

    public void toggleFlash(boolean flash) {
    }

    public int getZoom() {
        return 0;
    }

    public void setZoom(int zoom) {
    }

    public int getExposureCompensation() {
        return 0;
    }

    public void setExposureCompensation(int exposureCompensation) {
    }

    public void startAutoFocus(android.graphics.RectF focusRect) {
    }
}
