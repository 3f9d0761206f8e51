/*
 * Base screen for playing one video: it wires a PLVideoView to a MediaController, a cover image, a
 * play button and a progress bar, and reports plays to the server. Player callbacks drive the
 * flow. Video rendering start hides the cover, applies checkPlay, sends a start count and begins
 * PROGRESS polling on updatePlayTimeHandler; completion sets mIsCompleted, which ends that
 * polling. Autoplay depends on the network type and an application-wide flag, and a mobile-data
 * dialog is shown otherwise. Some player errors schedule a reconnect on mHandler, and a Timer
 * counts seconds while playing. initView relies on screenWidth, which onCreate sets.
 */
package com.obrotia.redlips.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.BitmapUtils;
import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLMediaPlayer;
import com.pili.pldroid.player.widget.PLVideoView;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.personal.CheckLoginActivity;
import com.obrotia.redlips.activity.widget.AspectLayout;
import com.obrotia.redlips.activity.widget.MediaController;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.db.operate.RecommendThread;
import com.obrotia.redlips.record.Util;
import com.obrotia.redlips.utils.StringUtil;
import com.obrotia.redlips.utils.ViewUtil;
import com.obrotia.redlips.utils.analyizeutil.AnalyizeUtils;
import com.obrotia.redlips.view.ReleaseBitmap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.message.BasicNameValuePair;

public abstract class VideoDetailBaseActivity extends CheckLoginActivity{
    /**
     * Message codes for updatePlayTimeHandler: PROGRESS re-posts itself to poll the player, while
     * STATR_END sends one end count.
     */
    public static final int PROGRESS = 2;
    public static final int STATR_END = 1;

    protected ViewGroup.LayoutParams layoutParams;

    /**
     * Set true on each video rendering start and cleared after the 90% end report or in onDestroy,
     * so at most one end report is made per rendering start.
     */
    protected volatile boolean canTimeRunnableRunning = false;

    protected PLVideoView mVideoView;
    protected MediaController mMediaController;
    protected View mBufferingIndicator;
    protected ImageView cover;

    protected RelativeLayout video_deleted;
    protected ImageView xhc_leftBtn1;
    protected TextView xhc_title1;

    protected Pair<Integer, Integer> mScreenSize;
    protected ViewGroup.LayoutParams mLayoutParams;
    protected AspectLayout mAspectLayout;

    public boolean isM3U8;

    protected ImageView videobg;
    protected boolean isReplay;
    protected boolean isResume;
    public ProgressBar progressbar;
    protected ImageView videodetailplay;

    /**
     * Set by completed(); while true, PROGRESS polling stops re-posting and onResume and checkPlay
     * keep the player paused with the cover shown.
     */
    protected boolean mIsCompleted = false;

    protected String trackInfo;

    protected BitmapUtils bitmapUtils;
    protected ReleaseBitmap releaseBitmap;
    protected int screenWidth;
    protected TextView text2;

    public void initView() {
        initVideoView();
    }

