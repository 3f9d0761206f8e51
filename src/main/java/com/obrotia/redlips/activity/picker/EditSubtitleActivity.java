/*
 * Lets the user add text captions to an NvsTimeline, then place, time, style, move and delete them
 * while previewing the video. The activity connects the streaming context to a LiveWindow and
 * builds a horizontally scrolling thumbnail strip, whose pixel offset maps to timeline time
 * through videoTimeDeft. Each caption gets one CaptionAdjustBean, which ties the timeline caption
 * to a trim bar (AdjustViewNew) under the strip and a rectangle overlay (DrawRect) on the preview.
 * The strip's scroll offset acts as the shared playhead: user scrolling seeks the timeline, and
 * showHideCaption picks the caption under it as norCaptionBean, which the style, colour, outline,
 * size, drag and delete controls then edit. During playback a Timer posts to the handler every 500
 * ms to move the seekbar and the strip. The delayed scan of existing captions must come after
 * onCreate has built the bean list and videoTimeDeft.
 */
package com.obrotia.redlips.activity.picker;

import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.meicam.sdk.NvsColor;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsThumbnailSequenceView;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsTimelineCaption;
import com.meicam.sdk.NvsVideoClip;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.picker.bean.CaptionAdjustBean;
import com.obrotia.redlips.activity.picker.camerawriteview.AdjustViewNew;
import com.obrotia.redlips.activity.picker.camerawriteview.CaptionTextBottomDialog;
import com.obrotia.redlips.activity.picker.camerawriteview.DrawRect;
import com.obrotia.redlips.activity.picker.camerawriteview.LiveWindow;
import com.obrotia.redlips.activity.picker.camerawriteview.MyHorizontalScrollView;
import com.obrotia.redlips.activity.picker.util.UITools;
import com.obrotia.redlips.utils.StringUtil;
import com.obrotia.redlips.utils.Util;
import com.obrotia.redlips.utils.VideoSPUtil;
import com.obrotia.redlips.utils.ViewUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements the seekbar, click and three streaming-engine callback interfaces itself, so every
 * listener registered in initListener points back at this instance. The callback methods below
 * tell their sources apart by view id or by comparing the SeekBar reference.
 */
public class EditSubtitleActivity extends VideoBaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, NvsStreamingContext.StreamingEngineCallback, NvsStreamingContext.CompileCallback, NvsStreamingContext.PlaybackCallback {
    private static final String TAG = "EditSubtitleActivity";

    private NvsStreamingContext m_streamingContext;
    //视频的播放进度
    private TextView videoStartTime, videoAllTime;
    //视频的进度条
    private SeekBar videoSeekBar;
    private TextView rightBtn;
    private ImageView leftBtn;
    //带入过来的视频路径，考虑到多个视频
    private ArrayList<String> videoUrls = new ArrayList<>();
    //好多的item布局
    private LinearLayout m_caption_clip_layout;
    //视频缩小，放大的按钮
    private ImageView ivSmall, ivBig;
    private TextView tv_adjust;
    //底部的添加Filter布局
    private LinearLayout layout_video_play_image1, ImageStickerLayout_hide;
    //这只是那个添加布局
    private RelativeLayout layout_video_control_one;
    private FrameLayout m_captionFrameLayout, addPreviewFrameLayout;
    private NvsThumbnailSequenceView m_sequenceView, m_sequenceView1;
    private static final int UPDATE_SEEKBAR = 1;
    /**
     * Timeline positions and durations here are in microseconds. Dividing by TIMEBASE gives whole
     * seconds, as initSequenceView does when sizing clips, and dividing by 1000 gives the
     * milliseconds fed to ViewUtil.Int2Date throughout.
     */
    private static int TIMEBASE = 1000000;
    private String fromWhere = "";
    private float videoVolume = 1.0f;
    private Timer m_timer = null;
    private TimerTask m_updateSeekbar = null;
    private ImageView videoPlay, videoPlayPause;
    //滚动条
    private MyHorizontalScrollView caption_scrool_view;
    private HorizontalScrollView sticker_scrool_view;
    private RelativeLayout m_livewindow_layout;
    private RelativeLayout layout_video_control_three;
    private ImageView caption_left, caption_right, caption_add;
    private ImageView size_dowm, size_add;
    //4个字体样式
    private TextView caption_style, caption_color, caption_pain, caption_size;
    //颜色、描边、字号的调节区域
    private RelativeLayout layout_caption_color, layout_caption_pain, layout_caption_size;
    //选择样式的一行
    private HorizontalScrollView horizontalImageCapitonScrollView, colorScrollView, painScrollView;
    //每个字幕样式的图片
    private LinearLayout linearImageCaptionLayout, linearcolorLayout, linearpainLayout;
    /**
     * True while the user drives caption_scrool_view, or while this class scrolls it on purpose.
     * ScrollChanged only seeks the timeline and reselects the caption under the playhead when this
     * is true. The playback handler clears it before scrolling, so timer-driven scrolls only
     * update the time label.
     */
    boolean isClickScrooview;
    /**
     * Index of the style-panel tab on show: 1 style, 2 colour, 3 outline, 4 size. It starts at 1,
     * so changeCaptionStyle(1) does nothing until another tab has been opened.
     */
    int currentLayer = 1;
    /**
     * showAddPater applies UITools.elasticPadding to the style row only while this is true, which
     * means only on the first opening.
     */
    private boolean isFirstIn = true;
    private SeekBar colorSeekbar, painSeekbar, sizeSeekbar;
    //每个像素对应的时间
    float videoTimeDeft;
    /**
     * Created with the activity on the main thread, so the Timer's background task can post
     * UPDATE_SEEKBAR here and views are only touched on that thread. Each message moves the
     * seekbar to the engine position and writes the time remaining (duration minus position) into
     * the label. It then scrolls the strip to position / videoTimeDeft; for example, 5,000,000 µs
     * at 50,000 µs per pixel scrolls to x = 100.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            switch (msg.what) {
                case UPDATE_SEEKBAR:
                    if (m_streamingContext != null) {
                        videoSeekBar.setProgress((int) m_streamingContext.getTimelineCurrentPosition(m_timeline));
                        // Cleared before scrollTo so that a ScrollChanged call caused by this
                        // scroll updates only the label and does not seek back into the timeline
                        // that is playing.
                        isClickScrooview = false;
                        videoStartTime.setText(ViewUtil.Int2Date((int) ((m_timeline.getDuration() - m_streamingContext.getTimelineCurrentPosition(m_timeline)) / 1000.0f)));
                        //播放中滚动条移动
                        caption_scrool_view.scrollTo((int) (m_streamingContext.getTimelineCurrentPosition(m_timeline) / videoTimeDeft), 0);
                    }
                    break;
            }
        }
    };
    //初始化滚动的位置
    private int scrollX = 0;
    //NvsStreamingContext 是否已存在实例
    private boolean isInstance;

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the foreground stops playback and the timer; oNeditPause itself does nothing
        // unless the engine is playing.
        oNeditPause();
    }

    @Override
    protected void onDestroy() {
        // Cancels the timer before teardown so no further UPDATE_SEEKBAR messages reach the
        // handler after the activity is gone.
        stopTimer();
        super.onDestroy();
    }

    /**
     * Stops playback and resets the play icons, but only when the engine reports
     * STREAMING_ENGINE_STATE_PLAYBACK. A null context or any other state returns at once.
     */
    public void oNeditPause() {
        Log.e(TAG, "界面暂停");
        if (m_streamingContext == null || m_streamingContext.getStreamingEngineState() != NvsStreamingContext.STREAMING_ENGINE_STATE_PLAYBACK) {
            return;
        }
        videoPlay.setBackgroundResource(R.drawable.iv_funtion_play);
        videoPlayPause.setVisibility(View.GONE);
        videoPlayPause.setBackgroundResource(R.drawable.iv_video_play_bottom);
        m_streamingContext.stop();
        stopTimer();
    }

