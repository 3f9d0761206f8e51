/*
 * Runs a live camera broadcast screen whose session is described by a Live object passed as a JSON
 * string in the intent extra "live". onCreate parses that object, turns its stream parameters into
 * a nested JSONObject, and hands it to streaminit, which does nothing here so that a subclass can
 * create and prepare streamingManager. The activity then reacts to the live status, while the
 * streaming manager reports back through the session and state listener callbacks. One main-thread
 * handler is shared by the delayed show/hide control messages and the debounced camera switch, so
 * clearing it drops every kind of pending work at once.
 */
package com.live;

import android.content.pm.ActivityInfo;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.pili.pldroid.streaming.CameraStreamingManager;
import com.pili.pldroid.streaming.widget.AspectFrameLayout;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.LiveCameraBaseActivity;
import com.obrotia.redlips.bean.livebean.Live;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CameraStreamingActivity extends LiveCameraBaseActivity implements CameraStreamingManager.StreamingSessionListener, CameraStreamingManager.StreamingStateListener {


    /**
     * Message codes sent to the handler by scheduleShowControls and scheduleHideControls.
     */
    protected static final int MSG_SHOW_CONTROLS = 0;
    protected static final int MSG_HIDE_CONTROLS = 1;

    protected CameraStreamingManager streamingManager;
    protected AspectFrameLayout previewLayout;
    protected GLSurfaceView previewView;
    protected boolean streamReady = true;
    protected Handler handler = new LiveCameraHandler(this, Looper.getMainLooper());
    private ImageView switchButton;
    private ImageView shareButton;

    private JSONObject streamConfig;

    @Override
    public void onCreate(Bundle inState) {
        // requestWindowFeature has to run before setContentView, so both branches come before
        // super.onCreate and the layout is set.
        if (Build.VERSION.SDK_INT >= 11) {
            requestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        } else {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        super.onCreate(inState);
        streamReady = true;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(com.ex2ample.aidujar.R.layout.abc_expanded_menu_layout);
        // initViews runs before streaminit because a subclass builds its streaming manager on
        // previewLayout and previewView. The parsed liveInfo must exist before its parameters and
        // status are read.
        initViews();
        liveInfo = JSON.parseObject(getIntent().getStringExtra("live"), Live.class);
        buildStreamConfig(liveInfo.getL_params());
        streaminit(streamConfig);
        onStreamEvent(liveInfo.getL_status());
        setupLive();
        // Listeners are bound last because they use the buttons found in initViews.
        bindListeners();
    }

    /**
     * Copies the stream parameters into the nested shape hosts{publish{rtmp},
     * live{hdl,hls,http,rtmp}, playback{hls,http}}. l_params and its hosts, publish, live and
     * playback entries must be non-null. A JSONException is only printed, so streamConfig keeps
     * whatever keys were added before it.
     */
    private void buildStreamConfig(Live.LParamsEntity l_params) {
        streamConfig = new JSONObject();
        try {
            streamConfig.put("id", l_params.getId());
            streamConfig.put("createdAt", l_params.getCreatedAt());
            streamConfig.put("updatedAt", l_params.getUpdatedAt());
            streamConfig.put("title", l_params.getTitle());
            streamConfig.put("hub", l_params.getHub());
            streamConfig.put("publishKey", l_params.getPublishKey());
            streamConfig.put("publishSecurity", l_params.getPublishSecurity());
            streamConfig.put("disabled", l_params.isDisabled());
            streamConfig.put("profiles", l_params.getProfiles());
            JSONObject hostObject = new JSONObject();
            Live.LParamsEntity.HostsEntity hostsEntity = l_params.getHosts();
            JSONObject publishObject = new JSONObject();
            publishObject.put("rtmp", hostsEntity.getPublish().getRtmp());
            hostObject.put("publish", publishObject);
            Live.LParamsEntity.HostsEntity.LiveEntity live = hostsEntity.getLive();
            JSONObject liveObj = new JSONObject();
            liveObj.put("hdl", live.getHdl());
            liveObj.put("hls", live.getHls());
            liveObj.put("http", live.getHttp());
            liveObj.put("rtmp", live.getRtmp());
            hostObject.put("live", liveObj);
            JSONObject playObj=new JSONObject();
            Live.LParamsEntity.HostsEntity.PlaybackEntity playback=hostsEntity.getPlayback();
            playObj.put("hls",playback.getHls());
            playObj.put("http",playback.getHttp());
            hostObject.put("playback",playObj);
            streamConfig.put("hosts", hostObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Hook for subclasses; it must assign streamingManager, which the lifecycle methods and
     * listener callbacks use.
     */
    protected void streaminit(JSONObject streamConfig) {

    }

    @Override
    public void initViews() {
        super.initViews();
        previewLayout = (AspectFrameLayout) findViewById(R.id.camera_afl);
        previewView = (GLSurfaceView) findViewById(R.id.cameraPreview_surfaceView);

        switchButton = (ImageView) findViewById(R.id.camera_switch_btn);
        shareButton = (ImageView) findViewById(R.id.liveSharecamera);
        shareButton.setVisibility(View.VISIBLE);
        switchButton.setVisibility(View.VISIBLE);
        previewLayout.setShowMode(AspectFrameLayout.SHOW_MODE.FULL);
    }

    @Override
    public void bindListeners() {
        super.bindListeners();
        switchButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        super.onClick(v);
        switch (v.getId()) {
            case R.id.back_btn:
                onBackPressed();
                finish();
                break;
            case R.id.liveSharecamera:
                shareLive();
                break;
            case R.id.camera_switch_btn:
                // Removing the pending task before reposting debounces taps: three taps within 100
                // ms cause one switch, 100 ms after the last tap.
                handler.removeCallbacks(switchCameraTask);
                handler.postDelayed(switchCameraTask,100);
                break;
        }
    }





    @Override
    public void hideControls() {
        super.hideControls();
        switchButton.setVisibility(View.INVISIBLE);
        shareButton.setVisibility(View.INVISIBLE);
    }

    @Override
    public void showControls() {
        super.showControls();
        switchButton.setVisibility(View.VISIBLE);
        shareButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Any exception is discarded, including the one raised when no subclass has created
        // streamingManager.
        try {
            streamingManager.resume();
        } catch (Exception e) {

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            streamingManager.pause();
        } catch (Exception e) {

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This clears all pending handler work, including a queued camera switch, before the hide
        // message is posted.
        scheduleHideControls();
        releaseLive();
        streamingManager.destroy();

    }

    @Override
    protected void scheduleShowControls() {
        // Clearing every callback and message means only the latest show or hide request survives;
        // it also cancels a pending switchCameraTask.
        handler.removeCallbacksAndMessages(null);
        handler.sendMessageDelayed(handler.obtainMessage(MSG_SHOW_CONTROLS), 50);
    }

    @Override
    protected void scheduleHideControls() {
        handler.removeCallbacksAndMessages(null);
        handler.sendMessageDelayed(handler.obtainMessage(MSG_HIDE_CONTROLS), 50);
    }

    /**
     * After an audio recording failure, the encoding type is switched to SW_VIDEO_CODEC and
     * streaming is restarted. Returning true reports the error as handled.
     */
    @Override
    public boolean onRecordAudioFailedHandled(int err) {
        streamingManager.updateEncodingType(CameraStreamingManager.EncodingType.SW_VIDEO_CODEC);
        streamingManager.startStreaming();
        return true;
    }

    /**
     * Reports the restart as handled only when startStreaming succeeds.
     */
    @Override
    public boolean onRestartStreamingHandled(int err) {
        return streamingManager.startStreaming();
    }

    @Override
    public Camera.Size onPreviewSizeSelected(List<Camera.Size> list) {
        return null;
    }

    @Override
    public void onStateChanged(int state, Object extra) {
        switch (state) {
            case 0:
                com.orhanobut.a_2.a("pngpng", "pre", new Object[0]);
                break;
            case 1:
                // Controls are shown for state 1 only while the live status is 3.
                if (liveInfo.getL_status() == 3) {
                    scheduleShowControls();
                }
                break;
            case 3:
                com.orhanobut.a_2.a("pngpng", "streaming", new Object[0]);
                break;
            case 5:
                com.orhanobut.a_2.a("pngpng", "ioe", new Object[0]);
                // The error handling is posted to the UI thread because this callback can arrive
                // off the main thread.
                runOnUiThread(new StreamingErrorRunnable(CameraStreamingActivity.this));
                break;
            case 14:
                com.orhanobut.a_2.a("pngpng", "disc", new Object[0]);

                break;
            default:
                break;
        }
    }

    @Override
    public boolean onStateHandled(int code, Object extra) {
        // Returns false so no code is reported as handled; subclasses override this to react to
        // codes.
        return false;
    }

    @Override
    protected void onStreamEvent(int status) {
        Live.LParamsEntity entity= liveInfo.getL_params();
        switch (status) {
            case 3:
            case 2:
                connectSocket(entity.getWs_socket());
                scheduleShowControls();
                break;
            case 4:
                finish();
                break;
            case 5:
                finish();
                break;
        }
    }

    /**
     * A single shared instance is kept so that handler.removeCallbacks can find and cancel the
     * copy already posted.
     */
    private CameraSwitchTask switchCameraTask=new CameraSwitchTask();

    private class CameraSwitchTask implements Runnable{

        @Override
        public void run() {
            streamingManager.switchCamera();
        }
    }
}
