/*
 * Builds a square 720 by 720, 25 fps editing timeline from the video paths passed in the intent,
 * previews it in a live window, and lets the user play, seek, pick a theme, set the original-audio
 * volume, open the other editor screens, and finally compile the timeline to a temporary mp4
 * before opening the cover chooser. The timeline, its tracks and the theme name and color arrays
 * come from VideoBaseActivity; this activity fills them in onCreate in a fixed order: arguments,
 * views, timeline, listeners, themes. While playing, a Timer thread posts UPDATE_SEEKBAR to the
 * main-thread handler every 500 ms, and that message is what moves the seek bar and the
 * remaining-time text. Every child editor is started with request code 10001, so returning from
 * one sets needConnect and onResume reattaches the timeline. Compile callbacks drive the progress
 * dialog, and a finished compile reaches the cover chooser through handler message 10001.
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
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.meicam.sdk.NvsAudioResolution;
import com.meicam.sdk.NvsRational;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsVideoClip;
import com.meicam.sdk.NvsVideoResolution;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.picker.camerawriteview.LiveWindow;
import com.obrotia.redlips.activity.picker.camerawriteview.VideoFunctionView;
import com.obrotia.redlips.activity.picker.util.UITools;
import com.obrotia.redlips.activity.videopicker.EditAddMusicActivity;
import com.obrotia.redlips.choosevideo.MediaMode_video;
import com.obrotia.redlips.record.Util;
import com.obrotia.redlips.utils.StringUtil;
import com.obrotia.redlips.utils.ViewUtil;
import com.obrotia.redlips.view.CustomSeekBar;
import com.obrotia.redlips.view.animatedialog.AnimateDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Registers itself with the streaming context for three things: playback callbacks, which reset
 * the controls at stop or end of file; compile callbacks, which update and close the progress
 * dialog; and engine-state callbacks, which are left empty. It is also the single click listener
 * and the single seek-bar listener for every control bound in initListener.
 */
