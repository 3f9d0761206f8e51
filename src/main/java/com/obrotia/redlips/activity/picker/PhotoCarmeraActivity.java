/*
 * Runs a camera screen that previews a capture device from the streaming SDK in a live window,
 * records numbered mp4 segments into a temporary folder, and compiles them into one video.
 * onCreate gets or initializes the shared streaming context. initListener then registers this
 * activity for device, playback, compile and engine callbacks, sizes the preview, runs the
 * permission chain and wires the TakeCameraLayout listeners and touch gestures. The static fields
 * camreaFliterIndex, videoIndex and beautyType hold the filter, segment count and beauty level,
 * and onDestroy resets them. finishVideoComplite builds a timeline from the segments and compiles
 * it. onCompileFinished then either saves the result to the gallery and closes, or opens
 * EditActivity.
 */
package com.obrotia.redlips.activity.picker;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.meicam.sdk.NvsAudioResolution;
import com.meicam.sdk.NvsCaptureVideoFx;
import com.meicam.sdk.NvsLiveWindow;
import com.meicam.sdk.NvsRational;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsVideoClip;
import com.meicam.sdk.NvsVideoFx;
import com.meicam.sdk.NvsVideoResolution;
import com.meicam.sdk.NvsVideoTrack;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.personal.CheckLoginActivity;
import com.obrotia.redlips.activity.photopicker.utils.PhotoUtils;
import com.obrotia.redlips.activity.photopicker.widgets.GrView;
import com.obrotia.redlips.activity.picker.camerawriteview.FocusImageView;
import com.obrotia.redlips.activity.picker.camerawriteview.TakeCameraLayout;
import com.obrotia.redlips.activity.picker.camerawriteview.VerticalSeekBar;
import com.obrotia.redlips.activity.videopicker.EditActivity;
import com.obrotia.redlips.choosevideo.MediaMode_video;
import com.obrotia.redlips.record.Util;
import com.obrotia.redlips.utils.ConstantS;
import com.obrotia.redlips.utils.SPUtil;
import com.obrotia.redlips.utils.StringUtil;
import com.obrotia.redlips.utils.ToastUtils;
import com.obrotia.redlips.utils.ViewUtil;
import com.obrotia.redlips.view.MyLinearLayout;
import com.obrotia.redlips.view.animatedialog.AnimateDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 *
 * 照相页面。。各种拍摄，点击，对焦，手势，滤镜，效果监听回调。。。
 */
public class PhotoCarmeraActivity extends CheckLoginActivity implements View.OnClickListener, NvsStreamingContext.CaptureDeviceCallback, NvsStreamingContext.StreamingEngineCallback, NvsStreamingContext.CompileCallback, NvsStreamingContext.PlaybackCallback  {
    /**
     * Request codes for requestPermissions, matched in onRequestPermissionsResult. Each permission
     * is asked for on its own, so the chain goes camera, then audio, then storage.
     */
    private static final int REQUEST_CAMERA_PERMISSION_CODE = 0;
    private static final int REQUEST_RECORD_AUDIO_PERMISSION_CODE = 1;
    private static final int REQUEST_WRITE_EXTERNAL_STORAGE_PERMISSION_CODE = 2;
    private NvsLiveWindow m_liveWindow;
    private TextView tvBack, tvOk;
    private MyLinearLayout cutDownTimeLayut;
    private TextView tvCutdownTime;
    private MyLinearLayout ivCamreaGuide;
    public View cameraHeaderbar;
    private GrView grView;
    private RelativeLayout cameraLayout;
    private FocusImageView mFocusImageView;
    public TakeCameraLayout takeCameraLayout;
    private VerticalSeekBar lightSeekBar;
    public ImageView iv_camera_grid,iv_camera_light;
    private Animation mAnimation;
    private NvsRational m_aspectRatio;
    private boolean m_permissionGranted;
    /**
     * Static recording flag. The shutter callback sets it true and the stop callback sets it
     * false. While it is true, onClick ignores back, flash, grid and ok.
     */
    public static boolean m_isRecording;
    private NvsStreamingContext m_streamingContext;
    private NvsTimeline timeline;
    private RelativeLayout livewindowLayout;
    private MyLinearLayout layoutFaceBack;
    /**
     * Filter index 1 means no filter. A value n from 2 to m_lstCaptureFx.size()+1 selects list
     * entry n-2, so index 3 applies entry 1.
     */
    public  static int camreaFliterIndex = 1; //摄像头滤镜索引
    /**
     * Number of recorded segments. finishVideoComplite reads it to append tmp/1.mp4 up to
     * tmp/<videoIndex>.mp4. The delete callback decrements it and clamps it at 0.
     */
    public static int videoIndex = 0;         //当前视频录制段数
    public NvsCaptureVideoFx beautyVideoFx;   //美颜特效
    public ArrayList m_lstCaptureFx;           //滤镜名字
    /**
     * Beauty level. 1 inserts no beauty effect, and 2, 3 and 4 map to strength 0.5, 0.75 and 1.
     * The same mapping is used in the beauty callback, in chooseCamreaFilter and at compile time.
     */
    public static int beautyType = 2;     //美颜 取值1不用美颜
    public int layout_bottom_height;

    /**
     * Device index (0 or 1) passed to startCapturePreview. It changes only after a start succeeds,
     * so onResume and the switch button restart the last device that worked.
     */
    private int m_currentDeviceIndex = 0;
    /**
     * Device minimum exposure compensation, set from the capabilities. It is the lower bound in
     * fingerDown and the offset between exposure values and seek bar progress.
     */
    private int m_minExporsure = 0;
    private boolean isOpenLight = false;
    private boolean isGrid = false;
    /**
     * Playback speed picked in the layout. It is applied to each clip with changeSpeed only when
     * the timeline is compiled.
     */
    private double videoSpeed = 1.0;
    private int videoDelayTime = 0;
    /**
     * Non-null while a compile dialog is showing. Because finishVideoComplite creates the dialog
     * only when this is null, a second call during a compile does not open another one.
     */
    private AnimateDialog encodeDialog = null;
    /**
     * Target file of the latest compile, later passed to the gallery save or to EditActivity.
     */
    private String outPath = "";
    /**
     * Gesture state. Down sets MODE_INIT, a second pointer sets MODE_ZOOM, and a recognized swipe
     * sets MODE_UP. Only a gesture still in MODE_INIT at release counts as a tap to focus.
     */
    private int mode = 0;
    /**
     * Device maximum zoom level, the upper clamp for pinch zoom.
     */
    private int camreaZoom = 0;
    /**
     * Finger spread at the last applied zoom step. Each applied step resets it to the current
     * spread, so zoom changes in increments rather than from the start of the pinch.
     */
    private float startDis;
    private boolean canFlashlight; //是否支持手电

    private boolean canFoucusImage;//是否支持对焦
    private boolean canExposure; //是否支持曝光
    private boolean canZroom;//是否支持缩放

