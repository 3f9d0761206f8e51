/*
 * Lets the user trim, split or change the speed of one clip on the shared track held in
 * VideoBaseActivity.m_videoTrack, with the mode chosen by the intent's "type" extra. onCreate runs
 * a fixed chain: initArgs reads the extras and finds the clip, initView shows the controls for the
 * mode, initLiveWindow builds a preview timeline that holds only the source file, initListener
 * wires callbacks, and initData builds the thumbnail strip and its draggable overlay. The overlays
 * turn pixel offsets into microseconds through videoTimeDeft and store them in InPoint/outPoint.
 * onClick applies those values to the shared clip on confirm, while playback drives a Timer that
 * posts seekbar updates to a Handler.
 */
package com.obrotia.redlips.activity.picker;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.meicam.sdk.NvsAudioResolution;
import com.meicam.sdk.NvsRational;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsThumbnailSequenceView;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsVideoClip;
import com.meicam.sdk.NvsVideoResolution;
import com.meicam.sdk.NvsVideoTrack;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.picker.camerawriteview.AdjustViewNew;
import com.obrotia.redlips.activity.picker.camerawriteview.LiveWindow;
import com.obrotia.redlips.activity.picker.camerawriteview.MyHorizontalScrollView;
import com.obrotia.redlips.activity.picker.camerawriteview.SplitView;
import com.obrotia.redlips.utils.StringUtil;
import com.obrotia.redlips.utils.ViewUtil;
import com.obrotia.redlips.view.wheelwidget.WheelView;
import com.obrotia.redlips.view.wheelwidget.adapters.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class EditSeniorClipActivity extends VideoBaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener,
        NvsStreamingContext.StreamingEngineCallback, NvsStreamingContext.CompileCallback, NvsStreamingContext.PlaybackCallback {
    /**
     * Log tag used by the lifecycle and engine callbacks; the editing paths log under their own
     * tags.
     */
    private static final String TAG = "editActivity";
    public static final String KEY_VIDEO_PATH = "video_path";

    /**
     * Timeline positions are microseconds, so dividing by this gives seconds; here it only feeds a
     * log line.
     */
    private static int TIMEBASE = 1000000;
    /**
     * Message code shared by the TimerTask that sends it and the handler that consumes it.
     */
    private static final int UPDATE_SEEKBAR = 1;

    /**
     * Zoom-out and zoom-in buttons for the thumbnail strip; split mode hides them.
     */
    private ImageView ivSmall,ivBig;

    private ImageView leftBtn;
    private TextView rightBtn;
    private FrameLayout addPreviewFrameLayout;
    private MyHorizontalScrollView sticker_scrool_view;
    private TextView iv_effect;
    private TextView floder_name;
    private TextView clip_edit_ok;
    // 跟文件相关的信息
    String videoPath;//视频路径
    private String fromWhere = "";
    private ArrayList<String> videoUrls = new ArrayList<>();
    /**
     * Records whether a streaming context already existed before onCreate; it is only logged.
     */
    private boolean isInstance;
    public static boolean isSave = true;
    private ImageView videoPlay,videoPlayPause;//播放按钮
    private TextView videoAllTime, videoStartTime;//时间显示
    RelativeLayout layout_videoclip_edit;
     WheelView layout_videoclip_change;
    private RelativeLayout layout_videoclip_edit_title;
    // 进度条相关定义
    private SeekBar videoSeekBar;
    private float videoVolume = 1.0f;//video的音量控制，0-1

    DisplayMetrics metric;
    private LiveWindow m_liveWindow;
    /**
     * Preview timeline built in initLiveWindow. The m_videoTrack field below belongs to it and
     * hides the static track of the same name, so edits that must reach the shared track name
     * VideoBaseActivity.m_videoTrack explicitly.
     */
    public NvsTimeline m_timeline;
    public NvsVideoTrack m_videoTrack;
    /**
     * Videoclip is the clip being edited on the shared track, and temporaryVideoClip is its copy
     * in the preview timeline. lastClip is the clip before it and stays null when videoindex is 0,
     * so every use is guarded by videoindex > 0.
     */
    NvsVideoClip temporaryVideoClip, Videoclip, lastClip;
    /**
     * A cancelled java.util.Timer or TimerTask cannot be scheduled again, so both are set to null
     * whenever playback stops and are rebuilt by livePlay.
     */
    private Timer m_timer = null;
    private TimerTask m_updateSeekbar = null;
    private NvsStreamingContext m_streamingContext;
    private NvsThumbnailSequenceView m_sequenceView;
    private LinearLayout m_caption_clip_layout;
    private int m_currentPosition = 0;
    int screenWidth;
    private View startSpace;
    private View endSpace;
    /**
     * Labels for the speed wheel; onClick maps their indices 0..4 to factors, and index 2 means no
     * change.
     */
    private String[] changes;
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        // Leaving the screen stops preview playback and the seekbar timer.
        super.onPause();
        //画面离开停止播放动画
        oNeditPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the timer stops further posts to the handler once the activity is gone.
        if (m_timer != null) {
            m_timer.cancel();
            m_timer = null;
        }
    }

    /**
     * Acts only when the engine reports state 3. It resets the play icons, stops streaming and
     * drops the timer and task, so the next livePlay starts a fresh schedule.
     */
    public void oNeditPause() {
        Log.e(TAG, "界面暂停");
        if (m_streamingContext != null && m_streamingContext.getStreamingEngineState() == 3) {
            videoPlay.setBackgroundResource(R.drawable.iv_funtion_play);
            videoPlayPause.setVisibility(View.GONE);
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

    int showType;/**1 裁剪2 分割3 变速*/
    /**
     * Position of the edited clip in the shared track; it is also returned in every result intent.
     */
    int videoindex;
    /**
     * Trim range from an earlier edit, passed in by the caller. A value of 0 or less counts as
     * "not set" and is replaced in initSequenceView.
     */
    long videoInpoint;
    long videoOutpoint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // 注意此处的顺序：先设置窗口属性
        super.onCreate(savedInstanceState);
        // When no context exists yet, one is created from the license file bundled in assets.
        // Every later call goes through m_streamingContext.
        m_streamingContext = NvsStreamingContext.getInstance();
        if (m_streamingContext == null) {
            isInstance = false;
            //SDK授权接口
            m_streamingContext = NvsStreamingContext.init(this, "assets:/meise.lic");
        } else {
            isInstance = true;
        }
        Log.e(TAG, "isInstance==" + isInstance);

        // The init order matters: initView reads showType set by initArgs, initData needs the
        // timeline duration from initLiveWindow, and initListener registers callbacks on the
        // context created above.
        setContentView(R.layout.activity_video_edit_senior_clip);
        initArgs();
        initView();
        initLiveWindow();
        initListener();
        initData();
    }

    private void initArgs() {
        Intent intent = getIntent();
        videoindex = intent.getIntExtra("index", 0);
        videoPath = intent.getStringExtra("videopath");
        showType = intent.getIntExtra("type", 1);
        videoInpoint = intent.getLongExtra("intpoint", 0);
        videoOutpoint = intent.getLongExtra("outpoint", 0);
        // Looks the clip up on the static shared track, not on this activity's preview track,
        // which does not exist yet at this point.
        Videoclip = VideoBaseActivity.m_videoTrack.getClipByIndex(videoindex);
        if (videoindex > 0) {
            lastClip = VideoBaseActivity.m_videoTrack.getClipByIndex(videoindex - 1);
        }
    }

    private void initView() {
        floder_name = ((TextView) findViewById(R.id.floder_name));
        leftBtn = ((ImageView) findViewById(R.id.btn_back));
        leftBtn.setOnClickListener(this);
        rightBtn = ((TextView) findViewById(R.id.btn_next));
        rightBtn.setOnClickListener(this);
        m_liveWindow = (LiveWindow) findViewById(R.id.live_window);
        /**播放器*/
        videoPlay = (ImageView) findViewById(R.id.video_play_image);//播放
        videoPlayPause = (ImageView) findViewById(R.id.pause_img);//暂停
        videoSeekBar = (SeekBar) findViewById(R.id.videoEdit_progressbar);//进度条
        videoStartTime = (TextView) findViewById(R.id.tv_video_starttime);//开始时间（实时）
        videoAllTime = (TextView) findViewById(R.id.tv_video_time);//时间总长
        layout_videoclip_edit = (RelativeLayout) findViewById(R.id.layout_videoclip_edit);
        layout_videoclip_change = (WheelView) findViewById(R.id.layout_videoclip_change);
        clip_edit_ok = (TextView) findViewById(R.id.clip_edit_ok);
        ivSmall = (ImageView) findViewById(R.id.iv_clipsmall);
        ivBig = (ImageView) findViewById(R.id.iv_clipenlarge);
        iv_effect=(TextView)findViewById(R.id.iv_effect);
        layout_videoclip_edit_title = (RelativeLayout) findViewById(R.id.layout_videoclip_edit_title);
        /**缩略图滑动*/
        m_caption_clip_layout = (LinearLayout) findViewById(R.id.caption_clip_layout);
        sticker_scrool_view = (MyHorizontalScrollView) findViewById(R.id.MyHorizontalScrollView);
        addPreviewFrameLayout = (FrameLayout) findViewById(R.id.layout_preview_add);
        layout_videoclip_change = (WheelView) findViewById(R.id.layout_videoclip_change);
        // Trim mode shows the strip and zoom buttons and highlights the label.
        if (showType == 1) {
            layout_videoclip_edit.setVisibility(View.VISIBLE);
            layout_videoclip_change.setVisibility(View.GONE);
            layout_videoclip_edit_title.setVisibility(View.VISIBLE);
            floder_name.setText("裁剪");
            iv_effect.setText("裁剪");
            sticker_scrool_view.setBackgroundColor(Color.LTGRAY);
            iv_effect.setTextColor(getResources().getColor(R.color.xhc_red));
        } else if (showType == 2) {
            layout_videoclip_edit.setVisibility(View.VISIBLE);
            layout_videoclip_change.setVisibility(View.GONE);
            layout_videoclip_edit_title.setVisibility(View.VISIBLE);
            floder_name.setText("分割");
            ivSmall.setVisibility(View.INVISIBLE);
            ivBig.setVisibility(View.INVISIBLE);
            iv_effect.setText("拖动剪刀调整分割点");
            iv_effect.setTextColor(getResources().getColor(R.color.grey));
        } else if (showType == 3) {
            layout_videoclip_edit_title.setVisibility(View.GONE);
            layout_videoclip_edit.setVisibility(View.VISIBLE);
            layout_videoclip_change.setVisibility(View.VISIBLE);
            sticker_scrool_view.setVisibility(View.GONE);
            floder_name.setText("变速");
            changes = new String[] {
                    "0.25X", "0.5X", "1X", "1.5X","2X" };
            layout_videoclip_change.setViewAdapter(new ArrayWheelAdapter<String>(this, changes));
            layout_videoclip_change.setCurrentItem(2);

        }
    }
    //初始化播放器
    private void initLiveWindow() {
        // Setup the timeline
        NvsVideoResolution videoEditRes = new NvsVideoResolution();
        // The preview timeline is 720x720 with square pixels, 25 fps and 44.1 kHz stereo, and it
        // holds the source file only.
        videoEditRes.imageWidth = 720;
        videoEditRes.imageHeight = 720;
        videoEditRes.imagePAR = new NvsRational(1, 1);
        NvsRational videoFps = new NvsRational(25, 1);
        NvsAudioResolution audioEditRes = new NvsAudioResolution();
        audioEditRes.sampleRate = 44100;
        audioEditRes.channelCount = 2;
        m_timeline = m_streamingContext.createTimeline(videoEditRes, videoFps, audioEditRes);
        m_videoTrack = m_timeline.appendVideoTrack();
        // Create a clip and add it to the track.
        temporaryVideoClip = m_videoTrack.appendClip(videoPath);
        boolean result = m_streamingContext.connectTimelineWithLiveWindow(m_timeline, m_liveWindow);
        Log.e(TAG, "链接视频是否成功" + result);
        // Duration is in microseconds, so /1000 passes milliseconds to Int2Date; for example
        // 12,500,000 µs becomes 12500.
        videoAllTime.setText("" + ViewUtil.Int2Date((int) (m_timeline.getDuration() / 1000f)));//设置总时间
        Log.e(TAG, "时长长度==" + (m_timeline.getDuration() / TIMEBASE / 1f));
        // The seekbar's max is the duration in microseconds, so a progress value is a timeline
        // position in µs with no further scaling. This holds only up to Integer.MAX_VALUE µs,
        // about 35.8 minutes.
        videoSeekBar.setMax((int) (m_timeline.getDuration()));
        // Created here for the first play; livePlay reuses it while it is non-null.
        m_timer = new Timer();
        if (m_streamingContext != null || m_timeline != null) {
            // Seeking to 0 shows the first frame in the live window before any playback.
            m_streamingContext.seekTimeline(m_timeline, 0, 1, 0);
        }
    }

    private void initListener() {
        clip_edit_ok.setOnClickListener(this);
        ivSmall.setOnClickListener(this);
        ivBig.setOnClickListener(this);
        m_streamingContext.setPlaybackCallback(this);
        m_streamingContext.setCompileCallback(this);
        m_streamingContext.setStreamingEngineCallback(this);
        videoPlay.setOnClickListener(this);
        videoPlayPause.setOnClickListener(this);
        videoSeekBar.setOnSeekBarChangeListener(this);

        sticker_scrool_view.setOnScrollViewScrollListener(new MyHorizontalScrollView.OnScrollViewScrollListener() {
            @Override
            public void onScrollChanged(MyHorizontalScrollView scrollView, int x, int y, int oldx, int oldy) {
            }
        });
        sticker_scrool_view.setonScrollChangedType(new MyHorizontalScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(MyHorizontalScrollView.ScrollType scrollType) {
            }
        });
    }

    private void initData() {
        // Speed mode needs no strip, so nothing is built for type 3.
        if (showType == 1) {
            initSequenceView(videoPath, 1);
        } else if (showType == 2) {
            initSequenceView(videoPath, 2);
        } else if (showType == 3) {
        }
    }

    /**
     * Zoom level. Zoom-out stops once it is below -2 and zoom-in once it is above 2, so the level
     * stays in -3..3 and each step scales widths by 1.2.
     */
    int chageSizeCliclIndex = 0;
    /**
     * Total pixel width of the thumbnail strip; it is recomputed after every zoom and passed to
     * overlays as their drag limit.
     */
    int VideoLayoutLenth;
    private List<NvsThumbnailSequenceView> sequenceViews = new ArrayList<NvsThumbnailSequenceView>();
    /**
     * Selected positions in microseconds on the preview timeline, set by the overlay listeners and
     * read on confirm and on zoom.
     */
    long InPoint=0,outPoint=0;
    @Override
    public void onClick(View view) {
        NBSEventTrace.onClickEvent(view);
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.video_play_image: /**点击按钮视频开始播放*/
            case R.id.pause_img: /**视频暂停*/
                livePlay();
                break;
            case R.id.clip_edit_ok: /**完成视频编辑*/
                // The overlay's range becomes the trim of the shared clip and is sent back under
                // result code 10003, so the caller can reopen with the same range.
                if (showType == 1) {
                    Videoclip.changeTrimInPoint(InPoint, true);
                    Videoclip.changeTrimOutPoint(outPoint, true);
                    Log.e("bilang",InPoint+"--"+outPoint+"--"+"Videoclip---"+Videoclip.getInPoint()+"---"+Videoclip.getOutPoint());
                    videoInpoint = InPoint;
                    videoOutpoint = outPoint;
                    Intent i = new Intent();
                    i.putExtra("intpoint", videoInpoint);
                    i.putExtra("outpoint", videoOutpoint);
                    i.putExtra("index", videoindex);
                    setResult(10003, i);
                } else if (showType == 2) {
                    // Stays false if splitClip fails; then no result is set and the caller
                    // receives the default cancelled result.
                    boolean splitResult = false;
                    // The shared track counts time across all clips, so a local split point is
                    // reduced by the clip's trim-in and moved by the previous clip's out point.
                    // For example, if the previous clip ends at 5,000,000 µs and the scissors sit
                    // at 2,000,000 µs of an untrimmed clip, the split happens at 7,000,000 µs.
                    // Clip 0 starts at track time 0 and needs no shift.
                    if (videoindex > 0) {
                        splitResult=VideoBaseActivity.m_videoTrack.splitClip(videoindex, InPoint - Videoclip.getTrimIn() + lastClip.getOutPoint());
                    }
                    else{
                        splitResult=VideoBaseActivity.m_videoTrack.splitClip(videoindex, InPoint - Videoclip.getTrimIn());
                    }
                    Log.e("bilang",   splitResult+ "数量" + VideoBaseActivity.m_videoTrack.getClipCount());

                    if (splitResult) {
                        Intent i = new Intent();
                        i.putExtra("intpoint", InPoint);
                        // The preview timeline holds only this source, so its duration is the full
                        // length of the source file.
                        i.putExtra("outpoint", m_timeline.getDuration());
                        i.putExtra("index", videoindex);
                        setResult(10004, i);
                    }


                } else if (showType == 3) {
                    // Speed mode sets no result; the change is written straight to the shared
                    // clip, and index 2 (1X) skips the call.
                    int pCurrent = layout_videoclip_change.getCurrentItem();
                    if (pCurrent != 2) {
                        double speed = 1.0;
                        if (pCurrent == 0) {
                            speed = 0.25;
                        } else if (pCurrent == 1) {
                            speed = 0.5;
                        } else if (pCurrent == 3) {
                            speed = 1.5;
                        } else if (pCurrent == 4) {
                            speed = 2;
                        }
                        Videoclip.changeSpeed(speed);
                        Log.e("bilang", "pCurrent==" + pCurrent+"---"+speed);
                    }
                }

                // Every mode closes the screen after confirm, whether or not an edit was applied.
                finish();
                break;
            case R.id.iv_clipsmall:
                // At level -3 the click only swaps in the disabled icon and returns, which leaves
                // the widths and overlays as they are.
                if (chageSizeCliclIndex < -2) {
                    ivSmall.setBackgroundResource(R.drawable.iv_small_down);
                    return;
                }
                VideoLayoutLenth= 0;
                chageSizeCliclIndex -= 1;
                ivBig.setBackgroundResource(R.drawable.iv_eblarge_normal);
                ivSmall.setBackgroundResource(R.drawable.iv_small_normal);
                for (int i=0;i<sequenceViews.size();i++){
                    NvsThumbnailSequenceView  sequenceView=sequenceViews.get(i);
                    FrameLayout.LayoutParams layoutParams=(FrameLayout.LayoutParams)sequenceView.getLayoutParams();
                    // Each thumbnail view shrinks by 1.2 and its new widths are summed; for
                    // example 900 px becomes 750 px.
                    layoutParams.width=(int)(layoutParams.width/1.2);
                    sequenceView.setLayoutParams(layoutParams);
                    VideoLayoutLenth+=layoutParams.width;
                }
                // Duration / width is computed in long arithmetic before it is stored as a float,
                // so the fraction is lost. For example 10,000,000 µs / 750 px gives 13333 µs per
                // pixel.
                videoTimeDeft = m_timeline.getDuration() / VideoLayoutLenth;

                for (int i=0;i<addPreviewFrameLayout.getChildCount();i++){
                    AdjustViewNew adjustView= (AdjustViewNew) addPreviewFrameLayout.getChildAt(i);
                    adjustView.setMaxWith(VideoLayoutLenth);
                    FrameLayout.LayoutParams paramAdd = (FrameLayout.LayoutParams) adjustView.getLayoutParams();
                    if (outPoint>0||outPoint>0) {
                        // The overlay spans the selected range in pixels plus one handle image on
                        // each side, so the handles sit outside the range. For example
                        // 0..4,000,000 µs at 13333 µs/px gives 300 px plus two handles.
                        paramAdd.width = (int) ((outPoint - InPoint) / videoTimeDeft) + AdjustViewNew.m_imageWidth * 2;
                    }else{
                        paramAdd.width = VideoLayoutLenth+ AdjustViewNew.m_imageWidth * 2;
                    }
                    // The left margin is InPoint in pixels at the new scale, which keeps the
                    // overlay over the same time range after zooming.
                    paramAdd.setMargins((int) (InPoint / videoTimeDeft), 0, 0, 0);
                    adjustView.setLayoutParams(paramAdd);
                    adjustView.invalidate();
                }
                break;
            case R.id.iv_clipenlarge:
                // Mirror of zoom-out: level 3 is the limit, and each allowed click widens every
                // thumbnail view by 1.2, for example 750 px to 900 px.
                if (chageSizeCliclIndex > 2) {
                    ivBig.setBackgroundResource(R.drawable.iv_eblarge_down);
                    return;
                }
                VideoLayoutLenth= 0;
                chageSizeCliclIndex += 1;
                ivSmall.setBackgroundResource(R.drawable.iv_small_normal);
                ivBig.setBackgroundResource(R.drawable.iv_eblarge_normal);
                for (int i=0;i<sequenceViews.size();i++){
                    NvsThumbnailSequenceView  sequenceView=sequenceViews.get(i);
                    FrameLayout.LayoutParams layoutParams=(FrameLayout.LayoutParams)sequenceView.getLayoutParams();
                    layoutParams.width=(int)(layoutParams.width*1.2);
                    sequenceView.setLayoutParams(layoutParams);
                    VideoLayoutLenth+=layoutParams.width;
                }
                // Recomputed so that later drag offsets convert at the new zoom; for example
                // 10,000,000 / 900 gives 11111 µs/px.
                videoTimeDeft = m_timeline.getDuration() / VideoLayoutLenth;

                for (int i=0;i<addPreviewFrameLayout.getChildCount();i++){
                    AdjustViewNew adjustView= (AdjustViewNew) addPreviewFrameLayout.getChildAt(i);
                    adjustView.setMaxWith(VideoLayoutLenth);
                    FrameLayout.LayoutParams paramAdd = (FrameLayout.LayoutParams) adjustView.getLayoutParams();
                    if (outPoint>0||outPoint>0) {
                        paramAdd.width = (int) ((outPoint - InPoint) / videoTimeDeft) + AdjustViewNew.m_imageWidth * 2;
                    }else{
                        paramAdd.width = VideoLayoutLenth+ AdjustViewNew.m_imageWidth * 2;
                    }
                    paramAdd.setMargins((int) (InPoint / videoTimeDeft), 0, 0, 0);
                    adjustView.setLayoutParams(paramAdd);
                    adjustView.invalidate();
                }
                break;
        }
    }

    /**
     * 控制视频播放或暂停
     */
    private void livePlay() {
        // Toggles playback: from stopped or seeking it plays from the current position, and from
        // playback it stops. Any other engine state does nothing.
        int state = m_streamingContext.getStreamingEngineState();
        if (state == NvsStreamingContext.STREAMING_ENGINE_STATE_STOPPED ||
                state == NvsStreamingContext.STREAMING_ENGINE_STATE_SEEKING) {
            m_streamingContext.playbackTimeline(m_timeline, m_streamingContext.getTimelineCurrentPosition(m_timeline), -1, NvsStreamingContext.VIDEO_PREVIEW_SIZEMODE_LIVEWINDOW_SIZE, true, 0);
            videoPlay.setBackgroundResource(R.drawable.iv_funtion_pause);
            videoPlayPause.setVisibility(View.GONE);
            // onPause, onPlaybackStopped and onPlaybackEOF may have set both objects to null, so
            // each play recreates whatever is missing before scheduling.
            if (m_timer == null) {
                m_timer = new Timer();
            }
            if (m_updateSeekbar == null) {
                m_updateSeekbar = new TimerTask() {
                    @Override
                    public void run() {
                        // The task runs on the Timer thread, so it only posts a message; the
                        // handler updates the views on the thread that created it.
                        Message msg = new Message();
                        msg.what = UPDATE_SEEKBAR;
                        handler.sendMessage(msg);
                    }
                };
            }
            // Starts at once and repeats every 500 ms until the task is cancelled.
            m_timer.schedule(m_updateSeekbar, 0, 500);
        } else if (state == NvsStreamingContext.STREAMING_ENGINE_STATE_PLAYBACK) {
            videoPlay.setBackgroundResource(R.drawable.iv_funtion_play);
            videoPlayPause.setVisibility(View.GONE);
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

    /**
     * Microseconds of preview timeline per pixel of thumbnail strip; every pixel↔time conversion
     * in overlays and zoom goes through it.
     */
    float videoTimeDeft;//总时间/缩条略图区域长度
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_SEEKBAR:
                    if (m_streamingContext != null) {
                        // Setting progress from code reaches onProgressChanged with fromUser
                        // false, which refreshes the elapsed time label.
                        videoSeekBar.setProgress((int) (m_streamingContext.getTimelineCurrentPosition(m_timeline)));
                        // The total-time label counts down here: duration minus current position,
                        // in milliseconds.
                        videoAllTime.setText(ViewUtil.Int2Date((int) ((m_timeline.getDuration() - m_streamingContext.getTimelineCurrentPosition(m_timeline)) / 1000f)));
                    }
                    break;
            }
        }
    };

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        float floatProgress = progress / (float) seekBar.getMax();
        if (seekBar == videoSeekBar) {/**视频编辑*/
            // Updates coming from the handler show the engine's actual position as elapsed time.
            if (!fromUser) {
                videoStartTime.setText(ViewUtil.Int2Date((int) (m_streamingContext.getTimelineCurrentPosition(m_timeline) / 1000f)));
            } else {
                if (videoPlayPause.getVisibility() == View.GONE) {
                    videoPlayPause.setVisibility(View.GONE);
                    videoPlayPause.setBackgroundResource(R.drawable.iv_video_play_bottom);
                }
                // User drags seek the preview directly to progress, which is already in
                // microseconds because of the seekbar's max.
                if (m_streamingContext != null || m_timeline != null) {
                    m_streamingContext.seekTimeline(m_timeline, progress, 1, 0);
                }
                videoStartTime.setText(ViewUtil.Int2Date((int) (progress / 1000f)));
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (seekBar == videoSeekBar) {
            // 500 ms after release livePlay toggles again. If the seek left the engine stopped or
            // seeking, playback resumes from the new position.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    livePlay();
                }
            }, 500);
        }
    }

    /**
     * Builds a row of start spacer, thumbnail view and end spacer, then places the mode's overlay
     * in addPreviewFrameLayout.
     */
    private void initSequenceView(String mUrl, int fromType) {
        metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        screenWidth = metric.widthPixels;
        // Width of each grey spacer, 30 dp. Assuming that converts to 90 px on a 1080 px screen,
        // the thumbnail view gets 1080 − 180 = 900 px.
        int with=ViewUtil.dip2px2(this, 30);
        Log.e("paster",with+"的长度");
        LinearLayout.LayoutParams paramsT = new LinearLayout.LayoutParams(with,-1);
         startSpace = new View(this);
        startSpace.setBackgroundColor(Color.LTGRAY);
        m_caption_clip_layout.addView(startSpace, paramsT);
        // Only the current thumbnail view is kept, because the zoom handlers resize every entry in
        // this list.
        if(sequenceViews.size()>0){
            sequenceViews.clear();
        }
        m_sequenceView = new NvsThumbnailSequenceView(this);
        m_sequenceView.setMediaFilePath(mUrl);
        m_sequenceView.setStartTime(0);
        m_sequenceView.setDuration(m_timeline.getDuration());

        FrameLayout m_captionFrameLayout = new FrameLayout(this);
        LinearLayout.LayoutParams paramsFrameLayout = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        m_caption_clip_layout.addView(m_captionFrameLayout, paramsFrameLayout);
        VideoLayoutLenth= screenWidth-with*2;
        FrameLayout.LayoutParams paramsSequence = new FrameLayout.LayoutParams(VideoLayoutLenth,
                FrameLayout.LayoutParams.MATCH_PARENT);
        m_captionFrameLayout.addView(m_sequenceView, paramsSequence);
        sequenceViews.add(m_sequenceView);

        LinearLayout.LayoutParams paramT = new LinearLayout.LayoutParams(with, -1);
         endSpace = new View(this);
        endSpace.setBackgroundColor(Color.LTGRAY);
        m_caption_clip_layout.addView(endSpace, paramT);
        // Initial µs-per-pixel scale; for a 10,000,000 µs clip over 900 px it is 11111.
        videoTimeDeft = m_timeline.getDuration() / VideoLayoutLenth;

        Log.e("paster", "一个视频区间的时间--" + videoTimeDeft);
        FrameLayout.LayoutParams layoutParams= (FrameLayout.LayoutParams) addPreviewFrameLayout.getLayoutParams();
        // The overlay area starts one handle width before the strip. Overlays add a handle on each
        // side, so the left handle's inner edge lines up with the strip's first pixel at margin 0.
        layoutParams.setMargins(with-AdjustViewNew.m_imageWidth,0,with-AdjustViewNew.m_imageWidth,0);
        addPreviewFrameLayout.setLayoutParams(layoutParams);

        Log.e("bilang","Videoclip---"+Videoclip.getInPoint()+"----"+Videoclip.getOutPoint());
        Log.e("bilang","Videoinpoint---"+videoInpoint+"----"+videoOutpoint);
        if(videoindex>0)
        Log.e("bilang","lastClip---"+lastClip.getInPoint()+"----"+lastClip.getOutPoint());
        if (fromType == 1) {

            Handler handler = new Handler();
            // The overlay is added after 100 ms, which gives layout a chance to run, because
            // addPreviewStickerView takes its height from m_caption_clip_layout.getHeight().
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Log.e("bilang","m_timeline.getDuration()=="+m_timeline.getDuration());
                    if(videoindex>0){
                        // With no saved range, the clip's span on the shared track is shifted by
                        // the previous clip's out point into local preview time. For example, in
                        // 5,000,000 and out 9,000,000 after a clip ending at 5,000,000 gives
                        // 0..4,000,000.
                        if(videoInpoint<=0&&videoOutpoint<=0){
                            addPreviewStickerView(Videoclip.getInPoint()-lastClip.getOutPoint(), Videoclip.getOutPoint()-lastClip.getOutPoint());
                        }else{
                            // A saved in point with no out point extends the range to the end of
                            // the source.
                            if(videoOutpoint<=0){
                                videoOutpoint=m_timeline.getDuration();
                            }
                            addPreviewStickerView(videoInpoint, videoOutpoint);
                        }
                    }else{
                        // For the first clip, a saved range is used only when both ends are
                        // positive; otherwise a missing in becomes 0 and a missing out becomes the
                        // full duration.
                        if(videoInpoint>0&&videoOutpoint>0){
                            addPreviewStickerView(videoInpoint, videoOutpoint);
                        }else{
                            if(videoInpoint<=0){
                                videoInpoint=0;
                            }
                            if(videoOutpoint<=0){
                                videoOutpoint=m_timeline.getDuration();
                            }
                            addPreviewStickerView(videoInpoint, videoOutpoint);
                        }
                    }
                }
            }, 100);
        } else if (fromType == 2) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    addSpliteView();
                }
            }, 100);
        }
    }
    /**
     * Creates the trim overlay and seeds InPoint/outPoint, so confirming without dragging applies
     * exactly the range it was opened with.
     */
    private void addPreviewStickerView(long Invalue,long Outvalue) {
        FrameLayout.LayoutParams paramAdd = new FrameLayout.LayoutParams(
                (int) ((Outvalue-Invalue) / videoTimeDeft) + AdjustViewNew.m_imageWidth*2, m_caption_clip_layout.getHeight());
        AdjustViewNew adjustView = new AdjustViewNew(this);
        adjustView.setMaxWith(VideoLayoutLenth);
        adjustView.isShowButton=true;

        adjustView.invalidate();
        // The left margin places the overlay at Invalue on the strip, in pixels from the strip
        // start.
        paramAdd.setMargins((int) (Invalue / videoTimeDeft),0,0, 0);
        InPoint = Invalue;
        outPoint = Outvalue;
        addPreviewFrameLayout.addView(adjustView, paramAdd);
        //设置滑块的变化监听
        adjustView.setOnChangeListener(new AdjustViewNew.OnTrimInChangeListener() {

            @Override
            public void onChange(int to) {
                Log.e("bilang",to+"----"+(long)(to * videoTimeDeft));
                 InPoint=(long)(to * videoTimeDeft);
                m_streamingContext.seekTimeline(m_timeline, (long)(to * videoTimeDeft), 1, 0);
            }
        });
        // A second overload registers the out-handle listener; it updates outPoint the same way
        // and also seeks the preview so that frame is shown.
        adjustView.setOnChangeListener(new AdjustViewNew.OnTrimOutChangeListener() {

            @Override
            public void onChange(int to) {
                Log.e("bilang",to+"------"+(long)(to * videoTimeDeft));
                outPoint=(long)(to * videoTimeDeft);
                m_streamingContext.seekTimeline(m_timeline, (long)(to * videoTimeDeft), 1, 0);
            }
        });
    }
    /**
     * Creates the split marker: a single scissors view two handle images wide, with InPoint as the
     * only value it changes.
     */
    private void addSpliteView(){
        FrameLayout.LayoutParams paramAdd = new FrameLayout.LayoutParams(
                AdjustViewNew.m_imageWidth*2 , m_caption_clip_layout.getHeight());
        SplitView adjustView = new SplitView(this);
        adjustView.setMaxWith(VideoLayoutLenth);
        Log.e("bilang","VideoLayoutLenth=="+VideoLayoutLenth);
        adjustView.invalidate();
        // The marker starts at the screen centre minus the spacer width, in strip coordinates.
        paramAdd.setMargins(screenWidth / 2 - ViewUtil.dip2px2(this, 30), 0, 0,0);
        // InPoint is seeded from that start position, so confirming without dragging splits at the
        // frame under the screen centre. For example (540 − 90) × 11111 gives 4,999,950 µs.
        InPoint = (long) ((screenWidth / 2 - ViewUtil.dip2px2(this, 30)) * videoTimeDeft);
        addPreviewFrameLayout.addView(adjustView, paramAdd);
        //设置滑块的变化监听
        adjustView.setOnChangeListener(new SplitView.OnTrimInChangeListener() {

            @Override
            public void onChange(int to) {
                Log.e("bilang",to+"----"+(long)(to * videoTimeDeft));
                // Dragging the scissors moves the split point, and the preview seeks so the user
                // sees the frame where the cut will fall.
                InPoint=(long)(to * videoTimeDeft);
                m_streamingContext.seekTimeline(m_timeline, (long)(to * videoTimeDeft), 1, 0);
            }
        });

    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (!StringUtil.isStringEmpty(fromWhere) && fromWhere.endsWith("LocalDraftsActivity") || isSave) {
                }
                break;
        }
        // The back key always goes on to the default handling, which finishes the activity without
        // setting a result.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onCompileProgress(NvsTimeline nvsTimeline, int i) {

    }

    @Override
    public void onCompileFinished(NvsTimeline nvsTimeline) {
        // The compile callbacks are registered but only log, because this screen never compiles
        // the timeline.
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
        // When playback stops for any reason, the play icon returns and the seekbar timer is
        // dropped, so the handler gets no further updates.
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
        videoPlayPause.setVisibility(View.GONE);
        videoPlay.setBackgroundResource(R.drawable.iv_funtion_play);
        // At the end of the stream the pause view gets the replay image and the preview rewinds to
        // 0, so the next livePlay starts from the beginning.
        videoPlayPause.setBackgroundResource(R.drawable.replay_simplify);
        // Rewinding here also means the seekbar jumps back to the start the next time the handler
        // updates it.
        m_streamingContext.seekTimeline(m_timeline, 0, 1, 0);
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
    public void onStreamingEngineStateChanged(int i) {

    }

    @Override
    public void onFirstVideoFramePresented(NvsTimeline nvsTimeline) {

    }
}