    /**
     * Created with the no-argument Handler constructor, so it runs on the looper of the thread
     * that builds the activity. Each PROGRESS message posts the next one with no delay, so polling
     * runs continuously until completion or until onDestroy clears the queue.
     */
    protected Handler updatePlayTimeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case STATR_END:
                    addPlayCount(1, 0);
                    break;
                case PROGRESS: {
                    // Position and progress update only while playing, but the loop below keeps
                    // re-posting even when paused.
                    if (mVideoView.isPlaying()) {
                        long duration = mVideoView.getDuration();
                        long currentPosition = mVideoView.getCurrentPosition();

                        if (canTimeRunnableRunning) {
                            // Reports the end once per rendering start, at 90% of the duration
                            // (e.g. 54000 of 60000 ms); clearing the flag stops repeat reports
                            // until rendering starts again. No report is made while the duration
                            // is not positive.
                            if (duration > 0 && (double) currentPosition / duration >= 0.9) {
                                updatePlayTimeHandler.sendEmptyMessage(STATR_END);
                                canTimeRunnableRunning = false;
                            }
                        }
                        if (progressbar!=null&&(duration > 0)&&progressbar.getVisibility() == View.VISIBLE) {
                            // Scales the position to per-mille: 15000 of 60000 ms gives 250.
                            long pos = 1000L * currentPosition / duration;
                            progressbar.setProgress((int) pos);
                        }
                    }
                    if (!mIsCompleted) {
                        updatePlayTimeHandler.sendEmptyMessage(PROGRESS);
                    }
                    break;
                }
            }
        }
    };

    /**
     * Used by the reconnect handler and the mobile-data dialog to reload the stream.
     */
    abstract String getVideoPath();

    /**
     * A null id makes statistics and addPlayCount return without sending anything.
     */
    abstract String getVid();

    private void initVideoView() {
        videobg = (ImageView) findViewById(R.id.videobg);

        cover = (ImageView) findViewById(R.id.video_player_coverimg);
        mBufferingIndicator = findViewById(R.id.video_progress);
        mBufferingIndicator.setVisibility(View.INVISIBLE);
        mAspectLayout = (AspectLayout) findViewById(R.id.aspect_layout);
        progressbar = (ProgressBar) findViewById(R.id.progressbar_remark);
        mMediaController = (MediaController) findViewById(R.id.mediacontrol);
        mVideoView = (PLVideoView) findViewById(R.id.video_view);

        // Gives the video view a square of screenWidth on each side, centred; screenWidth is 0 if
        // onCreate has not run yet.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(screenWidth, screenWidth);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        mVideoView.setLayoutParams(layoutParams);
        videodetailplay = (ImageView) findViewById(R.id.videodetailplay);
        videodetailplay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Plays at once when autoplay is allowed; otherwise it asks for consent to use
                // mobile data first.
                if (checkCanAutoPlay()) {
                    mMediaController.setPause(false);
                } else {
                    show4GDialog();
                }
            }
        });
        setVideoViewListener();
    }

    private void setVideoViewListener() {
        initMediaControllisterner();
        // Links controller and view both ways, so controller pause and play calls reach the
        // player, and the view can show the controller.
        mMediaController.setMediaPlayer(mVideoView);
        mVideoView.setMediaController(mMediaController);
        mVideoView.setBufferingIndicator(mBufferingIndicator);
        mVideoView.setOnErrorListener(mOnErrorListener);
        mVideoView.setOnCompletionListener(mOnCompletionListener);
        mVideoView.setOnInfoListener(onInfoListener);
        mVideoView.setOnPreparedListener(onPreparedListener);
        mVideoView.setOnVideoSizeChangedListener(mOnVideoSizeChangedListener);

        cover.setVisibility(View.VISIBLE);
    }

    private void initMediaControllisterner() {

        // The pause and play callbacks keep the play button and the seconds counter in step with
        // the player.
        mMediaController.setOnPauseListener(new MediaController.OnPauseListener() {
            @Override
            public void onPause() {
                showPause(true);
                stopTimer();
            }
        });
        mMediaController.setOnPlayListener(new MediaController.OnPlayListener() {
            @Override
            public void onPlay() {
                showPause(false);
                startTimer();
            }
        });
        // isResume and isReplay are one-shot flags consumed here, and each resumes playback.
        // Without either flag, showing the controller while playing pauses the video.
        mMediaController.setOnShownListener(new MediaController.OnShownListener() {
            @Override
            public void onShown() {
                showTime(false);
                if (isResume) {
                    isResume = false;
                    mMediaController.setPause(false);
                    videobg.setVisibility(View.GONE);
                } else if (isReplay) {
                    isReplay = false;
                    mMediaController.setPause(false);
                } else {
                    if (mVideoView.isPlaying()) {
                        mMediaController.setPause(true);
                    }
                }
            }
        });
        mMediaController.setOnHiddenListener(new MediaController.OnHiddenListener() {
            @Override
            public void onHidden() {
                // Hiding the controller brings back the progress bar that showing it removed.
                showTime(true);
            }
        });
    }

    /**
     * Sets up the alternate view for a deleted video, whose back button closes the screen.
     */
    protected void initDelView() {
        xhc_leftBtn1 = (ImageView) findViewById(R.id.xhc_title_left_btn1);
        xhc_title1 = (TextView) findViewById(R.id.xhc_title_title1);
        xhc_title1.setText("视频已删除");
        video_deleted = (RelativeLayout) findViewById(R.id.video_deleted);
        xhc_leftBtn1.setOnClickListener(v -> finish());
    }

    public void showTime(boolean show) {
        if (show) {
            progressbar.setVisibility(View.VISIBLE);
        } else {
            progressbar.setVisibility(View.GONE);
        }
    }

    public void showPause(boolean show) {
        if (videodetailplay != null) {
            if (show) {
                videodetailplay.setVisibility(View.VISIBLE);
            } else {
                videodetailplay.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Confirming sets the application-wide autoplay flag, so checkCanAutoPlay then allows play on
     * any network; the path is then set again before playback resumes.
     */
    protected void show4GDialog() {
        showPause(true);
        ViewUtil.createDialog2Btn(this, "流量提醒", "正在使用移动网络，播放将产生流量费用，是否继续播放？",
                "确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BaseApplication.getInstance().setAutoPlay(true);
                        mVideoView.setVideoPath(getVideoPath());
                        mMediaController.setPause(false);
                    }
                });
    }


    public boolean checkCanAutoPlay() {
        // Network type 1 always allows play; any other type depends on the stored autoplay flag.
        if (Util.getNetworkType(this) != 1) {
            return BaseApplication.getInstance().isAutoPlay();
        } else {
            return true;
        }
    }

    /**
     * Shows the cover and background, hides the play button and stops the seconds counter.
     */
    protected void completed() {
        mIsCompleted = true;
        cover.setVisibility(View.VISIBLE);
        videobg.setVisibility(View.VISIBLE);
        showPause(false);
        stopTimer();
    }

    /**
     * Runs at each rendering start: a finished video stays paused, and otherwise playback pauses
     * only when autoplay is not allowed.
     */
    protected void checkPlay() {
        if (mIsCompleted) {
            mMediaController.setPause(true);
            cover.setVisibility(View.VISIBLE);
            showPause(false);
        } else {
            mMediaController.setPause(!checkCanAutoPlay());
        }
    }

    public interface setChangeSizeListener {
        void changeSizeListener();
    }

    /**
     * Called from the size-change callback after the new size is computed.
     */
    setChangeSizeListener changeSizeListener;

    public void setmOnVideoSizeChangedListener(setChangeSizeListener changeSizeListener) {
        this.changeSizeListener = changeSizeListener;
    }

    private PLMediaPlayer.OnCompletionListener mOnCompletionListener = new PLMediaPlayer.OnCompletionListener() {
        public void onCompletion(PLMediaPlayer plMediaPlayer) {
            completed();
        }
    };
    private PLMediaPlayer.OnPreparedListener onPreparedListener = new PLMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(PLMediaPlayer plMediaPlayer) {
            // The cover stays up until video rendering starts.
            cover.setVisibility(View.VISIBLE);
        }
    };
    private PLMediaPlayer.OnInfoListener onInfoListener = new PLMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(PLMediaPlayer plMediaPlayer, int what, int extra) {
            switch (what) {
                case PLMediaPlayer.MEDIA_INFO_BUFFERING_START: // buffering start
                    if (mBufferingIndicator != null) {
                        // The buffering spinner appears only if playback is allowed, so a paused
                        // mobile-data screen does not show it.
                        if (checkCanAutoPlay()) {
                            mBufferingIndicator.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                case PLMediaPlayer.MEDIA_INFO_BUFFERING_END: // buffering end
                    if (mBufferingIndicator != null) {
                        mBufferingIndicator.setVisibility(View.INVISIBLE);
                    }
                    break;
                case 10002: // audio rendering start
                    if (mBufferingIndicator != null) {
                        mBufferingIndicator.setVisibility(View.INVISIBLE);
                    }
                    break;
                // Order matters here: the end-report flag is armed before polling starts, and
                // checkPlay may pause playback right after the cover hides. A start count (0, 1)
                // is sent, then the PROGRESS loop is kicked off.
                case 3: { // video rendering start
                    canTimeRunnableRunning = true;
                    cover.setVisibility(View.GONE);
                    checkPlay();
                    addPlayCount(0, 1);
                    updatePlayTimeHandler.sendEmptyMessage(PROGRESS);
                }
                break;
            }
            // Reports every info code as handled.
            return true;
        }
    };

    /**
     * Width over height of the fitted size, 1 until the first size change; it is updated before
     * changeSizeListener is called.
     */
    public double VideoRationSize = 1;
    private PLMediaPlayer.OnVideoSizeChangedListener mOnVideoSizeChangedListener = new PLMediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(PLMediaPlayer mp, int width, int height) {

            // Fits the video inside the screen resolution, keeping its aspect, by dividing by the
            // larger ratio. A 1280x720 video on a 1080x1920 screen gives ratios 1.185 and 0.375,
            // so it becomes 1080x607. A 640x360 video scales up the same way.
            mScreenSize = com.pili.pldroid.player.common.Util.getResolution(VideoDetailBaseActivity.this);
            float widthRatio = (float) width / mScreenSize.first;
            float heightRatio = (float) height / mScreenSize.second;

            float ratio = widthRatio > heightRatio ? widthRatio : heightRatio;

            int mVideoWidth = (int) (width / ratio);
            int mVideoHeight = (int) (height / ratio);
            mLayoutParams = mAspectLayout.getLayoutParams();
            mLayoutParams.width = mVideoWidth;
            mLayoutParams.height = mVideoHeight;

            VideoRationSize = (double) mVideoWidth / mVideoHeight;

            // The listener runs after mLayoutParams and VideoRationSize hold the new size but
            // before it is applied, so it can read or adjust them.
            if (changeSizeListener != null) {
                changeSizeListener.changeSizeListener();
            }
            mAspectLayout.setLayoutParams(mLayoutParams);
        }
    };

    /**
     * Bound to the main looper. A reconnect that fires while the activity is paused finishes the
     * screen instead of reloading.
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_ID_RECONNECTING:
                    if (mIsActivityPaused) {
                        finish();
                        return;
                    }
                    mVideoView.setVideoPath(getVideoPath());
                    mVideoView.start();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * On the first resume the cover stays up; on later resumes it is hidden before playback
     * resumes.
     */
    private boolean isFirst = true;

    @Override
    public void onResume() {
        super.onResume();
        mIsActivityPaused = false;
        if (mVideoView != null) {
            if (mMediaController != null) {
                // Consumed by the controller's onShown callback, which then resumes playback and
                // hides the background.
                isResume = true;
                if (mIsCompleted) {
                    mMediaController.setPause(true);
                    showPause(false);
                    cover.setVisibility(View.VISIBLE);
                } else {
                    if (!isFirst) {
                        cover.setVisibility(View.GONE);
                    }
                    if (checkCanAutoPlay()) {
                        mMediaController.setPause(false);
                    } else {
                        cover.setVisibility(View.VISIBLE);
                    }
                }

            }
        }
        isFirst = false;
    }

    /**
     * Starts true so a reconnect before the first onResume finishes the screen; onResume clears it
     * and onPause sets it again.
     */
    public boolean mIsActivityPaused = true;
    private static final int MESSAGE_ID_RECONNECTING = 0x01;

    @Override
    public void onPause() {
        super.onPause();
        mIsActivityPaused = true;
        // Pauses through the controller, so the pause listener also shows the play button and
        // stops the counter.
        mMediaController.setPause(true);
        cover.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // releaseBitmap is created in onCreate.
        releaseBitmap.clearAllBitmap();
        if (updatePlayTimeHandler != null) {
            updatePlayTimeHandler.removeCallbacksAndMessages(null);
        }
        if (mVideoView != null) {
            // Playback is stopped and the view dropped after the polling queue is cleared, and the
            // counter is stopped as well.
            mVideoView.stopPlayback();
            mVideoView = null;
        }
        canTimeRunnableRunning = false;
        stopTimer();
    }

    private void sendReconnectMessage() {
        showPause(true);
        // Clearing pending messages first merges a burst of errors into one reconnect, 300 ms
        // after the last.
        mHandler.removeCallbacksAndMessages(null);
        mHandler.sendMessageDelayed(mHandler.obtainMessage(MESSAGE_ID_RECONNECTING), 300);
    }

    private PLMediaPlayer.OnErrorListener mOnErrorListener = new PLMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(PLMediaPlayer mp, int errorCode) {
            // Every error shows the cover and spinner and stops the counter. Only the listed codes
            // reconnect; -2003 also rebuilds the options with codec 0 first. Other codes leave the
            // screen as is.
            boolean isNeedReconnect = false;
            showPause(false);
            stopTimer();
            cover.setVisibility(View.VISIBLE);
            if (mBufferingIndicator != null) {
                mBufferingIndicator.setVisibility(View.VISIBLE);
            }
            switch (errorCode) {
                case -11:
                case -5:
                case -110:
                case -2001:
                case -2002:
                    isNeedReconnect = true;
                    break;
                case -2003:
                    // retry with the codec switched
                    setOptions(0);
                    isNeedReconnect = true;
                    break;
                default:
                    break;
            }
            if (isNeedReconnect) {
                sendReconnectMessage();
            }
            return true;
        }
    };

    /**
     * Both option builders read isM3U8 for the live-streaming flag, so it must be set before they
     * are called. Here the codec comes from the caller, delay optimisation is on and
     * start-on-prepared is off. Nothing is applied while mVideoView is null.
     */
    public void setOptions(int codec) {
        AVOptions options = new AVOptions();
        options.setInteger("timeout", 30 * 1000);
        options.setInteger("get-av-frame-timeout", 30 * 1000);
        options.setInteger("probesize", 128 * 1024);
        if (isM3U8) {
            options.setInteger("live-streaming", 1);
        } else {
            options.setInteger("live-streaming", 0);
        }
        options.setInteger("delay-optimization", 1);

        options.setInteger("mediacodec", codec);

        options.setInteger("start-on-prepared", 0);

        if (mVideoView != null) {
            mVideoView.setAVOptions(options);
        }
    }

    /**
     * Differs from setOptions only in turning delay optimisation off and fixing mediacodec at 2;
     * it calls mVideoView without a null check.
     */
    public void setOptionsPreview() {
        AVOptions options = new AVOptions();
        options.setInteger("timeout", 30 * 1000);
        options.setInteger("get-av-frame-timeout", 30 * 1000);
        options.setInteger("probesize", 128 * 1024);
        if (isM3U8) {
            options.setInteger("live-streaming", 1);
        } else {
            options.setInteger("live-streaming", 0);
        }

        options.setInteger("delay-optimization", 0);

        options.setInteger("mediacodec", 2);
        options.setInteger("start-on-prepared", 0);
        mVideoView.setAVOptions(options);
    }


    /**
     * @param playtime 播放时长
     * @param duration 视频总时长
     */
    protected void statistics(int playtime, String duration) {
        // Builds a user_play_video event from the id, play time, duration and, when present,
        // trackInfo, and passes it to a new RecommendThread.
        if (getVid() == null) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("vid", getVid());
        params.put("playtime", playtime);
        params.put("duration", duration);
        if (trackInfo != null) {
            params.put("track_info", trackInfo);
        }
        new RecommendThread("user_play_video", params);
    }


    /**
     * The flags mark the event: (0, 1) is sent at rendering start and (1, 0) at 90% of the
     * duration. The uid is the logged-in user's id, or the device id when no one is logged in. One
     * object goes in a JSON array under "plays", sent to the track URL built with trackInfo. Both
     * callbacks are empty, so a failed request is dropped.
     */
    public void addPlayCount(int end, int start) {
        if (getVid() == null) {
            return;
        }
        List params = new ArrayList<>();
        String user_id = "";
        if (BaseApplication.getInstance().getMainUser() != null) {
            user_id = BaseApplication.getInstance().getMainUser().getUid();
        } else {
            user_id = AnalyizeUtils.getDeviceId(this);
        }

        JSONArray playArr = new JSONArray();
        JSONObject playObj = new JSONObject();
        playObj.put("vid", getVid());
        playObj.put("uid", user_id);
        playObj.put("end",end);
        playObj.put("start",start);
        playArr.add(playObj);

        params.add(new BasicNameValuePair("plays", playArr.toJSONString()));
        NetWorkManager.getInstance().request(StringUtil.getTrackUrl("https://www.video-app.example/api/video/add_play_count", trackInfo), params, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean bean) {

            }

            @Override
            public void onFailure(ErrorRespBean bean) {

            }
        });

    }


    /**
     * The first tick comes after one second and then one each second, so count grows by one per
     * second of play, on the Timer's thread.
     */
    private static int delay = 1000;
    private static int period = 1000;
    public Timer mTimer = null;
    public TimerTask mTimerTask = null;
    public int count = 0;

    public void startTimer() {

        // 如果mTimer为null，则初始化mTimer
        if (mTimer == null && mTimerTask == null) {
            // 生成Timer实例
            mTimer = new Timer();

            if (mTimerTask == null) {

                // 生成TimerTask实例，每个周期计数一次
                mTimerTask = new TimerTask() {
                    @Override
                    public void run() {
                        count++;

                    }

                };
            }

            // 有mTimer和mTimerTask才启动
            if (mTimer != null && mTimerTask != null){
                mTimer.schedule(mTimerTask, delay, period);
            }


        }
    }

    /**
     * A cancelled Timer cannot be scheduled again, so both references are cleared, and the next
     * startTimer then builds fresh ones.
     */
    public void stopTimer() {
        // 如果Timer存在
        if (mTimer != null) {
            // 停止Timer
            mTimer.cancel();
            // 将原mTimer置空
            mTimer = null;
        }

        // 如果TimerTask存在
        if (mTimerTask != null) {
            // 停止TimerTask
            mTimerTask.cancel();
            // 将原mTimerTask置空
            mTimerTask = null;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bitmapUtils = new BitmapUtils(this);
        releaseBitmap = new ReleaseBitmap();
        // trackInfo is null when the intent has no track_info extra; statistics then leaves it
        // out.
        trackInfo = getIntent().getStringExtra("track_info");
        screenWidth = Util.getScreenWidth(getApplicationContext());
        needAnalyze = true;
    }

}