public class EditVideoActivity extends VideoBaseActivity
        implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, NvsStreamingContext.StreamingEngineCallback,NvsStreamingContext.CompileCallback,NvsStreamingContext.PlaybackCallback{
    private static final String TAG = "editActivity";
    /**
     * Holds the "fromWhere" intent extra. A non-empty value forces isSave to true in initArgs.
     */
    private String fromWhere="";
    private float videoVolume=1.0f;//设置视频音量大小
    /**
     * Static, so the value outlives this activity and is shared with any later instance. It is set
     * to true only by initArgs and by the draft-box click.
     */
    public static boolean isSave = true;
    private TextView videoStartTime;
    private TextView videoAllTime;
    private ImageView videoPlayPause;
    private TextView videoSubtitle;
    private TextView videoPaster;
    private TextView videoClip;
    private TextView videoFilter;
    private TextView videoTranslation;

    /**
     * Each CustomSeekBar wraps a plain SeekBar in its mSeekBar field, and onProgressChanged tells
     * the three volume bars apart by comparing against those inner bars.
     */
    private CustomSeekBar CustomerSeekBar_music;
    private CustomSeekBar CustomerSeekBar_pei;
    private CustomSeekBar CustomerSeekBar_solo;

    private TextView rightBtn;
    private ImageView leftBtn;
    private LiveWindow m_liveWindow;
    private NvsStreamingContext m_streamingContext;
    private SeekBar videoSeekBar;
    private ImageView videoPlay;

    private RelativeLayout videoStickerLayout;
    private VideoFunctionView videoFunctionView;
    private LinearLayout videoVolumeLayout;
    private LinearLayout videoPasterLayout;
    private LinearLayout videoSettingLayout;
    /**
     * Output file for compileTimeline, built once in initLiveWindow and deleted in onDestroy.
     * Because the same path is reused, a second compile in the same session writes to the same
     * file.
     */
    private String m_compilePath;
    /**
     * Records whether a streaming context already existed when onCreate ran. It is only logged.
     */
    private boolean isInstance;
    /**
     * Non-null exactly while a compile dialog is open. compliteVideo checks it to avoid stacking
     * dialogs; handler case 10001 and onCompileFailed clear it.
     */
    private AnimateDialog encodeDialog = null;
    public static final String KEY_VIDEO_PATH = "video_path";
    private ArrayList<String> videoUrls = new ArrayList<String>();
    /**
     * Set by onActivityResult for request code 10001 and consumed once by onResume, which then
     * reattaches the timeline to this window.
     */
    private boolean needConnect = false;
    private static final int UPDATE_SEEKBAR = 1;
    /**
     * A cancelled java.util.Timer cannot schedule again, so every stop path both cancels and nulls
     * this field, and livePlay creates a new one on demand.
     */
    private Timer m_timer = null;

    /**
     * A TimerTask can be scheduled only once. For that reason it is nulled after cancel, and
     * livePlay builds a fresh task for each start.
     */
    private TimerTask m_updateSeekbar = null;
    /**
     * The clip at index 0 of the video track, picked after all clips are appended.
     */
    private NvsVideoClip m_currentClip;
    private int m_currentPosition= 0;
    private LinearLayout CustomerSeekBar_dub_pre;


    /**
     * On a return from a child editor, the seek bar range is taken again from the current timeline
     * duration. The timeline is then reconnected to this live window, rewound to 0, and
     * initListener re-registers this activity's callbacks and listeners on the streaming context.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(needConnect){
            needConnect = false;
            videoSeekBar.setMax((int)m_timeline.getDuration());
            m_streamingContext.connectTimelineWithLiveWindow(m_timeline,m_liveWindow);
            m_streamingContext.seekTimeline(m_timeline,0,1,2);
            initListener();
        }
    }

    /**
     * Leaving the screen stops any running playback through oNeditPause, so neither the engine nor
     * the timer keeps running in the background.
     */
    @Override
    public void onPause() {
        super.onPause();
        oNeditPause();
    }
    /**
     * Acts only when the engine reports state 3, the state compliteVideo's own comment marks as
     * playing. It then shows the play icons, stops the engine and tears down the seek-bar timer.
     */
    public void oNeditPause() {
        Log.e(TAG, "界面暂停");
        if (m_streamingContext != null) {
            int streamingState = m_streamingContext.getStreamingEngineState();
            if (3 == streamingState) {
                videoPlay.setBackgroundResource(R.drawable.iv_funtion_play);
                videoPlayPause.setVisibility(View.VISIBLE);
                videoPlayPause.setBackgroundResource(R.drawable.iv_video_play_bottom);
                m_streamingContext.stop();
                stopTimer();
            }
        }
    }

    /**
     * Cancels the timer and its task and nulls both, so the next livePlay starts from fresh
     * objects instead of failing to reschedule.
     */
    private void stopTimer() {
        if(null!=m_timer){
            m_timer.cancel();
            m_timer = null;
        }
        if(null!=m_updateSeekbar){
            m_updateSeekbar.cancel();
            m_updateSeekbar = null;
        }
    }

    /**
     * The context reference is dropped before NvsStreamingContext.close(), and the timer is
     * stopped before super.onDestroy. After that, the compiled file is deleted when a path was
     * set; any exception from the delete is ignored.
     */
    @Override
    protected void onDestroy() {
        m_streamingContext = null;
        NvsStreamingContext.close();
        stopTimer();
        super.onDestroy();

        if(!StringUtil.isStringEmpty(m_compilePath)){
            try {
                ViewUtil.deleteFile(new File(m_compilePath));//删除
            }catch (Exception e){
            }
        }
    }

    /**
     * requestWindowFeature must come before setContentView, which is why the full-screen window
     * setup runs first. An existing streaming context is reused; otherwise one is initialised with
     * the license asset. The init calls below depend on each other in order: initLiveWindow needs
     * videoUrls and the bound views, and initVideoTheme needs the context.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);

        m_streamingContext = NvsStreamingContext.getInstance();
        if (null == m_streamingContext) {
            isInstance = false;
            m_streamingContext = NvsStreamingContext.init(this, "assets:/meise.lic");
        } else {
            isInstance = true;
        }
        Log.e(TAG,"isInstance=="+isInstance);
        setContentView(R.layout.activity_video_edit);
        initArgs();
        initView();
        initLiveWindow();
        initListener();

        initVideoTheme();
        needAnalyze=true;
        VideoChooseActivity.addActivity(this);
    }

    /**
     * Reads the path list from KEY_VIDEO_PATH and rebuilds the shared
     * VideoChooseActivity.dataListnormal with one MediaMode_video per path, in the same order.
     * Each entry is created with 0 and "" as its other two arguments.
     */
    private void initArgs() {
        videoUrls = getIntent().getStringArrayListExtra(KEY_VIDEO_PATH);
        Log.e(TAG,"videoUrls=="+videoUrls.size());
        // The senior editor sorts, copies and deletes these clips through the shared list, in track order.
        VideoChooseActivity.dataListnormal = new ArrayList<MediaMode_video>();
        for (String url : videoUrls) {
            VideoChooseActivity.dataListnormal.add(new MediaMode_video(url, 0, ""));
        }
        // Only emptiness is tested here; the back handlers additionally test whether the value
        // ends with "LocalDraftsActivity".
        fromWhere = getIntent().getStringExtra("fromWhere");
        if(!StringUtil.isStringEmpty(fromWhere)){
            isSave=true;
        }
    }

    /**
     * Binds every view field. It has to run before initLiveWindow, which writes to videoAllTime
     * and videoSeekBar, and before initListener, which attaches listeners to these fields.
     */
    private void initView() {
        leftBtn = (ImageView) findViewById(R.id.btn_back);
        leftBtn.setOnClickListener(this);
        rightBtn = (TextView) findViewById(R.id.btn_next);
        rightBtn.setOnClickListener(this);
        m_liveWindow = (LiveWindow) findViewById(R.id.live_window);
        videoFunctionView = (VideoFunctionView) findViewById(R.id.videofunctionview);
        videoPlay = (ImageView) findViewById(R.id.video_play_image);
        videoPlayPause = (ImageView)findViewById(R.id.pause_img);
        videoSeekBar = (SeekBar) findViewById(R.id.videoEdit_progressbar);
        videoStartTime = (TextView) findViewById(R.id.tv_video_starttime);
        videoAllTime = (TextView) findViewById(R.id.tv_video_time);
        videoStickerLayout = (RelativeLayout) findViewById(R.id.videoStickerLayout);
        videoVolumeLayout = (LinearLayout) findViewById(R.id.videoVolumeLayout);
        videoPasterLayout = (LinearLayout) findViewById(R.id.videoPasterLayout);
        videoSettingLayout = (LinearLayout) findViewById(R.id.videoSettingLayout);
        videoSubtitle = (TextView)findViewById(R.id.iv_video_subtitle);
        videoPaster = (TextView)findViewById(R.id.iv_video_paster);
        videoClip = (TextView)findViewById(R.id.iv_video_setting_clip);
        videoFilter = (TextView)findViewById(R.id.iv_video_setting_filter);
        videoTranslation = (TextView)findViewById(R.id.iv_video_setting_translation);
        CustomerSeekBar_solo = (CustomSeekBar) findViewById(R.id.CustomerSeekBar_solo);
        CustomerSeekBar_pei = (CustomSeekBar) findViewById(R.id.CustomerSeekBar_dub);
        CustomerSeekBar_dub_pre = (LinearLayout) findViewById(R.id.CustomerSeekBar_dub_pre);
        layout_CustomerSeekBar_dub = (RelativeLayout) findViewById(R.id.layout_CustomerSeekBar_dub);//背景音乐DUB
        CustomerSeekBar_music = (CustomSeekBar) findViewById(R.id.CustomerSeekBar_music);

        horizontalVideoThemeScrollView = (HorizontalScrollView)findViewById(R.id.horizontalImageStickerScrollView);
        linearVideoThemeLayout = (LinearLayout) findViewById(R.id.linearImageStickerLayout);
        videoThemeErrorLayout = (RelativeLayout) findViewById(R.id.stickerErrorLayout);
        UITools.elasticPadding(horizontalVideoThemeScrollView, 300);
    }
    /**
     * Clears cached resources, then creates a 720 by 720 timeline with a 1:1 pixel aspect ratio,
     * 25 fps and 44100 Hz stereo audio. One video track and one audio track are appended, the
     * clips are added, the compile path is fixed, and the duration text and seek-bar range are
     * initialised. The timeline is finally sought to 0 so the first frame shows.
     */
    private void initLiveWindow() {
        m_streamingContext.clearCachedResources(true);
        NvsVideoResolution videoEditRes = new NvsVideoResolution();
        videoEditRes.imageWidth = 720;
        videoEditRes.imageHeight = 720;
        videoEditRes.imagePAR = new NvsRational(1, 1);
        NvsRational videoFps = new NvsRational(25, 1);
        NvsAudioResolution audioEditRes = new NvsAudioResolution();
        audioEditRes.sampleRate = 44100;
        audioEditRes.channelCount = 2;

        m_timeline = m_streamingContext.createTimeline(videoEditRes, videoFps, audioEditRes);
        if (null == m_timeline) {
            Log.e(TAG,"创建timeline为空");
        }else{
            Log.e(TAG,"创建timeline成功");
        }
        m_streamingContext.connectTimelineWithLiveWindow(m_timeline, m_liveWindow);
        m_videoTrack = m_timeline.appendVideoTrack();
        m_audioTrack = m_timeline.appendAudioTrack();
        audioFxs = m_streamingContext.getAllBuiltinAudioFxNames();
        m_clips = new ArrayList<NvsVideoClip>();
        // Appends the clips in list order. The loop stops at the first path the track rejects, so
        // that path and every later one stay out of the timeline, while videoUrls still holds
        // them.
        for(int i = 0;i<videoUrls.size();i++){
            NvsVideoClip clip = m_videoTrack.appendClip(videoUrls.get(i));
            Log.e(TAG,"clipurl=="+videoUrls.get(i));
            if (null == clip) {
                break;
            }
            m_clips.add(clip);
        }
        m_compilePath = Util.getAppEditVideoTmpPath(this)+ File.separator + System.currentTimeMillis()+ "edit.mp4";
        // The duration is divided by 1000 before formatting. For example, a duration of 15,000,000
        // is passed to Int2Date as 15000.
        videoAllTime.setText(""+ViewUtil.Int2Date((int)(m_timeline.getDuration()/1000f)));

        Log.e(TAG,"时长长度=="+m_timeline.getDuration() / TIMEBASE / 1.0f);
        // The seek bar's maximum equals the timeline duration, so progress values and timeline
        // positions share units. That lets the handler pass a position straight to setProgress,
        // and lets the seek code pass progress straight to seekTimeline.
        videoSeekBar.setMax((int) m_timeline.getDuration());

        m_currentClip = m_videoTrack.getClipByIndex(0);

        // A Timer is created here ahead of time; livePlay reuses it while it is non-null.
        m_timer = new Timer();
        if (m_streamingContext != null || m_timeline != null)
            m_streamingContext.seekTimeline(m_timeline,0,1,2);
    }

    /**
     * Runs once from onCreate and again from onResume after a child editor returns, putting this
     * activity back as the playback, compile and engine callback on the streaming context.
     */
    private void initListener() {
        m_streamingContext.setPlaybackCallback(this);
        m_streamingContext.setCompileCallback(this);
        m_streamingContext.setStreamingEngineCallback(this);
        videoFunctionView.setVideoFunctionListener(new VideoFunctionView.videoFunctionListener() {
            @Override
            public void videoFunctionIndex(int index) {
                changeFuntionType(index);
            }
        });
        videoPlay.setOnClickListener(this);
        videoPlayPause.setOnClickListener(this);
        videoSubtitle.setOnClickListener(this);
        videoPaster.setOnClickListener(this);
        videoClip.setOnClickListener(this);
        videoFilter.setOnClickListener(this);
        videoTranslation.setOnClickListener(this);
        videoSeekBar.setOnSeekBarChangeListener(this);
        CustomerSeekBar_solo.setOnSeekBarChangeListener(this);
        CustomerSeekBar_pei.setOnSeekBarChangeListener(this);
        CustomerSeekBar_music.setOnSeekBarChangeListener(this);
        CustomerSeekBar_dub_pre.setOnClickListener(this);
    }


    /**
     * Theme package ids in display order. addVideoThemeView inserts an empty entry at index 0 for
     * "no theme", so index i here matches child i of linearVideoThemeLayout and entry i of
     * themeNameArray, colorArray and selectColorArray.
     */
    public  List<StringBuilder> themebuilder = new ArrayList<>();

    private HorizontalScrollView horizontalVideoThemeScrollView;
    private LinearLayout linearVideoThemeLayout;
    private RelativeLayout videoThemeErrorLayout;
    private RelativeLayout layout_CustomerSeekBar_dub;
    /**
     * Index of the applied theme; 0 means none. addVideoTheme compares against it so re-selecting
     * the current theme does nothing.
     */
    public int currentTheme=0;

    /**
     * Scans the theme directory and installs only files whose names end in "theme". The license
     * path is derived by replacing "theme" with "lic", so /d/a.theme pairs with /d/a.lic. A result
     * of 0 or 2 keeps the returned id; any other result stops the scan, leaving later packages
     * uninstalled but still showing the ones already added. Exceptions are printed and the theme
     * row may then stay empty.
     */
    private void initVideoTheme() {
        File dir = Util.getAppVideoThemePath(this);
        // 安装主题素材包，并将主题id存入themebuilder
        if (dir.exists() && dir.isDirectory()){
            try {
                File[] files = dir.listFiles();
                Log.e(TAG,"主题素材数量---"+files.length);
                if (null != files){
                    for (int i = 0; i < files.length; i++) {
                        String themeUrl = files[i].getAbsolutePath();
                        if (files[i].getName().endsWith("theme")){
                            StringBuilder m_themeId = new StringBuilder();
                            Log.e(TAG,"主题素材名称---"+files[i].getName());
                            Log.e(TAG,"主题素材地址---"+files[i].getAbsolutePath());
                            String licUrl = themeUrl;
                            licUrl = licUrl.replace("theme","lic");
                            Log.e(TAG,"lic---"+ licUrl);
                            // installAssetPackage writes the package id into m_themeId, which is
                            // why a new StringBuilder is created for every file.
                            int error = m_streamingContext.getAssetPackageManager().installAssetPackage(themeUrl, licUrl, 4,true, m_themeId);
                            if (0 == error || 2 == error){
                                themebuilder.add(m_themeId);
                            } else {
                                Log.d(TAG,"Failed to install theme package!");
                                break;
                            }
                        }
                    }
                    addVideoThemeView();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
    /**
     * Prepends the "no theme" placeholder, then inflates one item per list entry. Only item 0
     * shows the left spacer and the video_theme_00 image; every other item uses video_theme_01.
     * All items start unselected, and each view's tag holds its index, which the click listener
     * reads back. themeNameArray and colorArray must have at least as many entries as the list.
     */
    public void addVideoThemeView(){
        themebuilder.add(0,new StringBuilder());
        for (int i = 0; i < themebuilder.size(); i++) {
            View layoutFilterItem = LayoutInflater.from(this).inflate(R.layout.layout_videotheme_item, null);
            TextView relFilterColor = (TextView) layoutFilterItem.findViewById(R.id.relFilterColor);
            ImageView ivSelectStatus = (ImageView) layoutFilterItem.findViewById(R.id.ivSelectStatus);
            TextView previewEffectTextView = (TextView) layoutFilterItem.findViewById(R.id.previewEffectTextView);
            View left = layoutFilterItem.findViewById(R.id.left);
            if (i == 0){
                left.setVisibility(View.VISIBLE);
            } else {
                left.setVisibility(View.GONE);
            }
            previewEffectTextView.setText(themeNameArray[i]);
            previewEffectTextView.setBackgroundColor(colorArray[i]);
            ImageView previewEffectImageView = (ImageView) layoutFilterItem.findViewById(R.id.previewEffectView);
            if (i == 0){
                previewEffectImageView.setImageResource(R.drawable.video_theme_00);
            } else {
                previewEffectImageView.setImageResource(R.drawable.video_theme_01);
            }
            if (i > selectColorArray.length){
            }else {
            }
            ivSelectStatus.setVisibility(View.GONE);
            relFilterColor.setBackgroundColor(Color.TRANSPARENT);
            layoutFilterItem.setTag(i);
            // The tag carries the item's position, so the click maps straight to a themebuilder
            // index without searching the layout.
            layoutFilterItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSEventTrace.onClickEvent(v);
                    int currentFilterIndex = (int) v.getTag();
                    Log.e(TAG,"currentFilterIndex=="+currentFilterIndex);
                    addVideoTheme(currentFilterIndex);
                }
            });
            linearVideoThemeLayout.addView(layoutFilterItem);
        }
    }
    /**
     * Nothing happens if the index is already current. Otherwise the previous theme is always
     * removed first, so at most one is applied; index 0 leaves the timeline without a theme.
     * livePlay then toggles playback, and the loop highlights only the chosen child. For example,
     * choosing 2 while 0 is current applies the id at themebuilder.get(2) and colors child 2 with
     * selectColorArray[2].
     */
    private void addVideoTheme(int currentFilterIndex) {
        if (currentTheme != currentFilterIndex){
            currentTheme = currentFilterIndex;
            m_timeline.removeCurrentTheme();
            if (currentFilterIndex != 0) {
                m_timeline.applyTheme(themebuilder.get(currentFilterIndex).toString());
            }
            livePlay();
            for (int i = 0 ;i< linearVideoThemeLayout.getChildCount();i++){
                View childView = linearVideoThemeLayout.getChildAt(i);
                TextView relFilterColor = (TextView) childView.findViewById(R.id.relFilterColor);
                ImageView ivSelectStatus = (ImageView) childView.findViewById(R.id.ivSelectStatus);
                if (currentFilterIndex == i){
                    relFilterColor.setBackgroundColor(selectColorArray[i]);
                    ivSelectStatus.setVisibility(View.VISIBLE);
                } else {
                    relFilterColor.setBackgroundColor(Color.TRANSPARENT);
                    ivSelectStatus.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Only toggles playback through livePlay; no position is changed.
     */
    private void seekTimeline() {
        livePlay();
    }
    /**
     * Shows one of four panels for indices 1 to 4 and hides the other three. Any other index
     * leaves all visibilities unchanged.
     */
    private void changeFuntionType(int index) {
        if (index == 1) {
            videoStickerLayout.setVisibility(View.VISIBLE);
            videoVolumeLayout.setVisibility(View.GONE);
            videoPasterLayout.setVisibility(View.GONE);
            videoSettingLayout.setVisibility(View.GONE);
        } else if (index == 2) {
            videoStickerLayout.setVisibility(View.GONE);
            videoVolumeLayout.setVisibility(View.VISIBLE);
            videoPasterLayout.setVisibility(View.GONE);
            videoSettingLayout.setVisibility(View.GONE);
        } else if (index == 3) {
            videoStickerLayout.setVisibility(View.GONE);
            videoVolumeLayout.setVisibility(View.GONE);
            videoPasterLayout.setVisibility(View.VISIBLE);
            videoSettingLayout.setVisibility(View.GONE);
        } else if (index == 4) {
            videoStickerLayout.setVisibility(View.GONE);
            videoVolumeLayout.setVisibility(View.GONE);
            videoPasterLayout.setVisibility(View.GONE);
            videoSettingLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The editor cases all use request code 10001, so returning from any of them, or from the
     * music and cover screens, sets needConnect and makes onResume reattach the timeline. Back
     * always ends with finish().
     */
    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
            case R.id.btn_back://返回键
                if(!StringUtil.isStringEmpty(fromWhere)&&fromWhere.endsWith("LocalDraftsActivity")||isSave){
                }
                finish();
                break;
            case R.id.btn_next://完成
                compliteVideo();//合成视频
                break;
            case R.id.iv_caogao_box:
                isSave = true;
                showToast("已保存至草稿箱",1);
                break;
            case R.id.container_music://点击进入音乐列表页面
                Intent addMusicIntent = new Intent(EditVideoActivity.this,EditAddMusicActivity.class);
                startActivityForResult(addMusicIntent,10001);
                break;
            case R.id.pause_img:
            case R.id.video_play_image://暂停播放
                livePlay();//暂停播放
                break;
            case R.id.iv_video_subtitle:
                Intent subtitleIntent = new Intent(EditVideoActivity.this,EditSubtitleActivity.class);
                subtitleIntent.putStringArrayListExtra(KEY_VIDEO_PATH,videoUrls);
                subtitleIntent.putExtra("type",1);
                startActivityForResult(subtitleIntent,10001);
                break;
            case R.id.iv_video_paster:
                Intent pasterIntent = new Intent(EditVideoActivity.this,EditPasterActivity.class);
                pasterIntent.putStringArrayListExtra(KEY_VIDEO_PATH,videoUrls);
                pasterIntent.putExtra("type",2);
                startActivityForResult(pasterIntent,10001);
                break;
            case R.id.iv_video_setting_clip:
                // Unlike the other editor launches, no path list extra is passed here.
                Intent seniorIntent = new Intent(EditVideoActivity.this,EditSeniorActivity.class);
                startActivityForResult(seniorIntent,10001);
                break;
            case R.id.iv_video_setting_filter:
                Intent buitinFxIntent = new Intent(EditVideoActivity.this,EditBuitinFxActivity.class);
                buitinFxIntent.putStringArrayListExtra(KEY_VIDEO_PATH,videoUrls);
                startActivityForResult(buitinFxIntent,10001);
                break;
            case R.id.iv_video_setting_translation:
                Intent transitionIntent = new Intent(EditVideoActivity.this,EditSeniorTransitionActivity.class);
                transitionIntent.putStringArrayListExtra(KEY_VIDEO_PATH,videoUrls);
                startActivityForResult(transitionIntent,10001);
                break;
            case R.id.CustomerSeekBar_dub_pre://点击配音
                Intent musicPeiIntent = new Intent(EditVideoActivity.this,EditMusicPeiActivity.class);
                musicPeiIntent.putStringArrayListExtra(KEY_VIDEO_PATH,videoUrls);
                startActivityForResult(musicPeiIntent,10001);
                break;
        }
    }

    /**
     * 合成视频
     */
    private void compliteVideo(){
        if (m_streamingContext!=null) {
            int asret = m_streamingContext.getStreamingEngineState();
            if (3 == asret) {//正在播放
                videoPlay.setBackgroundResource(R.drawable.iv_funtion_play);
                videoPlayPause.setVisibility(View.VISIBLE);
                videoPlayPause.setBackgroundResource(R.drawable.iv_video_play_bottom);
                m_streamingContext.stop();
                if (null != m_updateSeekbar) {
                    m_updateSeekbar.cancel();
                    m_updateSeekbar = null;
                }
                if (null != m_timer) {
                    m_timer.cancel();
                    m_timer = null;
                }
            }
            if (asret == 0||asret == 4) {
                //合成
                boolean ret = m_streamingContext.compileTimeline(m_timeline, 0,
                        m_timeline.getDuration(), m_compilePath,
                        2,
                        2,
                        0);
                // Compiling can fail to start, or a dialog can already be showing. Either way no
                // second dialog is created; the dialog is dismissed and cleared in the
                // handler's 10001 case or when compiling fails.
                if (!ret || encodeDialog != null) {
                    return;
                }
                {
                    // The dialog cannot be cancelled by the user and starts at 0;
                    // onCompileProgress updates it afterwards.
                    encodeDialog = new AnimateDialog(this);
                    encodeDialog.setCancelable(false);
                    encodeDialog.show();
                    encodeDialog.setMsg(0);
                }
            }
        }
    }

    /**
     * 跳转选择封面
     */
    private void gotoSelectVideoCoverActivity(String videoPath) {
        Intent intent = new Intent(EditVideoActivity.this, ChooseVideoCoverActivity.class);
        intent.putExtra("videoPath", videoPath);
        startActivityForResult(intent,10001);
        if(!StringUtil.isStringEmpty(fromWhere)){
        }
    }
    /**
     * Toggles playback from the engine state. In state 0 or 4 it plays from the current timeline
     * position to the end (-1) and starts a 500 ms tick with no initial delay. In state 3 it stops
     * and tears the timer down; other states are ignored.
     */
    private void livePlay() {
        //获取streaming的状态
        int streamingState=m_streamingContext.getStreamingEngineState();
        if (streamingState == 0 || streamingState == 4) {
            //开始播放
            m_streamingContext.playbackTimeline(m_timeline, m_streamingContext.getTimelineCurrentPosition(m_timeline), -1, 1, true, 0);
            videoPlay.setBackgroundResource(R.drawable.iv_funtion_pause);
            videoPlayPause.setVisibility(View.GONE);
            if (null == m_timer) {
                m_timer = new Timer();
            }
            if (null == m_updateSeekbar) {
                m_updateSeekbar = new TimerTask() {
                    public void run() {
                        Message message = new Message();
                        message.what = UPDATE_SEEKBAR;
                        handler.sendMessage(message);
                    }
                };
            }
            // Timer.schedule throws if the task is already scheduled or the timer is cancelled.
            // The empty catch drops that, so a repeated start keeps whatever task is already
            // running.
            try {
                m_timer.schedule(m_updateSeekbar,0, 500);
            }catch (Exception e){
            }

        } else if (streamingState == 3) {
            videoPlay.setBackgroundResource(R.drawable.iv_funtion_play);
            videoPlayPause.setVisibility(View.VISIBLE);
            videoPlayPause.setBackgroundResource(R.drawable.iv_video_play_bottom);
            m_streamingContext.stop();
            if (null != m_updateSeekbar) {
                m_updateSeekbar.cancel();
                m_updateSeekbar = null;
            }
            if (null != m_timer) {
                m_timer.cancel();
                m_timer = null;
            }
        }
    }

    /**
     * The volume ratio is progress divided by the bar's maximum; for example, progress 50 of a
     * maximum of 100 gives 0.5. Each volume bar is matched by identity. For the video bar,
     * programmatic updates only refresh the remaining time, while user drags seek to the dragged
     * position.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        float volume=(float)progress/(float)seekBar.getMax();
        if(seekBar==CustomerSeekBar_solo.mSeekBar){//原音
            changeVoiceVolume(volume);
        }
        if(seekBar==CustomerSeekBar_pei.mSeekBar){//配音
            Log.e(TAG,"配音"+"volume="+volume);
            changePeiVolume(volume);
        }
        if(seekBar==CustomerSeekBar_music.mSeekBar){//伴奏
            Log.e(TAG,"伴奏"+"volume="+volume);
            changeMusicVolume(volume);
        }
        if(seekBar==videoSeekBar){
            if(!fromUser){
                // Remaining time is duration minus current position, divided by 1000. For example,
                // 20,000,000 minus 5,000,000 gives Int2Date 15000.
                videoAllTime.setText(ViewUtil.Int2Date((int)((m_timeline.getDuration()-
                        m_streamingContext.getTimelineCurrentPosition(m_timeline))/1000f)));
            }else{
                //没有暂停播放，就暂停播放
                if(videoPlayPause.getVisibility()==View.GONE){
                    videoPlayPause.setVisibility(View.VISIBLE);
                    videoPlayPause.setBackgroundResource(R.drawable.iv_video_play_bottom);
                }
                if (m_streamingContext != null || m_timeline != null)
                    m_streamingContext.seekTimeline(m_timeline,progress,1,2);
                videoAllTime.setText(ViewUtil.Int2Date((int)((m_timeline.getDuration()-progress)/1000f)));
            }
        }
    }

    /**
     * 更改原音音量
     * @param volume
     */
    private void changeVoiceVolume(float volume) {
        if (m_videoTrack.getClipCount()>0) {
            Log.e(TAG,"原音"+"volume="+volume);
            m_videoTrack.setVolumeGain(volume,volume);
        }
    }

    /**
     * 更改配音音量
     * @param volume
     */
    private void changePeiVolume(float volume) {
    }

    /**
     * 配乐音量
     * @param volume
     */
    private void changeMusicVolume(float volume) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }


    /**
     * 500 ms after a drag on the video bar ends, livePlay runs and toggles playback from the
     * engine state at that moment: it starts in state 0 or 4 and stops in state 3.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if(seekBar==videoSeekBar){
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    livePlay();
                }
            },500);
        }
    }

    /**
     * Used only to scale the duration printed in the initLiveWindow log.
     */
    private static int TIMEBASE = 1000000;
    /**
     * Created as a field during activity construction, so it runs messages on the main thread. The
     * Timer thread and the compile callback post here instead of touching views directly.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case UPDATE_SEEKBAR:
                    if(m_streamingContext!=null){
                        // setProgress from here reaches onProgressChanged with fromUser false,
                        // which refreshes the remaining time a second time.
                        videoSeekBar.setProgress((int)m_streamingContext.getTimelineCurrentPosition(m_timeline));
                        videoAllTime.setText(ViewUtil.Int2Date((int)((m_timeline.getDuration()-
                                m_streamingContext.getTimelineCurrentPosition(m_timeline))/1000f)));
                    }
                    break;
                case 100:
                    videoPlay.setBackgroundResource(R.drawable.iv_funtion_play);
                    break;
                // Message 10001 is sent only by onCompileFinished. It closes the dialog, clears it
                // so a later compile can open a new one, and hands the compiled path to the cover
                // chooser.
                case 10001:
                    encodeDialog.dismiss();
                    encodeDialog=null;
                    gotoSelectVideoCoverActivity(m_compilePath);
                    break;
            }
        }
    };

    /**
     * The switch performs no action, so every key, back included, continues to the default
     * handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode){
            case KeyEvent.KEYCODE_BACK://返回键
                if(!StringUtil.isStringEmpty(fromWhere)&&fromWhere.endsWith("LocalDraftsActivity")||isSave){
                }
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Any result for request code 10001 marks the timeline for reconnection, whatever the result
     * code. onResume runs after this on the same return and performs the reconnect.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode==10001){//返回后重新连接timeline
            needConnect = true;
        }
    }

    /**
     * Passes the engine's progress value straight to the dialog.
     */
    @Override
    public void onCompileProgress(NvsTimeline nvsTimeline, int i) {
        encodeDialog.setMsg(i);
        Log.e(TAG,"onCompileProgress=="+i);
    }

    /**
     * Forwards completion as handler message 10001, so the dialog closes and the cover screen
     * opens on the main thread.
     */
    @Override
    public void onCompileFinished(NvsTimeline nvsTimeline) {
        Log.d(TAG, "onCompileFinished");
        Message message = new Message();
        message.what = 10001;
        handler.sendMessage(message);
    }

    /**
     * Closes and clears the dialog on the main thread, so the next compile attempt can create a
     * new one. Nothing else is reset.
     */
    @Override
    public void onCompileFailed(NvsTimeline nvsTimeline) {
        Log.d(TAG, "onCompileFailed");
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (encodeDialog != null) {
                    encodeDialog.dismiss();
                    encodeDialog = null;
                }
            }
        });
    }

    @Override
    public void onStreamingEngineStateChanged(int i) {

    }

    @Override
    public void onFirstVideoFramePresented(NvsTimeline nvsTimeline) {

    }

    @Override
    public void onPlaybackPreloadingCompletion(NvsTimeline nvsTimeline) {
        Log.d(TAG, "onPlaybackPreloadingCompletion");
    }

    /**
     * Resets the controls to the start: progress 0, full duration text, play icons shown, and the
     * tick timer cancelled. The play icon is set again 100 ms later.
     */
    @Override
    public void onPlaybackStopped(NvsTimeline nvsTimeline) {
        Log.d(TAG, "onPlaybackStopped");
        videoPlayPause.setVisibility(View.VISIBLE);
        videoPlay.setBackgroundResource(R.drawable.iv_funtion_play);
        videoSeekBar.setProgress(0);
        videoAllTime.setText(""+ViewUtil.Int2Date((int)(m_timeline.getDuration()/1000f)));
        if (null != m_updateSeekbar) {
            m_updateSeekbar.cancel();
            m_updateSeekbar = null;
        }
        if (null != m_timer) {
            m_timer.cancel();
            m_timer = null;
        }

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                videoPlay.setBackgroundResource(R.drawable.iv_funtion_play);
            }
        },100);
    }

    /**
     * Seeks back to 0 because livePlay always plays from the current position, so the next play
     * starts at the beginning. The tick timer is cancelled and the play icon is restored on the
     * main thread.
     */
    @Override
    public void onPlaybackEOF(NvsTimeline nvsTimeline) {
        Log.d(TAG, "onPlaybackEOF");
        m_streamingContext.seekTimeline(m_timeline, 0, 1, 2);
        if (null != m_updateSeekbar) {
            m_updateSeekbar.cancel();
            m_updateSeekbar = null;
        }
        if (null != m_timer) {
            m_timer.cancel();
            m_timer = null;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                videoPlay.setBackgroundResource(R.drawable.iv_funtion_play);
            }
        });
    }
}
