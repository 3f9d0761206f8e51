/*
 * Records voice-over clips while a video timeline plays, and shows them as bars over a scrollable
 * thumbnail strip. It uses the streaming context it sets up here plus the timeline, video track,
 * audio track and clip list inherited from VideoBaseActivity. initSequenceView builds the strip
 * and sets videoTimeDeft, the timeline time per strip pixel, and every conversion between
 * positions and pixels multiplies or divides by it. The music_add button starts a recording (a
 * SoundMeter writing an .aac file while the timeline plays), stops it (adding the file to the
 * audio track at its start time) or deletes the selected clip, and isPausing, isCanDelete and
 * isLuYin decide which. During playback a Timer posts to handler every 500 ms to move the seek bar
 * and scroll the strip; ScrollChanged then either stretches the bar being recorded or, for a user
 * drag, seeks and selects the clip under the position.
 */
package com.obrotia.redlips.activity.picker;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.meicam.sdk.NvsAudioClip;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsThumbnailSequenceView;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsVideoClip;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.picker.bean.videoPeiMusicBean;
import com.obrotia.redlips.activity.picker.camerawriteview.LiveWindow;
import com.obrotia.redlips.activity.picker.camerawriteview.MyHorizontalScrollView;
import com.obrotia.redlips.activity.videopicker.EditAddMusicActivity;
import com.obrotia.redlips.activity.videopicker.SoundMeter;
import com.obrotia.redlips.record.Util;
import com.obrotia.redlips.utils.ViewUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 视频编辑界面
 */
public class EditMusicPeiActivity extends VideoBaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, NvsStreamingContext.StreamingEngineCallback, NvsStreamingContext.CompileCallback, NvsStreamingContext.PlaybackCallback {
    /**
     * Intent extra key for the list of video file paths; each path is paired by position with the
     * clip at the same index of m_clips in initSequenceView.
     */
    public static final String KEY_VIDEO_PATH = "video_path";
    private static final String TAG = "editActivity";
    /**
     * Timeline units per second: dividing a duration by it gives whole seconds, as in the
     * clip-length buckets of initSequenceView.
     */
    private static int TIMEBASE = 1000000;
    /**
     * The what value the playback TimerTask sends to handler.
     */
    private static final int UPDATE_SEEKBAR = 1;
    /**
     * Delay in milliseconds between amplitude polls while a voice clip is recording.
     */
    private static final int POLL_INTERVAL = 100;
    private NvsVideoClip m_currentClip;
    private NvsStreamingContext m_streamingContext;
    private LiveWindow m_liveWindow;
    private ImageView leftBtn, videoPlay, videoPlayPause, ivSmall, ivBig, musicAdd;

    private TextView rightBtn, tvPasterTime, tv_adjust, videoStartTime, videoAllTime;
    private RelativeLayout layout_video_control_one, layout_video_control_three;
    private View startSpace, endSpace;

    private NvsThumbnailSequenceView m_sequenceView, m_sequenceView1;
    private LinearLayout m_caption_clip_layout, voice_1, voice_2, voice_3, voice_4, voice_5, voice_6, voice_7, voice_8, layout_video_play_image1;
    private LinearLayout ImageStickerLayout_hide;

    private FrameLayout m_captionFrameLayout, layout_preview_add;
    private boolean isInstance;
    private MyHorizontalScrollView caption_scrool_view;
    private HorizontalScrollView sticker_scrool_view;
    /**
     * Recorder for the current voice clip, set in startVioce and cleared in pauseVioce; mPollTask
     * reads its amplitude.
     */
    private SoundMeter mSensor;
    private float videoVolume = 1.0F;
    /**
     * Seek-bar refresh timer and its task. stopTimer cancels and nulls both because a cancelled
     * Timer, or a TimerTask already scheduled once, cannot be scheduled again, and the play
     * methods recreate whichever is null.
     */
    private Timer m_timer = null;
    private TimerTask m_updateSeekbar = null;
    private int m_currentPosition = 0;
    private SeekBar videoSeekBar;
    private ArrayList<String> videoUrls = new ArrayList<>();
    private String banMusicPath = "", luMusicPath = "";
    /**
     * With isPausing set, the next music_add press either deletes the selected clip (isCanDelete
     * set) or ends the recording; with isPausing clear it starts a new recording.
     */
    private boolean isPausing = false, isCanDelete = false;
    /**
     * True while a voice clip is recording and the timeline plays along with it; zooming is
     * blocked and scrolling stretches the open bar.
     */
    boolean isLuYin;
    private List<String> viocePaths = new ArrayList<>();
    private List<Float> vioceStarts = new ArrayList<>(), vioceDurations = new ArrayList<>();
    /**
     * Runs mPollTask; pauseVioce removes its pending posts.
     */
    private Handler mHandler = new Handler();
    private Handler timerHander = new Handler();

    @Override
    public void onResume() {
        super.onResume();
        //恢复应用的时候调用
    }


    @Override
    public void onPause() {
        // Only playback is stopped on pause, and oNeditPause does nothing unless the engine is in
        // the playback state.
        super.onPause();
        //应用切换到后台的时候调用。
        oNeditPause();
    }


    @Override
    protected void onDestroy() {
        // Stops any recording and its amplitude polling, then cancels the seek-bar timer so no
        // queued task keeps running after destruction.
        super.onDestroy();
        //彻底销毁资源的时候调用。
        pauseVioce();
        stopTimer();
    }


    /**
     * Shows the play icons and stops both the engine and the timer, but only when the engine is
     * currently playing; in any other state nothing changes.
     */
    public void oNeditPause() {
        Log.e("editActivity", "界面暂停");
        if (m_streamingContext != null && m_streamingContext.getStreamingEngineState() == NvsStreamingContext.STREAMING_ENGINE_STATE_PLAYBACK) {
            videoPlay.setBackgroundResource(R.drawable.iv_funtion_play);
            videoPlayPause.setVisibility(View.VISIBLE);
            videoPlayPause.setBackgroundResource(R.drawable.iv_video_play_bottom);
            m_streamingContext.stop();
            stopTimer();
        }

    }

