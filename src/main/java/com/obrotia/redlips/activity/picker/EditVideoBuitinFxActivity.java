/*
 * Previews one video through the streaming engine and lets the user apply one built-in video
 * effect chosen from a horizontal list. onCreate gets or initializes the engine, reads the clip
 * index and path from the intent, builds a 720x720, 25 fps timeline with one track holding the
 * video, connects it to the live window, fills the effect list and starts playback. Choosing an
 * effect clears the effects on both the inherited clip at videoindex in m_clips and this
 * timeline's own clip, appends the chosen effect to both, redraws the selection highlight and
 * toggles playback. While playing, a Timer posts a message every 500 ms to the main-thread
 * handler, which moves the seek bar and the remaining-time label; the stop, pause, EOF and stopped
 * paths cancel that timer and its task together.
 */
package com.obrotia.redlips.activity.picker;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.meicam.sdk.NvsAudioResolution;
import com.meicam.sdk.NvsRational;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsVideoClip;
import com.meicam.sdk.NvsVideoResolution;
import com.meicam.sdk.NvsVideoTrack;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.picker.camerawriteview.LiveWindow;
import com.obrotia.redlips.activity.picker.util.UITools;
import com.obrotia.redlips.activity.videopicker.EditAddMusicActivity;
import com.obrotia.redlips.utils.ViewUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class EditVideoBuitinFxActivity extends VideoBaseActivity implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener, NvsStreamingContext.StreamingEngineCallback,
        NvsStreamingContext.CompileCallback, NvsStreamingContext.PlaybackCallback {
    public static final String KEY_VIDEO_PATH = "video_path";
    private static final String TAG = "editActivity";
    private static final int UPDATE_SEEKBAR = 1;
    /**
     * Timeline durations are divided by this to log seconds, e.g. 5,000,000 / 1,000,000 = 5.
     */
    private static int TIMEBASE = 1000000;
    private ImageView leftBtn;
    private TextView rightBtn;
    private LiveWindow m_liveWindow;
    private ImageView videoPlay, videoPlayPause;
    private SeekBar videoSeekBar;
    private TextView videoStartTime, videoAllTime;
    private HorizontalScrollView horizontalVideoThemeScrollView;
    /**
     * True when an engine instance already existed before this activity started; it is only
     * logged.
     */
    private boolean isInstance;
    private NvsStreamingContext m_streamingContext;
    public NvsTimeline m_timeline;
    public NvsVideoTrack m_videoTrack;
    /**
     * The clip on this activity's own preview timeline; effects are mirrored onto it so the live
     * window shows the chosen effect.
     */
    NvsVideoClip temporaryVideoClip;
    String videoPath;
    private String fromWhere = "";
    private float videoVolume = 1.0F;
    private LinearLayout linearVideoThemeLayout;
    /**
     * Entry 0 is an empty string meaning "no effect", followed by the engine's built-in effect
     * names; a row's tag, currentTheme and the list index all refer to the same position.
     */
    List<String> m_lstCaptureFx;

    /**
     * The timer and m_updateSeekbar are created lazily in livePlay and are always cancelled and
     * nulled as a pair, because a cancelled Timer or TimerTask cannot be scheduled again; nulling
     * them makes the next play build fresh ones.
     */
    private Timer m_timer = null;
    private TimerTask m_updateSeekbar = null;

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops playback when the activity leaves the foreground, so the engine does not keep
        // rendering and the seek-bar timer does not keep firing.
        oNeditPause();
    }

    @Override
    protected void onDestroy() {
        // Drops queued seek-bar updates and the delayed livePlay from onStopTrackingTouch, so none
        // of them runs after the timeline below is removed.
        handler.removeCallbacksAndMessages(null);
        if (m_streamingContext != null) {
            m_streamingContext.stop();
            // The engine comes from getInstance and can outlive this activity, so its callbacks
            // are cleared to stop it calling into a destroyed activity.
            m_streamingContext.setPlaybackCallback(null);
            m_streamingContext.setCompileCallback(null);
            m_streamingContext.setStreamingEngineCallback(null);
            if (m_timeline != null) {
                m_streamingContext.removeTimeline(m_timeline);
                m_timeline = null;
            }
        }
        super.onDestroy();
    }

    /**
     * Same cleanup as stopPlay, but done only when the context exists and the engine state is 3.
     */
    public void oNeditPause() {
        Log.e(TAG, "界面暂停");
        // 3: engine is playing back
        if (m_streamingContext != null && m_streamingContext.getStreamingEngineState() == 3) {
            videoPlay.setBackgroundResource(R.drawable.iv_funtion_play);
            videoPlayPause.setVisibility(View.VISIBLE);
            videoPlayPause.setBackgroundResource(R.drawable.iv_video_play_bottom);
            m_streamingContext.stop();
            if (m_updateSeekbar != null) {
                m_updateSeekbar.cancel();
                m_updateSeekbar = null;
            }
            if (m_timer != null) {
                m_timer.cancel();
                m_timer = null;
            }
        }
    }

    int videoindex;
    public int currentTheme = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features have to be requested before any content is set, which is why this comes
        // ahead of super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);

        //初始化视频信息
        m_streamingContext = NvsStreamingContext.getInstance();
        if (m_streamingContext == null) {
            isInstance = false;
            // 初始化引擎
            m_streamingContext = NvsStreamingContext.init(this,
                    "assets:/meise.lic");
        } else {
            isInstance = true;
        }
        Log.e(TAG, "isInstance==" + isInstance);
        setContentView(R.layout.activity_video_edit_buitfx);
        // The order matters: initView must run before initLiveWindow, which writes to the seek
        // bar, the time label and the live window; initListener calls livePlay, which needs
        // m_timeline; initBuitFx needs the list layout.
        initArgs();
        initView();
        initLiveWindow();
        initListener();
        initBuitFx();
    }

    private void initBuitFx() {
        m_lstCaptureFx = new ArrayList<>();
        m_lstCaptureFx.add("");
        m_lstCaptureFx.addAll(m_streamingContext.getAllBuiltinVideoFxNames());
        addVideoThemeView();
    }

    /**
     * 添加视频主题
     */
    public void addVideoThemeView() {
        // Builds one row per effect entry; the label, background color and selection color are
        // indexed by i, so those arrays need at least as many entries as m_lstCaptureFx.
        for (int i = 0; i < m_lstCaptureFx.size(); i++) {
            Log.e("bilang", m_lstCaptureFx.get(i));
            View layoutFilterItem = LayoutInflater.from(this).inflate(
                    R.layout.layout_videotheme_item, null);
            TextView relFilterColor = (TextView) layoutFilterItem
                    .findViewById(R.id.relFilterColor);
            ImageView ivSelectStatus = (ImageView) layoutFilterItem
                    .findViewById(R.id.ivSelectStatus);
            TextView previewEffectTextView = (TextView) layoutFilterItem
                    .findViewById(R.id.previewEffectTextView);
            View left = layoutFilterItem.findViewById(R.id.left);
            // Only the first row shows the leading spacer.
            if (i == 0) {
                left.setVisibility(View.VISIBLE);
            } else {
                left.setVisibility(View.GONE);
            }
            previewEffectTextView.setText(videoFxNameArray[i]);
            previewEffectTextView.setBackgroundColor(colorArray[i]);
            ImageView previewEffectImageView = (ImageView) layoutFilterItem
                    .findViewById(R.id.previewEffectView);
                    // Row 0, "no effect", gets its own preview image; every effect row shares one
                    // image.
                    if (i == 0) {
                        previewEffectImageView.setImageResource(R.drawable.video_theme_00);
                    } else {
                        previewEffectImageView.setImageResource(R.drawable.video_fx_00);
                    }
                if (i > selectColorArray.length);
            // Every row starts out unselected, including row 0 even though currentTheme starts at
            // 0.
            ivSelectStatus.setVisibility(View.GONE);
            relFilterColor.setBackgroundColor(Color.TRANSPARENT);
            // The tag holds the list index, and onClick reads it back to choose the effect.
            layoutFilterItem.setTag(i);
            layoutFilterItem.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    NBSEventTrace.onClickEvent(v);
                    int currentFilterIndex = (int) v.getTag();
                    Log.e(TAG, "currentFilterIndex==" + currentFilterIndex);
                    addVideoFx(currentFilterIndex);
                }
            });
            linearVideoThemeLayout.addView(layoutFilterItem);
        }
    }

    /**
     * 给视频添加内置滤镜
     *
     * @param currentFilterIndex
     */
    private void addVideoFx(int currentFilterIndex) {
        // Tapping the row that is already current is ignored; because currentTheme starts at 0,
        // tapping "no effect" first does nothing.
        if (currentTheme == currentFilterIndex) {
            return;
        }
        currentTheme = currentFilterIndex;
        // The clip is taken from the inherited m_clips at the index passed in the intent, so the
        // choice also applies outside this preview; m_clips must hold that index.
        NvsVideoClip clip = m_clips.get(videoindex);
        // Clearing all effects first keeps at most one effect per clip; for index 0 both clips are
        // simply left without effects.
        clip.removeAllFx();
        temporaryVideoClip.removeAllFx();

        if (currentFilterIndex > 0) {
            clip.appendBuiltinFx(m_lstCaptureFx.get(currentFilterIndex)
                    .toString());
            temporaryVideoClip.appendBuiltinFx(m_lstCaptureFx.get(currentFilterIndex)
                    .toString());

            Log.e("bilang", "选择的滤镜===" + m_lstCaptureFx.get(currentFilterIndex)
                    .toString());
        }

        // Redraws every row: only the chosen row, when its index is above 0, gets its selection
        // color and check mark, so choosing 0 leaves every row unhighlighted.
        for (int i = 0; i < linearVideoThemeLayout.getChildCount(); i++) {
            View childView = linearVideoThemeLayout.getChildAt(i);
            TextView relFilterColor = (TextView) childView
                    .findViewById(R.id.relFilterColor);
            ImageView ivSelectStatus = (ImageView) childView
                    .findViewById(R.id.ivSelectStatus);
            if (currentFilterIndex == i) {
                if (currentFilterIndex == 0) {
                    relFilterColor.setBackgroundColor(Color.TRANSPARENT);
                    ivSelectStatus.setVisibility(View.GONE);
                } else {
                    relFilterColor.setBackgroundColor(selectColorArray[i]);
                    ivSelectStatus.setVisibility(View.VISIBLE);
                }
            } else {
                relFilterColor.setBackgroundColor(Color.TRANSPARENT);
                ivSelectStatus.setVisibility(View.GONE);
            }
        }
        // livePlay toggles playback: in state 3 it stops, and in state 0 or 4 it starts from the
        // current position.
        livePlay();
    }

    /**
     * 停止播放
     */
    public void stopPlay() {
        // Unlike oNeditPause, this stops the engine and resets the controls whatever the current
        // state is.
        videoPlay.setBackgroundResource(R.drawable.iv_funtion_play);
        videoPlayPause.setVisibility(View.VISIBLE);
        videoPlayPause.setBackgroundResource(R.drawable.iv_video_play_bottom);
        m_streamingContext.stop();
        if (m_updateSeekbar != null) {
            m_updateSeekbar.cancel();
            m_updateSeekbar = null;
        }
        if (m_timer != null) {
            m_timer.cancel();
            m_timer = null;
        }
    }

    /**
     * 初始化参数
     */
    private void initArgs() {
        Intent intent = getIntent();
        // The index defaults to 0 when the extra is missing.
        videoindex = intent.getIntExtra("index", 0);
        videoPath = intent.getStringExtra("videopath");
    }

    /**
     * 初始化布局
     */
    private void initView() {
        leftBtn = (ImageView) findViewById(R.id.btn_back);
        leftBtn.setOnClickListener(this);
        rightBtn = (TextView) findViewById(R.id.btn_next);
        rightBtn.setOnClickListener(this);

        m_liveWindow = (LiveWindow) findViewById(R.id.live_window);
        videoPlay = (ImageView) findViewById(R.id.video_play_image);
        videoPlayPause = (ImageView) findViewById(R.id.pause_img);
        videoSeekBar = (SeekBar) findViewById(R.id.videoEdit_progressbar);
        videoStartTime = (TextView) findViewById(R.id.tv_video_starttime);
        videoAllTime = (TextView) findViewById(R.id.tv_video_time);
        horizontalVideoThemeScrollView = (HorizontalScrollView) findViewById(R.id.horizontalImageStickerScrollView);
        linearVideoThemeLayout = (LinearLayout) findViewById(R.id.linearImageStickerLayout);
        UITools.elasticPadding(horizontalVideoThemeScrollView, 300);
    }

    private void initLiveWindow() {

        NvsVideoResolution videoEditRes = new NvsVideoResolution();
        // A square 720x720 frame with 1:1 pixels at 25 fps, and 44.1 kHz stereo audio.
        videoEditRes.imageWidth = 720;
        videoEditRes.imageHeight = 720;
        videoEditRes.imagePAR = new NvsRational(1, 1);
        NvsRational videoFps = new NvsRational(25, 1);
        NvsAudioResolution audioEditRes = new NvsAudioResolution();
        audioEditRes.sampleRate = 44100;
        audioEditRes.channelCount = 2;

        m_timeline = m_streamingContext.createTimeline(videoEditRes,
                videoFps, audioEditRes);
        //添加一个视频轨道
        m_videoTrack = m_timeline.appendVideoTrack();
        //添加视频文件到视频轨道上
        temporaryVideoClip=m_videoTrack.appendClip(videoPath);

        final boolean b = m_streamingContext.connectTimelineWithLiveWindow(
                m_timeline, m_liveWindow);
        Log.e(TAG, "链接视频是否成功" + b);
        // The duration is divided by 1000 before formatting, e.g. 12,000,000 gives 12000.
        videoAllTime.setText("" + ViewUtil.Int2Date((int) (m_timeline.getDuration() / 1000f)));
        Log.e(TAG, "时长长度==" + m_timeline.getDuration() / TIMEBASE / 1.0f);
        // The seek bar's max equals the timeline duration, so a progress value is directly a
        // timeline position.
        videoSeekBar.setMax((int) m_timeline.getDuration());
        m_timer = new Timer();
        if (m_streamingContext != null || m_timeline != null) {
            // Seeks to 0 so the live window shows the first frame before playback starts.
            m_streamingContext.seekTimeline(m_timeline,
                    0, 1, 0);
        }
    }

    private void initListener() {
        // Callbacks are registered before livePlay below, so the first playback's stopped and EOF
        // events reach this activity.
        m_streamingContext.setPlaybackCallback(this);
        m_streamingContext.setCompileCallback(this);
        m_streamingContext.setStreamingEngineCallback(this);
        videoPlay.setOnClickListener(this);
        videoPlayPause.setOnClickListener(this);
        videoSeekBar.setOnSeekBarChangeListener(this);
        livePlay();
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
            case R.id.btn_back: {
                finish();
                break;
            }
            case R.id.container_music: {
                Intent intent = new Intent(this,
                        EditAddMusicActivity.class);
                break;
            }
            // The overlay button and the play button both toggle playback.
            case R.id.pause_img:
            case R.id.video_play_image: {
                livePlay();
                break;
            }

            default:break;
        }
    }

    /**
     * 视频播放
     */
    private void livePlay() {
        int state = m_streamingContext.getStreamingEngineState();
        // 0 and 4 start playback, 3 (playing) stops it
        if (state == 0
                || state == 4) {
            // Playback starts from the timeline's current position, so it resumes wherever the
            // last stop, seek or EOF rewind left it.
            m_streamingContext.playbackTimeline(m_timeline,
                    m_streamingContext.getTimelineCurrentPosition(m_timeline),
                    -1, 1, true, 0);
            videoPlay.setBackgroundResource(R.drawable.iv_funtion_pause);
            videoPlayPause.setVisibility(View.GONE);
            if (m_timer == null) {
                m_timer = new Timer();
            }

            if (m_updateSeekbar == null) {
                m_updateSeekbar = new TimerTask() {
                    @Override
                    public void run() {
                        // TimerTask runs on the timer's thread, so it only posts a message, and
                        // the views are updated on the handler's thread.
                        Message message = new Message();
                        message.what = UPDATE_SEEKBAR;
                        handler.sendMessage(message);
                    }
                };
            }
            // The first update runs at once, then one every 500 ms.
            m_timer.schedule(m_updateSeekbar, 0, 500);
        } else if (state == 3) {
            stopPlay();
        }
    }

    /**
     * Created during construction on the main thread, so handleMessage runs on the main looper and
     * may touch views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_SEEKBAR: {
                    if (m_streamingContext != null) {
                        // The label shows the time left, e.g. duration 12,000,000 and position
                        // 3,000,000 give 9000 for Int2Date.
                        videoSeekBar.setProgress((int) m_streamingContext
                                .getTimelineCurrentPosition(m_timeline));
                        videoAllTime.setText(ViewUtil
                                .Int2Date((int) ((m_timeline.getDuration() - m_streamingContext
                                        .getTimelineCurrentPosition(m_timeline)) / 1000f)));
                    }
                    break;
                }
            }
        }
    };

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        float padding = (float) progress / (float) seekBar.getMax();
        if (seekBar == videoSeekBar) {
            // Progress changes made by the handler only refresh the remaining-time label; a user
            // drag also seeks the timeline and shows the pause overlay.
            if (!fromUser) {
                videoAllTime.setText(ViewUtil.Int2Date((int) ((m_timeline.getDuration()
                        - m_streamingContext.getTimelineCurrentPosition(m_timeline)) / 1000f)));
            } else {
                if (videoPlayPause.getVisibility() == View.GONE) {
                    videoPlayPause.setVisibility(View.VISIBLE);
                    videoPlayPause.setBackgroundResource(R.drawable.iv_video_play_bottom);
                }
                if (m_streamingContext != null || m_timeline != null) {
                    m_streamingContext.seekTimeline(m_timeline, progress,
                            1, 0);
                }
                videoAllTime.setText(ViewUtil
                        .Int2Date((int) ((m_timeline.getDuration() - progress) / 1000f)));
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (seekBar == videoSeekBar) {
            // Playback is restarted through livePlay half a second after the user releases the
            // thumb; livePlay starts it only when the engine state is 0 or 4.
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    livePlay();
                }
            }, 500);

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onCompileProgress(NvsTimeline nvsTimeline, int i) {

    }

    @Override
    public void onCompileFinished(NvsTimeline nvsTimeline) {
        Log.d(TAG, "onCompileFinished");
    }

    @Override
    public void onCompileFailed(NvsTimeline nvsTimeline) {
        Log.d(TAG, "onCompileFailed");
    }

    @Override
    public void onPlaybackPreloadingCompletion(NvsTimeline nvsTimeline) {
        Log.d(TAG, "onPlaybackPreloadingCompletion");
    }

    /**
     * Frees the seek-bar timer however playback stopped, so no updates keep running while the
     * engine is idle.
     */
    @Override
    public void onPlaybackStopped(NvsTimeline nvsTimeline) {
        Log.d(TAG, "onPlaybackStopped");
        videoPlay.setBackgroundResource(R.drawable.iv_funtion_play);
        if (m_updateSeekbar != null) {
            m_updateSeekbar.cancel();
            m_updateSeekbar = null;
        }
        if (m_timer != null) {
            m_timer.cancel();
            m_timer = null;
        }
    }

    @Override
    public void onPlaybackEOF(NvsTimeline nvsTimeline) {
        Log.d(TAG, "onPlaybackEOF");
        videoPlayPause.setVisibility(View.VISIBLE);
        // At the end of the video the timeline is rewound to 0 and the replay icon is shown, so
        // the next tap on either button plays from the start.
        m_streamingContext.seekTimeline(m_timeline, 0,
                1, 0);
        videoPlayPause.setBackgroundResource(R.drawable.replay_simplify);
        videoPlay.setBackgroundResource(R.drawable.iv_funtion_play);
        if (m_updateSeekbar != null) {
            m_updateSeekbar.cancel();
            m_updateSeekbar = null;
        }
        if (m_timer != null) {
            m_timer.cancel();
            m_timer = null;
        }
    }

    @Override
    public void onFirstVideoFramePresented(NvsTimeline nvsTimeline) {

    }

    @Override
    public void onStreamingEngineStateChanged(int i) {

    }
}
