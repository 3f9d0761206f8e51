/*
 * Supplies the streaming setup that the base activity leaves empty. streaminit creates a
 * CameraStreamingManager with hardware video and audio encoding and builds a StreamingProfile from
 * the stream JSON. It prepares the manager with the back camera and registers this activity for
 * both listener interfaces. Afterward, onStateHandled moves the profile's video quality up or down
 * one step for codes 12 and 13.
 */
package com.live;

import android.hardware.Camera;
import android.os.Bundle;

import com.pili.pldroid.streaming.CameraStreamingManager;
import com.pili.pldroid.streaming.CameraStreamingSetting;
import com.pili.pldroid.streaming.StreamingProfile;

import java.util.Map;

import org.json.JSONObject;

public class HWCameraStreamingActivity extends CameraStreamingActivity {

    private StreamingProfile streamingProfile;
    private Map<Integer, Integer> videoQualities;

    @Override
    public void onCreate(Bundle inState) {
        super.onCreate(inState);

    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void streaminit(JSONObject streamConfig) {
        // Runs from the base onCreate after initViews, so previewLayout and previewView are
        // already set.
        streamingManager = new CameraStreamingManager(this, previewLayout, previewView, CameraStreamingManager.EncodingType.HW_VIDEO_WITH_HW_AUDIO_CODEC);
        StreamingProfile.VideoProfile videoProfile = new StreamingProfile.VideoProfile(30, 1024000);
        StreamingProfile.AVProfile profile = new StreamingProfile.AVProfile(videoProfile,null);
        StreamingProfile.Stream stream = new StreamingProfile.Stream(streamConfig);
        streamingProfile = new StreamingProfile();
        streamingProfile
                .setVideoQuality(2)
                .setAudioQuality(11)
                .setEncodingSizeLevel(1)
                .setStream(stream)
                .setAVProfile(profile)
                .setSendingBufferProfile(new StreamingProfile.SendingBufferProfile(0.2f, 0.8f, 3.0f, 20 * 1000));

        // The supported quality map is taken after the profile is fully configured.
        videoQualities = streamingProfile.getSupportVideoQualities();
        CameraStreamingSetting setting = new CameraStreamingSetting();
        setting.setCameraId(Camera.CameraInfo.CAMERA_FACING_BACK)
                .setContinuousFocusModeEnabled(true)
                .setCameraPrvSizeLevel(CameraStreamingSetting.PREVIEW_SIZE_LEVEL.SMALL)
                .setCameraPrvSizeRatio(CameraStreamingSetting.PREVIEW_SIZE_RATIO.RATIO_16_9);
        // prepare is called before the listeners are set. The back camera is chosen here and then
        // switched once at the end of setup.
        streamingManager.prepare(setting, streamingProfile);
        streamingManager.setStreamingStateListener(this);
        streamingManager.setStreamingSessionListener(this);
        streamingManager.setNativeLoggingEnabled(false);

        streamingManager.switchCamera();
    }

    @Override
    public boolean onStateHandled(int code, Object extra) {
        // The base result is always false and is ignored; only this switch decides the return
        // value.
        super.onStateHandled(code, extra);
        switch (code) {
            case 12:
                // Each call moves the quality by one step, and the updated profile must be passed
                // back to the manager to take effect.
                streamingProfile.improveVideoQuality(1);
                streamingManager.setStreamingProfile(streamingProfile);
                break;
            case 13:
                streamingProfile.reduceVideoQuality(1);
                streamingManager.setStreamingProfile(streamingProfile);
                break;
            default:
                return false;
        }

        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Beyond the base pause, this drops any pending show/hide message and any queued camera
        // switch.
        handler.removeCallbacksAndMessages(null);
    }

}
