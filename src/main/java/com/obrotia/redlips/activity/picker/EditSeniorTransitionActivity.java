/*
 * Previews a timeline of the picked videos and lets the user apply one built-in transition to
 * every clip boundary. The timeline and video track are inherited from VideoBaseActivity, along
 * with the name, colour and icon arrays for the transition strip. onCreate gets or initialises the
 * streaming context, binds views, connects the timeline to the LiveWindow, registers callbacks and
 * builds the strip. Play/pause goes through livePlay, which starts a Timer whose ticks reach the
 * main-thread handler every 500 ms to move the seek bar. Every stop path (pause, EOF, stop
 * callback, destroy) ends in stopTimer.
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
import android.widget.Toast;

import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsVideoClip;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.picker.camerawriteview.LiveWindow;
import com.obrotia.redlips.activity.picker.util.UITools;
import com.obrotia.redlips.activity.videopicker.EditAddMusicActivity;
import com.obrotia.redlips.utils.StringUtil;
import com.obrotia.redlips.utils.ViewUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 视频转场页面
 */
public class EditSeniorTransitionActivity extends VideoBaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, NvsStreamingContext.StreamingEngineCallback, NvsStreamingContext.CompileCallback, NvsStreamingContext.PlaybackCallback {
    private static final String TAG = "editActivity";
    /**
     * Intent extra key under which the caller passes a string ArrayList of video paths.
     */
    public static final String KEY_VIDEO_PATH = "video_path";
    private NvsStreamingContext m_streamingContext;//SDK的入口
    private NvsVideoClip m_currentClip;// 当前视频片段
    private List<NvsVideoClip> m_clips;// 视频片断

    private String fromWhere = "";
    private float videoVolume = 1.0f;

    private ArrayList<String> videoUrls = new ArrayList<>();

    //所有页面的控件
    private ImageView leftBtn;//顶栏左侧按钮
    private TextView rightBtn;//顶栏右侧按钮
    private ImageView videoPlay;//视频播放按钮
    /**
     * Static, so its value is shared by every instance of this screen and survives between
     * launches within the process.
     */
    public static boolean isSave = true;
    private ImageView videoPlayPause;
    private SeekBar videoSeekBar;
    private TextView videoStartTime;
    private TextView videoAllTime;
    private HorizontalScrollView horizontalVideoThemeScrollView;
    private LinearLayout linearPasterThemeLayout;//转场选项列表