    /**
     * Raw screen Y of the touch baseline. It is reset after each exposure step, while startX keeps
     * the raw X of the down point.
     */
    private float startY = 0;
    private float startX = 0;

    /**
     * Navigation bar height in pixels, added in initListener. When it is above 0, the bottom
     * control layout gets a fixed dp height instead of the leftover space.
     */
    int sysHeight=0;
    /**
     * Main-thread handler used for the 500 ms swipe lockouts and the 2 s seek bar hide.
     */
    public Handler fingerSwitchHandler=new Handler();
    /**
     * camreaLight is the current exposure compensation step and starts at 0. upCamreaLight and
     * downCamreaLight hold the last value sent in each direction.
     */
    int camreaLight=0;
    int upCamreaLight = 100;
    int downCamreaLight =100;
    /**
     * 500 ms lockouts. ACTION_MOVE keeps firing during one swipe, so these stop a single swipe
     * from skipping several filters.
     */
    boolean isLeftSwitch;
    boolean isRightSwitch;
    /**
     * True while a vertical drag is adjusting exposure. The delayed hide in showLightProgress only
     * hides the bar if this is false when it runs.
     */
    boolean canHideLightBar;

    /**mode值**/
    private static final int MODE_INIT = 0;
    private static final int MODE_ZOOM = 1;
    private static final int MODE_UP = 2;
    /**
     * Device maximum exposure compensation, the upper clamp in fingerUP. It stays 0 when the
     * device reports no exposure support.
     */
    private int maxLight;

    /**
     * True from finishVideoComplite until the compile finishes or fails to start. While it is set,
     * onResume skips restarting the preview, onPause skips stopping the context, and stopping a
     * recording skips stopRecording.
     */
    public boolean isComplite;
    /**
     * Set false by an edit-mode compile so a second ok tap cannot start another. It is set back to
     * true when the compile ends, fails or cannot start.
     */
    boolean isClickFinish=true;
    /**
     * Output mode read in onCompileFinished. True saves to the gallery and closes the screen;
     * false opens EditActivity.
     */
    public boolean isSavePhone;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the context singleton if one exists, otherwise initializes it with the license
        // asset. Everything after this line dereferences m_streamingContext.
        m_streamingContext = NvsStreamingContext.getInstance();
        if(m_streamingContext==null){
            m_streamingContext=NvsStreamingContext.init(this, "assets:/meise.lic");
        }
        // Clears capture effects left on the shared context from earlier use, before initListener
        // inserts the default beauty effect.
        m_streamingContext.removeAllCaptureVideoFx();
        m_streamingContext.removeAllCaptureVideoFx();
        setContentView(R.layout.activity_camera_picker);
        // Order matters. initListener needs the views from initView, and initData needs
        // takeCameraLayout and the context to fill the filter list.
        initView();
        initListener();
        initData();
        VideoChooseActivity.addActivity(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The ok label turns dark only when there is at least one segment and the layout reports
        // positive progress; otherwise it is gray.
        if (videoIndex > 0 && takeCameraLayout!=null && takeCameraLayout.progress>0) {
            tvOk.setTextColor(getResources().getColor(R.color.black_95));
        } else {
            tvOk.setTextColor(getResources().getColor(R.color.gray));
        }
        if(takeCameraLayout!=null){
            // Re-enables the shutter each time the screen comes back.
            takeCameraLayout.cameraShutterClick = true;
        }
        // While a compile is running, the preview is not restarted, matching onPause, which
        // skipped stopping the engine. Otherwise the preview restarts on the last device. A
        // failure is only logged and leaves the index unchanged.
        if (!isComplite   ) {
            if (m_currentDeviceIndex == 1) {
                if (!m_streamingContext.startCapturePreview(1, 2, 0,m_aspectRatio)) {
                    Log.d("CheckLoginActivity","启动预览失败");
                }else{
                    m_currentDeviceIndex = 1;
                }
            } else {
                if (!m_streamingContext.startCapturePreview(0, 2, 0,m_aspectRatio)) {
                    Log.d("CheckLoginActivity","启动预览失败");
                }else{
                    m_currentDeviceIndex = 0;
                }
            }
        }
    }