    /**
     * Cancels and clears both the task and the Timer. A cancelled TimerTask cannot be scheduled
     * again and a cancelled Timer accepts no new tasks, so nulling both lets livePlay build fresh
     * ones on the next play.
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


    //获取传过来的数据
    private void initArgs() {
        // initSequenceView pairs the i-th path in this list with the i-th clip in m_clips by
        // index, so both must follow the same order.
        videoUrls = getIntent().getStringArrayListExtra(KEY_VIDEO_PATH);
    }

    //画面显示的画布
    private LiveWindow m_liveWindow;

    //初始化画面
    private void initLiveWindow() {
        // The null check only logs; the lines below use m_timeline either way, so the timeline
        // must exist before this runs.
        if (m_timeline == null) {
            Log.e(TAG, "创建timeline为空");
        } else {
            Log.e(TAG, "创建timeline成功");
        }
        // Binds the timeline to the preview, so every later seek and playback renders into
        // m_liveWindow.
        m_streamingContext.connectTimelineWithLiveWindow(m_timeline, m_liveWindow);
        //视频总时长
        videoStartTime.setText("" + ViewUtil.Int2Date((int) (m_timeline.getDuration() / 1000.0f)));
        Log.e(TAG, "时长长度==" + (m_timeline.getDuration() / TIMEBASE) / 1.0f);
        // The seekbar works directly in microseconds: its max is the timeline duration and its
        // progress is a position, which onProgressChanged passes straight to seekTimeline.
        videoSeekBar.setMax((int) m_timeline.getDuration());
        //播放时刷新施加进度条
        m_timer = new Timer();
        // Seeking to 0 renders the first frame, so the preview is not blank before playback
        // starts.
        if (m_streamingContext != null || m_timeline != null) {
            m_streamingContext.seekTimeline(m_timeline, 0, 1, 0);
        }

    }

    private CaptionTextBottomDialog editTextBottomDialog;

    /**
     * Reuses one dialog instance until a listener callback nulls it. executePendingTransactions
     * makes the show transaction run at once, and any exception from showing is only printed,
     * which leaves no dialog on screen.
     */
    private void showCommentDialog(CaptionTextBottomDialog.DialogClickedListener dialogClickedListener) {
        if (editTextBottomDialog == null) {
            editTextBottomDialog = new CaptionTextBottomDialog();
        }
        editTextBottomDialog.setDialogClickedListener(dialogClickedListener);
        try {
            editTextBottomDialog.show(getSupportFragmentManager());
            getSupportFragmentManager().executePendingTransactions();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    //页面相关操作，视频播放控制
    private void livePlay() {
        // Toggles playback by engine state. From stopped or seeking, it plays from the current
        // position to the end (-1), picking up wherever the strip or seekbar last sought, and
        // schedules the timer that posts UPDATE_SEEKBAR. During playback it stops the engine and
        // cancels the timer. Any other engine state leaves everything unchanged.
        int streamingEngineState = m_streamingContext.getStreamingEngineState();

        if (streamingEngineState == NvsStreamingContext.STREAMING_ENGINE_STATE_STOPPED || streamingEngineState == NvsStreamingContext.STREAMING_ENGINE_STATE_SEEKING) {
            m_streamingContext.playbackTimeline(m_timeline, m_streamingContext.getTimelineCurrentPosition(m_timeline), -1, 1, true, 0);
            videoPlay.setBackgroundResource(R.drawable.iv_funtion_pause);
            videoPlayPause.setVisibility(View.GONE);
            if (m_timer == null) {
                m_timer = new Timer();
            }

            // A new TimerTask is built only after stopTimer has cleared the previous one.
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
            m_timer.schedule(m_updateSeekbar, 0, 500);/*之后每次隔500ms执行一次*/

        } else if (streamingEngineState == NvsStreamingContext.STREAMING_ENGINE_STATE_PLAYBACK) {
            videoPlay.setBackgroundResource(R.drawable.iv_funtion_play);
            videoPlayPause.setVisibility(View.GONE);
            videoPlayPause.setBackgroundResource(R.drawable.iv_video_play_bottom);
            m_streamingContext.stop();
            stopTimer();
        }


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature and the full-screen flag are set before super.onCreate and
        // setContentView, because window features must be requested before the content view is
        // installed.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        // The streaming context is a shared instance: an existing one is reused, otherwise one is
        // initialised from the bundled asset file. isInstance records which case applied.
        m_streamingContext = NvsStreamingContext.getInstance();
        if (m_streamingContext == null) {
            isInstance = false;
            m_streamingContext = NvsStreamingContext.init(this, "assets:/meise.lic");
        } else {
            isInstance = true;
        }
        Log.e(TAG, "isInstance==" + isInstance);
        setContentView(R.layout.activity_video_edit_subtitle);
        // The order here matters. The listener and live-window setup need the views from initView.
        // initCaptionStyleData creates captionAdjustsList, and initSequenceView computes
        // VideoLayoutLenth and videoTimeDeft; getVideoCationAll needs both when it builds trim
        // bars for existing captions.
        initArgs();
        initView();
        initListener();
        //init LiveWindow,和时间线关联在一起
        initLiveWindow();
        //初始化颜色
        initColor();
        //字幕样式图片集合初始化
        initCaptionStyleData();
        //初始化多个视频布局
        initSequenceView(videoUrls);
        //如果时间轴上本来就有字幕
        getVideoCationAll();

    }

    private void getVideoCationAll() {
        Handler handler = new Handler();
        // The scan is deferred by 100 ms, until after onCreate returns. addPreviewStickerView
        // sizes bars and overlays from m_caption_clip_layout.getHeight() and
        // m_liveWindow.getHeight(), which stay 0 until the views have been laid out.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                NvsTimelineCaption captionTemCursstion = m_timeline.getFirstCaption();
                sizeSeekbar.setProgress(m_fontSize);
                // Walks every caption already on the timeline in timeline order and gives each one
                // a bean, a trim bar and an overlay, just as a newly typed caption gets.
                while (captionTemCursstion != null) {
                    addPreviewStickerView(captionTemCursstion.getInPoint(), captionTemCursstion.getOutPoint(), captionTemCursstion);
                    captionTemCursstion = m_timeline.getNextCaption(captionTemCursstion);
                }
                // The flag is raised around scrollTo so that the resulting ScrollChanged seeks and
                // reselects the caption under scrollX. If the engine is playing, the timer is
                // cancelled first so the handler does not scroll the strip away again.
                isClickScrooview = true;
                int streamingEngineState = m_streamingContext.getStreamingEngineState();
                if (streamingEngineState == NvsStreamingContext.STREAMING_ENGINE_STATE_PLAYBACK) {
                    stopTimer();
                }
                caption_scrool_view.scrollTo(scrollX, 0);
                isClickScrooview = false;
                // When the first caption starts at 0, the preview is sought to 0 with the
                // caption-poster flag so that caption shows on the opening frame.
                NvsTimelineCaption caption = m_timeline.getFirstCaption();
                if (caption != null) {
                    if (caption.getInPoint() == 0) {
                        m_streamingContext.seekTimeline(m_timeline, 0, 1, NvsStreamingContext.STREAMING_ENGINE_SEEK_FLAG_SHOW_CAPTION_POSTER);
                    }
                }
            }
        }, 100);

    }

    /**
     * One callback serves all four sliders, told apart by reference. The colour and outline
     * sliders set the alpha of the selected caption's current colour to progress / 100 and keep
     * its RGB; for example, 75 gives 0.75. The size slider sets the font size with a floor of 18.
     * All three of these require norCaptionBean to be non-null.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        float value = (float) progress / (float) seekBar.getMax();
        if (seekBar == videoSeekBar) {
            // Programmatic changes, such as the handler's 500 ms updates, only refresh the label
            // from the engine position; only user drags seek.
            if (!fromUser) {
                videoStartTime.setText(ViewUtil.Int2Date((int) (m_streamingContext.getTimelineCurrentPosition(m_timeline) / 1000.0f)));
                return;
            }
            // progress is already in microseconds because the max was set to the duration. For
            // example, dragging to 3,000,000 seeks to 3 s and labels the time from 3000 ms.
            if (m_streamingContext != null || m_timeline != null) {
                m_streamingContext.seekTimeline(m_timeline, progress, 1, NvsStreamingContext.STREAMING_ENGINE_SEEK_FLAG_SHOW_CAPTION_POSTER);
            }
            videoStartTime.setText(ViewUtil.Int2Date((int) (progress / 1000.0f)));
        }

        if (seekBar == colorSeekbar) {
            Log.e("bilang", "colorSeekbarprogress==" + (float) progress / 100);
            NvsTimelineCaption captionNow = norCaptionBean.caption;
            NvsColor colorIndex = captionNow.getTextColor();
            NvsColor colorIndexNew = new NvsColor(colorIndex.r, colorIndex.g, colorIndex.b, (float) progress / 100);
            captionNow.setTextColor(colorIndexNew);
            seekTimeline();
        }
        if (seekBar == painSeekbar) {
            Log.e("bilang", "painSeekbarprogress==" + (float) progress / 100);
            NvsTimelineCaption captionNow = norCaptionBean.caption;
            NvsColor colorIndex = captionNow.getOutlineColor();
            NvsColor colorIndexNew = new NvsColor(colorIndex.r, colorIndex.g, colorIndex.b, (float) progress / 100);
            captionNow.setOutlineColor(colorIndexNew);
            seekTimeline();
        }
        if (seekBar == sizeSeekbar) {
            m_fontSize = progress;
            Log.e("bilang", "m_fontSizeprogress==" + progress);
            NvsTimelineCaption captionNow = norCaptionBean.caption;
            if (captionNow != null) {
                // Values below 18 are raised to 18 and written back to the slider. That
                // setProgress re-enters this method with 18, which passes the floor and leaves
                // m_fontSize at 18 instead of the lower value stored a moment before.
                if (progress < 18) {
                    progress = 18;
                }
                captionNow.setFontSize(progress);
                sizeSeekbar.setProgress(progress);
            }
            seekTimeline();
            changeCaptionPreview(captionNow);
        }
    }

    /**
     * Refreshes the preview at the strip's playhead, scrollX * videoTimeDeft, with the
     * caption-poster flag so an edited caption is drawn. It cancels the update timer when playing
     * but does not stop the engine.
     */
    private void seekTimeline() {
        int streamingEngineState = m_streamingContext.getStreamingEngineState();
        if (streamingEngineState == NvsStreamingContext.STREAMING_ENGINE_STATE_PLAYBACK) {
            stopTimer();
        }
        m_streamingContext.seekTimeline(m_timeline, (long) (scrollX * videoTimeDeft), 1, NvsStreamingContext.STREAMING_ENGINE_SEEK_FLAG_SHOW_CAPTION_POSTER);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Half a second after the user releases the video seekbar, livePlay toggles playback. If
        // the engine is stopped or seeking, playback resumes from the dragged position; if it is
        // still playing, it stops.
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
        // The icon change is posted to the handler rather than made inline, so the view update
        // runs on the handler's thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                videoPlay.setBackgroundResource(R.drawable.iv_funtion_play);
            }
        });
        stopTimer();
    }

    /**
     * At the end of the timeline the play button shows play again, and the centre button gets the
     * replay image but stays hidden. The preview seeks back to 0, so the next livePlay starts from
     * the beginning.
     */
    @Override
    public void onPlaybackEOF(NvsTimeline nvsTimeline) {
        Log.d(TAG, "onPlaybackEOF");
        videoPlayPause.setVisibility(View.GONE);
        videoPlay.setBackgroundResource(R.drawable.iv_funtion_play);
        videoPlayPause.setBackgroundResource(R.drawable.replay_simplify);
        m_streamingContext.seekTimeline(m_timeline, 0, 1, 0);
        stopTimer();
    }

    @Override
    public void onStreamingEngineStateChanged(int i) {

    }

    @Override
    public void onFirstVideoFramePresented(NvsTimeline nvsTimeline) {

    }

    /**
     * Only looks up views and wires the back and next buttons. Every other listener is attached in
     * initListener, which therefore has to run after this method.
     */
    private void initView() {
        leftBtn = (ImageView) findViewById(R.id.btn_back);
        leftBtn.setOnClickListener(this);
        rightBtn = (TextView) findViewById(R.id.btn_next);
        rightBtn.setOnClickListener(this);
        m_liveWindow = (LiveWindow) findViewById(R.id.live_window);
        videoPlay = (ImageView) findViewById(R.id.video_play_image1);
        videoPlayPause = (ImageView) findViewById(R.id.pause_img);
        videoSeekBar = (SeekBar) findViewById(R.id.videoEdit_progressbar);
        videoStartTime = (TextView) findViewById(R.id.tv_subtitle_time);
        videoAllTime = (TextView) findViewById(R.id.tv_video_time);
        ivSmall = (ImageView) findViewById(R.id.iv_small);
        ivBig = (ImageView) findViewById(R.id.iv_enlarge);
        caption_left = (ImageView) findViewById(R.id.caption_left);
        caption_right = (ImageView) findViewById(R.id.caption_right);
        caption_add = (ImageView) findViewById(R.id.caption_add);
        tv_adjust = (TextView) findViewById(R.id.tv_adjust);
        layout_video_control_one = (RelativeLayout) findViewById(R.id.layout_video_control_one);
        layout_video_control_three = (RelativeLayout) findViewById(R.id.layout_video_control_three);
        horizontalImageCapitonScrollView = (HorizontalScrollView) findViewById(R.id.horizontalImageCapitonScrollView);
        colorScrollView = (HorizontalScrollView) findViewById(R.id.color_ScrollView);
        painScrollView = (HorizontalScrollView) findViewById(R.id.pain_ScrollView);
        linearImageCaptionLayout = (LinearLayout) findViewById(R.id.linearImageCaptionLayout);
        linearcolorLayout = (LinearLayout) findViewById(R.id.linearcolorLayout);
        linearpainLayout = (LinearLayout) findViewById(R.id.linearpainLayout);
        size_dowm = (ImageView) findViewById(R.id.size_dowm);
        size_add = (ImageView) findViewById(R.id.size_add);
        colorSeekbar = (SeekBar) findViewById(R.id.color_progressbar);
        painSeekbar = (SeekBar) findViewById(R.id.pain_progressbar);
        sizeSeekbar = (SeekBar) findViewById(R.id.size_progressbar);
        caption_style = (TextView) findViewById(R.id.caption_style);
        caption_color = (TextView) findViewById(R.id.caption_color);
        caption_pain = (TextView) findViewById(R.id.caption_pain);
        caption_size = (TextView) findViewById(R.id.caption_size);
        layout_caption_color = (RelativeLayout) findViewById(R.id.layout_caption_color);
        layout_caption_pain = (RelativeLayout) findViewById(R.id.layout_caption_pain);
        layout_caption_size = (RelativeLayout) findViewById(R.id.layout_caption_size);
        ImageStickerLayout_hide = (LinearLayout) findViewById(R.id.ImageStickerLayout_hide);
        m_caption_clip_layout = (LinearLayout) findViewById(R.id.caption_clip_layout);
        layout_video_play_image1 = (LinearLayout) findViewById(R.id.layout_video_play_image1);
        caption_scrool_view = (MyHorizontalScrollView) findViewById(R.id.caption_scrool_view);
        addPreviewFrameLayout = (FrameLayout) findViewById(R.id.layout_preview_add);
        m_livewindow_layout = (RelativeLayout) findViewById(R.id.livewindow_layout);

    }

    /**
     * Registers this activity for engine playback, compile and state callbacks and for every
     * button and slider. It then installs three listeners on the strip and one on the preview
     * layout, which together track the playhead, user scrolling, caption dragging and deletion.
     */
    private void initListener() {
        m_streamingContext.setPlaybackCallback(this);
        m_streamingContext.setCompileCallback(this);
        m_streamingContext.setStreamingEngineCallback(this);
        videoPlay.setOnClickListener(this);
        videoPlayPause.setOnClickListener(this);
        videoSeekBar.setOnSeekBarChangeListener(this);
        colorSeekbar.setOnSeekBarChangeListener(this);
        painSeekbar.setOnSeekBarChangeListener(this);
        sizeSeekbar.setOnSeekBarChangeListener(this);
        ivSmall.setOnClickListener(this);
        ivBig.setOnClickListener(this);
        caption_left.setOnClickListener(this);
        caption_right.setOnClickListener(this);
        caption_add.setOnClickListener(this);
        tv_adjust.setOnClickListener(this);
        caption_style.setOnClickListener(this);
        caption_color.setOnClickListener(this);
        caption_pain.setOnClickListener(this);
        caption_size.setOnClickListener(this);
        size_dowm.setOnClickListener(this);
        size_add.setOnClickListener(this);
        ImageStickerLayout_hide.setOnClickListener(this);
        caption_scrool_view.setOnScrollViewScrollListener(new MyHorizontalScrollView.OnScrollViewScrollListener() {
            @Override
            public void onScrollChanged(MyHorizontalScrollView scrollView, int l, int t, int oldl, int oldt) {
                Log.e("bilang", "scrollX==" + l);
                // Every scroll offset lands in scrollX, the single source of the playhead time
                // (scrollX * videoTimeDeft). seekTimeline, caption creation and caption selection
                // all read it.
                scrollX = l;
                ScrollChanged(l);
            }
        });
        // Any scroll state other than IDLE counts as user scrolling, so seeking keeps following
        // the view while it is still moving.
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
        // Returns false so the scroll view still receives the touch and scrolls. This listener
        // only marks finger down, finger move and extra pointers as user-driven, and ACTION_UP as
        // not.
        caption_scrool_view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    // 手指压下屏幕
                    case MotionEvent.ACTION_DOWN:
                        isClickScrooview = true;
                        break;
                    // 手指离开触屏
                    case MotionEvent.ACTION_UP:
                        isClickScrooview = false;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // 手指移动时 触发滚动
                        isClickScrooview = true;
                        break;
                    // 多点触屏 有手指按下
                    case MotionEvent.ACTION_POINTER_DOWN:
                        isClickScrooview = true;
                        break;
                }
                return false;
            }
        });
        //拖动字幕
        m_livewindow_layout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int x = (int) event.getX();
                int y = (int) event.getY();
                switch (event.getAction()) {
                    // On touch down, the finger is tested against the selected caption's text
                    // bounds mapped to view pixels. The bounds are recomputed first because the
                    // caption may have moved or been resized, and only a hit strictly inside them
                    // arms dragging.
                    case MotionEvent.ACTION_DOWN:
                        //判断手指的位置是否在框内
                        if (m_hasAddedSticker && norCaptionBean != null) {
                            updateCaptionRecf();
                            if (x > norCaptionBean.m_CaptionMapLivedowTopLeft.x && x < norCaptionBean.m_CaptionMapLivedowLowerRight.x && y > norCaptionBean.m_CaptionMapLivedowTopLeft.y && y < norCaptionBean.m_CaptionMapLivedowLowerRight.y) {
                                //在范围内
                                m_inCaptionActionDown = true;
                            } else {
                                m_inCaptionActionDown = false;
                            }
                        }
                        m_captionLastX = x;
                        m_captionLastY = y;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (m_hasAddedSticker && norCaptionBean != null) {
                            if (m_hasAddedSticker && m_inCaptionActionDown) {
                                // Moves of 4 pixels or less on both axes are ignored and do not
                                // advance the last point, so small jitter builds up until it
                                // crosses the threshold. Both points are mapped to the timeline's
                                // canonical coordinates, and their difference becomes the
                                // translation added to the caption.
                                if ((x - m_captionLastX) > 4 || (m_captionLastX - x) > 4 || (y - m_captionLastY) > 4 || (m_captionLastY - y) > 4) {
                                    PointF ptLast = m_liveWindow.mapViewToCanonical(new PointF(m_captionLastX, m_captionLastY));
                                    PointF pt = m_liveWindow.mapViewToCanonical(new PointF(x, y));
                                    captionAndRectMove(pt.x - ptLast.x, pt.y - ptLast.y);
                                    m_captionLastX = x;
                                    m_captionLastY = y;
                                }
                            }
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        //点击删除
                        if (m_hasAddedSticker && norCaptionBean != null) {
                            m_inCaptionActionDown = false;
                            // On release, a last recorded point inside the DrawRect's delete area
                            // removes the caption from the timeline, along with its overlay, its
                            // trim bar and its bean. The selection is then cleared, and
                            // showHideCaption runs again so another caption under the playhead can
                            // become selected.
                            if ((m_captionLastX < norCaptionBean.drawRect.deleteRight && m_captionLastX > norCaptionBean.drawRect.deleteLeft) && (m_captionLastY < norCaptionBean.drawRect.deleteTop && m_captionLastY > norCaptionBean.drawRect.deleteBottom)) {
                                //删除
                                Log.e("bilang", "--点击删除啦-");
                                m_timeline.removeCaption(norCaptionBean.caption);
                                m_livewindow_layout.removeView(norCaptionBean.drawRect);
                                addPreviewFrameLayout.removeView(norCaptionBean.viewNew);
                                if (captionAdjustsList.contains(norCaptionBean)) {
                                    captionAdjustsList.remove(norCaptionBean);
                                }
                                m_hasAddedSticker = false;
                                norCaptionBean = null;
                                showHideCaption(scrollX, false);
                            }
                        }
                        break;
                }
                // Consumes every event, so this layout keeps receiving MOVE and UP after DOWN.
                return true;
            }
        });
    }

    /**
     * Recomputes the selected caption's corners from its text bounding rect in canonical
     * coordinates, and their positions in LiveWindow view pixels. The hit test and the overlay
     * rebuilds read these values; norCaptionBean must be non-null.
     */
    private void updateCaptionRecf() {
        RectF recF = norCaptionBean.caption.getTextBoundingRect();
        norCaptionBean.m_CaptionTopLeftCorner = new PointF(recF.left, recF.top);
        norCaptionBean.m_CaptionLowerRightCorner = new PointF(recF.right, recF.bottom);
        norCaptionBean.m_CaptionMapLivedowTopLeft = m_liveWindow.mapCanonicalToView(norCaptionBean.m_CaptionTopLeftCorner);
        norCaptionBean.m_CaptionMapLivedowLowerRight = m_liveWindow.mapCanonicalToView(norCaptionBean.m_CaptionLowerRightCorner);

    }

    /**
     * x and y are canonical deltas added to the caption's current translation. DrawRect takes its
     * corners only at construction, so the overlay is replaced rather than updated: the old view
     * is removed and a new one, as tall as the LiveWindow, is added and stored in the bean. The
     * final seek at the current position re-renders the moved caption.
     */
    private void captionAndRectMove(float x, float y) {
        NvsTimelineCaption caption = norCaptionBean.caption;
        PointF captionTranslation = caption.getCaptionTranslation();
        PointF pointF = new PointF(0, 0);
        pointF.x = captionTranslation.x + x;
        pointF.y = captionTranslation.y + y;
        caption.setCaptionTranslation(pointF);
        //更新特效后重新获取它的位置,使字幕能加在正确的位置
        updateCaptionRecf();
        /**
         *    在时间线上面的水印
         */
        m_livewindow_layout.removeView(norCaptionBean.drawRect);
        RelativeLayout.LayoutParams captionAdjustView = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, m_liveWindow.getHeight());
        DrawRect m_rectCaptionView = new DrawRect(EditSubtitleActivity.this, norCaptionBean.m_CaptionMapLivedowTopLeft.x, norCaptionBean.m_CaptionMapLivedowTopLeft.y, norCaptionBean.m_CaptionMapLivedowLowerRight.x, norCaptionBean.m_CaptionMapLivedowLowerRight.y);
        m_livewindow_layout.addView(m_rectCaptionView, captionAdjustView);
        norCaptionBean.drawRect = m_rectCaptionView;
        //刷新
        m_streamingContext.seekTimeline(m_timeline, m_streamingContext.getTimelineCurrentPosition(m_timeline), 1, NvsStreamingContext.STREAMING_ENGINE_SEEK_FLAG_SHOW_CAPTION_POSTER);

    }

    //滚动的时候进度条滚动
    public void ScrollChanged(int ll) {
        // Runs for every scroll offset. The label always follows ll * videoTimeDeft / 1000 ms; for
        // example, ll = 100 at 50,000 µs per pixel shows 5000 ms. Seeking and reselecting happen
        // only for user-driven scrolls.
        Log.e("paster", "onScrollChanged==" + ll + "time==" + ViewUtil.Int2Date((int) (videoTimeDeft * ll / 1000)));
        videoStartTime.setText(ViewUtil.Int2Date((int) (videoTimeDeft * ll / 1000)));
        if (isClickScrooview) {
            m_streamingContext.seekTimeline(m_timeline, (long) (videoTimeDeft * ll), 1, NvsStreamingContext.STREAMING_ENGINE_SEEK_FLAG_SHOW_CAPTION_POSTER);
            showHideCaption(ll, false);
        }
    }

    /**
     * 显示或者隐藏水印，放大按钮
     *
     * @param scrollX
     */
    private void showHideCaption(int scrollX, boolean isClickPlay) {
        // Selects the caption under the playhead and sets the trim-bar handles and overlay delete
        // markers to match. A caption matches when startPoint ≤ scrollX * videoTimeDeft ≤
        // endPoint, both ends inclusive, and the first match in captionAdjustsList wins. For
        // example, 50,000 µs per pixel and scrollX = 100 give 5,000,000 µs, which picks a caption
        // running from 4 s to 6 s. Nothing happens when there are neither beans nor bars.
        if (captionAdjustsList.size() > 0 || addPreviewFrameLayout.getChildCount() > 0) {
            if (!isClickPlay) {
                // Stays -1 when no caption covers the playhead.
                int isShowIndexBar = -1;
                for (int i = 0; i < captionAdjustsList.size(); i++) {
                    CaptionAdjustBean captionAdjustBean = captionAdjustsList.get(i);
                    if (captionAdjustBean.startPoint <= scrollX * videoTimeDeft && scrollX * videoTimeDeft <= captionAdjustBean.endPoint) {
                        if (isShowIndexBar != i) {
                            isShowIndexBar = i;
                        }
                        break;
                    }
                }
                // No match: the selection flag drops and the adjust button hides. Every bar whose
                // range excludes the playhead loses its handles and its overlay's delete marker.
                // norCaptionBean itself is left as it was.
                if (isShowIndexBar == -1) {
                    m_hasAddedSticker = false;
                    tv_adjust.setVisibility(View.GONE);
                    //不显示的缩放框
                    for (int i = 0; i < addPreviewFrameLayout.getChildCount(); i++) {
                        AdjustViewNew adjustView = (AdjustViewNew) addPreviewFrameLayout.getChildAt(i);
                        CaptionAdjustBean captionAdjustBean = (CaptionAdjustBean) adjustView.getTag();
                        if (captionAdjustBean.startPoint > scrollX * videoTimeDeft || scrollX * videoTimeDeft > captionAdjustBean.endPoint) {
                            if (adjustView.isShowButton) {
                                adjustView.setShowHideLeftRight(false);
                                adjustView.invalidate();
                                // Each child of m_livewindow_layout is cast to DrawRect, so that
                                // layout must hold only DrawRect views here; the overlay is
                                // matched to its bean by identity.
                                for (int k = 0; k < m_livewindow_layout.getChildCount(); k++) {
                                    DrawRect DrawRect = (DrawRect) m_livewindow_layout.getChildAt(k);
                                    if (captionAdjustBean.drawRect == DrawRect) {
                                        DrawRect.setShowHideDelete(false);
                                        DrawRect.invalidate();
                                    }
                                }
                            }
                        }
                    }
                } else {
                    // A caption matched: every bar is laid out again from its bean, with width =
                    // (end − start) / videoTimeDeft plus two handle widths and left margin = start
                    // / videoTimeDeft. For example, 4 s to 6 s at 50,000 µs per pixel gives 40 px
                    // plus handles at margin 80. Bars that did not match lose their handles and
                    // delete markers.
                    for (int i = 0; i < captionAdjustsList.size(); i++) {
                        CaptionAdjustBean captionAdjustBean = captionAdjustsList.get(i);
                        AdjustViewNew adjustView = captionAdjustBean.viewNew;
                        if (isShowIndexBar != i) {
                            tv_adjust.setVisibility(View.GONE);
                            FrameLayout.LayoutParams paramAdjustView = (FrameLayout.LayoutParams) adjustView.getLayoutParams();
                            paramAdjustView.width = (int) ((captionAdjustBean.endPoint - captionAdjustBean.startPoint) / videoTimeDeft) + AdjustViewNew.m_imageWidth * 2;
                            paramAdjustView.setMargins((int) (captionAdjustBean.startPoint / videoTimeDeft), 0, 0, 0);
                            adjustView.setLayoutParams(paramAdjustView);
                            adjustView.setShowHideLeftRight(false);
                            adjustView.invalidate();
                            for (int k = 0; k < m_livewindow_layout.getChildCount(); k++) {
                                DrawRect DrawRect = (DrawRect) m_livewindow_layout.getChildAt(k);
                                if (captionAdjustBean.drawRect == DrawRect && DrawRect.isShowHide) {
                                    DrawRect.setShowHideDelete(false);
                                    DrawRect.invalidate();
                                }
                            }
                        } else {
                            // The matched bean becomes the selection that the style, colour, size,
                            // drag and delete code edits. Its handles and delete marker show only
                            // when the caption has no applied style, and are hidden when it has
                            // one.
                            m_hasAddedSticker = true;
                            norCaptionBean = captionAdjustBean;
                            norAdjustView = adjustView;
                            tv_adjust.setVisibility(View.VISIBLE);
                            FrameLayout.LayoutParams paramAdjustView = (FrameLayout.LayoutParams) adjustView.getLayoutParams();
                            paramAdjustView.width = (int) ((captionAdjustBean.endPoint - captionAdjustBean.startPoint) / videoTimeDeft) + AdjustViewNew.m_imageWidth * 2;
                            paramAdjustView.setMargins((int) (captionAdjustBean.startPoint / videoTimeDeft), 0, 0, 0);
                            adjustView.setLayoutParams(paramAdjustView);
                            if (!norCaptionBean.haveCapyionStyle) {
                                if (!adjustView.isShowButton) {
                                    adjustView.setShowHideLeftRight(true);
                                    adjustView.invalidate();
                                    for (int k = 0; k < m_livewindow_layout.getChildCount(); k++) {
                                        DrawRect DrawRect = (DrawRect) m_livewindow_layout.getChildAt(k);
                                        if (captionAdjustBean.drawRect == DrawRect) {
                                            DrawRect.setShowHideDelete(true);
                                            DrawRect.invalidate();
                                            break;
                                        }
                                    }
                                }
                            } else {
                                if (adjustView.isShowButton) {
                                    adjustView.setShowHideLeftRight(false);
                                    adjustView.invalidate();
                                    for (int k = 0; k < m_livewindow_layout.getChildCount(); k++) {
                                        DrawRect DrawRect = (DrawRect) m_livewindow_layout.getChildAt(k);
                                        if (captionAdjustBean.drawRect == DrawRect) {
                                            DrawRect.setShowHideDelete(false);
                                            DrawRect.invalidate();
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Brings the selected bar above any bars it overlaps so its handles draw on
                    // top. norAdjustView only holds the bar during this pass and is cleared
                    // afterwards.
                    norAdjustView.bringToFront();
                    addPreviewFrameLayout.requestLayout();
                    addPreviewFrameLayout.invalidate();
                    norAdjustView = null;
                }
            } else {
                // With isClickPlay true the selection is cleared outright. Only the first bar's
                // handles are checked, while the delete marker on every overlay is turned off.
                tv_adjust.setVisibility(View.GONE);
                m_hasAddedSticker = false;
                norCaptionBean = null;
                if (addPreviewFrameLayout.getChildCount() > 0) {
                    AdjustViewNew adjustView = (AdjustViewNew) addPreviewFrameLayout.getChildAt(0);
                    if (adjustView.isShowButton) {
                        adjustView.setShowHideLeftRight(false);
                        adjustView.invalidate();
                    }
                }
                for (int k = 0; k < m_livewindow_layout.getChildCount(); k++) {
                    DrawRect DrawRect = (DrawRect) m_livewindow_layout.getChildAt(k);
                    if (DrawRect.isShowHide) {
                        DrawRect.setShowHideDelete(false);
                        DrawRect.invalidate();
                    }
                }
            }
        }
    }

    /**
     * Total thumbnail width in pixels, summed in initSequenceView and re-summed by each zoom step.
     * It is the divisor for videoTimeDeft and the maximum width handed to each AdjustViewNew.
     */
    int VideoLayoutLenth;
    /**
     * Zoom step counter: each zoom in adds 1 and each zoom out subtracts 1. A step is refused once
     * the counter is above 2 or below -2, so it stays within -3 to 3.
     */
    int chageSizeCliclIndex = 0;
    /**
     * Thumbnail views in strip order, resized together on zoom.
     */
    private List<NvsThumbnailSequenceView> sequenceViews = new ArrayList<>();
    //传入视频路径的 key
    public static final String KEY_VIDEO_PATH = "video_path";

    @Override
    public void onClick(final View v) {
        // Every button registered in initListener routes here by view id.
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.iv_caogao_box:
                isSave = true;
                showToast("已保存至草稿箱", 1);
                break;
            case R.id.pause_img:
                livePlay();
                break;
            case R.id.video_play_image1:
                livePlay();
                break;
            case R.id.iv_small:
                // Zoom out divides every thumbnail width by 1.5, truncated to int (180 px becomes
                // 120 px), and re-sums VideoLayoutLenth. At the limit only the icon changes, and
                // the break leaves the switch before any recalculation.
                if (chageSizeCliclIndex < -2) {
                    ivSmall.setBackgroundResource(R.drawable.iv_small_down);
                    break;
                } else {
                    VideoLayoutLenth = 0;
                    chageSizeCliclIndex -= 1;
                    ivBig.setBackgroundResource(R.drawable.iv_eblarge_normal);
                    ivSmall.setBackgroundResource(R.drawable.iv_small_normal);
                    for (int i = 0; i < sequenceViews.size(); i++) {
                        NvsThumbnailSequenceView nvsThumbnailSequenceView = sequenceViews.get(i);
                        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) nvsThumbnailSequenceView.getLayoutParams();
                        params.width = (int) (params.width / 1.5);
                        nvsThumbnailSequenceView.setLayoutParams(params);
                        VideoLayoutLenth = VideoLayoutLenth + params.width;
                    }
                }
                // videoTimeDeft is recomputed from the new total width, so the time per pixel
                // grows as the strip shrinks. The long duration is divided by the int width before
                // conversion to float, so any remainder is dropped. Every bar is then laid out
                // again from its bean's start and end at the new scale.
                videoTimeDeft = m_timeline.getDuration() / VideoLayoutLenth;
                //计算
                for (int i = 0; i < addPreviewFrameLayout.getChildCount(); i++) {
                    AdjustViewNew adjustView = (AdjustViewNew) addPreviewFrameLayout.getChildAt(i);
                    adjustView.setMaxWith(VideoLayoutLenth);
                    CaptionAdjustBean captionAdjustBean = (CaptionAdjustBean) adjustView.getTag();
                    FrameLayout.LayoutParams paramAdjustView = (FrameLayout.LayoutParams) adjustView.getLayoutParams();
                    paramAdjustView.width = (int) ((captionAdjustBean.endPoint - captionAdjustBean.startPoint) / videoTimeDeft) + AdjustViewNew.m_imageWidth * 2;
                    paramAdjustView.setMargins((int) (captionAdjustBean.startPoint / videoTimeDeft), 0, 0, 0);
                    adjustView.setLayoutParams(paramAdjustView);
                    adjustView.invalidate();
                }
                break;
            case R.id.iv_enlarge:
                if (chageSizeCliclIndex > 2) {
                    ivBig.setBackgroundResource(R.drawable.iv_eblarge_down);
                    break;
                } else {
                    VideoLayoutLenth = 0;
                    chageSizeCliclIndex += 1;
                    ivSmall.setBackgroundResource(R.drawable.iv_small_normal);
                    ivBig.setBackgroundResource(R.drawable.iv_eblarge_normal);
                    for (int i = 0; i < sequenceViews.size(); i++) {
                        NvsThumbnailSequenceView nvsThumbnailSequenceView = sequenceViews.get(i);
                        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) nvsThumbnailSequenceView.getLayoutParams();
                        // Zoom in multiplies every width by 1.5 (120 px becomes 180 px), mirroring
                        // zoom out.
                        params.width = (int) (params.width * 1.5);
                        nvsThumbnailSequenceView.setLayoutParams(params);
                        VideoLayoutLenth += params.width;
                    }
                }
                videoTimeDeft = m_timeline.getDuration() / VideoLayoutLenth;
                //计算
                for (int i = 0; i < addPreviewFrameLayout.getChildCount(); i++) {
                    AdjustViewNew adjustView = (AdjustViewNew) addPreviewFrameLayout.getChildAt(i);
                    adjustView.setMaxWith(VideoLayoutLenth);
                    CaptionAdjustBean captionAdjustBean = (CaptionAdjustBean) adjustView.getTag();
                    FrameLayout.LayoutParams paramAdjustView = (FrameLayout.LayoutParams) adjustView.getLayoutParams();
                    paramAdjustView.width = (int) ((captionAdjustBean.endPoint - captionAdjustBean.startPoint) / videoTimeDeft) + AdjustViewNew.m_imageWidth * 2;
                    paramAdjustView.setMargins((int) (captionAdjustBean.startPoint / videoTimeDeft), 0, 0, 0);
                    adjustView.setLayoutParams(paramAdjustView);
                    adjustView.invalidate();
                }
                break;
            case R.id.ImageStickerLayout_hide:
                hideAddPater();
                break;
            case R.id.tv_adjust:
                showAddPater();
                break;
            case R.id.caption_left:
                setScrollSticerViewNext(true);
                break;
            case R.id.caption_add:
                // Opens the text dialog. Cancel hides the keyboard and drops the dialog, so the
                // next tap creates a fresh one.
                showCommentDialog(new CaptionTextBottomDialog.DialogClickedListener() {
                    @Override
                    public void onCancel(EditText editText) {
                        Util.hideKeyBoard(EditSubtitleActivity.this, editText);
                        editTextBottomDialog.dismiss();
                        editTextBottomDialog = null;
                    }

                    @Override
                    public void onRemark(String remarkContent, EditText editText) {
                        Log.e(TAG, "remarkContent==" + remarkContent);
                        // Empty text does nothing and leaves the dialog open. Otherwise the
                        // caption starts at the playhead and spans one fifth of the strip width,
                        // clipped to the timeline end. For example, with VideoLayoutLenth 600,
                        // videoTimeDeft 50,000 and scrollX 100, it runs from 5,000,000 to (100 +
                        // 120) × 50,000 = 11,000,000 µs.
                        if (!StringUtil.isStringEmpty(remarkContent)) {
                            currentCaptionName = remarkContent;
                            long startPoint = (long) (scrollX * videoTimeDeft);
                            long endPoint = (long) ((scrollX + VideoLayoutLenth / 5) * videoTimeDeft);
                            if (endPoint > m_timeline.getDuration()) {
                                endPoint = m_timeline.getDuration();
                            }
                            NvsTimelineCaption caption = m_timeline.addCaption(currentCaptionName, startPoint, endPoint, null);
                            // If the timeline does not return a caption, the dialog stays open and
                            // nothing else changes.
                            if (caption == null) {
                                Log.e("bilang", "是空的Caption==" + caption);
                                return;
                            }
                            Log.e("bilang", "addCaption=" + caption + "--startPoint==" + startPoint + "--+endPoint==" + endPoint);
                            // New captions start at font size 38. m_fontSize and the size slider
                            // pick this up only when the size tab is opened or a style is applied.
                            caption.setFontSize(38);
                            tv_adjust.setVisibility(View.VISIBLE);
                            Util.hideKeyBoard(EditSubtitleActivity.this, editText);
                            editTextBottomDialog.dismiss();
                            editTextBottomDialog = null;
                            //增加特效，滚动条刷新页面，显示缩放，如果本身有样式，没有边框
                            addPreviewStickerView(startPoint, endPoint, caption);
                            //自动滚动
                            isClickScrooview = true;
                            // Scrolling to the current scrollX with the flag raised leads
                            // ScrollChanged to seek and select the new caption; the explicit seek
                            // to startPoint afterwards shows it on screen.
                            int streamingEngineState = m_streamingContext.getStreamingEngineState();
                            if (streamingEngineState == NvsStreamingContext.STREAMING_ENGINE_STATE_PLAYBACK) {
                                stopTimer();
                            }
                            caption_scrool_view.scrollTo(scrollX, 0);
                            isClickScrooview = false;
                            //seek
                            m_streamingContext.seekTimeline(m_timeline, startPoint, 1, NvsStreamingContext.STREAMING_ENGINE_SEEK_FLAG_SHOW_CAPTION_POSTER);
                        }
                    }
                });
                break;
            case R.id.caption_right:
                setScrollSticerViewNext(false);
                break;
            case R.id.caption_style:
                changeCaptionStyle(1);
                break;
            case R.id.caption_color:
                // Opening the colour or outline tab turns outline drawing on for the selected
                // caption, if there is one.
                if (norCaptionBean != null) {
                    norCaptionBean.caption.setDrawOutline(true);
                }
                changeCaptionStyle(2);
                break;
            case R.id.caption_pain:
                if (norCaptionBean != null) {
                    norCaptionBean.caption.setDrawOutline(true);
                }
                changeCaptionStyle(3);
                break;
            case R.id.caption_size:
                if (norCaptionBean != null) {
                    // Opening the size tab syncs m_fontSize and the slider to the selected
                    // caption's actual size.
                    m_fontSize = (int) norCaptionBean.caption.getFontSize();
                    Log.e("bilang", "m_fontSize----" + m_fontSize);
                    sizeSeekbar.setProgress(m_fontSize);
                }
                changeCaptionStyle(4);
                break;
            case R.id.size_dowm:
                // The minus button lowers the size by 20 with a floor of 18, so 30 becomes 18; the
                // plus button has no ceiling. Both require norCaptionBean to be non-null.
                m_fontSize = m_fontSize - 20;
                if (m_fontSize < 18) {
                    m_fontSize = 18;
                }
                sizeSeekbar.setProgress(m_fontSize);
                NvsTimelineCaption captionNow = norCaptionBean.caption;
                if (captionNow != null) {
                    captionNow.setFontSize(m_fontSize);
                }
                seekTimeline();
                changeCaptionPreview(captionNow);
                break;
            case R.id.size_add:
                m_fontSize = m_fontSize + 20;
                sizeSeekbar.setProgress(m_fontSize);
                NvsTimelineCaption captionNow2 = norCaptionBean.caption;
                if (captionNow2 != null) {
                    captionNow2.setFontSize(m_fontSize);
                }
                seekTimeline();
                changeCaptionPreview(captionNow2);
                break;
            default:
                break;
        }
    }

    /**
     * Jumps the strip to the previous or next caption in captionAdjustsList order, which is
     * insertion order, not time order. It needs at least two captions. currentIndex starts at -1,
     * and both left and right from -1 land on 0; both directions clamp to the list bounds.
     */
    private void setScrollSticerViewNext(boolean isLeft) {
        if (captionAdjustsList == null || captionAdjustsList.size() <= 1) {
            return;
        }
        // The flag is raised so the scrollTo calls below seek and reselect through ScrollChanged.
        isClickScrooview = true;
        if (isLeft) {
            if (currentIndex == 0) {
            } else {
                currentIndex -= 1;
                if (currentIndex < 0) {
                    currentIndex = 0;
                }
                CaptionAdjustBean adjustView = captionAdjustsList.get(currentIndex);
                // Scrolling to start / videoTimeDeft + 1 puts the playhead one pixel inside the
                // caption. The truncated pixel position then still satisfies showHideCaption's
                // startPoint ≤ time test and selects it.
                caption_scrool_view.scrollTo((int) (adjustView.startPoint / videoTimeDeft) + 1, 0);
            }
        } else {
            if (currentIndex < 0) {
                currentIndex = 0;
                CaptionAdjustBean adjustView = captionAdjustsList.get(currentIndex);
                caption_scrool_view.scrollTo((int) (adjustView.startPoint / videoTimeDeft) + 1, 0);
            } else {
                currentIndex += 1;
                if (currentIndex > captionAdjustsList.size() - 1) {
                    currentIndex = captionAdjustsList.size() - 1;
                }
                CaptionAdjustBean adjustView = captionAdjustsList.get(currentIndex);
                caption_scrool_view.scrollTo((int) (adjustView.startPoint / videoTimeDeft) + 1, 0);
            }
        }
        isClickScrooview = false;
    }
    /**
     * 改变水印样式的宽度
     *
     * @param captionNow
     */
    private void changeCaptionPreview(NvsTimelineCaption captionNow) {
        // Rebuilds the selected caption's overlay from its fresh text bounds after a size change,
        // the same way captionAndRectMove does after a move. norCaptionBean must be non-null.
        RectF recF = captionNow.getTextBoundingRect();
        Log.e("bilang", recF.toString());
        norCaptionBean.m_CaptionTopLeftCorner = new PointF(recF.left, recF.top);
        norCaptionBean.m_CaptionLowerRightCorner = new PointF(recF.right, recF.bottom);
        norCaptionBean.m_CaptionMapLivedowTopLeft = m_liveWindow.mapCanonicalToView(norCaptionBean.m_CaptionTopLeftCorner);
        norCaptionBean.m_CaptionMapLivedowLowerRight = m_liveWindow.mapCanonicalToView(norCaptionBean.m_CaptionLowerRightCorner);
        /**
         *    在时间线上面的水印
         */
        m_livewindow_layout.removeView(norCaptionBean.drawRect);
        RelativeLayout.LayoutParams stickerAdjustView = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, m_liveWindow.getHeight());
        DrawRect m_rectStickerView = new DrawRect(EditSubtitleActivity.this, norCaptionBean.m_CaptionMapLivedowTopLeft.x, norCaptionBean.m_CaptionMapLivedowTopLeft.y, norCaptionBean.m_CaptionMapLivedowLowerRight.x, norCaptionBean.m_CaptionMapLivedowLowerRight.y);
        m_livewindow_layout.addView(m_rectStickerView, stickerAdjustView);
        norCaptionBean.drawRect = m_rectStickerView;
    }

    /**
     * Slides the style panel up and hides the caption strip; INVISIBLE keeps the strip's space.
     * layout_video_control_one is disabled while the panel is open.
     */
    private void showAddPater() {
        layout_video_control_one.setEnabled(false);
        Animation loadAnimation = AnimationUtils.loadAnimation(mContext, R.anim.anim_up);
        layout_video_control_three.startAnimation(loadAnimation);
        layout_video_control_three.setVisibility(View.VISIBLE);
        if (isFirstIn) {
            UITools.elasticPadding(horizontalImageCapitonScrollView, 300);
            isFirstIn = false;
        }
        caption_scrool_view.setVisibility(View.INVISIBLE);
    }

    /**
     * Reverses showAddPater: shows the strip again, slides the panel down and re-enables the
     * control row.
     */
    private void hideAddPater() {
        caption_scrool_view.setVisibility(View.VISIBLE);
        Animation loadAnimation = AnimationUtils.loadAnimation(mContext, R.anim.anim_down);
        layout_video_control_three.startAnimation(loadAnimation);
        layout_video_control_three.setVisibility(View.GONE);
        layout_video_control_one.setEnabled(true);
    }

    //字幕样式包 id
    List<StringBuilder> captionBuilders;
    List<String> buliderStrings;
    //已添加字幕的列表
    private ArrayList<CaptionAdjustBean> captionAdjustsList;
    /**
     * themeUrl, licUrl, m_stickerId and error are scratch fields, reassigned for each package
     * installed; afterwards they hold only the last package's values.
     */
    String themeUrl;
    String licUrl;
    StringBuilder m_stickerId;
    int error;

    /**
     * Builds the list of style package ids. A non-empty cached list from VideoSPUtil is used
     * directly and skips installation. Otherwise each bundled .captionstyle file is installed with
     * its matching .lic file, and the ids are cached before the row of style items is built. If
     * the style directory is missing, no items are added at all.
     */
    private void initCaptionStyleData() {
        captionBuilders = new ArrayList<>();
        captionAdjustsList = new ArrayList<>();
        List<NvsTimelineCaption> resultCaptiongLists = new ArrayList<>();
        //上次进来看看缓存里面有没有数据，如果有，则直接获取返回，没有，则添加，提升页面加载速度
        List<String> lists = VideoSPUtil.getList(this, "video_caption_name", "video_caption_name");
        if (lists.size() > 0) {
            for (String videoTheme : lists) {
                StringBuilder builder = new StringBuilder(videoTheme);
                captionBuilders.add(builder);
            }
            addVideoCaptionView();
        } else {
            File themeFile = com.obrotia.redlips.record.Util.getAppVideoCaptionstylePath(this);
            if (themeFile.exists() && themeFile.isDirectory()) {
                buliderStrings = new ArrayList<>();
                String filepath = themeFile.getAbsolutePath();
                themeUrl = filepath + "/4DDD935A-B681-4577-B54B-5CA70D1515C1.captionstyle";
                licUrl = filepath + "/4DDD935A-B681-4577-B54B-5CA70D1515C1.lic";
                Log.e(TAG, "主题素材名称---" + themeUrl);
                initOnePaster(themeUrl, licUrl);
                themeUrl = filepath + "/5C598414-C2C7-4511-9412-CA965D1E6B7F.captionstyle";
                licUrl = filepath + "/5C598414-C2C7-4511-9412-CA965D1E6B7F.lic";
                Log.e(TAG, "主题素材名称---" + themeUrl);
                initOnePaster(themeUrl, licUrl);
                themeUrl = filepath + "/18D9E80E-4A55-4350-8D9D-360B3922C1CE.captionstyle";
                licUrl = filepath + "/18D9E80E-4A55-4350-8D9D-360B3922C1CE.lic";
                Log.e(TAG, "主题素材名称---" + themeUrl);
                initOnePaster(themeUrl, licUrl);
                themeUrl = filepath + "/80EE318A-5C99-4F3C-B331-D21CD1B42A04.captionstyle";
                licUrl = filepath + "/80EE318A-5C99-4F3C-B331-D21CD1B42A04.lic";
                Log.e(TAG, "主题素材名称---" + themeUrl);
                initOnePaster(themeUrl, licUrl);
                themeUrl = filepath + "/123BF7C8-4D19-4DD0-8D42-BF5C230BCD72.captionstyle";
                licUrl = filepath + "/123BF7C8-4D19-4DD0-8D42-BF5C230BCD72.lic";
                Log.e(TAG, "主题素材名称---" + themeUrl);
                initOnePaster(themeUrl, licUrl);
                themeUrl = filepath + "/592F7768-A11B-4CFF-A839-B260F74C21CB.captionstyle";
                licUrl = filepath + "/592F7768-A11B-4CFF-A839-B260F74C21CB.lic";
                Log.e(TAG, "主题素材名称---" + themeUrl);
                initOnePaster(themeUrl, licUrl);
                themeUrl = filepath + "/6855A566-7456-40D1-A17D-FAEA190E5504.captionstyle";
                licUrl = filepath + "/6855A566-7456-40D1-A17D-FAEA190E5504.lic";
                Log.e(TAG, "主题素材名称---" + themeUrl);
                initOnePaster(themeUrl, licUrl);
                themeUrl = filepath + "/A9605036-187F-4073-97B2-BDBA162E70EF.captionstyle";
                licUrl = filepath + "/A9605036-187F-4073-97B2-BDBA162E70EF.lic";
                Log.e(TAG, "主题素材名称---" + themeUrl);
                initOnePaster(themeUrl, licUrl);
                themeUrl = filepath + "/D3A624AF-4F76-42B0-BB80-4F3902595407.captionstyle";
                licUrl = filepath + "/D3A624AF-4F76-42B0-BB80-4F3902595407.lic";
                Log.e(TAG, "主题素材名称---" + themeUrl);
                initOnePaster(themeUrl, licUrl);
                // Caches the collected ids so the next visit takes the cached branch instead of
                // installing again.
                VideoSPUtil.putList(this, "video_caption_name", "video_caption_name", buliderStrings);
                addVideoCaptionView();
            } else {
                return;
            }
        }
    }

    /**
     * Installs one caption style package. installAssetPackage writes the package id into
     * m_stickerId, and its return code is stored in error. buliderStrings must already exist,
     * which only the install branch of initCaptionStyleData ensures.
     */
    public void initOnePaster(String themeUrl, String licUrl) {
        // A new StringBuilder is needed for each call, because the same object is stored in
        // captionBuilders; reusing one would leave every entry showing the last id.
        m_stickerId = new StringBuilder();
        Log.e(TAG, "主题素材名称---" + themeUrl);
        error = m_streamingContext.getAssetPackageManager().installAssetPackage(themeUrl, licUrl, 2, true, m_stickerId);
        captionBuilders.add(m_stickerId);
        buliderStrings.add(m_stickerId.toString());
    }

    private void addVideoCaptionView() {
        // Index 0 is an empty id meaning "no style" (无), so the style ids start at index 1. Item i
        // reads captionstyleNameArray[i], colorArray[i] and selectColorArray[i], which must be at
        // least captionBuilders.size() long.
        captionBuilders.add(0, new StringBuilder());
        // One item per entry. The tag holds the index, which the click passes to addVideoCaption,
        // so it lines up with captionBuilders and with the child index used for the highlight.
        for (int i = 0; i < captionBuilders.size(); i++) {
            View item = LayoutInflater.from(EditSubtitleActivity.this).inflate(R.layout.layout_videotheme_item, null);
            TextView relFilterColor = (TextView) item.findViewById(R.id.relFilterColor);
            ImageView ivSelectStatus = (ImageView) item.findViewById(R.id.ivSelectStatus);
            TextView previewEffectTextView = (TextView) item.findViewById(R.id.previewEffectTextView);
            View left = item.findViewById(R.id.left);
            if (i == 0) {
                left.setVisibility(View.VISIBLE);
            } else {
                left.setVisibility(View.GONE);
            }
            previewEffectTextView.setText(captionstyleNameArray[i]);
            previewEffectTextView.setTextColor(getResources().getColor(R.color.white));
            previewEffectTextView.setBackgroundColor(colorArray[i]);
            ImageView previewEffectImageView = (ImageView) item.findViewById(R.id.previewEffectView);
            if (i == 0) {
                previewEffectImageView.setImageResource(R.drawable.video_theme_00);
            } else {
                previewEffectImageView.setImageResource(R.drawable.video_caption_00);
            }
            int i1 = selectColorArray[i];
            relFilterColor.setBackgroundColor(Color.TRANSPARENT);
            ivSelectStatus.setVisibility(View.GONE);
            item.setTag(i);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int currentFilterIndex = (Integer) v.getTag();
                    Log.e(TAG, "currentFilterIndex==" + currentFilterIndex);
                    addVideoCaption(currentFilterIndex);
                }
            });
            linearImageCaptionLayout.addView(item);
        }
        Log.e(TAG, "添加完成==");
    }

    //当前区域滚动条的指针位置，由于可能有多个字幕
    int currentIndex = -1;
    //当前字幕的名字
    String currentCaptionName = "";

    /**
     * Applies or clears a style on the selected caption; norCaptionBean must be non-null. Index 0
     * applies an empty id and marks the bean unstyled. If the playhead is inside the caption, it
     * also hides the delete marker and sets the bar's isShowButton flag directly. Any other index
     * first syncs m_fontSize and the slider to the caption's size, then applies the id and hides
     * both delete marker and handles.
     */
    private void addVideoCaption(int currentFilterIndex) {
        NvsTimelineCaption caption = norCaptionBean.caption;
        if (currentFilterIndex == 0) {
            if (caption != null) {
                caption.applyCaptionStyle("");
            }
            norCaptionBean.haveCapyionStyle = false;
            if (scrollX * videoTimeDeft >= caption.getInPoint() && scrollX * videoTimeDeft <= caption.getOutPoint()) {
                norCaptionBean.drawRect.setShowHideDelete(false);
                norCaptionBean.drawRect.invalidate();
                norCaptionBean.viewNew.isShowButton = true;
                norCaptionBean.viewNew.invalidate();
            }
        } else {
            m_fontSize = (int) caption.getFontSize();
            sizeSeekbar.setProgress(m_fontSize);
            if (caption != null) {
                caption.applyCaptionStyle(captionBuilders.get(currentFilterIndex).toString());
            }
            norCaptionBean.haveCapyionStyle = true;
            norCaptionBean.drawRect.setShowHideDelete(false);
            norCaptionBean.drawRect.invalidate();
            //不能移动
            norCaptionBean.viewNew.isShowButton = false;
            norCaptionBean.viewNew.invalidate();
        }
        //刷新界面
        int streamingEngineState = m_streamingContext.getStreamingEngineState();
        if (streamingEngineState == NvsStreamingContext.STREAMING_ENGINE_STATE_PLAYBACK) {
            stopTimer();
        }
        // Seeks to 0 and calls livePlay, which starts playback from there when the engine reports
        // stopped or seeking.
        m_streamingContext.seekTimeline(m_timeline, 0, 1, NvsStreamingContext.STREAMING_ENGINE_SEEK_FLAG_SHOW_CAPTION_POSTER);
        livePlay();

        // Highlights only the chosen item, using its selectColorArray colour and tick; choosing
        // index 0 leaves every item unhighlighted.
        for (int i = 0; i < linearImageCaptionLayout.getChildCount(); i++) {
            View childAt = linearImageCaptionLayout.getChildAt(i);
            TextView relFilterColor1 = (TextView) childAt.findViewById(R.id.relFilterColor);
            ImageView ivSelectStatus1 = (ImageView) childAt.findViewById(R.id.ivSelectStatus);
            if (currentFilterIndex == i) {
                if (currentFilterIndex == 0) {
                    relFilterColor1.setBackgroundColor(Color.TRANSPARENT);
                    ivSelectStatus1.setVisibility(View.GONE);
                } else {
                    relFilterColor1.setBackgroundColor(selectColorArray[i]);
                    ivSelectStatus1.setVisibility(View.VISIBLE);
                }
            } else {
                relFilterColor1.setBackgroundColor(Color.TRANSPARENT);
                ivSelectStatus1.setVisibility(View.GONE);
            }
        }
    }

    //当前位置是否有选中的字幕
    private boolean m_hasAddedSticker;
    /**
     * Set only inside showHideCaption's match branch, and cleared before that method returns.
     */
    private AdjustViewNew norAdjustView;
    /**
     * The selected caption's bean, set by showHideCaption and cleared on delete. Style, colour,
     * size, drag and delete all act on it.
     */
    private CaptionAdjustBean norCaptionBean;
    /**
     * Last touch point in preview-view pixels, used both for drag deltas and for the delete-area
     * test on release.
     */
    private int m_captionLastX, m_captionLastY;
    /**
     * True when the current gesture began inside the selected caption's bounds.
     */
    private boolean m_inCaptionActionDown;

    /**
     * 给水印加缩放
     *
     * @param startPoint
     * @param endPoint
     * @param caption
     */
    //预览中添加字
    private void addPreviewStickerView(long startPoint, long endPoint, NvsTimelineCaption caption) {
        //缩放添加进去
        CaptionAdjustBean captionAdjuestBean = new CaptionAdjustBean();
        // Registers a timeline caption with the editor. A bean holding its time range, font size,
        // bar and overlay is appended to captionAdjustsList. A trim bar is placed under the strip
        // at a width and margin derived from videoTimeDeft, and an overlay rectangle is placed
        // over the preview.
        captionAdjuestBean.startPoint = startPoint;
        captionAdjuestBean.endPoint = endPoint;
        captionAdjuestBean.caption = caption;
        captionAdjuestBean.m_fontSize = (int) caption.getFontSize();
        captionAdjustsList.add(captionAdjuestBean);
        //预览中缩放
        Log.e("bilang", "startPoint==" + startPoint + "--endPoint==" + endPoint);
        // Width = (end − start) / videoTimeDeft + 2 × handle width, and left margin = start /
        // videoTimeDeft. For example, 5 s to 11 s at 50,000 µs per pixel gives 120 px plus
        // handles, placed 100 px in.
        FrameLayout.LayoutParams paramAdjustView = new FrameLayout.LayoutParams((int) ((endPoint - startPoint) / videoTimeDeft) + AdjustViewNew.m_imageWidth * 2, m_caption_clip_layout.getHeight());
        AdjustViewNew viewNew = new AdjustViewNew(EditSubtitleActivity.this);
        viewNew.setMaxWith(VideoLayoutLenth);
        viewNew.invalidate();
        paramAdjustView.setMargins((int) (startPoint / videoTimeDeft), 0, 0, 0);
        addPreviewFrameLayout.addView(viewNew, paramAdjustView);
        viewNew.setTag(captionAdjuestBean);
        // The two listeners convert a handle position in pixels back to microseconds (80 px ×
        // 50,000 = 4,000,000 µs). Each moves the caption's in or out point and the bean's range
        // together, so the bean stays in step with the timeline.
        viewNew.setOnChangeListener(new AdjustViewNew.OnTrimInChangeListener() {
            @Override
            public void onChange(int to) {
                CaptionAdjustBean captionAdjustBean = (CaptionAdjustBean) viewNew.getTag();
                if (captionAdjustBean != null && caption != null) {
                    Log.e("onTrimInChange", to + "----" + (long) (to * videoTimeDeft));
                    caption.changeInPoint((long) (to * videoTimeDeft));
                    captionAdjustBean.startPoint = (long) (to * videoTimeDeft);
                }
            }
        });
        viewNew.setOnChangeListener(new AdjustViewNew.OnTrimOutChangeListener() {
            @Override
            public void onChange(int to) {
                CaptionAdjustBean captionAdjustBean = (CaptionAdjustBean) viewNew.getTag();
                if (captionAdjustBean != null && caption != null) {
                    Log.e("onTrimOutChange", to + "------" + (long) (to * videoTimeDeft));
                    caption.changeOutPoint((long) (to * videoTimeDeft));
                    captionAdjustBean.endPoint = (long) (to * videoTimeDeft);
                }
            }
        });
        /**
         *  获取水印位置,在时间线上面的水印
         */
        RectF recF = caption.getTextBoundingRect();
        Log.e("bilang", recF.toString());
        // The overlay is built from the caption's text bounds mapped into view pixels, just as the
        // later rebuilds do.
        captionAdjuestBean.m_CaptionTopLeftCorner = new PointF(recF.left, recF.top);
        captionAdjuestBean.m_CaptionLowerRightCorner = new PointF(recF.right, recF.bottom);
        captionAdjuestBean.m_CaptionMapLivedowTopLeft = m_liveWindow.mapCanonicalToView(captionAdjuestBean.m_CaptionTopLeftCorner);
        captionAdjuestBean.m_CaptionMapLivedowLowerRight = m_liveWindow.mapCanonicalToView(captionAdjuestBean.m_CaptionLowerRightCorner);
        RelativeLayout.LayoutParams stickerAdjustView = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, m_liveWindow.getHeight());
        DrawRect m_rectStickerView = new DrawRect(EditSubtitleActivity.this, captionAdjuestBean.m_CaptionMapLivedowTopLeft.x, captionAdjuestBean.m_CaptionMapLivedowTopLeft.y, captionAdjuestBean.m_CaptionMapLivedowLowerRight.x, captionAdjuestBean.m_CaptionMapLivedowLowerRight.y);
        m_livewindow_layout.addView(m_rectStickerView, stickerAdjustView);
        captionAdjuestBean.drawRect = m_rectStickerView;
        captionAdjuestBean.viewNew = viewNew;
        // Marks that a caption exists; showHideCaption then decides which caption under the
        // playhead actually becomes selected.
        m_hasAddedSticker = true;
        showHideCaption(scrollX, false);
    }

    //初始化多个视频的缩略图布局，宽度按片段时长分档
    private void initSequenceView(List<String> paths) {
        // Fills the strip with a grey spacer, one thumbnail view per path sized by clip duration,
        // and a trailing spacer. It then derives videoTimeDeft and aligns the trim-bar layer. The
        // i-th path is paired with the i-th entry of m_clips, so m_clips must be at least as long
        // as paths.
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        int screenWidth = metric.widthPixels;
        int with = ViewUtil.dip2px2(this, 40);
        Log.e("paster", with + "的长度");
        // The leading spacer is half the screen minus 40 dp wide. At scroll 0 the first thumbnail
        // therefore starts that far from the left edge, and each pixel scrolled is one pixel into
        // the strip. The trailing half-screen spacer lets the end of the last clip scroll just as
        // far.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth / 2 - with, LinearLayout.LayoutParams.MATCH_PARENT);
        View frontSpace = new View(this);
        frontSpace.setBackgroundColor(Color.LTGRAY);
        m_caption_clip_layout.addView(frontSpace, params);
        if (sequenceViews.size() > 0) {
            sequenceViews.clear();
        }
        for (int i = 0; i < paths.size(); i++) {
            m_sequenceView = new NvsThumbnailSequenceView(this);
            m_sequenceView.setMediaFilePath(paths.get(i));
            m_sequenceView.setStartTime(0);
            // Each thumbnail view covers the trimmed length of its clip, trimOut − trimIn,
            // starting from time 0 of its file.
            m_sequenceView.setDuration(m_clips.get(i).getTrimOut() - m_clips.get(i).getTrimIn());
            m_captionFrameLayout = new FrameLayout(this);
            LinearLayout.LayoutParams paramsFrameLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            m_caption_clip_layout.addView(m_captionFrameLayout, paramsFrameLayout);
            NvsVideoClip clip = m_clips.get(i);
            long cliptime = clip.getTrimOut() - clip.getTrimIn();
            // Width comes from the whole seconds of the trimmed length, in buckets: up to 5 s
            // gives 30 dp, up to 30 s 60 dp, up to 60 s 120 dp, up to 120 s 180 dp, up to 180 s
            // 240 dp, and anything longer 300 dp. For example, 45,000,000 µs is 45 s and gives 120
            // dp, so longer clips get fewer pixels per second.
            int time = (int) cliptime / TIMEBASE;
            int sequenceViewWidth;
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
            VideoLayoutLenth += sequenceViewWidth;
            FrameLayout.LayoutParams paramsSequence = new FrameLayout.LayoutParams(sequenceViewWidth, FrameLayout.LayoutParams.MATCH_PARENT);
            m_captionFrameLayout.addView(m_sequenceView, paramsSequence);
            sequenceViews.add(m_sequenceView);
            Log.e("paster", "m_sequenceView---宽度" + m_sequenceView.getWidth() + "---m_captionFrameLayout==" + m_captionFrameLayout.getWidth());
        }
        LinearLayout.LayoutParams paramEnd = new LinearLayout.LayoutParams(screenWidth / 2, LinearLayout.LayoutParams.MATCH_PARENT);
        View endSpace = new View(this);
        endSpace.setBackgroundColor(Color.LTGRAY);
        m_caption_clip_layout.addView(endSpace, paramEnd);
        // Microseconds per pixel across the whole strip. For example, a 30,000,000 µs timeline
        // over 600 px gives 50,000, so scrolling 100 px means 5 s.
        videoTimeDeft = m_timeline.getDuration() / VideoLayoutLenth;
        Log.e("paster", "一个视频区间的时间--" + videoTimeDeft);
        FrameLayout.LayoutParams previewParams = (FrameLayout.LayoutParams) addPreviewFrameLayout.getLayoutParams();
        // The bar layer's margins match the spacers minus one handle width. A bar's left handle
        // therefore sits just before its start pixel, and the caption's start lines up with the
        // thumbnail position.
        previewParams.setMargins(screenWidth / 2 - with - AdjustViewNew.m_imageWidth, 0, screenWidth / 2 - AdjustViewNew.m_imageWidth, 0);
        addPreviewFrameLayout.setLayoutParams(previewParams);
    }

    /**
     * Switches the style-panel tab: 1 style, 2 colour, 3 outline, 4 size. The chosen label turns
     * red at 16 sp and the rest black at 14 sp; re-selecting the current tab does nothing. The
     * colour and outline swatch rows are built the first time their tab opens.
     */
    private void changeCaptionStyle(int i) {
        if (i == 1 && currentLayer != i) {
            currentLayer = i;
            horizontalImageCapitonScrollView.setVisibility(View.VISIBLE);
            layout_caption_color.setVisibility(View.GONE);
            layout_caption_pain.setVisibility(View.GONE);
            layout_caption_size.setVisibility(View.GONE);
            caption_style.setTextColor(getResources().getColor(R.color.xhc_red));
            caption_style.setTextSize(16);
            caption_color.setTextColor(getResources().getColor(R.color.black_19));
            caption_color.setTextSize(14);
            caption_pain.setTextColor(getResources().getColor(R.color.black_19));
            caption_pain.setTextSize(14);
            caption_size.setTextColor(getResources().getColor(R.color.black_19));
            caption_size.setTextSize(14);
        } else if (i == 2 && currentLayer != i) {
            currentLayer = i;
            horizontalImageCapitonScrollView.setVisibility(View.GONE);
            layout_caption_color.setVisibility(View.VISIBLE);
            layout_caption_pain.setVisibility(View.GONE);
            layout_caption_size.setVisibility(View.GONE);
            caption_style.setTextColor(getResources().getColor(R.color.black_19));
            caption_style.setTextSize(14);
            caption_color.setTextColor(getResources().getColor(R.color.xhc_red));
            caption_color.setTextSize(16);
            caption_pain.setTextColor(getResources().getColor(R.color.black_19));
            caption_pain.setTextSize(14);
            caption_size.setTextColor(getResources().getColor(R.color.black_19));
            caption_size.setTextSize(14);
            if (linearcolorLayout.getChildCount() < 1) {
                addColorAndPainView(1);
            }
        } else if (i == 3 && currentLayer != i) {
            currentLayer = i;
            horizontalImageCapitonScrollView.setVisibility(View.GONE);
            layout_caption_color.setVisibility(View.GONE);
            layout_caption_pain.setVisibility(View.VISIBLE);
            layout_caption_size.setVisibility(View.GONE);
            caption_style.setTextColor(getResources().getColor(R.color.black_19));
            caption_style.setTextSize(14);
            caption_color.setTextColor(getResources().getColor(R.color.black_19));
            caption_color.setTextSize(14);
            caption_pain.setTextColor(getResources().getColor(R.color.xhc_red));
            caption_pain.setTextSize(16);
            caption_size.setTextColor(getResources().getColor(R.color.black_19));
            caption_size.setTextSize(14);
            if (linearpainLayout.getChildCount() < 1) {
                addColorAndPainView(2);
            }
        } else if (i == 4 && currentLayer != i) {
            currentLayer = i;
            horizontalImageCapitonScrollView.setVisibility(View.GONE);
            layout_caption_color.setVisibility(View.GONE);
            layout_caption_pain.setVisibility(View.GONE);
            layout_caption_size.setVisibility(View.VISIBLE);
            caption_style.setTextColor(getResources().getColor(R.color.black_19));
            caption_style.setTextSize(14);
            caption_color.setTextColor(getResources().getColor(R.color.black_19));
            caption_color.setTextSize(14);
            caption_pain.setTextColor(getResources().getColor(R.color.black_19));
            caption_pain.setTextSize(14);
            caption_size.setTextColor(getResources().getColor(R.color.xhc_red));
            caption_size.setTextSize(16);
        }
    }

    /**
     * Builds one swatch per captionStyleColorArray entry, into the colour row when i is 1 or the
     * outline row when i is 2. Each item's tag is a one-entry map {i: j}, read back on click to
     * call addCaptionColor(i, j). j also indexes m_listColor, so that list must be at least as
     * long as captionStyleColorArray.
     */
    public void addColorAndPainView(int i) {
        int length = captionStyleColorArray.length;
        for (int j = 0; j < length; j++) {
            int i1 = captionStyleColorArray[j];
            //循环几次，加载出来，
            View item = LayoutInflater.from(EditSubtitleActivity.this).inflate(R.layout.layout_caption_color_item, null);
            TextView bg = (TextView) item.findViewById(R.id.relFilterColor);
            View left = item.findViewById(R.id.left);
            if (j == 0) {
                left.setVisibility(View.VISIBLE);
            } else {
                left.setVisibility(View.GONE);
            }
            bg.setBackgroundColor(i1);
            Map<Integer, Integer> ss = new HashMap<>();
            ss.put(i, j);
            item.setTag(ss);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Map<Integer, Object> ss = (Map<Integer, Object>) v.getTag();
                    ss.keySet();
                    for (Integer key : ss.keySet()) {
                        Log.e("bilang", "---key= " + key + " and value= " + String.valueOf(ss.get(key)));
                        addCaptionColor(key, (Integer) ss.get(key));
                    }
                }
            });
            if (i == 1) {
                linearcolorLayout.addView(item);
            } else if (i == 2) {
                linearpainLayout.addView(item);
            }
        }
        if (i == 1) {
            UITools.elasticPadding(colorScrollView, 300);
        } else if (i == 2) {
            UITools.elasticPadding(painScrollView, 300);
        }
    }

    /**
     * Position 1 sets the text colour; position 2 turns the outline on, with width 3 and that
     * colour. The palette entry replaces any alpha set by the sliders, and the preview is then
     * re-rendered at the playhead. norCaptionBean must be non-null.
     */
    private void addCaptionColor(int position, int index) {
        NvsTimelineCaption captionNow = norCaptionBean.caption;
        if (position == 1) {
            if (captionNow != null) {
                captionNow.setTextColor(m_listColor.get(index));
            }
        } else if (position == 2) {
            if (captionNow != null) {
                captionNow.setDrawOutline(true);
                captionNow.setOutlineColor(m_listColor.get(index));
                captionNow.setOutlineWidth(3);
            }
        }
        seekTimeline();
    }

    /**
     * Palette shared by the colour and outline swatches, indexed by swatch position. It is static,
     * so each initColor call rebuilds it for every instance.
     */
    public static List<NvsColor> m_listColor;
    private int m_ratio = 30;
    /**
     * Current font size, shared by the size slider, the ±20 buttons and style application; the
     * slider writes it before clamping to 18.
     */
    int m_fontSize;

    //字体颜色和描边颜色
    private void initColor() {
        // Thirteen opaque RGBA entries with components from 0 to 1, in swatch order.
        m_listColor = new ArrayList<NvsColor>();
        NvsColor nvsColor0 = new NvsColor(1.0f, 1.0f, 1.0f, 1.0f);
        NvsColor nvsColor1 = new NvsColor(0.992f, 0.545f, 0.553f, 1.0f);
        NvsColor nvsColor2 = new NvsColor(0.397f, 0.745f, 0.678f, 1.0f);
        NvsColor nvsColor3 = new NvsColor(0.886f, 0.298f, 0.31f, 1.0f);
        NvsColor nvsColor4 = new NvsColor(0.227f, 0.7098f, 0.4823f, 1.0f);
        NvsColor nvsColor5 = new NvsColor(0.745f, 0.7098f, 0.839f, 1.0f);
        NvsColor nvsColor6 = new NvsColor(0.937f, 0.804f, 0.4117f, 1.0f);
        NvsColor nvsColor7 = new NvsColor(0.2235f, 0.3098f, 0.6039f, 1.0f);
        NvsColor nvsColor8 = new NvsColor(0.051f, 0.3529f, 0.3529f, 1.0f);
        NvsColor nvsColor9 = new NvsColor(0.9019f, 0.5216f, 0.4117f, 1.0f);
        NvsColor nvsColor10 = new NvsColor(0.1372f, 0.7372f, 0.8314f, 1.0f);
        NvsColor nvsColor11 = new NvsColor(0.7412f, 0.6314f, 0.647f, 1.0f);
        NvsColor nvsColor12 = new NvsColor(0.1294f, 0.5569f, 0.5843f, 1.0f);
        m_listColor.add(nvsColor0);
        m_listColor.add(nvsColor1);
        m_listColor.add(nvsColor2);
        m_listColor.add(nvsColor3);
        m_listColor.add(nvsColor4);
        m_listColor.add(nvsColor5);
        m_listColor.add(nvsColor6);
        m_listColor.add(nvsColor7);
        m_listColor.add(nvsColor8);
        m_listColor.add(nvsColor9);
        m_listColor.add(nvsColor10);
        m_listColor.add(nvsColor11);
        m_listColor.add(nvsColor12);

    }

    /**
     * Static, so the value outlives any one activity instance; the draft-box case in onClick sets
     * it to true.
     */
    public static boolean isSave = true;

    /**
     * Every key, back included, ends in super.onKeyDown, so the default back handling still runs.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (StringUtil.isStringEmpty(fromWhere) || !fromWhere.endsWith("LocalDraftsActivity")) {
                    //不是草稿箱进来的，
                    if (isSave) {

                    }

                }
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

}