    /**
     * Can be called when nothing is scheduled, because each field is checked for null before it is
     * cancelled and cleared.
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
        // The no-title feature has to be requested before the content view is set, so these window
        // calls come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        // Reuses an existing streaming context if there is one; otherwise it initialises one with
        // the licence file from the assets folder. isInstance records which of the two happened.
        m_streamingContext = NvsStreamingContext.getInstance();
        if (m_streamingContext == null) {
            isInstance = false;
            m_streamingContext = NvsStreamingContext.init(EditMusicPeiActivity.this,
                    "assets:/meise.lic");
        } else {
            isInstance = true;
        }

        Log.e(TAG, "isInstance==" + isInstance);
        setContentView(R.layout.activity_video_edit_music);
        // The order matters: initArgs supplies videoUrls for initSequenceView, initView finds the
        // views the later steps use, and initLiveWindow sizes the seek bar and creates the timer
        // before the strip is built.
        initArgs();
        initView();
        initLiveWindow();
        initListener();
        initSequenceView(videoUrls);
        // Logs the audio effect names that addAudioFxName later picks by index.
        for (String ss : audioFxs) {
            Log.e("bilang", ss + "--名字-");
        }


    }

    private void initArgs() {
        Intent intent = getIntent();
        // The list order must follow m_clips, since initSequenceView reads paths.get(i) together
        // with m_clips.get(i).
        videoUrls = getIntent().getStringArrayListExtra(KEY_VIDEO_PATH);

    }

    private void initView() {

        leftBtn = (ImageView) findViewById(R.id.btn_back);
        leftBtn.setOnClickListener(this);
        rightBtn = (TextView) findViewById(R.id.btn_next);
        rightBtn.setOnClickListener(this);

        m_liveWindow = (LiveWindow) findViewById(R.id.live_window);
        videoPlay = (ImageView) findViewById(R.id.video_play_image1);
        videoPlayPause = (ImageView) findViewById(R.id.pause_img);
        videoSeekBar = (SeekBar) findViewById(R.id.videoEdit_progressbar);
        videoStartTime = (TextView) findViewById(R.id.tv_video_starttime);
        videoAllTime = (TextView) findViewById(R.id.tv_video_time);

        layout_video_control_one = (RelativeLayout) findViewById(R.id.layout_video_control_one);
        layout_video_control_three = (RelativeLayout) findViewById(R.id.layout_video_control_three);

        ivSmall = (ImageView) findViewById(R.id.iv_small);
        ivBig = (ImageView) findViewById(R.id.iv_enlarge);
        tvPasterTime = (TextView) findViewById(R.id.tv_paster_time);

        musicAdd = (ImageView) findViewById(R.id.music_add);
        tv_adjust = (TextView) findViewById(R.id.tv_adjust);

        ImageStickerLayout_hide = (LinearLayout) findViewById(R.id.ImageStickerLayout_hide);

        voice_1 = (LinearLayout) findViewById(R.id.voice_1);
        voice_2 = (LinearLayout) findViewById(R.id.voice_2);
        voice_3 = (LinearLayout) findViewById(R.id.voice_3);
        voice_4 = (LinearLayout) findViewById(R.id.voice_4);
        voice_5 = (LinearLayout) findViewById(R.id.voice_5);
        voice_6 = (LinearLayout) findViewById(R.id.voice_6);
        voice_7 = (LinearLayout) findViewById(R.id.voice_7);
        voice_8 = (LinearLayout) findViewById(R.id.voice_8);
        m_caption_clip_layout = (LinearLayout) findViewById(R.id.caption_clip_layout);
        layout_video_play_image1 = (LinearLayout) findViewById(R.id.layout_video_play_image1);
        caption_scrool_view = (MyHorizontalScrollView) findViewById(R.id.caption_scrool_view);
        layout_preview_add = (FrameLayout) findViewById(R.id.layout_preview_add);

    }

    /**
     * Connects the timeline to the preview window, shows the full duration, and makes the seek
     * bar's max the duration so its progress is a timeline position. It then takes the first video
     * clip and shows the first frame.
     */
    private void initLiveWindow() {
        if (m_timeline == null) {
            Log.e(TAG, "创建timeline为空");
        } else {
            Log.e(TAG, "创建timeline成功");
        }
        m_streamingContext.connectTimelineWithLiveWindow(m_timeline, m_liveWindow);
        // Dividing by 1000 turns timeline units (TIMEBASE per second) into thousandths of a second
        // before formatting; a 15,000,000 duration is passed as 15000.
        tvPasterTime.setText(ViewUtil.Int2Date((int) (m_timeline.getDuration() / 1000f)) + "");
        Log.e(TAG, "时长长度==" + m_timeline.getDuration() / TIMEBASE / 1f);
        videoSeekBar.setMax((int) m_timeline.getDuration());
        m_currentClip = m_videoTrack.getClipByIndex(0);
        // Created here so the first play can schedule on it; stopTimer later nulls it and livePlay
        // or liveBegainPlay makes a new one.
        m_timer = new Timer();
        if (m_streamingContext != null || m_timeline != null) {
            // Seeks to 0 so the live window shows the first frame before anything plays.
            m_streamingContext.seekTimeline(m_timeline, 0, NvsStreamingContext.VIDEO_PREVIEW_SIZEMODE_LIVEWINDOW_SIZE, 0);
        }
    }