    /**
     * 暂停方法
     */
    @Override
    public void onPause() {
        super.onPause();
        if(takeCameraLayout!=null){
            // Lets the layout handle a recording that is in progress before the engine is stopped
            // below.
            if(m_isRecording){
            takeCameraLayout.onActivityPause();
            }
            // The flash is switched off on pause, and the button state is reset to match.
            if (isOpenLight) {
                isOpenLight =false;
                m_streamingContext.toggleFlash(false);
                iv_camera_light.setSelected(false);
            }
            // The stop is skipped during a compile so the engine keeps running for it.
            if(!isComplite){
            m_streamingContext.stop();
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }
    @Override
    protected void onDestroy() {
        // These statics outlive the activity, so the next instance starts with no filter, zero
        // segments and beauty level 2.
        camreaFliterIndex= 1;
        videoIndex = 0;
        beautyType = 2;
        // Clears the callbacks so the shared context no longer calls into this destroyed activity.
        m_streamingContext.setCaptureDeviceCallback(null);
        m_streamingContext.setPlaybackCallback(null);
        m_streamingContext.setCompileCallback(null);
        m_streamingContext.setStreamingEngineCallback(null);
        super.onDestroy();
    }
    /**
     * 初始化布局页面
     */
    private void initView() {

        m_liveWindow = (NvsLiveWindow) findViewById(R.id.livewindow);

        tvBack =  (TextView) findViewById(R.id.btn_back);
        tvOk =  (TextView) findViewById(R.id.tv_ok);
        cutDownTimeLayut =  (MyLinearLayout) findViewById(R.id.layout_cutdowntime);
        tvCutdownTime =  (TextView) findViewById(R.id.tv_cutdowntime_activity);
        ivCamreaGuide = (MyLinearLayout) findViewById(R.id.iv_camrea_guide);
        cameraHeaderbar =  findViewById(R.id.camera_header_bar);
        grView = (GrView) findViewById(R.id.iv_camera_grid_line);
        cameraLayout = (RelativeLayout) findViewById(R.id.camrea_foucus_layout);
        mFocusImageView = (FocusImageView) findViewById(R.id.focusImageView);
        takeCameraLayout = (TakeCameraLayout) findViewById(R.id.TakeCameraLayout);
        lightSeekBar= (VerticalSeekBar) findViewById(R.id.verticalseekbar);
        grView = (GrView) findViewById(R.id.iv_camera_grid_line);
        iv_camera_grid = (ImageView) findViewById(R.id.iv_camera_grid);
        iv_camera_light= (ImageView) findViewById(R.id.iv_camera_light);
        layoutFaceBack= (MyLinearLayout) findViewById(R.id.iv_face_back);
        if(m_streamingContext==null){
        }
    }

    private void initData() {
        iv_camera_light.setSelected(false);
        mAnimation=AnimationUtils.loadAnimation(this, R.anim.cutdomn_time_anim);
        // The guide overlay shows while the flag under this key is true, and it defaults to true.
        // Tapping the guide or the flash button stores false.
        if (SPUtil.getBoolean(this, "400-176-0066",true)) {
            ivCamreaGuide.setVisibility(View.VISIBLE);
        } else {
            ivCamreaGuide.setVisibility(View.GONE);
        }
        m_lstCaptureFx = new ArrayList();
        //添加所有录制的特效名
        m_lstCaptureFx.addAll(m_streamingContext.getAllBuiltinCaptureVideoFxNames());
        takeCameraLayout.addFilterList(m_lstCaptureFx);
    }

    private void initListener() {
        m_streamingContext.setCaptureDeviceCallback(this);
        m_streamingContext.setPlaybackCallback(this);
        m_streamingContext.setCompileCallback(this);
        m_streamingContext.setStreamingEngineCallback(this);
        // With no capture device the activity finishes. If connecting the live window fails, all
        // the layout, permission, listener and gesture setup below is skipped.
        if (m_streamingContext.getCaptureDeviceCount() == 0) {
         finish();
        } else if (!m_streamingContext.connectCapturePreviewWithLiveWindow(m_liveWindow)) {
            Log.d("bilang","连接预览窗口失败");
        }else{
            if(ViewUtil.checkDeviceHasNavigationBar(this)){
                // Adds the navigation bar height. It is used below to choose a fixed-height
                // control layout.
                sysHeight+=ViewUtil.getBottomStatusHeight(this);
            }
            Log.d("bilang","系统栏高度--"+sysHeight);
            //根据实际录制比例动态设置画幅高度
            RelativeLayout.LayoutParams params= (RelativeLayout.LayoutParams) m_liveWindow.getLayoutParams();
            RelativeLayout.LayoutParams params1= (RelativeLayout.LayoutParams) takeCameraLayout.getLayoutParams();

            // The preview starts square: its width and height both equal the screen width, with a
            // 45 dp top margin for the header. The bottom margin takes the rest. For example, with
            // width 1080, SCREENWINDOWHIGNT 1920 and 45 dp as 135 px, bottom is 1920-1080-135 =
            // 705.
            params.width= ViewUtil.getScreenWidth(this);
            params.height=params.width;
            int bottom = ConstantS.SCREENWINDOWHIGNT-params.height- ViewUtil.dip2px2(this,45);
            params.setMargins(0,ViewUtil.dip2px2(this,45),0, bottom);
            m_liveWindow.setLayoutParams(params);
            RelativeLayout.LayoutParams params2= (RelativeLayout.LayoutParams) grView.getLayoutParams();
            // The grid overlay takes the same layout params as the preview, so its lines cover the
            // same area.
            grView.setLayoutParams(params);

            // The control layout gets the space left below the preview. With a navigation bar it
            // gets a fixed 200 dp height instead, and no top margin is set here.
            params1.width= params.width;
            params1.height=bottom;
            if(sysHeight>0){
                params1.height=ViewUtil.dip2px2(this,200);
            }else{
                params1.setMargins(0, ConstantS.SCREENWINDOWHIGNT -bottom, 0, 0);
            }
            takeCameraLayout.setLayoutParams(params1);

            // The camera switch becomes clickable only when the engine reports more than one
            // capture device.
            if (m_streamingContext.getCaptureDeviceCount() > 1) {
                takeCameraLayout.cameraSwitch.setClickable(true);
            }
            // The starting ratio is 1:1. finishVideoComplite and changeLiveWindowSize both choose
            // sizes from the numerator (1, 3 or 9).
            m_aspectRatio = new NvsRational(1, 1);
            // From API 23 on, the first missing permission among camera, audio and storage is
            // requested and capture is disabled. onRequestPermissionsResult then asks for the next
            // one. Below API 23 permissions are granted at install, so the preview starts at once.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
                        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                            m_permissionGranted = true;
                            setCamreaIndex();
                        } else {
                            setCaptureEnabled(false);
                            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_EXTERNAL_STORAGE_PERMISSION_CODE);
                        }
                    } else {
                        setCaptureEnabled(false);
                        requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_RECORD_AUDIO_PERMISSION_CODE);
                    }
                } else {
                    setCaptureEnabled(false);
                    requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION_CODE);
                }
            } else {
                m_permissionGranted = true;
                setCamreaIndex();
            }

            // Default beauty effect at strength 0.5, which matches the default beautyType 2. It is
            // inserted at index 0, ahead of any filter appended later.
            beautyVideoFx = m_streamingContext.insertBeautyCaptureVideoFx(0);
            beautyVideoFx.setFloatVal("Strength", 0.5);
            ivCamreaGuide.setOnClickListener(this);

            tvBack.setOnClickListener(this);
            tvOk.setOnClickListener(this);
            iv_camera_grid.setOnClickListener(this);
            iv_camera_light.setOnClickListener(this);
            m_streamingContext.setStreamingEngineCallback(this);
            m_streamingContext.setCompileCallback(this);
            // The header bar background follows the dark or light style the layout asks for.
            takeCameraLayout.setChangeHeaderBgListener(new TakeCameraLayout.changeHeaderBgListener() {
                @Override
                public void changeHeaderBg(boolean ishBack) {
                    if (ishBack) {
                        cameraHeaderbar.setBackgroundResource(R.drawable.iv_camear_bg);
                    } else {
                        cameraHeaderbar.setBackgroundResource(R.drawable.iv_camear_bg_white);
                    }
                }
            });

            takeCameraLayout.setCutDowmTimeListener(new TakeCameraLayout.cutDowmTimeListener() {
                @Override
                public void showCutDownTime(int cutTime) {
                    // Shows each countdown number with the animation. hideCutDownTime hides the
                    // overlay.
                    tvCutdownTime.setText(""+cutTime);
                    cutDownTimeLayut.setVisibility(View.VISIBLE);
                    tvCutdownTime.startAnimation(mAnimation);
                }

                @Override
                public void hideCutDownTime() {
                    cutDownTimeLayut.setVisibility(View.GONE);
                }
            });
            takeCameraLayout.setcameraClickListener(new TakeCameraLayout.cameraClickListener() {
                @Override
                public void cameraFilterClick(int index) {
                    chooseCamreaFilter(index);

                }

                @Override
                public void cameraScaleClick(int sizeX,int sizeY) {
                    changeLiveWindowSize(sizeX,sizeY);

                }

                @Override
                public void cameraSizeClick(double speed) {
                    // Only stored here; it takes effect when the timeline is compiled.
                    videoSpeed  = speed;
                }

                @Override
                public void cameraTimeClick(int delay) {
                    videoDelayTime = delay;
                }

                @Override
                public void cameraBeautyClick() {
                    // Rebuilds the capture effect chain from scratch: remove all, insert beauty at
                    // index 0 for types 2 to 4, then append the selected filter. Clearing first
                    // keeps effects from stacking on repeated clicks.
                    m_streamingContext.removeAllCaptureVideoFx();
                    if(beautyType>1){
                        NvsCaptureVideoFx beautyVideoFx=m_streamingContext.insertBeautyCaptureVideoFx(0);
                        if(beautyType==2){
                            beautyVideoFx.setFloatVal("Strength", 0.5);
                        }else if(beautyType==3){
                            beautyVideoFx.setFloatVal("Strength", 0.75);
                        }else if(beautyType==4){
                            beautyVideoFx.setFloatVal("Strength", 1);
                        }
                    }
                    if(camreaFliterIndex>1){
                        m_streamingContext.appendBuiltinCaptureVideoFx(m_lstCaptureFx.get(camreaFliterIndex-2).toString());
                    }
                }

                @Override
                public void cameraSwitchClick() {
                    // Toggles between devices 0 and 1. The index changes only when the new preview
                    // starts, so a failed switch keeps the current camera.
                    if (m_currentDeviceIndex == 0) {
                        if (!m_streamingContext.startCapturePreview(1, 2, 0,m_aspectRatio)) {
                            Log.d("CheckLoginActivity","启动预览失败");
                        }else{
                            m_currentDeviceIndex = 1;
                        }
                    } else {
                        if (!m_streamingContext.startCapturePreview(0, 2, 0,m_aspectRatio)) {
                            Log.d("CheckLoginActivity","启动预览失败");
                        }else{
                            m_currentDeviceIndex = 0;
                        }
                    }
                }

                @Override
                public void cameraShutterClick(int index) {
                    // Each segment is written to tmp/<index>.mp4, with index supplied by the
                    // layout. The compile step reads the segments from 1 upward and stops at the
                    // first missing number. After a successful start, the header is hidden while
                    // recording at scale index 3.
                    m_isRecording = true;
                    String videoPath=Util.getAppShotVideoTmpPath(PhotoCarmeraActivity.this)+"/tmp/"+index+".mp4";
                    if(!m_streamingContext.startRecording(videoPath)){
                        Log.e("CheckLoginActivity","开始拍摄保存视频地址失败 第三方的问题");
                    }else{
                        if(takeCameraLayout.camreaScaleIndex==3){
                            cameraHeaderbar.setVisibility(View.INVISIBLE);
                        }else{
                            cameraHeaderbar.setVisibility(View.VISIBLE);
                        }
                    }
                }

                @Override
                public void cameraShutterStopClick() {
                    // stopRecording is skipped while a compile is running. The header is shown
                    // again and the ok label colour follows the segment count.
                    m_isRecording = false;
                    if(!isComplite){
                    m_streamingContext.stopRecording();
                    }
                    cameraHeaderbar.setVisibility(View.VISIBLE);
                    if (videoIndex> 0) {
                        tvOk.setTextColor(getResources().getColor(R.color.black_95));
                    } else {
                        tvOk.setTextColor(getResources().getColor(R.color.gray));
                    }
                }

                @Override
                public void cameraDeleteClick(int index) {
                    // Delete errors are swallowed. The count is decremented anyway and clamped at
                    // 0.
                    try {
                        ViewUtil.deleteFile(new File(Util.getAppShotVideoTmpPath(PhotoCarmeraActivity.this)+"/tmp/"+index+".mp4"));
                    } catch (Exception e) {

                    }
                    videoIndex--;
                    if(videoIndex<0){
                        videoIndex=0;
                    }
                    if (videoIndex> 0) {
                        tvOk.setTextColor(getResources().getColor(R.color.black_95));
                    } else {
                        tvOk.setTextColor(getResources().getColor(R.color.gray));
                    }
                    Log.e("takelayout","删除回调---"+videoIndex);
                }

                @Override
                public void cameraIndexSize() {
                    if (videoIndex> 0) {
                        tvOk.setTextColor(getResources().getColor(R.color.black_95));
                    } else {
                        tvOk.setTextColor(getResources().getColor(R.color.gray));
                    }
                }
            });



            cameraLayout.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    // Despite the names, absX holds raw Y and absY holds raw X. startY pairs with
                    // absX and startX with absY. Raw coordinates measure movement in screen space.
                    float absX = event.getRawY();
                    float absY = event.getRawX();
                    float start = 0;
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case   MotionEvent.ACTION_DOWN:
                            mode = MODE_INIT;
                            startY = absX;
                            startX = absY;
                            lightSeekBar.setVisibility(View.VISIBLE);
                            break;
                        //多点触摸
                        case   MotionEvent.ACTION_POINTER_DOWN:
                            // A second finger switches to zoom mode and stores the current spread
                            // as the baseline. With fewer than two pointers the event is consumed
                            // without change.
                            mode = MODE_ZOOM;
                            /**一个手指头按住屏幕后另一个手指也触碰屏幕事件处理**/
                            if(event.getPointerCount() < 2) return true;
                            start = distance(event);
                            startDis = start;
                            break;
                        case   MotionEvent.ACTION_MOVE:
                            // 手指移动事件
                            if(mode== MODE_ZOOM){
                                // 多指缩放
                                if(event.getPointerCount() < 2) return true;
                                if (canZroom) {
                                    float end = distance(event);
                                    // Every 10 px of spread change is one zoom step. Truncation
                                    // drops changes under 10 px without resetting startDis, so
                                    // small movements add up. Example: startDis 200, end 235 gives
                                    // scale 3, and zoom 5 becomes 8, clamped to 0..camreaZoom.
                                    int scale = (int)((end - startDis)/10);
                                    if(scale < 1 && scale > -1)
                                        return true;
                                    else{
                                        int ZoomRate = m_streamingContext.getZoom() + scale;
                                        if(ZoomRate > camreaZoom){
                                            ZoomRate = camreaZoom;
                                        }
                                        if(ZoomRate < 0){
                                            ZoomRate = 0;
                                        }
                                        m_streamingContext.setZoom(ZoomRate);
                                        Log.e("bilang",scale+"缩放等级zoom=="+ZoomRate);
                                    }
                                    startDis = end;
                                }
                            }else{
                                // disX is the vertical distance and disXs the horizontal one.
                                // Horizontal movement over 150 px is checked first and switches
                                // the filter: moving right calls fingerRight (index down) and
                                // moving left calls fingerLeft (index up).
                                float   disX= Math.abs(startY - absX);
                                float   disXs= Math.abs(startX - absY);
                                if (canExposure) {
                                    if (disXs > 150) {//横滑
                                        mode = MODE_UP;
                                        if ((absY-startX)>150) {
                                            fingerRight();
                                            return false;
                                        } else  if ((startX-absY)>150) {
                                            fingerLeft();
                                            return false;
                                        }
                                    } else if(disX > 80) {
                                        canHideLightBar = true;
                                        lightSeekBar.setVisibility(View.VISIBLE);
                                        mode = MODE_UP;
                                        // 上移
                                        /** 向上滑动  曝光级别加 **/
                                        if ((startY-absX)>30 ) {
                                            fingerUP();
                                            startY = absX;
                                        }
                                        /** 向下滑动  曝光级别减 **/
                                        else	if ((absX-startY)>30) {
                                            fingerDown();
                                            startY = absX;
                                        }
                                    }
                                }

                            }


                            break;
                        case   MotionEvent.ACTION_UP:
                            // 手指放开事件
                            if (mode == MODE_INIT) {
                                if (canFoucusImage) {
                                    Point point = new Point((int) event.getX(),
                                            (int) event.getY());
                                    mFocusImageView.startFocus(point);
                                    Rect windowRect = new Rect();
                                    mFocusImageView.getWindowVisibleDisplayFrame(windowRect);
                                    m_streamingContext.startAutoFocus(new RectF(windowRect));

                                }
                                takeCameraLayout.foucusShowTypeView();
                            }
                            // Release ends the adjustment; the seek bar hides 2 s later unless a
                            // new vertical drag has started.
                            canHideLightBar = false;
                            showLightProgress();

                            break;
                    }
                    return true;
                }
            });
        }
    }
    /**
     * 设置照相机索引
     */
    public void setCamreaIndex() {
        // Tries device 1 first (logged as front) and falls back to device 0. If both fail to
        // start, the activity finishes.
        if (!m_streamingContext.startCapturePreview(1, 2, 0,m_aspectRatio)) {
            if (!m_streamingContext.startCapturePreview(0, 2, 0,m_aspectRatio)) {
               finish();
            }else{
                Log.e("bilang","开始后摄像头");
                m_currentDeviceIndex = 0;
            }
        }else{
            Log.e("bilang","开始前置摄像头");
            m_currentDeviceIndex = 1;

        }
    }


    private void setCaptureEnabled(boolean enabled) {
        // The flag gates the shutter. When enabling, the second check decides the final state: the
        // switch ends clickable exactly when device 0 reports back facing, whatever the device
        // count.
        takeCameraLayout.cameraShutterClick =enabled;
        if (enabled) {
            if (m_streamingContext.getCaptureDeviceCount() > 1) {
                takeCameraLayout.cameraSwitch.setClickable(true);
            } else {
                takeCameraLayout.cameraSwitch.setClickable(false);
            }

            if (m_streamingContext.isCaptureDeviceBackFacing(0)) {
                takeCameraLayout.cameraSwitch.setClickable(true);
            } else {
                takeCameraLayout.cameraSwitch.setClickable(false);
            }
        } else {
            takeCameraLayout.cameraSwitch.setClickable(false);
        }
    }

    /**
     * 显示手势滑动后的调整条
     */
    private void showLightProgress() {
        // Each release posts its own hide. Every run checks the flag at that time, so a drag in
        // progress keeps the bar visible.
        fingerSwitchHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(!canHideLightBar){
                    lightSeekBar.setVisibility(View.GONE);
                    canHideLightBar =false;
                }
            }
        },2000);
    }

    /**
     * 两点的距离
     */
    private float distance(MotionEvent event) {
        // Euclidean distance between pointers 0 and 1, so callers must have at least two pointers.
        // Example: offsets 30 and 40 give 50.
        float x = event.getX(1) - event.getX(0);
        float y = event.getY(1) - event.getY(0);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * 左滑动滤镜功能
     */
    public void fingerLeft() {
        // Moves up one filter, stopping at m_lstCaptureFx.size()+1. At the top nothing is
        // reapplied and no lockout starts. Example: with 12 effects the highest index is 13.
        if (isLeftSwitch) {
            return;
        }
        if (camreaFliterIndex >= m_lstCaptureFx.size()+1) {
            camreaFliterIndex=m_lstCaptureFx.size()+1;
        } else {
            this.camreaFliterIndex++;
            isLeftSwitch=true;
            Log.e("bilang", "左滑动=="+camreaFliterIndex);
            chooseCamreaFilter(camreaFliterIndex);
            takeCameraLayout.showTypeTitleView();
            fingerSwitchHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    isLeftSwitch=false;
                }
            }, 500);
        }
    }

    /**
     * 右滑动滤镜功能
     */
    public void fingerRight() {
        // Moves down one filter, stopping at 1. Unlike fingerLeft, at the bottom it still
        // reapplies index 1 and starts the lockout.
        if (isRightSwitch) {
            return;
        }
        if (camreaFliterIndex <= 1) {
            camreaFliterIndex = 1;
        } else {
            this.camreaFliterIndex--;
        }
        isRightSwitch=true;
        Log.e("bilang", "右滑动=="+camreaFliterIndex);
        chooseCamreaFilter(camreaFliterIndex);
        takeCameraLayout.showTypeTitleView();
        fingerSwitchHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                isRightSwitch=false;
            }
        }, 500);
    }

    /**
     * 选择摄像头滤镜
     */
    public void chooseCamreaFilter(int index) {
        Log.e("bilang","FliterIndex=="+index);
        // Clamps the index into 1..size+1 and stores it. The label chain below tests the raw
        // index, so it can replace the label set here: with 12 effects, index 13 sets R0 and then
        // R2.
        if (index==1) {
            camreaFliterIndex=1;
            takeCameraLayout.setCameraFilter("-");
        }
        else if(index>=m_lstCaptureFx.size()+1){
            camreaFliterIndex=m_lstCaptureFx.size()+1;
            takeCameraLayout.setCameraFilter("R0");

        }else{
            camreaFliterIndex=index;

        }
        if(index==2){
            takeCameraLayout.setCameraFilter("S0");
        }else if(index==3){
            takeCameraLayout.setCameraFilter("S1");

        }else if(index==4){
            takeCameraLayout.setCameraFilter("S2");
        }else if(index==5){
            takeCameraLayout.setCameraFilter("M0");

        }else if(index==6){
            takeCameraLayout.setCameraFilter("M1");

        }else if(index==7){
            takeCameraLayout.setCameraFilter("M2");

        }else if(index==8){
            takeCameraLayout.setCameraFilter("L0");

        }else if(index==9){
            takeCameraLayout.setCameraFilter("L1");

        }else if(index==10){
            takeCameraLayout.setCameraFilter("L2");

        }else if(index==11){
            takeCameraLayout.setCameraFilter("R0");

        }else if(index==12){
            takeCameraLayout.setCameraFilter("R1");

        }else if(index==13){
            takeCameraLayout.setCameraFilter("R2");

        }
        // Rebuilds the capture effects the same way as the beauty callback: beauty at index 0 for
        // types 2 to 4, then list entry camreaFliterIndex-2 when a filter is selected.
        m_streamingContext.removeAllCaptureVideoFx();
        if(beautyType>1){
            NvsCaptureVideoFx beautyVideoFx=m_streamingContext.insertBeautyCaptureVideoFx(0);
            if(beautyType==2){
                beautyVideoFx.setFloatVal("Strength", 0.5);
            }else if(beautyType==3){
                beautyVideoFx.setFloatVal("Strength", 0.75);
            }else if(beautyType==4){
                beautyVideoFx.setFloatVal("Strength", 1);
            }
        }
        if(camreaFliterIndex>1){
            m_streamingContext.appendBuiltinCaptureVideoFx(m_lstCaptureFx.get(camreaFliterIndex-2).toString());
        }
    }

    public void fingerUP() {
        // The upper bound is maxLight, the device's maximum compensation.
        // Exposure moves one step per call.
        if (camreaLight >=maxLight) {
            camreaLight=maxLight;
            upCamreaLight = maxLight;
        } else {
            this.camreaLight++;
            // Sends the new value only when it differs from the last upward value recorded.
            if (camreaLight!=upCamreaLight) {
                upCamreaLight = camreaLight;
                // The seek bar is offset by the minimum compensation,
                // so a negative exposure still gives a non-negative progress. With min -12 and max
                // 12, the bar runs 0..24 and exposure 0 shows as 12.
                lightSeekBar.setProgress(camreaLight-m_minExporsure);
                Log.e("bilang", "progress"+(camreaLight+maxLight)+"上滑动camreaLight=="+camreaLight);
                // The engine takes the raw compensation value, not the bar progress.
                m_streamingContext.setExposureCompensation(camreaLight);
            }
        }
    }

    public void fingerDown() {
        // Mirror of fingerUP, with m_minExporsure as the lower bound. Example with min -12: from
        // -11 it goes to -12 with progress 0, and later calls just clamp.
        if (camreaLight <=m_minExporsure) {
            camreaLight=m_minExporsure;
            downCamreaLight=m_minExporsure;
        } else {
            this.camreaLight--;
            if (camreaLight!=downCamreaLight) {
                downCamreaLight = camreaLight;
                lightSeekBar.setProgress(camreaLight-m_minExporsure);
                Log.e("bilang", "progress"+(camreaLight+maxLight)+"--下滑动camreaLight=="+camreaLight);
                m_streamingContext.setExposureCompensation(camreaLight);
            }

        }

    }
    @Override
    public void onClick(View v) {

        // Back is ignored while recording. Flash and grid toggle only before the first segment and
        // when not recording, and a flash tap also hides the guide for good. Ok needs a segment,
        // no recording and no edit compile pending.
        switch (v.getId()) {
            case R.id.btn_back:     //返回按钮执行
                if(!m_isRecording){
                showCannelDialog();
                }
                break;

            case R.id.iv_camera_light:   //闪光灯
                if (videoIndex < 1&&!m_isRecording) {
                    if (isOpenLight) {
                        isOpenLight = false;
                        m_streamingContext.toggleFlash(false);
                        iv_camera_light.setSelected(false);
                    } else {
                        isOpenLight = true;
                        m_streamingContext.toggleFlash(true);
                        iv_camera_light.setSelected(true);
                    }
                }
                ivCamreaGuide.setVisibility(View.GONE);
                SPUtil.putBoolean(this, "400-176-0066", false);
                break;
            case R.id.iv_camera_grid:
                if (videoIndex < 1&&!m_isRecording) {
                    if (isGrid) {
                        isGrid = false;
                        grView.setVisibility(View.GONE);
                    } else {
                        isGrid = true;
                        grView.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case R.id.iv_camrea_guide:
                ivCamreaGuide.setVisibility(View.GONE);
                SPUtil.putBoolean(this, "400-176-0066", false);
                break;
            case R.id.tv_ok:
                if (videoIndex > 0&&!m_isRecording&&isClickFinish) {
                  finishVideoComplite(false);
                }
                break;
        }
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }


    /**
     * 显示拍摄取消对话框
     */
    private void showCannelDialog() {
        // With segments, the dialog offers two buttons. Saving compiles in gallery mode;
        // cancelling finishes the screen and empties the tmp folder but keeps the directory.
        // Without segments the screen just closes.
        if(videoIndex>0){
            ViewUtil.createDialog2BtnNormal(this, "温馨提示", "是否将已拍摄的视频保存到您的相册中", "保存到相册", "取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    finishVideoComplite(true);
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PhotoCarmeraActivity.this.finish();
                    ViewUtil.deleteAllFileButDirectory(Util.getAppShotVideoTmpPath(PhotoCarmeraActivity.this)+"/tmp");
                }
            });
        }else{
            PhotoCarmeraActivity.this.finish();
        }
    }

    /**
     * 合成视频并且执行操作
     */
    private void finishVideoComplite(boolean savePhone) {

        // isComplite and the dialog are set together only here. Later calls while the dialog
        // exists reuse it.
        if (encodeDialog == null) {
            isComplite = true;
            encodeDialog = new AnimateDialog(this);
            encodeDialog.setCancelable(false);
            encodeDialog.show();

            encodeDialog.setMsg(0);
        }
        isSavePhone =savePhone;
        // Edit mode blocks further ok taps until the compile ends. Gallery mode leaves the flag
        // alone because the screen closes afterward.
        if(savePhone==false){
            isClickFinish=false;
        }
        if (isSavePhone) {

            // Output is named by the current milliseconds: gallery mode writes into the system
            // video save folder, edit mode into the temporary folder.
            outPath = Util.getAppSysVideoSavePath(this)+File.separator + System.currentTimeMillis() + ".mp4";
        } else {
            // Each new edit export first deletes the previous one from the temporary folder. If
            // the delete throws, the old file is left and compiling goes ahead with the dialog
            // open, into a new file.
            if(!StringUtil.isStringEmpty(outPath)){
                try {
                    ViewUtil.deleteFile(new File(outPath));
                } catch (Exception e) {

                }
            }
            outPath =  Util.getAppShotVideoTmpPath(this)+File.separator + System.currentTimeMillis() + ".mp4";
        }
        m_streamingContext.clearCachedResources(true);
        NvsVideoResolution videoEditRes = new NvsVideoResolution();
        NvsRational imagePAR = new NvsRational(1,1);
        videoEditRes.imagePAR = imagePAR;

        // Output size follows the ratio numerator: 1 gives 720x720, 3 gives 720x960 and 9 gives
        // 540x960. Any other numerator leaves width and height unset here.
        if(m_aspectRatio.num==1){
            videoEditRes.imageWidth = 720;
            videoEditRes.imageHeight = 720;
        }else if(m_aspectRatio.num==3){
            videoEditRes.imageWidth = 720;
            videoEditRes.imageHeight = 960;
        }else if(m_aspectRatio.num==9){
            videoEditRes.imageWidth = 540;
            videoEditRes.imageHeight = 960;
        }

        // The timeline runs at 25 fps with 44100 Hz stereo audio.
        NvsRational videoFps = new NvsRational(25,1);
        NvsAudioResolution audioEditRes = new NvsAudioResolution();
        audioEditRes.sampleRate = 44100;
        audioEditRes.channelCount = 2;
        timeline = m_streamingContext.createTimeline(videoEditRes,videoFps,audioEditRes);

        NvsVideoTrack videoTrack = timeline.appendVideoTrack();
        //添加视频片段
        for(int i = 0; i < videoIndex; i++){
            String screenShotPath=Util.getAppShotVideoTmpPath(this)+"/tmp/"+(i + 1)+".mp4";
            if(!ViewUtil.fileIsExist(screenShotPath)){
                break;
            }

            Log.e("bilang", "path=="+screenShotPath);
            NvsVideoClip clip = videoTrack.appendClip(screenShotPath);
            if (clip == null)
                break;
            clip.setPanAndScan(0.0f,1.0f);
            clip.changeSpeed(videoSpeed);
            if (beautyType==2) {
                NvsVideoFx nvsVideoFx = clip.appendBeautyFx();
                nvsVideoFx.setFloatVal("Strength", 0.5);
            } else if (beautyType==3) {
                NvsVideoFx nvsVideoFx = clip.appendBeautyFx();
                nvsVideoFx.setFloatVal("Strength", 0.75);
            } else if (beautyType==4){
                NvsVideoFx nvsVideoFx =clip.appendBeautyFx();
                nvsVideoFx.setFloatVal("Strength", 1);
            }
            if(camreaFliterIndex>1){
                clip.appendBuiltinFx(m_lstCaptureFx.get(camreaFliterIndex-2).toString());
            }
        }
        Log.e("bilang", "输出路径=="+outPath);
        // A false return means the compile did not start, so the dialog and flags are undone and a
        // toast is shown. On success, progress and the result arrive through the compile
        // callbacks.
        if (!m_streamingContext.compileTimeline(timeline, 0,timeline.getDuration(), outPath, 2,2, 0)) {
            if (encodeDialog != null) {
                encodeDialog.dismiss();
                encodeDialog = null;
            }
            isComplite = false;
            isClickFinish = true;
            ToastUtils.showAtCenter(this,"视频合成失败",Toast.LENGTH_SHORT);
        }

    }

    @Override
    public void onCaptureDeviceCapsReady(int i) {
        // Capabilities are applied only for the device currently selected.
        if (i == m_currentDeviceIndex) {
            updateSettingsWithCapability(i);
        }
    }

    @Override
    public void onCaptureDevicePreviewResolutionReady(int i) {
        Log.e("bilang", "onCaptureDevicePreviewResolutionReady=="+i);

    }

    @Override
    public void onCaptureDevicePreviewStarted(int i) {
        Log.e("bilang", "onCaptureDevicePreviewStarted=="+i);

    }

    @Override
    public void onCaptureDeviceError(int i, int i1) {
        Log.e("bilang", "onCaptureDeviceError=="+i+"=="+i1);

    }

    @Override
    public void onCaptureDeviceStopped(int i) {
        Log.e("bilang", "onCaptureDeviceStopped=="+i);

    }

    @Override
    public void onCaptureDeviceAutoFocusComplete(int i, boolean b) {
        Log.e("bilang", "onCaptureDeviceAutoFocusComplete");
    }

    @Override
    public void onCaptureRecordingFinished(int i) {
        Log.e("bilang", "onCaptureRecordingFinished=="+i);
    }

    @Override
    public void onCaptureRecordingError(int i) {
        Log.e("bilang", "onCaptureRecordingError=="+i);
    }

    @Override
    public void onStreamingEngineStateChanged(int i) {
        Log.e("bilang", "onStreamingEngineStateChanged=="+i);

    }
    @Override
    public void onFirstVideoFramePresented(NvsTimeline nvsTimeline) {
        Log.e("bilang", "onFirstVideoFramePresented");
        // The first frame fades out the cover layout that changeLiveWindowSize showed during the
        // ratio switch.
        layoutFaceBack.startAnimation(AnimationUtils.loadAnimation(this,
                R.anim.anim_splash));
        layoutFaceBack.setVisibility(View.GONE);
        Log.e("bilang","第一帧加载完成");
    }

    @Override
    public void onPlaybackPreloadingCompletion(NvsTimeline nvsTimeline) {
        Log.e("bilang", "onPlaybackPreloadingCompletion");
    }

    @Override
    public void onPlaybackStopped(NvsTimeline nvsTimeline) {
        Log.e("bilang", "onPlaybackStopped");

    }

    @Override
    public void onPlaybackEOF(NvsTimeline nvsTimeline) {
        Log.e("bilang", "onPlaybackEOF");

    }

    @Override
    public void onCompileProgress(NvsTimeline nvsTimeline, int i) {
        // Compile progress is shown in the dialog.
        encodeDialog.setMsg(i);

    }

    @Override
    public void onCompileFinished(NvsTimeline nvsTimeline) {
        Log.e("bilang", "onCompileFinished");
        // Removes the compiled timeline and clears the compile state. Gallery mode saves the file,
        // passing the layout's progress times 1000 as the duration and ignoring errors, then
        // closes. Edit mode opens EditActivity with the path under "video_path" and keeps this
        // screen; because isComplite is now false, onResume restarts the preview on return.
        m_streamingContext.removeTimeline(timeline);
        if (encodeDialog != null) {
            encodeDialog.dismiss();
            encodeDialog = null;
        }
        isComplite=false;
        if(isSavePhone){

            try {
                MediaMode_video myVideoMode=new MediaMode_video(outPath,takeCameraLayout.progress*1000,"");
                PhotoUtils.saveVideoToGallery(this,myVideoMode);
            } catch (Exception e) {
            }
            PhotoCarmeraActivity.this.finish();

        }else{
            Intent intent=new Intent(this,EditActivity.class);
            intent.putExtra("video_path",outPath);
            startActivity(intent);
        }
        isClickFinish=true;
    }

    @Override
    public void onCompileFailed(NvsTimeline nvsTimeline) {
        Log.e("bilang", "onCompileFailed");
        // On failure the partial output is deleted, the user gets a toast, and the screen closes.
        isClickFinish=true;
        encodeDialog.dismiss();
        encodeDialog = null;
        try {
            ViewUtil.deleteFile(new File(outPath));
        } catch (Exception e) {

        }
        ToastUtils.showAtCenter(this,"视频合成失败",Toast.LENGTH_SHORT);
        PhotoCarmeraActivity.this.finish();
    }

    /**
     * 更新手电筒  亮度调节 初始
     */
    private void updateSettingsWithCapability(int i) {

        // A null capability changes nothing. Flash support makes the button clickable and
        // selected. Zoom maximum is stored only when zoom is supported. For exposure, the bar max
        // is max minus min and the progress is current minus min. Example: min -4, max 4 and
        // current 0 give max 8 and progress 4.
        NvsStreamingContext.CaptureDeviceCapability capability = m_streamingContext.getCaptureDeviceCapability(i);
        if (capability != null) {
            if(capability.supportFlash){
                iv_camera_light.setClickable(true);
                iv_camera_light.setSelected(true);
            }else{
                iv_camera_light.setClickable(false);
                iv_camera_light.setSelected(false);
            }

            canFlashlight=capability.supportFlash;
            Log.e("bilang", "支持闪光灯=="+capability.supportFlash);
            if (capability.supportAutoFocus) {
                canFoucusImage = true;
            } else {
                canFoucusImage = false;
            }
            Log.e("bilang", "支持对焦=="+capability.supportAutoFocus);

            if (capability.supportZoom) {
                Log.e("bilang", "当前缩放级别="+m_streamingContext.getZoom()+"最大缩放级别=="+capability.maxZoom);
                camreaZoom = capability.maxZoom;
            }
            canZroom=capability.supportZoom;
            Log.e("bilang", "支持缩放="+canZroom);
            if(capability.supportExposureCompensation){
                m_minExporsure=capability.minExposureCompensation;
                lightSeekBar.setMax(capability.maxExposureCompensation-m_minExporsure);
                maxLight=capability.maxExposureCompensation;
                lightSeekBar.setProgress(m_streamingContext.getExposureCompensation()-m_minExporsure);
                Log.e("bilang", "m_minExporsure=="+m_minExporsure+"---"+(capability.maxExposureCompensation-m_minExporsure)+"##"+"=="+(m_streamingContext.getExposureCompensation()-m_minExporsure));
            }
            canExposure = capability.supportExposureCompensation;
        }
    }

    /**
     * 切换页面尺寸比例 动态设置播放器和相机尺寸
     */
    public void changeLiveWindowSize(int sizeX,int sizeY){
        // Acts only when the ratio really changes. It shows the cover until the first-frame
        // callback, then restarts the preview on the current device with the new ratio.
        if(m_aspectRatio==null||m_aspectRatio.num!=sizeX||m_aspectRatio.den!=sizeY){
            layoutFaceBack.setVisibility(View.VISIBLE);
            m_aspectRatio=new NvsRational(sizeX,sizeY);
            m_streamingContext.stop();
            m_streamingContext.startCapturePreview(m_currentDeviceIndex, 2, 0, m_aspectRatio);
            //重新计算合成实际影像宽高
            RelativeLayout.LayoutParams params= (RelativeLayout.LayoutParams) m_liveWindow.getLayoutParams();
            RelativeLayout.LayoutParams params1= (RelativeLayout.LayoutParams) takeCameraLayout.getLayoutParams();
            params.width= ViewUtil.getScreenWidth(this);
            // 1:1 repeats the initListener layout. For 3 the height is width/3*4, with integer
            // division first, so 1080 becomes 1440. For 9 the preview takes the full window height
            // and the controls a fixed 200 dp at the bottom.
            if(sizeX==1) {
                params.height = params.width;
                int bottom = ConstantS.SCREENWINDOWHIGNT - params.height - ViewUtil.dip2px2(this, 45);
                params.setMargins(0, ViewUtil.dip2px2(this, 45), 0, bottom);
                params1.width = params.width;
                if(sysHeight>0){
                    params1.height = ViewUtil.dip2px2(this, 200);
                }else{
                    params1.height = bottom;
                }
                params1.setMargins(0, ConstantS.SCREENWINDOWHIGNT - params1.height, 0, 0);
            }
            if(sizeX==3){
                params.height = params.width/3*4;
                int bottom = ConstantS.SCREENWINDOWHIGNT - params.height ;
                params.setMargins(0, 0, 0, bottom);
                params1.width = params.width;
                if(sysHeight>0){
                    params1.height = ViewUtil.dip2px2(this, 190);
                }else{
                    params1.height = ConstantS.SCREENWINDOWHIGNT - params.height+ViewUtil.dip2px2(this,60);
                }
                params1.setMargins(0, ConstantS.SCREENWINDOWHIGNT - params1.height, 0, 0);
                Log.e("bilang", "bottom="+bottom);
                Log.e("bilang", "getSystemBarHeight()="+getSystemBarHeight());
            }
            if(sizeX==9){
                params.height = ConstantS.SCREENWINDOWHIGNT;
                params.setMargins(0, 0, 0,0);
                params1.width = params.width;
                params1.height = ViewUtil.dip2px2(this, 200);
                params1.setMargins(0, ConstantS.SCREENWINDOWHIGNT - params1.height, 0, 0);
            }

            Log.e("bilang", "HIGNT=="+ConstantS.SCREENWINDOWHIGNT+"--params="+params.height+"--params1="+params1.height);
            Log.e("bilang", "livewindHight=="+params.height+"--livewindWith="+params.width);
            m_liveWindow.setLayoutParams(params);
            takeCameraLayout.setLayoutParams(params1);
            RelativeLayout.LayoutParams params2= (RelativeLayout.LayoutParams) grView.getLayoutParams();
            // The grid overlay again takes the preview params so the two stay aligned.
            grView.setLayoutParams(params);
        }
    }

    private float getSystemBarHeight(){
        // The top of the visible display frame is used as the status bar height; it is only
        // logged.
        Rect frame = new Rect();
        this.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        float statusBarHeight = frame.top;

        return statusBarHeight;
    }
    @Override
    public void onRequestPermissionsResult(
            int requestCode, String[] permissions, int[] grantResults) {
        // A denial returns early, so capture stays disabled. Each grant moves on to the next
        // missing permission. Once all three are granted, the preview starts on device 1 and
        // capture is enabled.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        switch (requestCode) {
            case REQUEST_CAMERA_PERMISSION_CODE: {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        m_permissionGranted = true;
                        m_streamingContext.startCapturePreview(1, 2, 0,m_aspectRatio);
                        setCaptureEnabled(true);
                    } else {
                        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_EXTERNAL_STORAGE_PERMISSION_CODE);
                    }
                } else {
                    requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_RECORD_AUDIO_PERMISSION_CODE);
                }
            } break;

            case REQUEST_RECORD_AUDIO_PERMISSION_CODE: {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    m_permissionGranted = true;
                    m_streamingContext.startCapturePreview(1, 2, 0,m_aspectRatio);
                    setCaptureEnabled(true);
                } else {
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_EXTERNAL_STORAGE_PERMISSION_CODE);
                }
            } break;

            case REQUEST_WRITE_EXTERNAL_STORAGE_PERMISSION_CODE: {
                m_permissionGranted = true;
                m_streamingContext.startCapturePreview(1, 2, 0,m_aspectRatio);
                setCaptureEnabled(true);
            } break;

            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // The hardware back key opens the same cancel dialog as the back button, but without
            // the recording check.
            case KeyEvent.KEYCODE_BACK:   //点击返回键后执行
                showCannelDialog();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
