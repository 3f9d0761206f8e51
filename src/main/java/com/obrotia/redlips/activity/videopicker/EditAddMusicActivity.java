/*
 * Screen for adding recorded voice segments and a picked background track to a video, then
 * returning an audio path and a video volume to the caller. onCreate checks the video path from
 * the intent, builds the views, starts the video and generates blank audio on a background thread.
 * In the recording panel the play button toggles recording through startVioce and pauseVioce, and
 * each stop calls addBg, which draws a bar and stores that segment's start and duration. The
 * title-right button merges segments through LinkSound in makeLuVioce, or mixes in the music and
 * sets the result in makeLuVioceMusic. The seek bars set volumes on the live players and keep them
 * for mixing.
 */
package com.obrotia.redlips.activity.videopicker;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.orhanobut.Logger;
import com.pili.pldroid.player.PLMediaPlayer;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseActivity;
import com.obrotia.redlips.record.FFmpegLib;
import com.obrotia.redlips.record.Util;
import com.obrotia.redlips.utils.ConstantS;
import com.obrotia.redlips.utils.PushLogUtils;
import com.obrotia.redlips.utils.StringUtil;
import com.obrotia.redlips.utils.ToastUtils;
import com.obrotia.redlips.utils.ViewUtil;
import com.obrotia.redlips.view.VideoRangeSlider;
import com.obrotia.redlips.view.animatedialog.AnimateDialog;
import com.obrotia.redlips.view.video.AudioPlayer;
import com.obrotia.redlips.view.video.QiNiuVideoPlayer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