    private void initListener() {
        m_streamingContext.setPlaybackCallback(this);
        m_streamingContext.setCompileCallback(this);
        m_streamingContext.setStreamingEngineCallback(this);
        videoPlay.setOnClickListener(this);
        videoPlayPause.setOnClickListener(this);
        videoSeekBar.setOnSeekBarChangeListener(this);
        ivSmall.setOnClickListener(this);
        ivBig.setOnClickListener(this);
        musicAdd.setOnClickListener(this);
        tv_adjust.setOnClickListener(this);
        ImageStickerLayout_hide.setOnClickListener(this);
        voice_1.setOnClickListener(this);
        voice_2.setOnClickListener(this);
        voice_3.setOnClickListener(this);
        voice_4.setOnClickListener(this);
        voice_5.setOnClickListener(this);
        voice_6.setOnClickListener(this);
        voice_7.setOnClickListener(this);
        voice_8.setOnClickListener(this);
        // Every horizontal scroll of the strip goes through ScrollChanged, whether it comes from a
        // finger or from handler's scrollTo during playback.
        caption_scrool_view.setOnScrollViewScrollListener(new MyHorizontalScrollView.OnScrollViewScrollListener() {
            @Override
            public void onScrollChanged(MyHorizontalScrollView myHorizontalScrollView, int l, int t, int oldl, int oldt) {
                ScrollChanged(l);

            }
        });

        // Any scroll state other than IDLE marks the scroll as user-driven, so ScrollChanged seeks
        // instead of following playback.
        caption_scrool_view.setonScrollChangedType(new MyHorizontalScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(MyHorizontalScrollView.ScrollType scrollType) {
                if (scrollType != MyHorizontalScrollView.ScrollType.IDLE) {
                    isClickScrooview = true;
                } else {
                    isClickScrooview = false;
                }
            }
        });
        // Marks touch-driven scrolling for ScrollChanged; returning false lets the scroll view
        // still handle the event and scroll.
        caption_scrool_view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                NBSEventTrace.onTouchEvent(v, event);
                // Masking keeps only the action type, so multi-touch pointer events also match
                // their cases.
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        isClickScrooview = true;
                        break;
                    case MotionEvent.ACTION_UP:
                        isClickScrooview = false;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        isClickScrooview = true;
                        break;
                    case MotionEvent.ACTION_POINTER_DOWN:
                        isClickScrooview = true;
                        break;
                }

                return false;
            }
        });
    }

    /**
     * Maps the strip's scroll offset to a timeline position as scallX times videoTimeDeft; for
     * example 90 px at 55,555 units per px is 4,999,950, shown as 4999 after dividing by 1000.
     */
    public void ScrollChanged(int scallX) {
        Log.e("paster", "onScrollChanged==" + scallX + "time==" + ViewUtil.Int2Date((int) ((videoTimeDeft * scallX) / 1000)));
        tvPasterTime.setText(ViewUtil.Int2Date((int) ((videoTimeDeft * scallX) / 1000)));
        // User-driven scroll: seek the preview to the offset, then either end the running
        // recording there or select the clip under the new position.
        if (isClickScrooview) {
            m_streamingContext.seekTimeline(m_timeline, (long) (videoTimeDeft * scallX), NvsStreamingContext.VIDEO_PREVIEW_SIZEMODE_LIVEWINDOW_SIZE, 0);
            Log.e("bilang", "手指滚动播放状态" + isLuYin);
            if (isLuYin) {
                isLuYin = false;
                isPausing = false;
                isCanDelete = false;
                liveStop();
                pauseVioce();
                Log.e("bilang", "手指滚动停止播放");
                // Ends the recording at the position just sought to, gives it the next track
                // index, adds its file to the audio track at its start time and keeps its bar,
                // much like the stop branch of audioBegain.
                peiMusicBean.endTime = m_streamingContext.getTimelineCurrentPosition(m_timeline);
                peiMusicBean.index = voiceIndex;
                voiceIndex++;
                m_audioTrack.addClip(peiMusicBean.peiPath, (long) peiMusicBean.startTime);
                currentPeiMusicBean = peiMusicBean;
                bgItems.add(tvItem);
                musicAdd.setBackgroundResource(R.drawable.iv_video_lumusic);

            } else {
                // Selects the first clip whose start and end strictly enclose the position and
                // returns at once. Each clip tested before a match resets the icon, flags and
                // adjust button, so with no match they end in the not-selected state.
                if (peiMusicBeans.size() > 0) {
                    for (videoPeiMusicBean entity : peiMusicBeans) {
                        if (scallX * videoTimeDeft > entity.startTime && scallX * videoTimeDeft < entity.endTime) {
                            currentPeiMusicBean = entity;
                            musicAdd.setBackgroundResource(R.drawable.iv_voice_delete);
                            isLuYin = false;
                            isPausing = true;
                            isCanDelete = true;
                            tv_adjust.setVisibility(View.VISIBLE);
                            Log.e("bilang", "滚动到当前peiMusicBeans=" + entity.startTime + "--" + entity.endTime);
                            return;
                        } else {
                            musicAdd.setBackgroundResource(R.drawable.iv_video_lumusic);
                            isLuYin = false;
                            isPausing = false;
                            isCanDelete = false;
                            tv_adjust.setVisibility(View.INVISIBLE);

                        }
                    }
                }
            }
        } else {
            // Playback-driven scroll while recording: the open bar grows from the clip start to
            // the current position, and the clip's end time follows it on each tick.
            if (isLuYin) {
                Log.e("bilang", "第一次走到这里");
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) tvItem.getLayoutParams();
                Log.e("paster", "" + params.width);
                // With start 3,000,000, current position 5,000,000 and 55,555 units per px, the
                // width is 36 px and the left margin is startSpaceWidth plus 54.
                params.width = (int) ((m_streamingContext.getTimelineCurrentPosition(m_timeline) - peiMusicBean.startTime) / videoTimeDeft);
                Log.e("paster", "" + params.width);
                params.setMargins(startSpaceWidth + (int) (peiMusicBean.startTime / videoTimeDeft), 0, 0, 0);
                peiMusicBean.endTime = m_streamingContext.getTimelineCurrentPosition(m_timeline);
                tvItem.setLayoutParams(params);
            }
        }

    }


    /**
     * Adds the current widths of all thumbnail views to VideoLayoutLenth without resetting it
     * first, so the result is the total width only when VideoLayoutLenth starts at 0.
     */
    public void getVideoLayoutLenth() {
        for (int i = 0; i < sequenceViews.size(); i++) {
            NvsThumbnailSequenceView sequenceView = sequenceViews.get(i);
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) sequenceView.getLayoutParams();
            VideoLayoutLenth = VideoLayoutLenth + layoutParams.width;
        }

    }


    /**
     * Total pixel width of all thumbnail views, the divisor for videoTimeDeft; the zoom methods
     * reset it and add the widths up again.
     */
    int VideoLayoutLenth;
    /**
     * Width of the grey spacer before the first thumbnail; every bar's left margin includes it so
     * the bars line up with the thumbnails.
     */
    int startSpaceWidth;

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;

            case R.id.container_music:
                Intent intent_add_ssmusic = new Intent(EditMusicPeiActivity.this, EditAddMusicActivity.class);

                break;

            // Both play controls toggle playback through livePlay.
            case R.id.pause_img:
            case R.id.video_play_image1:
                livePlay();
                break;

            case R.id.iv_small:
                clickVideoSmall();
                break;
            case R.id.iv_enlarge:
                clickVideoBig();
                break;

            // Closes the effect panel that tv_adjust opens.
            case R.id.ImageStickerLayout_hide:
                hideAddPater();
                break;
            case R.id.tv_adjust:
                showAddPater();
                break;
            // One button starts a recording, stops it or deletes the selected clip; audioBegain
            // chooses the action from the flags.
            case R.id.music_add:
                audioBegain();
                break;

            // voice_1 clears the selected clip's effect; the other seven buttons apply audioFxs
            // entries 1, 2, 0, 3, 4, 5 and 6 in that order.
            case R.id.voice_1:
                addAudioFxName(7);
                break;
            case R.id.voice_2:
                addAudioFxName(1);
                break;
            case R.id.voice_3:
                addAudioFxName(2);
                break;
            case R.id.voice_4:
                addAudioFxName(0);
                break;
            case R.id.voice_5:
                addAudioFxName(3);
                break;
            case R.id.voice_6:
                addAudioFxName(4);
                break;
            case R.id.voice_7:
                addAudioFxName(5);
                break;
            case R.id.voice_8:
                addAudioFxName(6);
                break;
            default:
                break;
        }
    }

    /**
     * Looks up the selected clip in the audio track by its stored index. Index 7 removes the
     * effect at position 0; any other index appends the named effect and seeks the preview to the
     * clip start. Appending removes nothing first, so repeated choices add effects. The panel
     * closes even when no clip is found.
     */
    private void addAudioFxName(int index) {
        NvsAudioClip audioClip = m_audioTrack.getClipByIndex(currentPeiMusicBean.index);
        if (audioClip != null) {
            if (index == 7) {
                audioClip.removeFx(0);
                Log.e("bilang", "选择原音清除掉fx");
            } else {
                audioClip.appendFx(audioFxs.get(index));
                m_streamingContext.seekTimeline(m_timeline, (long) currentPeiMusicBean.startTime, NvsStreamingContext.VIDEO_PREVIEW_SIZEMODE_LIVEWINDOW_SIZE, 0);

            }

        }
        hideAddPater();
    }

    /**
     * Zoom step counter; each zoom method checks the bound before changing it, so it ranges from
     * -3 to 3.
     */
    int chageSizeCliclIndex = 0;

    /**
     * Shrinks every thumbnail view by 1.5, adds the widths up again, recomputes videoTimeDeft and
     * repositions every bar from its clip's start and end times. Widths are truncated at each
     * step, so 180 px becomes 120 and then 80. Does nothing while recording, and at the lower
     * limit it only swaps the zoom-out icon.
     */
    private void clickVideoSmall() {
        if (isLuYin) {
            return;
        }
        if (chageSizeCliclIndex < -2) {
            ivSmall.setBackgroundResource(R.drawable.iv_small_down);
            return;
        }
        VideoLayoutLenth = 0;
        chageSizeCliclIndex--;
        ivBig.setBackgroundResource(R.drawable.iv_eblarge_normal);
        ivSmall.setBackgroundResource(R.drawable.iv_small_normal);
        for (int i = 0; i < sequenceViews.size(); i++) {
            NvsThumbnailSequenceView sequenceView = sequenceViews.get(i);
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) sequenceView.getLayoutParams();
            layoutParams.width = (int) (layoutParams.width / 1.5);
            sequenceView.setLayoutParams(layoutParams);
            VideoLayoutLenth = VideoLayoutLenth + layoutParams.width;
        }
        // Dividing the long duration by the int total truncates: 20,000,000 over 240 px gives
        // 83,333 rather than 83,333.33.
        videoTimeDeft = m_timeline.getDuration() / VideoLayoutLenth;
        for (TextView tvItem : bgItems) {
            videoPeiMusicBean entity = (videoPeiMusicBean) tvItem.getTag();
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) tvItem.getLayoutParams();
            params.width = (int) ((entity.endTime - entity.startTime) / videoTimeDeft);
            params.setMargins(startSpaceWidth + (int) (entity.startTime / videoTimeDeft), 0, 0, 0);
            tvItem.setLayoutParams(params);
        }
    }

    /**
     * Mirror of clickVideoSmall that widens each thumbnail view by 1.5 and moves the bars to the
     * new scale; at the upper limit it only swaps the zoom-in icon.
     */
    private void clickVideoBig() {
        if (isLuYin) {
            return;
        }
        if (chageSizeCliclIndex > 2) {
            ivBig.setBackgroundResource(R.drawable.iv_eblarge_down);
            return;
        }
        VideoLayoutLenth = 0;
        chageSizeCliclIndex++;
        ivSmall.setBackgroundResource(R.drawable.iv_small_normal);
        ivBig.setBackgroundResource(R.drawable.iv_eblarge_normal);
        for (int i = 0; i < sequenceViews.size(); i++) {
            NvsThumbnailSequenceView sequenceView = sequenceViews.get(i);
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) sequenceView.getLayoutParams();
            // For example 120 px becomes 180; with two such views the total of 360 makes
            // videoTimeDeft 55,555 for a 20,000,000 duration.
            layoutParams.width = (int) (layoutParams.width * 1.5);
            sequenceView.setLayoutParams(layoutParams);
            VideoLayoutLenth = VideoLayoutLenth + layoutParams.width;
        }
        videoTimeDeft = m_timeline.getDuration() / VideoLayoutLenth;
        for (TextView tvItem : bgItems) {
            videoPeiMusicBean entity = (videoPeiMusicBean) tvItem.getTag();
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) tvItem.getLayoutParams();
            params.width = (int) ((entity.endTime - entity.startTime) / videoTimeDeft);
            params.setMargins(startSpaceWidth + (int) (entity.startTime / videoTimeDeft), 0, 0, 0);
            tvItem.setLayoutParams(params);
        }
    }

    /**
     * Clip currently being recorded; its end time and track index are set when the recording
     * stops.
     */
    videoPeiMusicBean peiMusicBean;
    /**
     * Clip selected for deletion or for audio effects.
     */
    videoPeiMusicBean currentPeiMusicBean;
    /**
     * Every voice clip record; each index field is used as the clip's position in the audio track.
     */
    ArrayList<videoPeiMusicBean> peiMusicBeans = new ArrayList<>();
    /**
     * Overlay bars, each tagged with its videoPeiMusicBean; deleteYinping removes a bar together
     * with its clip.
     */
    ArrayList<TextView> bgItems = new ArrayList<>();
    /**
     * Most recently created bar, which ScrollChanged and onPlaybackEOF resize while recording.
     */
    TextView tvItem;
    LinearLayout.LayoutParams tvParams = null;
    /**
     * Track index the next finished recording receives; it rises with each clip added and falls by
     * one on each delete.
     */
    int voiceIndex = 0;

    /**
     * Start branch: names a new .aac file after the current time in milliseconds, takes the
     * timeline position as the clip start, adds a zero-width bar, starts recording and plays the
     * timeline. Stop branch: halts recording and playback, takes the current position as the end,
     * assigns the next track index and adds the file to the audio track. Delete branch: removes
     * the selected clip.
     */
    private void audioBegain() {
        if (isPausing) {
            if (isCanDelete) {
                deleteYinping();
                tv_adjust.setVisibility(View.INVISIBLE);
                Log.e("bilang", "删除");
            } else {
                isLuYin = false;
                pauseVioce();
                liveStop();
                isPausing = false;
                isCanDelete = true;
                // Read after playback has stopped, so the end time is where the playhead halted.
                peiMusicBean.endTime = m_streamingContext.getTimelineCurrentPosition(m_timeline);
                peiMusicBean.index = voiceIndex;
                voiceIndex++;
                currentPeiMusicBean = peiMusicBean;
                Log.e("bilang", "暂停");
                bgItems.add(tvItem);
                // The file joins the audio track only once its recording has ended, placed at the
                // recorded start time.
                m_audioTrack.addClip(peiMusicBean.peiPath, (long) peiMusicBean.startTime);
                musicAdd.setBackgroundResource(R.drawable.iv_voice_delete);
                tv_adjust.setVisibility(View.VISIBLE);
            }
        } else {
            Log.e("bilang", "开始");
            String voiceName = Util.getAppLuMusicTmpPath(this) + File.separator + System.currentTimeMillis() + ".aac";
            luMusicPath = voiceName;
            Log.e("bilang", "录音文件地址--" + voiceName);
            peiMusicBean = new videoPeiMusicBean();
            peiMusicBean.startTime = m_streamingContext.getTimelineCurrentPosition(m_timeline);
            peiMusicBean.peiPath = luMusicPath;
            peiMusicBeans.add(peiMusicBean);
            Log.e(TAG, "开始时间" + peiMusicBean.startTime);
            // An end time of 0 makes the span negative, so the bar starts at width 0 and grows in
            // ScrollChanged as playback moves on.
            addPeiBg(0, peiMusicBean);
            startVioce(voiceName);
            isLuYin = true;
            // Playback drives the strip scroll that stretches the bar; liveBegainPlay also
            // disables the play buttons until liveStop re-enables them.
            liveBegainPlay();
        }
    }

    /**
     * Rebuilds clip records and bars from clips already on the audio track, setting the track and
     * each clip to full volume. The delayed post lets a layout pass run before the bars read
     * m_caption_clip_layout.getHeight(), which is 0 until the view is laid out.
     */
    private void initVoicePreView() {
        Handler handler = new Handler();
        final int clipCount = m_audioTrack.getClipCount();
        m_audioTrack.setVolumeGain(1f, 1f);
        Log.e("bilang", "clipCount=" + clipCount + "---startSpaceWidth--" + startSpaceWidth);
        if (clipCount > 0) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < clipCount; i++) {
                        NvsAudioClip clipByIndex = m_audioTrack.getClipByIndex(i);
                        long start = clipByIndex.getInPoint();
                        long end = clipByIndex.getOutPoint();
                        String path = clipByIndex.getFilePath();
                        clipByIndex.setVolumeGain(1f, 1f);
                        Log.e("bilang", "start=" + start + "--end=" + end + "--" + path);
                        videoPeiMusicBean bean = new videoPeiMusicBean();
                        bean.startTime = start;
                        bean.endTime = end;
                        bean.peiPath = path;
                        bean.index = i;
                        // Leaves voiceIndex at clipCount, the index the next clip gets.
                        voiceIndex = i + 1;
                        peiMusicBeans.add(bean);
                        addVoicePreview(bean.startTime, bean.endTime, bean);
                    }
                    // Selects the first clip only when it starts at least one pixel into the
                    // strip; a clip at 2,000,000 with 55,555 units per px maps to pixel 36 and is
                    // selected, while one at 0 is not.
                    if ((int) (peiMusicBeans.get(0).startTime / videoTimeDeft) > 0) {
                        currentPeiMusicBean = peiMusicBeans.get(0);
                        isPausing = true;
                        isCanDelete = true;
                        isLuYin = false;
                        tv_adjust.setVisibility(View.VISIBLE);
                        musicAdd.setBackgroundResource(R.drawable.iv_voice_delete);
                    }

                }
            }, 500);

        }
    }

    /**
     * Adds a bar spanning start to end at the current strip scale; a zero or negative span gives
     * width 0. With start 2,000,000, end 5,000,000 and 55,555 units per px, the width is 54 px and
     * the left margin is startSpaceWidth plus 36.
     */
    public void addVoicePreview(float start, float end, videoPeiMusicBean bean) {

        tvItem = (TextView) getLayoutInflater().inflate(R.layout.addmusic_voice_bg, null);
        int subTime = (int) (end - start);
        int with = 0;
        if (subTime > 0) {
            with = (int) (subTime / videoTimeDeft);
        }
        tvParams = new LinearLayout.LayoutParams(with, m_caption_clip_layout.getHeight());
        tvItem.setTag(bean);
        layout_preview_add.addView(tvItem, tvParams);
        // FrameLayout replaces the LinearLayout params with its own type when the view is added,
        // which is why this cast, and the later ones, succeed.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) tvItem.getLayoutParams();
        params.width = with;
        params.setMargins(startSpaceWidth + (int) (start / videoTimeDeft), 0, 0, 0);
        tvItem.setLayoutParams(params);
        bgItems.add(tvItem);
    }

    public void addPeiBg(float endtime, videoPeiMusicBean bean) {
        Log.e(TAG, "添加一个背景" + peiMusicBean.startTime + "-----" + endtime);
        tvItem = (TextView) getLayoutInflater().inflate(R.layout.addmusic_voice_bg, null);
        // The start comes from the peiMusicBean field, not the bean argument; audioBegain passes
        // that same object.
        int subTime = (int) (endtime - peiMusicBean.startTime);
        int with = 0;
        if (subTime > 0) {
            with = (int) (subTime / videoTimeDeft);
        }
        tvParams = new LinearLayout.LayoutParams(with, m_caption_clip_layout.getHeight());
        tvParams.setMargins((int) (peiMusicBean.startTime / videoTimeDeft + startSpaceWidth), 0, 0, 0);
        tvItem.setTag(bean);
        layout_preview_add.addView(tvItem, tvParams);
        bgItems.add(tvItem);
    }

    /**
     * Removes the selected clip from the audio track by its index and deletes its file, ignoring
     * any error. On success it shifts down the index of every later clip so indexes keep matching
     * track positions, then removes the matching bar and record.
     */
    private void deleteYinping() {
        boolean b = m_audioTrack.removeClip(currentPeiMusicBean.index, true);
        Log.e("bilang", b + "是否删除成功了");
        try {
            ViewUtil.deleteFile(new File(currentPeiMusicBean.peiPath));
        } catch (Exception e) {
        }
        isCanDelete = false;

        voiceIndex--;
        if (b) {
            for (videoPeiMusicBean entity : peiMusicBeans) {
                if (entity.index > currentPeiMusicBean.index) {
                    entity.index--;
                }
            }
        }
        // Stops at the first matching bar, because removing from bgItems inside the for-each and
        // then continuing would throw ConcurrentModificationException.
        for (TextView view : bgItems) {
            videoPeiMusicBean entity = (videoPeiMusicBean) view.getTag();
            if (entity.equals(currentPeiMusicBean)) {
                layout_preview_add.removeView(view);
                bgItems.remove(view);
                if (peiMusicBeans.contains(currentPeiMusicBean)) {
                    peiMusicBeans.remove(currentPeiMusicBean);
                }
                break;
            }
        }
    }


    /**
     * Starts a SoundMeter writing to the given file and begins polling its amplitude every
     * POLL_INTERVAL ms; setting isPausing makes the next music_add press stop the recording.
     */
    private void startVioce(String name) {
        mSensor = new SoundMeter();
        mSensor.start(name);
        isPausing = true;
        mHandler.postDelayed(mPollTask, POLL_INTERVAL);
    }

    /**
     * Removes the pending poll before stopping and clearing the recorder, so no queued mPollTask
     * reads mSensor after it is nulled; with no recorder only the flag and the icon change.
     */
    private void pauseVioce() {
        isCanDelete = true;
        if (mSensor != null) {
            mHandler.removeCallbacks(mPollTask);
            mSensor.stop();
            mSensor = null;
        }
        musicAdd.setBackgroundResource(R.drawable.iv_video_lumusic);
    }


    /**
     * Reposts itself every 100 ms until pauseVioce removes it, showing the amplitude level on the
     * record button.
     */
    private Runnable mPollTask = new Runnable() {
        public void run() {
            double amp = mSensor.getAmplitude();
            updateVioceBg(amp);
            mHandler.postDelayed(mPollTask, POLL_INTERVAL);

        }
    };

    /**
     * Slides the effect panel up and disables the main control row while it is open; hideAddPater
     * reverses both.
     */
    private void showAddPater() {
        layout_video_control_one.setEnabled(false);
        Animation animation1 = AnimationUtils.loadAnimation(mContext, R.anim.anim_up);
        layout_video_control_three.startAnimation(animation1);
        layout_video_control_three.setVisibility(View.VISIBLE);
    }

    private void hideAddPater() {
        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.anim_down);
        layout_video_control_three.startAnimation(animation);
        layout_video_control_three.setVisibility(View.GONE);
        layout_video_control_one.setEnabled(true);
    }


    /**
     * Toggles playback. From the stopped or seeking state it plays from the current position,
     * hides musicAdd and starts the seek-bar task; from playback it stops the engine, cancels the
     * timer and shows musicAdd again. In any other state it does nothing.
     */
    private void livePlay() {
        final int state = m_streamingContext.getStreamingEngineState();
        if (state == NvsStreamingContext.STREAMING_ENGINE_STATE_STOPPED || state == NvsStreamingContext.STREAMING_ENGINE_STATE_SEEKING) {
            musicAdd.setVisibility(View.INVISIBLE);
            // Plays from the current position. musicAdd stays hidden during this plain playback
            // and is shown again when it is stopped here or reaches the end.
            m_streamingContext.playbackTimeline(m_timeline, m_streamingContext.getTimelineCurrentPosition(m_timeline), -1, NvsStreamingContext.VIDEO_PREVIEW_SIZEMODE_LIVEWINDOW_SIZE, true, 0);
            videoPlay.setBackgroundResource(R.drawable.iv_funtion_pause);
            videoPlayPause.setVisibility(View.GONE);
            if (m_timer == null) {
                m_timer = new Timer();
            }
            if (m_updateSeekbar == null) {
                m_updateSeekbar = new TimerTask() {
                    public void run() {
                        Message message = new Message();
                        message.what = UPDATE_SEEKBAR;
                        handler.sendMessage(message);
                    }

                };
            }
            // The task runs at once and then every 500 ms, each run posting UPDATE_SEEKBAR to
            // handler on the main thread.
            m_timer.schedule(m_updateSeekbar, 0, 500);
        } else if (state == NvsStreamingContext.STREAMING_ENGINE_STATE_PLAYBACK) {
            videoPlay.setBackgroundResource(R.drawable.iv_funtion_play);
            videoPlayPause.setVisibility(View.VISIBLE);
            videoPlayPause.setBackgroundResource(R.drawable.iv_video_play_bottom);
            m_streamingContext.stop();
            stopTimer();
            musicAdd.setVisibility(View.VISIBLE);

        }

    }

    /**
     * Same start path as livePlay, used for recording: it disables both play buttons so they
     * cannot pause playback mid-recording, and leaves musicAdd visible so it can stop the
     * recording.
     */
    public void liveBegainPlay() {
        final int state = m_streamingContext.getStreamingEngineState();
        if (state == NvsStreamingContext.STREAMING_ENGINE_STATE_STOPPED || state == NvsStreamingContext.STREAMING_ENGINE_STATE_SEEKING) {
            videoPlayPause.setClickable(false);
            videoPlay.setClickable(false);
            m_streamingContext.playbackTimeline(m_timeline, m_streamingContext.getTimelineCurrentPosition(m_timeline), -1, NvsStreamingContext.VIDEO_PREVIEW_SIZEMODE_LIVEWINDOW_SIZE, true, 0);
            videoPlay.setBackgroundResource(R.drawable.iv_funtion_pause);
            videoPlayPause.setVisibility(View.GONE);
            if (m_timer == null) {
                m_timer = new Timer();
            }
            if (m_updateSeekbar == null) {
                m_updateSeekbar = new TimerTask() {
                    public void run() {
                        Message message = new Message();
                        message.what = UPDATE_SEEKBAR;
                        handler.sendMessage(message);
                    }

                };
            }
            m_timer.schedule(m_updateSeekbar, 0, 500);
        }
    }

    /**
     * Acts only while the engine is playing, re-enabling the play buttons that liveBegainPlay
     * disabled.
     */
    public void liveStop() {
        final int state = m_streamingContext.getStreamingEngineState();
        if (state == NvsStreamingContext.STREAMING_ENGINE_STATE_PLAYBACK) {
            videoPlayPause.setClickable(true);
            videoPlay.setClickable(true);
            videoPlay.setBackgroundResource(R.drawable.iv_funtion_play);
            videoPlayPause.setVisibility(View.VISIBLE);
            videoPlayPause.setBackgroundResource(R.drawable.iv_video_play_bottom);
            m_streamingContext.stop();
            stopTimer();
        }
    }

    /**
     * Programmatic updates only refresh the elapsed-time label from the engine. User drags seek
     * the preview to the progress value, which is a timeline position because the max is the
     * duration.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        float pstV = (float) progress / (float) seekBar.getMax();
        if (seekBar == videoSeekBar) {
            if (!fromUser) {
                videoStartTime.setText(ViewUtil.Int2Date((int) ((m_streamingContext.getTimelineCurrentPosition(m_timeline) / 1000f))));
            } else {
                if (videoPlayPause.getVisibility() == View.GONE) {
                    videoPlayPause.setVisibility(View.VISIBLE);
                    videoPlayPause.setBackgroundResource(R.drawable.iv_video_play_bottom);
                }

                if (m_streamingContext != null || m_timeline != null) {
                    m_streamingContext.seekTimeline(m_timeline, progress, NvsStreamingContext.VIDEO_PREVIEW_SIZEMODE_LIVEWINDOW_SIZE, 0);
                }
                videoStartTime.setText(ViewUtil.Int2Date((int) (progress / 1000f)));
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Half a second after a drag ends, livePlay starts playback from the new position if the
     * engine is stopped or seeking, or stops it if it is still playing.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (seekBar == videoSeekBar) {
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

    /**
     * Runs on the main thread: moves the seek bar, shows the remaining time and scrolls the strip
     * to the playhead.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_SEEKBAR:
                    if (m_streamingContext != null) {
                        videoSeekBar.setProgress((int) m_streamingContext.getTimelineCurrentPosition(m_timeline));
                        tvPasterTime.setText(ViewUtil.Int2Date((int) ((m_timeline.getDuration() - m_streamingContext.getTimelineCurrentPosition(m_timeline)) / 1000f)) + "");
                        // Cleared before scrollTo so ScrollChanged treats the resulting scroll as
                        // playback, which stretches the recording bar instead of seeking back.
                        isClickScrooview = false;
                        // The position divided by videoTimeDeft gives the pixel offset; 5,000,000
                        // at 55,555 units per px scrolls to 90.
                        caption_scrool_view.scrollTo((int) (m_streamingContext.getTimelineCurrentPosition(m_timeline) / videoTimeDeft), 0);

                    }
                    break;
                default:
                    break;
            }
        }
    };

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
     * Resets the play icon and cancels the timer whenever the engine reports that playback
     * stopped.
     */
    @Override
    public void onPlaybackStopped(NvsTimeline nvsTimeline) {
        Log.d(TAG, "onPlaybackStopped");
        videoPlay.setBackgroundResource(R.drawable.iv_funtion_play);
        stopTimer();

    }

    /**
     * At the end of the timeline it shows the replay icon, rewinds the preview to 0 and cancels
     * the timer. A running recording is closed with its end at the full duration, added to the
     * audio track, and its bar resized to match.
     */
    @Override
    public void onPlaybackEOF(NvsTimeline nvsTimeline) {
        Log.d(TAG, "onPlaybackEOF");
        videoPlayPause.setVisibility(View.VISIBLE);
        musicAdd.setVisibility(View.VISIBLE);
        videoPlay.setBackgroundResource(R.drawable.iv_funtion_play);
        videoPlayPause.setBackgroundResource(R.drawable.replay_simplify);
        m_streamingContext.seekTimeline(m_timeline, 0, NvsStreamingContext.VIDEO_PREVIEW_SIZEMODE_LIVEWINDOW_SIZE, 0);
        stopTimer();
        if (isLuYin) {
            isLuYin = false;
            pauseVioce();
            liveStop();
            isCanDelete = false;
            isPausing = false;
            // Uses the duration rather than the current position, which the seek above has just
            // moved to 0.
            peiMusicBean.endTime = m_timeline.getDuration();
            peiMusicBean.index = voiceIndex;
            voiceIndex++;
            m_audioTrack.addClip(peiMusicBean.peiPath, (long) peiMusicBean.startTime);
            currentPeiMusicBean = peiMusicBean;
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) tvItem.getLayoutParams();
            params.width = (int) ((peiMusicBean.endTime - peiMusicBean.startTime) / videoTimeDeft);
            tvItem.setLayoutParams(params);
            Log.e("bilang", "重播");

        }
    }


    @Override
    public void onStreamingEngineStateChanged(int i) {
    }

    @Override
    public void onFirstVideoFramePresented(NvsTimeline nvsTimeline) {
    }

    /**
     * True while the user scrolls the strip; false when handler scrolls it to follow playback.
     */
    boolean isClickScrooview;

    private int m_ratio = 30;


    /**
     * Timeline units per strip pixel, the duration divided by the total thumbnail width; set by
     * initSequenceView and by each zoom step.
     */
    float videoTimeDeft;
    /**
     * Thumbnail views in clip order; the zoom methods resize each one.
     */
    private List<NvsThumbnailSequenceView> sequenceViews = new ArrayList<NvsThumbnailSequenceView>();

    /**
     * Builds the strip from three parts: a grey spacer half the screen wide minus 40 dp, one
     * thumbnail view per path sized by its clip's trimmed length, and a half-screen spacer at the
     * end. It then derives videoTimeDeft and loads any existing voice clips.
     */
    private void initSequenceView(List<String> paths) {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int with = ViewUtil.dip2px2(this, 40);
        // For a 1080 px screen where 40 dp is 120 px, this is 420.
        startSpaceWidth = screenWidth / 2 - with;
        Log.e("paster", with + "的长度");
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(startSpaceWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        startSpace = new View(this);
        startSpace.setBackgroundColor(0xffcccccc);
        m_caption_clip_layout.addView(startSpace, params);
        // Cleared so a repeated build does not keep old views in the list.
        if (sequenceViews.size() > 0) {
            sequenceViews.clear();
        }
        for (int i = 0; i < paths.size(); i++) {
            m_sequenceView = new NvsThumbnailSequenceView(this);
            m_sequenceView.setMediaFilePath(paths.get(i));
            m_sequenceView.setStartTime(0);
            // Each view covers its clip's trimmed length, trim out minus trim in.
            m_sequenceView.setDuration(m_clips.get(i).getTrimOut() - m_clips.get(i).getTrimIn());
            m_captionFrameLayout = new FrameLayout(this);
            LinearLayout.LayoutParams paramsFrameLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            m_caption_clip_layout.addView(m_captionFrameLayout, paramsFrameLayout);
            NvsVideoClip clip = m_clips.get(i);
            long cliptime = clip.getTrimOut() - clip.getTrimIn();
            // Whole seconds of the trimmed clip pick the width: up to 5 s gives 30 dp, up to 30 s
            // 60 dp, up to 60 s 120 dp, up to 120 s 180 dp, up to 180 s 240 dp, and longer clips
            // 300 dp; a 45 s clip gets 120 dp.
            int time = (int) cliptime / TIMEBASE;
            int sequenceViewWidth = 0;

            if (time <= 5) {
                sequenceViewWidth = ViewUtil.dip2px2(this, 30);
            } else if (time > 5 && time <= 30) {
                sequenceViewWidth = ViewUtil.dip2px2(this, 60);
            } else if (time > 30 && time <= 60) {
                sequenceViewWidth = ViewUtil.dip2px2(this, 120);
            } else if (time > 60 && time <= 120) {
                sequenceViewWidth = ViewUtil.dip2px2(this, 180);
            } else if (time > 120 && time <= 180) {
                sequenceViewWidth = ViewUtil.dip2px2(this, 240);
            } else {
                sequenceViewWidth = ViewUtil.dip2px2(this, 300);
            }
            Log.e("paster", cliptime + "-----" + time + "---但条视频的长度" + sequenceViewWidth);
            VideoLayoutLenth = VideoLayoutLenth + sequenceViewWidth;
            FrameLayout.LayoutParams paramsSequence = new FrameLayout.LayoutParams(sequenceViewWidth, LinearLayout.LayoutParams.MATCH_PARENT);
            m_captionFrameLayout.addView(m_sequenceView, paramsSequence);
            sequenceViews.add(m_sequenceView);
            Log.e("paster", "m_sequenceView---宽度" + m_sequenceView.getWidth() + "---m_captionFrameLayout==" + m_captionFrameLayout.getWidth());


        }
        LinearLayout.LayoutParams paramEnd = new LinearLayout.LayoutParams(screenWidth / 2, LinearLayout.LayoutParams.MATCH_PARENT);
        endSpace = new View(this);
        endSpace.setBackgroundColor(0xffcccccc);
        m_caption_clip_layout.addView(endSpace, paramEnd);
        // Integer division of the duration by the summed width; the loop adds to VideoLayoutLenth,
        // which is 0 only on the first build.
        videoTimeDeft = m_timeline.getDuration() / VideoLayoutLenth;
        Log.e("paster", "一个视频区间的时间--" + videoTimeDeft);

        // Runs after videoTimeDeft is set, because the loaded bars are placed and sized with it.
        initVoicePreView();

    }

    /**
     * Truncates the amplitude to an int and shows music_0 to music_10 for levels 0 to 10; 11 also
     * shows music_10 and any other value music_0, so 3.8 shows music_3.
     */
    private void updateVioceBg(double signalEMA) {
        switch ((int) signalEMA) {
            case 0:
                musicAdd.setBackgroundResource(R.drawable.music_0);
                break;
            case 1:
                musicAdd.setBackgroundResource(R.drawable.music_1);
                break;
            case 2:
                musicAdd.setBackgroundResource(R.drawable.music_2);
                break;
            case 3:
                musicAdd.setBackgroundResource(R.drawable.music_3);
                break;
            case 4:
                musicAdd.setBackgroundResource(R.drawable.music_4);
                break;
            case 5:
                musicAdd.setBackgroundResource(R.drawable.music_5);
                break;
            case 6:
                musicAdd.setBackgroundResource(R.drawable.music_6);
                break;
            case 7:
                musicAdd.setBackgroundResource(R.drawable.music_7);
                break;
            case 8:
                musicAdd.setBackgroundResource(R.drawable.music_8);
                break;
            case 9:
                musicAdd.setBackgroundResource(R.drawable.music_9);
                break;
            case 10:
                musicAdd.setBackgroundResource(R.drawable.music_10);
                break;
            case 11:
                musicAdd.setBackgroundResource(R.drawable.music_10);
                break;
            default:
                musicAdd.setBackgroundResource(R.drawable.music_0);
                break;
        }

    }

}