    private LiveWindow m_liveWindow;
    /**
     * Timeline positions and durations are in microseconds; this constant turns them into seconds
     * for the duration log.
     */
    private static int TIMEBASE = 1000000;
    /**
     * Timer and task are created lazily by livePlay and released together in stopTimer.
     */
    private Timer m_timer = null;
    private TimerTask m_updateSeekbar = null;
    private static final int UPDATE_SEEKBAR = 1;
    /**
     * True when a streaming context already existed before this screen started, false when
     * onCreate had to initialise it.
     */
    private boolean isInstance;//SDK实例是否已存在


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        oNeditPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopTimer();
    }

    /**
     * Called from onPause so playback and seek-bar ticks stop when the screen leaves the
     * foreground; it does nothing unless the engine is playing.
     */
    public void oNeditPause() {
        Log.e(TAG, "界面暂停");
        // 3: 播放状态
        if (m_streamingContext != null && m_streamingContext.getStreamingEngineState() == 3) {
            videoPlay.setBackgroundResource(R.drawable.iv_funtion_play);
            videoPlayPause.setVisibility(View.VISIBLE);
            videoPlayPause.setBackgroundResource(R.drawable.iv_video_play_bottom);
            m_streamingContext.stop();
            stopTimer();
        }
    }

    /**
     * Both references are nulled after cancelling because a cancelled java.util.Timer cannot
     * schedule again, so livePlay must build a fresh Timer and task next time.
     */
    private void stopTimer() {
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
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature and fullscreen flags are set before super.onCreate and
        // setContentView, since a window feature cannot be requested once content exists.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        // Reuses the process-wide SDK instance if there is one; otherwise it initialises one from
        // the license file in assets.
        m_streamingContext = NvsStreamingContext.getInstance();
        if (m_streamingContext == null) {
            isInstance = false;
            m_streamingContext = NvsStreamingContext.init(this, "assets:/meise.lic");
        } else {
            isInstance = true;
        }
        Log.e(TAG, "isInstance==" + isInstance);
        // The init calls depend on this order: views must be bound before initLiveWindow writes
        // the duration and seek-bar max, and before the strip is inflated into
        // linearPasterThemeLayout.
        setContentView(R.layout.activity_video_edit_senior_translation);
        initArgs();
        initView();
        initLiveWindow();
        initListener();
        initTransLationData();

    }

    /**
     * 获取上级页面传递过来的参数
     */
    private void initArgs() {
        Intent intent = getIntent();
        // May be null if the caller did not supply the extra.
        videoUrls = getIntent().getStringArrayListExtra(KEY_VIDEO_PATH);
    }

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
        linearPasterThemeLayout = (LinearLayout) findViewById(R.id.linearImageStickerLayout);
        UITools.elasticPadding(horizontalVideoThemeScrollView, 300);
    }

    private void initLiveWindow() {
        if (m_timeline == null) {
            Log.e(TAG, "创建timeline为空");
        } else {
            Log.e(TAG, "创建timeline成功");
        }
        // m_timeline and m_videoTrack are not declared here; they come from the superclass and
        // must be built before this runs.
        m_streamingContext.connectTimelineWithLiveWindow(m_timeline, m_liveWindow);
        // Duration is microseconds, so dividing by 1000 gives milliseconds: a 15,000,000 µs
        // timeline passes 15000 to Int2Date.
        videoAllTime.setText("" + ViewUtil.Int2Date((int) (m_timeline.getDuration() / 1000f)));
        Log.e(TAG, "时长长度==" + m_timeline.getDuration() / TIMEBASE / 1f);
        // The seek bar works directly in microseconds, so its progress values can be passed
        // straight to seekTimeline.
        videoSeekBar.setMax((int) m_timeline.getDuration());
        // Assumes the track has at least one clip; getClipByIndex(0) is read without a count
        // check.
        m_currentClip = m_videoTrack.getClipByIndex(0);

        m_timer = new Timer();
        if (m_streamingContext != null || m_timeline != null) {
            // Seeks to position 0 so the first frame shows in the LiveWindow before any playback.
            m_streamingContext.seekTimeline(m_timeline, 0, 1, 0);
        }

    }

    private void initListener() {
        // Registers this activity for compile, playback and engine-state events; only the playback
        // callbacks do real work.
        m_streamingContext.setPlaybackCallback(this);
        m_streamingContext.setCompileCallback(this);
        m_streamingContext.setStreamingEngineCallback(this);

        videoPlay.setOnClickListener(this);
        videoPlayPause.setOnClickListener(this);
        videoSeekBar.setOnSeekBarChangeListener(this);
    }

    /**
     * Display order here is also the index order used by the item tags and by the inherited name,
     * colour and icon arrays.
     */
    private ArrayList m_transitionArrayList = new ArrayList();//所有的转场

    /**
     * 初始化转场数组  添加转场
     */
    private void initTransLationData() {
        m_transitionArrayList.add("None");
        m_transitionArrayList.add("Turning");
        m_transitionArrayList.add("Lens Flare");
        m_transitionArrayList.add("Dip To Black");
        m_transitionArrayList.add("Swap");
        m_transitionArrayList.add("Push To Top");
        m_transitionArrayList.add("Dip To White");
        addVideoStickerView();
    }

    /**
     * One item is inflated per transition, so each inherited array read below needs at least as
     * many entries as m_transitionArrayList (seven).
     */
    private void addVideoStickerView() {
        for (int i = 0; i < m_transitionArrayList.size(); i++) {
            View layoutFilterItem = LayoutInflater.from(this).inflate(R.layout.layout_videotheme_item, null);
            TextView relFilterColor = (TextView) layoutFilterItem.findViewById(R.id.relFilterColor);
            ImageView ivSelectStatus = (ImageView) layoutFilterItem.findViewById(R.id.ivSelectStatus);
            TextView previewEffectTextView = (TextView) layoutFilterItem.findViewById(R.id.previewEffectTextView);
            View left = layoutFilterItem.findViewById(R.id.left);
            // Only the first item shows its leading spacer view.
            if (i == 0) {
                left.setVisibility(View.VISIBLE);
            } else {
                left.setVisibility(View.GONE);
            }
            previewEffectTextView.setText(videoTransLationNameArray[i]);
            previewEffectTextView.setBackgroundColor(colorArray[i]);
            ImageView previewEffectImageView = (ImageView) layoutFilterItem.findViewById(R.id.previewEffectView);
            previewEffectImageView.setImageResource(transLationResoure[i]);
            ivSelectStatus.setVisibility(View.GONE);
            // The tag holds the item's position so the shared click handler can look up the
            // transition by index.
            layoutFilterItem.setTag(i);
            layoutFilterItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NBSEventTrace.onClickEvent(view);
                    int currentFilterIndex = (int) view.getTag();
                    Log.e(TAG, "currentFilterIndex==" + currentFilterIndex);
                    addVideoTransLation(currentFilterIndex);
                }
            });
            linearPasterThemeLayout.addView(layoutFilterItem);
        }
        Log.e(TAG, "添加完成==");
    }

    int currentTransLation = -1;//当前特效转场
    private String m_currentTransitionName = "";

    /**
     * 添加转场主题
     */
    private void addVideoTransLation(int currentFilterIndex) {
        // Clicking the already selected item does nothing. The index is stored before the
        // clip-count check, so a click with no clips still counts as selected.
        if (currentTransLation == currentFilterIndex) return;
        currentTransLation = currentFilterIndex;
        if (m_videoTrack.getClipCount() <= 0) return;//如果视频没有的时候不能添加转场
        // Clears capture video effects on the streaming context before the timeline transitions
        // are changed.
        m_streamingContext.removeAllCaptureVideoFx();//去除视频特效
        String transitionName = String.valueOf(m_transitionArrayList.get(currentFilterIndex));
        if (transitionName.equals(m_currentTransitionName)) {
            return;
        }
        m_currentTransitionName = transitionName;
        // "None" becomes an empty name, which is what the loop below passes to
        // setBuiltinTransition for the "None" option.
        if (transitionName == "None") {
            transitionName = "";
        }
        // The same transition is set for each index from 0 up to clipCount - 1, so every clip gets
        // it.
        for (int i = 0; i < m_videoTrack.getClipCount(); i++) {
            m_videoTrack.setBuiltinTransition(i, transitionName);
        }
        // livePlay toggles playback: it starts the preview if the engine was stopped or seeking,
        // but stops it if it was already playing.
        livePlay();
        // Child position matches the tag index, so the selected item gets its selection colour and
        // tick and all others are reset to transparent.
        for (int i = 0; i < linearPasterThemeLayout.getChildCount(); i++) {
            View childView = linearPasterThemeLayout.getChildAt(i);
            TextView relFilterColor = (TextView) childView.findViewById(R.id.relFilterColor);
            ImageView ivSelectStatus = (ImageView) childView.findViewById(R.id.ivSelectStatus);
            if (currentFilterIndex == i) {
                relFilterColor.setBackgroundColor(selectColorArray[i]);
                ivSelectStatus.setVisibility(View.VISIBLE);
            } else {
                relFilterColor.setBackgroundColor(Color.TRANSPARENT);
                ivSelectStatus.setVisibility(View.GONE);
            }

        }
    }

    @Override
    public void onClick(View view) {
        NBSEventTrace.onClickEvent(view);
        switch (view.getId()) {
            case R.id.btn_back:
                if (!StringUtil.isStringEmpty(fromWhere) && fromWhere.endsWith("LocalDraftsActivity") || isSave) {
                }
                finish();
                break;
            // Sets the shared static flag and tells the user the work was saved to drafts.
            case R.id.iv_caogao_box:
                isSave = true;
                showToast("已保存至草稿箱", Toast.LENGTH_LONG);
                break;
            case R.id.container_music:

                Intent intent = new Intent(this, EditAddMusicActivity.class);
                break;
            case R.id.pause_img:
            // The large play image and the small pause overlay share one handler, so either one
            // toggles playback.
            case R.id.video_play_image:
                livePlay();
                break;
            default:
                break;
        }
    }

    /**
     * Acts as a toggle driven by the engine state; other state values are ignored.
     */
    private void livePlay() {
        int state = m_streamingContext.getStreamingEngineState();
        // 0: 停止, 4: 定位中, 3: 播放中
        if (state == 0
                || state == 4) {
            // Resumes from the current timeline position rather than from the start, so playback
            // continues after a seek.
            m_streamingContext.playbackTimeline(m_timeline, m_streamingContext.getTimelineCurrentPosition(m_timeline), -1, 1, true, 0);
            videoPlay.setBackgroundResource(R.drawable.iv_funtion_pause);
            videoPlayPause.setVisibility(View.GONE);
            if (m_timer == null) {
                m_timer = new Timer();
            }
            if (m_updateSeekbar == null) {
                m_updateSeekbar = new TimerTask() {
                    @Override
                    public void run() {
                        Message message = new Message();
                        message.what = UPDATE_SEEKBAR;
                        handler.sendMessage(message);
                    }
                };
            }
            // The first tick runs at once, then every 500 ms. Ticks come from the Timer thread and
            // go through the handler, because views may only be touched on the main thread.
            m_timer.schedule(m_updateSeekbar, 0, 500);
        } else if (state == 3) {
            videoPlay.setBackgroundResource(R.drawable.iv_funtion_play);
            videoPlayPause.setVisibility(View.VISIBLE);
            videoPlayPause.setBackgroundResource(R.drawable.iv_video_play_bottom);
            m_streamingContext.stop();

            stopTimer();
        }

    }

    /**
     * Created while the activity is constructed on the main thread, so messages are handled there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            //开始接收处理消息
            switch (msg.what) {
                case UPDATE_SEEKBAR:
                    if (m_streamingContext != null) {
                        // Setting progress from code calls onProgressChanged with fromUser false,
                        // which refreshes the remaining-time label.
                        videoSeekBar.setProgress((int) m_streamingContext.getTimelineCurrentPosition(m_timeline));
                        videoStartTime.setText(ViewUtil.Int2Date((int) (m_streamingContext.getTimelineCurrentPosition(m_timeline) / 1000f)));
                    }
                    break;
            }
        }

    };

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // seekbar的当前进度所占比例
        float percent = progress / (float) seekBar.getMax();
        if (seekBar == videoSeekBar) {
            if (!fromUser) {
                // Shows remaining time: with duration 15,000,000 µs at position 5,000,000 µs, it
                // passes (15,000,000 - 5,000,000) / 1000 = 10000.
                videoAllTime.setText(ViewUtil.Int2Date((int) ((m_timeline.getDuration() - m_streamingContext.getTimelineCurrentPosition(m_timeline)) / 1000f)));
            } else {
                if (videoPlayPause.getVisibility() == View.GONE) {
                    videoPlayPause.setVisibility(View.VISIBLE);
                    videoPlayPause.setBackgroundResource(R.drawable.iv_video_play_bottom);
                }
                if (m_streamingContext != null || m_timeline != null) {
                    // A user drag seeks the preview frame to the dragged microsecond position
                    // without starting playback.
                    m_streamingContext.seekTimeline(m_timeline, progress, 1, 0);
                }
                videoAllTime.setText(ViewUtil.Int2Date((int) ((m_timeline.getDuration() - progress) / 1000f)));
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (seekBar == videoSeekBar) {
            // Playback resumes 500 ms after the user releases the thumb, through the same toggle
            // as the play button.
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
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (!StringUtil.isStringEmpty(fromWhere) && fromWhere.endsWith("LocalDraftsActivity") || isSave) {

                }
                break;

            default:
                break;
        }
        // The back key always falls through to the default handling, which closes the screen.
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

    @Override
    public void onPlaybackStopped(NvsTimeline nvsTimeline) {
        Log.d(TAG, "onPlaybackStopped");
        // Resets the button icon and stops seek-bar ticks however playback ended.
        videoPlay.setBackgroundResource(R.drawable.iv_funtion_play);
        stopTimer();
    }

    @Override
    public void onPlaybackEOF(NvsTimeline nvsTimeline) {
        Log.d(TAG, "onPlaybackEOF");
        videoPlayPause.setVisibility(View.VISIBLE);
        // At the end of the timeline the preview rewinds to 0 and shows the replay icon, so the
        // next play starts from the beginning.
        m_streamingContext.seekTimeline(m_timeline, 0, 1, 2);
        videoPlayPause.setBackgroundResource(R.drawable.replay_simplify);
        videoPlay.setBackgroundResource(R.drawable.iv_funtion_play);
        stopTimer();
    }

    @Override
    public void onStreamingEngineStateChanged(int i) {

    }

    @Override
    public void onFirstVideoFramePresented(NvsTimeline nvsTimeline) {

    }
}