public class EditAddMusicActivity
        extends BaseActivity
        implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, ViewTreeObserver.OnGlobalLayoutListener, VideoRangeSlider.OnRangeChangeListener {

    /**
     * Plays the chosen background track. initVideo's callbacks keep it in step with the video, and
     * playAllVioce rebuilds it each time it runs.
     */
    private AudioPlayer musicPlayer;
    private LinearLayout titleLeft;
    private LinearLayout titleRight;
    public static final String KEY_VIDEO_PATH = "video_path";
    private LinearLayout layout_sliders;
    private LinearLayout mBanImgRight;
    private LinearLayout mPeiImgRight;
    private LinearLayout mControlMusicContent;
    private View mControlLocalMusic;
    private RelativeLayout mLuMusicContent;
    private RelativeLayout mAddPeiMusicLayout;
    private View mControlPeiMusic;
    private RelativeLayout mAddBanMusicLayout;
    private View mControlBanMusic;
    private ImageView mLuPlay;
    private ImageView mLuCancel;
    private SeekBar mLocalSeekBar;
    private SeekBar mPeiSeekBar;
    private SeekBar mBanSeekBar;
    private QiNiuVideoPlayer mVideoView;
    private LinearLayout viewGroup;
    private TextView tvItem;

    /**
     * Raw screen X of the last ACTION_DOWN on any recorded bar. All bars share it because they
     * share one listener shape.
     */
    float startX = 0;
    /**
     * Value the bar touch listener returns. The slider callbacks reset it to true.
     */
    boolean touchConsumed = true;
    /**
     * Set by makeLuVioce once a merge of recordings has run, and cleared by pei_right. Together
     * with hasMusic it chooses which path goes back as audio_path.
     */
    boolean hasVioce = false;
    boolean hasMusic = false;

    private String currentPath = "";
    /**
     * Plays the merged recording file vioceAutioPath. Its volume follows mPeiSeekBar.
     */
    private MediaPlayer player = null;
    /**
     * Captured in the info callback once the video reports a size. startVioce and pauseVioce read
     * the playback position from it, so recording needs it to be set.
     */
    private PLMediaPlayer videoPlayer;
    private FFmpegLib fmpegLib;
    /**
     * Length in seconds. onVideoReadyToRange and makeLuVioce fill it from milliseconds.
     */
    private float videoDuration;
    private VideoRangeSlider slider;
    private Handler mHandler = new Handler();
    private SoundMeter mSensor;
    /**
     * True from startVioce until pauseVioce or stopVioce, so the play button uses it to choose
     * between starting and ending a recording.
     */
    private boolean isPausing = false;
    /**
     * Tick count raised by timerRunnable every 100 ms while recording, so 10 ticks are one second.
     * addBg divides it by 10.
     */
    private int timeCoust = 0;
    private Handler timerHander = new Handler();
    /**
     * Video position in ms when recording started; endTime, below, holds the position when it
     * stopped.
     */
    private float startTime = 0;
    private float endTime = 0;
    /**
     * Makes sure the range slider is created and added only on the first open of the recording
     * panel.
     */
    private boolean isFirstIn = true;
    /**
     * Cleared on the first onPause, so onResume replays the video only when coming back, not on
     * first start.
     */
    private boolean isFirstShow = true;
    private String banMusicPath = "";
    private String luMusicPath = "";
    private float vidoeVolume = 1.0f;
    private float banVolume = 1.0f;
    private float peiVolume = 1.0f;
    /**
     * Built from the three maps below in makeLuVioce and passed to LinkSound. Entry i of each list
     * describes the same segment.
     */
    private List<String> viocePaths = new ArrayList<>();
    private List<Float> vioceStarts = new ArrayList<>();
    private List<Float> vioceDurations = new ArrayList<>();
    /**
     * Keyed by bar index (tvItemSize). The path is put when recording starts, while the start and
     * duration are put in addBg when it stops. LinkedHashMap keeps insertion order, so copying
     * each map's values in makeLuVioce gives lists that line up by segment.
     */
    private LinkedHashMap<Integer, String> viocePathsMap = new LinkedHashMap<>();
    private LinkedHashMap<Integer, Float> vioceStartsMap = new LinkedHashMap<>();
    private LinkedHashMap<Integer, Float> vioceDurationsMap = new LinkedHashMap<>();
    private String vioceAutioPath = "";
    private String vioceAutioPathFinal = "";
    /**
     * Index for the next recorded bar. It is both the map key and the bar's child index in
     * viewGroup.
     */
    private int tvItemSize = 0;

    /**
     * Map key of the bar last tapped, used by voice_cancel to remove that segment.
     */
    private int deleteItemTag = 0;
    private boolean oneDeleteVoice = false;
    private AnimateDialog encodeDialog = null;
    /**
     * Looper of the background thread that shows the progress dialog. Message 2000 quits it.
     */
    private Looper encodeLooper = null;
    /**
     * Created in a field initializer, so it is bound to the thread that builds the activity. Its
     * messages therefore run on the main thread, after any work already in progress there.
     */
    private Handler encodeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2000:
                    if (encodeDialog != null) {
                        encodeDialog.dismiss();
                        Logger.e("bbb", "333");
                        encodeDialog = null;
                    }
                    if (encodeLooper != null) {
                        // The looper is copied to a local and the field cleared before the quit is
                        // posted, so a later dialog thread can store its own looper without being
                        // affected.
                        final Looper looper = encodeLooper;
                        encodeLooper = null;
                        new Handler(looper).post(new Runnable() {
                            @Override
                            public void run() {
                                looper.quit();
                            }
                        });
                    }
                    break;
            }
        }

    };
    public static final int REQUESTCODE_AUDIO = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A separate inflation kept in rootView. setContentView inflates its own copy of the same
        // layout for the window.
        rootView = LayoutInflater.from(this).inflate(R.layout.activity_edit_music, null);
        setContentView(R.layout.activity_edit_music);
        fmpegLib = new FFmpegLib(EditAddMusicActivity.this);
        getIntent();
        // With no path extra, currentPath stays empty and setup goes on without the checks below.
        if (getIntent() != null && getIntent().getStringExtra(KEY_VIDEO_PATH) != null) {
            currentPath = getIntent().getStringExtra(KEY_VIDEO_PATH);
            File f = new File(currentPath);
            if (StringUtil.isStringEmpty(currentPath)) {
                showToast("无效视频", 0);
                finish();
                return;
            } else if (!f.exists() || !f.isFile()) {
                ToastUtils.showAtCenter(this, "无效视频", Toast.LENGTH_SHORT);
                finish();
                return;
            }
        }
        initView();
        initListener();
        initVideo();
        // Runs on its own thread and nothing waits for it, so onCreate continues at once.
        newNullVioce();

        needAnalyze = true;
        // Output files for the merged recording and for the recording mixed with music.
        // clearAllPath empties this directory.
        vioceAutioPath = Util.getAppLuMusicFinalPath(this) + File.separator + "luvioce.aac";
        vioceAutioPathFinal = Util.getAppLuMusicFinalPath(this) + File.separator + "luviocefinal.aac";
    }

    @Override
    public void onResume() {
        super.onResume();
        // isFirstShow is false only after an onPause, so the first resume does not restart
        // playback.
        if (!isFirstShow) {
            if (mVideoView != null) {
                mVideoView.playAgain();
            }
        }
    }

    private void newNullVioce() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                fmpegLib.generateBlank(ConstantS.UPLOAD_VIDEO_TIMEMAX);
            }
        }).start();
    }

    private void initView() {
        titleLeft = (LinearLayout) findViewById(R.id.title_left);
        titleRight = (LinearLayout) findViewById(R.id.title_right);
        titleLeft.setOnClickListener(this);
        titleRight.setOnClickListener(this);
        mControlMusicContent = (LinearLayout) findViewById(R.id.layout_control_musiccontent);
        mControlLocalMusic = findViewById(R.id.control_localmusic);
        mControlPeiMusic = findViewById(R.id.control_peimusic);
        mControlBanMusic = findViewById(R.id.control_banmusic);
        mLocalSeekBar = (SeekBar) mControlLocalMusic.findViewById(R.id.local_music_bar);
        mPeiSeekBar = (SeekBar) mControlPeiMusic.findViewById(R.id.peimusic_seekbar);
        mBanSeekBar = (SeekBar) mControlBanMusic.findViewById(R.id.banmusic_seekbar);
        mPeiImgRight = (LinearLayout) mControlPeiMusic.findViewById(R.id.pei_right);
        mBanImgRight = (LinearLayout) mControlBanMusic.findViewById(R.id.ban_right);
        mAddPeiMusicLayout = (RelativeLayout) findViewById(R.id.layout_addpei_music);
        mAddBanMusicLayout = (RelativeLayout) findViewById(R.id.layout_addban_music);
        mLuMusicContent = (RelativeLayout) findViewById(R.id.layout_voice_content);
        mLuCancel = (ImageView) findViewById(R.id.voice_cancel);
        mLuPlay = (ImageView) findViewById(R.id.voice_play);
        layout_sliders = (LinearLayout) findViewById(R.id.layout_sliders);
        viewGroup = (LinearLayout) findViewById(R.id.vioce_bg_layout);
    }

    private void initListener() {
        mAddPeiMusicLayout.setOnClickListener(this);
        mAddBanMusicLayout.setOnClickListener(this);
        mPeiImgRight.setOnClickListener(this);
        mBanImgRight.setOnClickListener(this);
        mLocalSeekBar.setOnSeekBarChangeListener(this);
        mPeiSeekBar.setOnSeekBarChangeListener(this);
        mBanSeekBar.setOnSeekBarChangeListener(this);
        mLuCancel.setOnClickListener(this);
        mLuPlay.setOnClickListener(this);
    }

    @Override
    public void onGlobalLayout() {
        // Removes itself first so the video path is handed to the slider only once, after it has a
        // size from layout.
        slider.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        slider.setVideoPath(currentPath);
    }


    @Override
    public void onStartRangeChange(int index, float start, float end) {
        touchConsumed = true;
    }

    @Override
    public void onEndRangeChange(int index, float start, float end) {
    }

    @Override
    public void onDragComplete(int index) {
        touchConsumed = true;
    }

    @Override
    public void onVideoReadyToRange(float videoDurations) {
        // The slider reports milliseconds; this stores seconds.
        videoDuration = videoDurations / 1000;
    }

    /**
     * 清空所有相关变量缓存数据
     */
    public void clearAllPath() {
        // Clears the recording files and the three segment maps. The lists, the bars in viewGroup
        // and tvItemSize are left for callers to reset.
        luMusicPath = "";
        ViewUtil.deleteAllFileButDirectory(Util.getAppLuMusicTmpPath(this));
        ViewUtil.deleteAllFileButDirectory(Util.getAppLuMusicFinalPath(this));
        viocePathsMap.clear();
        vioceStartsMap.clear();
        vioceDurationsMap.clear();
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
            case R.id.title_left:
                // In the recording panel, back discards all recordings and returns to the control
                // panel. Otherwise the screen finishes with an empty audio_path.
                if (mLuMusicContent.getVisibility() == View.VISIBLE) {
                    if (viocePathsMap.size() > 0) {
                        clearAllPath();
                        startTime = 0;
                        endTime = 0;
                        pauseVioce();
                        viewGroup.removeAllViews();
                        tvItemSize = 0;
                        mLuPlay.setBackgroundResource(R.drawable.music_begin);
                    }
                    mLuMusicContent.setVisibility(View.GONE);
                    mControlMusicContent.setVisibility(View.VISIBLE);
                    mControlPeiMusic.setVisibility(View.GONE);
                    mAddPeiMusicLayout.setVisibility(View.VISIBLE);
                } else {
                    clearAllPath();
                    Intent intent = new Intent();
                    intent.putExtra("audio_path", "");
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;
            case R.id.title_right:
                PushLogUtils.pushXHCVideo("android:视频发布--3", "action=editvideo");
                if (mLuMusicContent.getVisibility() == View.VISIBLE) {
                    // makeLuVioce blocks the main thread until the merge is done. The 2000 message
                    // sent next is handled only after this click returns, so the dialog closes
                    // after playAllVioce has started the merged audio.
                    makeLuVioce();
                    mLuCancel.setVisibility(View.GONE);
                    mControlMusicContent.setVisibility(View.VISIBLE);
                    mLuMusicContent.setVisibility(View.GONE);
                    mControlPeiMusic.setVisibility(View.VISIBLE);
                    mAddPeiMusicLayout.setVisibility(View.GONE);
                    mVideoView.setPath(currentPath);
                    Message msg = encodeHandler.obtainMessage();
                    msg.what = 2000;
                    encodeHandler.sendMessage(msg);
                    playAllVioce();
                } else {
                    // clickMore lets makeLuVioceMusic run only once, since it ends with finish().
                    if (!clickMore) {
                        clickMore = true;
                        makeLuVioceMusic();
                    }
                }
                break;
            case R.id.voice_cancel:
                // Does anything only after a bar has been tapped. The file and the three map
                // entries for that key are removed together so the maps stay aligned.
                if (oneDeleteVoice) {
                    try {
                        ViewUtil.deleteFile(new File(viocePathsMap.get(deleteItemTag)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    viocePathsMap.remove(deleteItemTag);
                    vioceDurationsMap.remove(deleteItemTag);
                    vioceStartsMap.remove(deleteItemTag);
                    // INVISIBLE rather than GONE keeps the bar's space. Later bars set their left
                    // margin from the previous child's right edge, so they stay in place.
                    tvItem.setVisibility(View.INVISIBLE);
                    luMusicPath = "";
                    oneDeleteVoice = false;
                    viewGroup.setClickable(false);
                    mLuCancel.setVisibility(View.GONE);
                }
                break;
            case R.id.voice_play:
                // While recording, this stops it and draws the new bar. Otherwise it starts a new
                // segment.
                if (isPausing) {
                    pauseVioce();
                    addBg();
                } else {
                    if (player != null)
                        player.pause();
                    // The file name comes from SystemClock.currentThreadTimeMillis, and any old
                    // file with that name is removed before recording.
                    String voiceName = Util.getAppLuMusicTmpPath(this)
                            + File.separator
                            + SystemClock.currentThreadTimeMillis() + ".aac";
                    File file = new File(voiceName);
                    if (file.exists()) {
                        file.delete();
                    }
                    luMusicPath = voiceName;
                    // The path is stored under the current index now. addBg stores the start and
                    // duration under the same key when this segment stops.
                    viocePathsMap.put(tvItemSize, luMusicPath);
                    timeCoust = 0;
                    startVioce(voiceName);
                }
                break;
            case R.id.layout_addpei_music:
                mControlMusicContent.setVisibility(View.GONE);
                mLuMusicContent.setVisibility(View.VISIBLE);
                mLuPlay.setBackgroundResource(R.drawable.music_begin);
                // The slider is built once. Its global-layout listener defers setVideoPath until
                // it is laid out, and its right handle is hidden so only a start point is chosen.
                if (isFirstIn) {
                    isFirstIn = false;
                    slider = new VideoRangeSlider(EditAddMusicActivity.this);
                    slider.setSelect(true);
                    slider.setType(false);
                    slider.getViewTreeObserver().addOnGlobalLayoutListener(this);
                    slider.setonRangeChangeListener(this);
                    slider.rightHandle.setVisibility(View.INVISIBLE);
                    layout_sliders.addView(slider, 0);
                }
                break;
            case R.id.layout_addban_music:
                pauseVideo();
                Intent intent1 = new Intent(this, ChooseAudioActivity.class);
                // The chosen track comes back in onActivityResult under "audio_path".
                startActivityForResult(intent1, REQUESTCODE_AUDIO);
                break;
            case R.id.pei_right:
                Log.e("www.abc.com", "begin to remove one voice");
                // Removes every recording: files, maps, lists, bars and the bar counter, then
                // stops the merged playback.
                clearAllPath();
                viewGroup.removeAllViews();
                tvItemSize = 0;
                viocePaths.clear();
                vioceStarts.clear();
                vioceDurations.clear();
                pauseVideo();
                if (player != null) {
                    player.stop();
                }
                mAddPeiMusicLayout.setVisibility(View.VISIBLE);
                mControlPeiMusic.setVisibility(View.GONE);
                hasVioce = false;
                break;
            case R.id.ban_right:
                // Stops and releases both players and forgets the music path, so the result no
                // longer includes music.
                pauseVideo();
                if (player != null) {
                    player.stop();
                    player.release();
                    player = null;
                }
                if (musicPlayer != null) {
                    musicPlayer.path = "";
                    musicPlayer.release();
                    musicPlayer = null;
                }
                banMusicPath = "";
                mAddBanMusicLayout.setVisibility(View.VISIBLE);
                mControlBanMusic.setVisibility(View.GONE);
                hasMusic = false;
                break;
        }
    }

    private void addBg() {
        // Builds one bar for the segment just recorded and records its duration and start.
        tvItem = (TextView) getLayoutInflater().inflate(
                R.layout.activity_addmusic_voice_bg, null);
        float with;
        // Recorded seconds are timeCoust / 10 in integer division. Past the video length, the bar
        // takes the full strip width.
        if (timeCoust / 10 >= slider.videoDuration / 1000.0f) {
            timeCoust = (int) (slider.videoDuration / 1000.0f);
            with = slider.mScrollView.getWidth();
        } else {
            // Width is the fraction of the video covered. For example, timeCoust 45 gives 4 s, and
            // on a 20000 ms video in a 400 px strip that is 4 / 20 * 400 = 80 px.
            with = ((float)(timeCoust / 10) / (slider.videoDuration / 1000.0f))
                    * (float)slider.mScrollView.getWidth();
            Logger.e("music", "with===" + with);
            Logger.e("music", "videoDuration===" + slider.videoDuration);
            Logger.e("music", "getWidth===" + slider.mScrollView.getWidth());
        }
        Logger.e("music", "timeCoust===" + timeCoust);
        if (with >= slider.mScrollView.getWidth()) {
            with = slider.mScrollView.getWidth();
        }
        LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams((int) with,
                slider.mScrollView.getHeight());

        float margetLeft = 0;
        // The offset is slider.startTime over the video length in seconds, times the strip width.
        // For example, 5 / 20 * 400 gives 100 px.
        if (slider.startTime > 0) {
            margetLeft = slider.startTime / ((float)slider.videoDuration / 1000.0f) * slider.mScrollView.getWidth();
            Logger.e("music", "margetLeft===" + margetLeft);
        }
        // Later bars measure their margin from the previous bar's right edge, minus 5 px. The
        // first bar uses its absolute offset, or a fixed margin from ViewUtil.convertPX2DIP(this,
        // 26) when it starts at zero.
        if (tvItemSize > 0) {
            if (viewGroup.getChildAt(tvItemSize - 1) != null) {
                tvParams.setMargins((int)margetLeft - viewGroup.getChildAt(tvItemSize - 1).getRight() - 5, 0, 0, 0);
            }
        } else {
            if (margetLeft > 0) {
                tvParams.setMargins((int)(margetLeft) - 5, 0, 0, 0);
            } else {
                tvParams.setMargins(ViewUtil.convertPX2DIP(this, 26), 0, 0, 0);
            }
        }
        Logger.e("music", "tvParamsmargetLeft===" + (int)margetLeft);
        viewGroup.addView(tvItem, tvItemSize, tvParams);
        // Stored in whole seconds, because the division is done in int before widening.
        float vioceDuration = timeCoust / 10;
        vioceDurationsMap.put(tvItemSize, vioceDuration);
        vioceStartsMap.put(tvItemSize, slider.startTime);
        // The tag is the map key, so a tap on this bar can find its segment.
        tvItem.setTag(tvItemSize);
        tvItemSize++;
        tvItem.setBackgroundColor(getResources().getColor(R.color.xhc_red));
        tvItem.setAlpha((float) 0.55);

        tvItem.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                NBSEventTrace.onTouchEvent(v, event);
                // Raw coordinates are relative to the screen, so scrolling the strip does not
                // change them.
                float curenntX = (int) event.getRawX();
                int action = event.getAction();
                float endX;
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        startX = curenntX;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        endX = curenntX;
                        float detX = endX - startX;
                        // A move of under 3 px counts as a tap that selects this bar for deletion.
                        // A larger move leaves the event unconsumed, through touchConsumed, so the strip
                        // can scroll.
                        if (Math.abs(startX - endX) < 3) {
                            Logger.e("ppp", v.getTag() + "");
                            deleteItemTag = (int) v.getTag();
                            // tvItem is reset to the tapped bar so voice_cancel hides the right
                            // one.
                            tvItem = (TextView) v;
                            mLuCancel.setVisibility(View.VISIBLE);
                            mLuCancel
                                    .setBackgroundResource(R.drawable.bg_music_cannel_selecter);
                            oneDeleteVoice = true;
                            touchConsumed = true;
                        } else {
                            touchConsumed = false;
                        }
                        break;
                    default:
                        break;
                }
                return touchConsumed;
            }
        });
    }

    private void makeLuVioce() {
        // With no recorded segments, nothing is merged and hasVioce stays false.
        if (viocePathsMap.size() > 0) {
            final CountDownLatch shown = new CountDownLatch(1);
            // The dialog is shown from a new thread that prepares its own Looper and keeps it
            // running. The main thread waits on the latch until the dialog is shown and
            // encodeLooper is set, then runs the merge itself.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Looper.prepare();
                    if (encodeDialog == null) {
                        Logger.e("bbb", "1111");
                        encodeDialog = new AnimateDialog(EditAddMusicActivity.this);
                        encodeDialog.setCancelable(false);
                        encodeDialog.show();
                        encodeDialog.setContent("正在处理录音\n请稍等一下哦");
                        Logger.e("bbb", "222");
                    }
                    encodeLooper = Looper.myLooper();
                    shown.countDown();
                    Looper.loop();
                }
            }).start();
            try {
                shown.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // A recording still running is stopped and its bar added first, so it is part of the
            // merge.
            if (isPausing) {
                pauseVioce();
                addBg();
            }
            pauseVideo();
            if (slider != null) {
                videoDuration = slider.videoDuration / 1000.0f;
                // Map values are appended in insertion order, so paths, starts and durations keep
                // the same positions.
                for (Map.Entry<Integer, String> entry : viocePathsMap
                        .entrySet()) {
                    viocePaths.add(entry.getValue());
                }
                for (Map.Entry<Integer, Float> entry : vioceStartsMap
                        .entrySet()) {
                    vioceStarts.add(entry.getValue());
                }
                for (Map.Entry<Integer, Float> entry : vioceDurationsMap
                        .entrySet()) {
                    vioceDurations.add(entry.getValue());
                }
            }
            hasVioce = true;
            // Merges the segments at their starts into one track of videoDuration seconds in
            // vioceAutioPath.
            fmpegLib.LinkSound(viocePaths, vioceStarts, vioceDurations,
                    videoDuration, vioceAutioPath);
        }
    }

    private boolean clickMore;

    private void makeLuVioceMusic() {

        pauseVideo();
        // Mixing happens only when both music and a merged recording exist. The dialog is shown
        // the same way as in makeLuVioce.
        if (!StringUtil.isStringEmpty(banMusicPath)) {
            hasMusic = true;
            if (hasVioce) {
                final CountDownLatch shown = new CountDownLatch(1);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Looper.prepare();
                        if (encodeDialog == null) {
                            Logger.e("bbb", "1111");
                            encodeDialog = new AnimateDialog(EditAddMusicActivity.this);
                            encodeDialog.setCancelable(false);
                            encodeDialog.show();
                            encodeDialog.setContent("正在处理录音\n请稍等一下哦");
                            Logger.e("bbb", "222");
                        }
                        encodeLooper = Looper.myLooper();
                        shown.countDown();
                        Looper.loop();
                    }
                }).start();
                try {
                    shown.await();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                Logger.e("bbb", "开始合成音乐");
                // Mixes the music and the recording with the volumes from the two seek bars into
                // vioceAutioPathFinal. The 2000 message then closes the dialog and ends its
                // thread.
                fmpegLib.mixAudioToRecord(banMusicPath, vioceAutioPath,
                        banVolume, peiVolume, videoDuration,
                        vioceAutioPathFinal);
                Logger.e("bbb", "合成音乐完成--" + vioceAutioPathFinal);
                Message msg = encodeHandler.obtainMessage();
                msg.what = 2000;
                encodeHandler.sendMessage(msg);
            }
        }
        Intent intent = new Intent();
        // Recording and music return the mixed file, recording alone returns vioceAutioPath, music
        // alone returns banMusicPath, and neither adds no audio_path extra. video_volume is always
        // added.
        if (hasVioce) {
            if (hasMusic) {
                intent.putExtra("audio_path", vioceAutioPathFinal);
            } else {
                intent.putExtra("audio_path", vioceAutioPath);
            }
        } else {
            if (hasMusic) {
                intent.putExtra("audio_path", banMusicPath);
            }
        }
        intent.putExtra("video_volume", vidoeVolume);
        setResult(RESULT_OK, intent);
        ViewUtil.deleteAllFile(Util.getAppLuMusicTmpPath(this));
        finish();
    }

    /**
     * Plays the merged recording if there is one, then rebuilds the music player for the current
     * track.
     */
    public void playAllVioce() {
        if (hasVioce) {
            FileInputStream fis = null;
            try {
                File file = new File(vioceAutioPath);
                try {
                    fis = new FileInputStream(file);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (player == null) {
                    player = new MediaPlayer();
                }
                // If the file cannot be opened, fis stays null and playback is skipped. The stream
                // is closed in finally either way.
                if (fis != null) {
                    player.reset();
                    player.setDataSource(fis.getFD());
                    Logger.e("bbb", "播放录音");
                    player.prepare();
                    player.start();
                }
            } catch (Exception e) {
                Logger.e("bbb", "播放失败-----" + e);
                e.printStackTrace();
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        if (!StringUtil.isStringEmpty(banMusicPath)) {
            if (musicPlayer != null) {
                musicPlayer.release();
                musicPlayer = null;
            }
            if (musicPlayer == null) {
                    /* 本地音乐播放 */
                musicPlayer = new AudioPlayer(banMusicPath);
                // Starts from the ban seek bar's fraction. The duration is kept so the seek
                // callback can loop the track.
                musicPlayer.setVolume((float) mBanSeekBar.getProgress()
                        / mBanSeekBar.getMax());
                duration = musicPlayer.getDuration();
            }
        }
    }

    private int duration;
    private View rootView;

    private void initVideo() {
        mVideoView = (QiNiuVideoPlayer) findViewById(R.id.videoView_edit);
        mVideoView.setListener(new QiNiuVideoPlayer.VideoCallback() {
            @Override
            public void info(PLMediaPlayer mp) {
                // Waits for a real video size before keeping the player and starting the music
                // from the beginning.
                if (mp.getVideoWidth() != 0 && mp.getVideoHeight() != 0) {
                    videoPlayer = mp;
                    mp.seekTo(0);
                    if (musicPlayer != null) {
                        musicPlayer.start();
                    }
                }
            }

            @Override
            public void complete() {
                seekVideoToStart();
            }

            // 获取播放进度
            @Override
            public void seek(long progress) {
                if (musicPlayer != null) {
                    // A zero duration would make the division below throw, so the music is reset
                    // to 0. Past the track's end, the position wraps: for example, progress 70000
                    // with duration 30000 gives 70000 / 30000 = 2, which is at least 1, so it
                    // seeks to 10000.
                    if (duration == 0)
                        musicPlayer.seek(0);
                    else if (progress / duration >= 1) {
                        int seek = (int) (progress % duration);
                        musicPlayer.seek(seek);
                    } else
                        musicPlayer.seek((int) progress);
                }
            }

            @Override
            public void pause() {
                if (musicPlayer != null) {
                    musicPlayer.pause();
                }
            }

            @Override
            public void start() {
                if (musicPlayer != null) {
                    musicPlayer.start();
                }
            }


        });
        mVideoView.setPath(currentPath);
    }

    private void pauseVideo() {
        // Pauses the music, the video and the merged recording together, so none keeps playing
        // alone.
        if (musicPlayer != null) {
            musicPlayer.pause();
        }
        mVideoView.pauseVideo();
        if (player != null) {
            player.pause();
        }
    }

    private void seekVideoToStart() {
        if (musicPlayer != null) {
            musicPlayer.pause();
            musicPlayer.seek(0);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isFirstShow = false;
        pauseVideo();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (player != null) {
            player.release();
            player = null;
        }
        if (musicPlayer != null) {
            musicPlayer.release();
            musicPlayer = null;
        }
    }

    private final static int POLL_INTERVAL = 300;
    /**
     * Every 300 ms this reads the amplitude, updates the button image and posts itself again,
     * until pauseVioce or stopVioce removes it.
     */
    private Runnable mPollTask = new Runnable() {
        public void run() {
            double amp = mSensor.getAmplitude();
            updateVioceBg(amp);
            mHandler.postDelayed(mPollTask, POLL_INTERVAL);
        }
    };

    private void startVioce(String name) {
        mSensor = new SoundMeter();
        mSensor.start(name);
        isPausing = true;
        // Needs videoPlayer, which is set only after the video reports its size.
        startTime = videoPlayer.getCurrentPosition();
        timeCoust = 0;
        mHandler.postDelayed(mPollTask, POLL_INTERVAL);
        // The first tick is posted on timerHander, but timerRunnable posts later ticks on
        // mHandler. That is why pauseVioce removes it from both handlers.
        timerHander.postDelayed(timerRunnable, 100);
    }

    private void pauseVioce() {
        // The recorder, the polling and the timer are torn down only while a recording is running.
        // The button image and isPausing are always reset.
        if (mSensor != null) {
            mHandler.removeCallbacks(mPollTask);
            timerHander.removeCallbacks(timerRunnable);
            mHandler.removeCallbacks(timerRunnable);
            mSensor.stop();
            mSensor = null;
            endTime = videoPlayer.getCurrentPosition();
        }
        mLuPlay.setBackgroundResource(R.drawable.iv_voice_pause);
        isPausing = false;
    }


    /**
     * Stops the recorder and the polling, but keeps mSensor and does not record endTime.
     */
    private void stopVioce() {
        mHandler.removeCallbacks(mPollTask);
        mSensor.stop();
        isPausing = false;
        mLuPlay.setBackgroundResource(R.drawable.iv_voice_pause);
    }

    // Counts recording time in 100 ms steps while recording
    private Runnable timerRunnable = new Runnable() {
        public void run() {
            // Stops reposting once isPausing is false, so the count stops with the recording.
            if (isPausing) {
                timeCoust++;
                Logger.e("bbb", "---时间--" + timeCoust);
                if (timeCoust > 0) {
                    mHandler.postDelayed(timerRunnable, 100);
                } else {
                    mHandler.postDelayed(timerRunnable, 100);
                }
            }
        }
    };

    private void updateVioceBg(double signalEMA) {
        // The amplitude is cut to an int to pick one of eleven frames. For example, 3.7 gives
        // music_3. Level 11 reuses music_10, and anything else shows music_0.
        switch ((int) signalEMA) {
            case 0:
                mLuPlay.setBackgroundResource(R.drawable.music_0);
                break;
            case 1:
                mLuPlay.setBackgroundResource(R.drawable.music_1);
                break;
            case 2:
                mLuPlay.setBackgroundResource(R.drawable.music_2);
                break;
            case 3:
                mLuPlay.setBackgroundResource(R.drawable.music_3);
                break;
            case 4:
                mLuPlay.setBackgroundResource(R.drawable.music_4);
                break;
            case 5:
                mLuPlay.setBackgroundResource(R.drawable.music_5);
                break;
            case 6:
                mLuPlay.setBackgroundResource(R.drawable.music_6);
                break;
            case 7:
                mLuPlay.setBackgroundResource(R.drawable.music_7);
                break;
            case 8:
                mLuPlay.setBackgroundResource(R.drawable.music_8);
                break;
            case 9:
                mLuPlay.setBackgroundResource(R.drawable.music_9);
                break;
            case 10:
                mLuPlay.setBackgroundResource(R.drawable.music_10);
                break;
            case 11:
                mLuPlay.setBackgroundResource(R.drawable.music_10);
                break;
            default:
                mLuPlay.setBackgroundResource(R.drawable.music_0);
                break;
        }
    }

    /**
     * 改变视频原音
     *
     * @param percent
     */
    private void changeVideoPlayerVoiceVolume(float percent) {
        // Kept even when no player exists yet. It is returned as video_volume.
        vidoeVolume = percent;
        if (videoPlayer != null)
            videoPlayer.setVolume(percent, percent);
    }

    private void changePeiMusicVolume(float percent) {
        // Passed to mixAudioToRecord as the recording's volume.
        peiVolume = percent;
        if (player != null)
            player.setVolume(percent, percent);
    }

    private void changeMusicVolume(float percent) {
        // Passed to mixAudioToRecord as the music's volume.
        banVolume = percent;
        if (musicPlayer != null)
            musicPlayer.setVolume(percent);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {
        // Progress as a fraction of the maximum, for example 50 / 100 gives 0.5. fromUser is
        // ignored, so changes made from code apply too.
        float percent = (float) progress / seekBar.getMax();
        if (seekBar == mLocalSeekBar) {
            changeVideoPlayerVoiceVolume(percent);
        }
        if (seekBar == mPeiSeekBar) {
            changePeiMusicVolume(percent);
        }
        if (seekBar == mBanSeekBar) {
            changeMusicVolume(percent);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The music controls are shown on any OK result. Playback starts only when a non-empty
        // path came back.
        if (requestCode == REQUESTCODE_AUDIO && resultCode == RESULT_OK) {
            mAddBanMusicLayout.setVisibility(View.GONE);
            mControlBanMusic.setVisibility(View.VISIBLE);
            String musicPath = data
                    .getStringExtra("audio_path");
            if (!StringUtil.isStringEmpty(musicPath)) {
                banMusicPath = musicPath;
                playAllVioce();
            }
        }
    }

    /**
     * 对物理返回按键进行事件捕获
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // In the recording panel, back keeps the recordings and returns to the control
                // panel, showing the recording control only if segments exist. Otherwise it stops
                // recording, deletes the files and finishes without setting a result.
                if (mLuMusicContent.getVisibility() == View.VISIBLE) {
                    mLuMusicContent.setVisibility(View.GONE);
                    mControlMusicContent.setVisibility(View.VISIBLE);
                    if (viocePathsMap.size() > 0) {
                        mControlPeiMusic.setVisibility(View.VISIBLE);
                        mAddPeiMusicLayout.setVisibility(View.GONE);
                    } else {
                        mControlPeiMusic.setVisibility(View.GONE);
                        mAddPeiMusicLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    pauseVioce();
                    clearAllPath();
                    finish();
                }
                break;
        }

        return super.onKeyDown(keyCode, event);
    }

}
