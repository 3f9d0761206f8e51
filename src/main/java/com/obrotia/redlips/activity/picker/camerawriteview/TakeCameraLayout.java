/*
 * Drives the bottom bar of a segmented video camera screen: it inflates the bar, switches between
 * the filter, aspect, speed and countdown panels, and forwards each choice to a
 * cameraClickListener. Recorded time is counted in whole seconds in progress by a background
 * RunnableDemo thread. A main-thread handler ticks once a second to refresh the remaining-time
 * text, unlock the shutter and end the take when the progress bar's max is reached. Each kept
 * segment appends its ending progress to the static videoProgress list and adds a proportional red
 * bar to layout_video_list, while pause and delete roll progress back to an earlier entry. Static
 * fields of PhotoCarmeraActivity (videoIndex, m_isRecording, beautyType) are read and written here
 * as well as in that activity.
 */
package com.obrotia.redlips.activity.picker.camerawriteview;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.tendcloud.tenddata.ab;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.picker.PhotoCarmeraActivity;
import com.obrotia.redlips.record.Util;
import com.obrotia.redlips.utils.ConstantS;
import com.obrotia.redlips.utils.ToastUtils;
import com.obrotia.redlips.utils.ViewUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * @description 图片写作底部自定义View
 */
public class TakeCameraLayout extends RelativeLayout implements View.OnClickListener {
    /**
     * 底部其中一个主要有拍照、摄像、编辑
     */
    public LinearLayout layout_bottom_camera;
    /**
     * 底部标题
     */
    public FrameLayout layout_camera_bottom_title;
    /**
     * 默认的底部标题
     */
    private View titlefull;
    /**
     * 底部四大功能
     */
    public RelativeLayout btnFilter, btnScale, btnSize, btnTime;
    /**
     * Root returned by inflate. Because the layout is attached to this view, it is this layout
     * itself, and every findViewById lookup below runs against it.
     */
    private View view;

    /**
     * 相机拍摄
     */
    public RelativeLayout layout_camera_bottom;
    /**
     * 切换按钮,美颜,开始拍摄
     */
    public ImageView cameraBeauty, cameraShutter, cameraSwitch;
    /**
     * 存放分类的标题
     */
    public LinearLayout type_title;
    /**
     * 存放分类的view
     */
    public FrameLayout type_view;
    /**
     * 分类的滤镜部分
     */
    public LinearLayout layout_camrea_filter_view, layout_camrea_scale_view, layout_camrea_size_view, layout_camrea_time_view;
    /**
     * 视频段列表
     */
    public LinearLayout layout_video_list;

    /**
     * 底部滤镜标题Filter，Scale，,Size,Time
     */
    public TextView cameraFilter, cameraScale, cameraSize, cameraTime;
    /**
     * 显示图片提示的imageView图片变化
     */
    public ImageView ivScale;
    /**
     * 分类
     */
    public TextView sizeOne, sizeTwo, sizeThree, sizeFour, sizeFive;
    public TextView timeOne, timeTwo, timeThree, timeFour, timeFive;
    /**
     * Null until setcameraClickListener is called; the shutter, pause, delete and panel handlers
     * test it for null before calling it.
     */
    private cameraClickListener clickListener;

    public RelativeLayout scaleOne, scaleTwo, scaleThree;
    /**
     * 滤镜
     */
    public MiddleHorizal horizontalScrollView;
    /**
     * contentLinear and horizontalScrollView stay null until addFilterList runs; the filter tab
     * checks contentLinear before using either.
     */
    public LinearLayout contentLinear;
    /**
     * Built by addFilterList; index positions match the children of contentLinear one to one,
     * including the blank padding entries at both ends.
     */
    public ArrayList<String> filterListString;
    /**
     * Its max is the recording limit in seconds. It bounds the counting loop in RunnableDemo and
     * is the value the handler compares progress against to end a take.
     */
    public CircleRoundProgressBar mRoundProgressBar3;
    public cutDowmTimeListener cutDowmTimeListener;
    public TextView cutDowmTime;
    /**
     * Gate for shutter presses. The handler holds it false for the first three ticks of a segment
     * and while a countdown runs, then sets it true again from the fourth tick and after a stop.
     */
    public boolean cameraShutterClick = true;
    /**
     * True until the first startCameraVideo call; that call is the only one that starts
     * RunnableDemo through firstStartRunnable, and later calls resume or stop it.
     */
    private boolean firstClick = true;
    /**
     * Total seconds recorded across kept segments. The background thread increments it, and pause,
     * delete and a too-short final segment roll it back to a value stored in videoProgress.
     */
    public int progress = 0;
    //用户编辑的时长
    public int userCameraTime = 120;
    /**
     * Number of recording ticks handled in the current segment; it is reset to 0 on each stop so
     * that the four-tick shutter lock applies again to the next segment.
     */
    private int durtion = 0;
    /**
     * currtentTime is the chosen countdown in seconds (0 means none), and currtentTimeIndex is the
     * number of seconds still to show while that countdown runs.
     */
    private int currtentTime = 0, currtentTimeIndex = 0;

    /**
     * 设置倒计时显示的回调
     *
     * @param TimeListener
     */
    public void setCutDowmTimeListener(cutDowmTimeListener TimeListener) {
        this.cutDowmTimeListener = TimeListener;
    }

    /**
     * showCutDownTime receives the seconds left, once per countdown tick; hideCutDownTime is
     * called when the countdown reaches zero or when the view is paused with a countdown selected.
     */
    public interface cutDowmTimeListener {
        void showCutDownTime(int currtentTime);

        void hideCutDownTime();
    }

    /**
     * Handler created on the thread that builds the view, so messages run on the UI thread.
     * Message 0 is the one-second recording tick and message 1 is the pre-record countdown tick.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Recording tick: redraw the remaining time, for example max 120 and progress 37 gives
            // "-83 S", then decide whether to unlock the shutter, end the take, or simply tick
            // again.
            if (msg.what == 0) {
                cutDowmTime.setText("-" + (userCameraTime - progress) + " S");
                durtion++;
                Log.e("camtrace", "durtion==" + durtion);
                // The shutter unlocks from the fourth tick on. Ticks 1 to 3 fall to the final else
                // branch, which keeps it locked, so a segment cannot be stopped before roughly
                // three seconds have passed.
                if (durtion >= 4 && progress < mRoundProgressBar3.max) {
                    cameraShutterClick = true;
                    cameraShutter.setBackgroundResource(R.drawable.btn_camrea_pause);
                    handler.postDelayed(runnable, 1000);
                } else if (progress == mRoundProgressBar3.max) {
                    runnableDemo.suspend();
                    handler.removeCallbacks(runnable);
                    cameraShutterClick = true;
                    durtion = 0;
                    if (clickListener != null) {
                        clickListener.cameraShutterStopClick();
                    }
                    cameraShutter.setBackgroundResource(R.drawable.btn_camrea_playing);
                    //只有progress大于当前的最大的videoProress的2s以下才不显示
                    if (videoProgress.size() > 0) {
                        // A final segment keeps only if it adds more than 2 seconds. For example,
                        // with the last stored boundary at 118 and max 120, 120 - 118 = 2, so the
                        // segment is dropped and progress returns to 118.
                        if (progress - videoProgress.get(videoProgress.size() - 1) > 2) {
                            //添加视频时间
                            videoProgress.add(progress);
                            showHideCamreaBottomTitle(2);
                            addVideoItemView(PhotoCarmeraActivity.videoIndex);
                        } else {
                            try {
                                // The segment file lives at the app's shot-video temp path plus
                                // "/tmp/" plus the segment index plus ".mp4"; for index 2 that
                                // ends in "/tmp/2.mp4". Any failure while deleting is ignored.
                                ViewUtil.deleteFile(new File(Util.getAppShotVideoTmpPath(context) + "/tmp/" + PhotoCarmeraActivity.videoIndex + ".mp4"));
                            } catch (Exception e) {
                            } //移除此段
                            // The shutter is left locked here; the flag is not set back to true by
                            // this branch.
                            cameraShutterClick = false;
                            progress = videoProgress.get(videoProgress.size() - 1);
                            mRoundProgressBar3.setProgress(progress);
                            // Dropping the segment number lets the next start reuse it, so indices
                            // stay in step with the stored boundaries.
                            PhotoCarmeraActivity.videoIndex--;
                            showHideCamreaBottomTitle(2);
                        }
                    } else {
                        //添加视频时间
                        videoProgress.add(progress);
                        showHideCamreaBottomTitle(2);
                        addVideoItemView(PhotoCarmeraActivity.videoIndex);
                    }
                } else {
                    // Fewer than four ticks so far, or progress past max: keep the shutter locked
                    // and schedule the next tick.
                    cameraShutterClick = false;
                    handler.postDelayed(runnable, 1000);
                }
            }
            if (msg.what == 1) {
                // Countdown tick: while seconds remain, show the current value, count down and
                // tick again a second later. A 3-second delay shows 3, 2, 1, and recording starts
                // on the fourth tick.
                if (currtentTimeIndex != 0) {
                    if (cutDowmTimeListener != null) {
                        cutDowmTimeListener.showCutDownTime(currtentTimeIndex);
                    }
                    currtentTimeIndex--;
                    handler.postDelayed(runnable_1, 1000);
                    cameraShutterClick = false;
                } else {
                    // Clearing currtentTime means the chosen delay applies to this one start only;
                    // the next shutter press records at once unless a delay is picked again.
                    currtentTime = 0;
                    currtentTimeIndex = currtentTime;
                    if (cutDowmTimeListener != null) {
                        cutDowmTimeListener.hideCutDownTime();
                    }
                    handler.removeCallbacks(runnable_1);
                    // Recording starts only after the countdown ends, through the same path a
                    // direct shutter press uses.
                    startCameraVideo();
                }
            }
        }
    };


    /**
     * init sets the context field itself, so this constructor needs no separate assignment.
     */
    public TakeCameraLayout(Context context) {
        super(context);
        init(context);
    }

    /**
     * Sends the recording tick through the handler, so it can be rescheduled with postDelayed and
     * cancelled with removeCallbacks.
     */
    Runnable runnable = new Runnable() {
        public void run() {
            handler.sendEmptyMessage(0);
        }
    };

    /**
     * Same pattern for the countdown tick; removeCallbacks(runnable_1) cancels a pending countdown
     * step.
     */
    Runnable runnable_1 = new Runnable() {
        public void run() {
            handler.sendEmptyMessage(1);
        }
    };

    /**
     * Starts the first tick and the counter thread after the initial delay.
     */
    private Runnable firstStartRunnable = new Runnable() {
        public void run() {
            // The first tick is queued on the UI thread while the counting thread starts at once,
            // so the two clocks run side by side from here.
            handler.post(runnable);
            runnableDemo.start();
        }
    };

    public TakeCameraLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init(context);
    }

    public TakeCameraLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init(context);
    }

    /**
     * Set by every constructor path before bindViews inflates the layout, because inflate and the
     * resource lookups use it.
     */
    private Context context;

    /**
     * Order matters: bindViews creates mRoundProgressBar3 and runnableDemo, which setMaxProgroess
     * and the recording methods use.
     */
    private void init(Context context) {
        this.context = context;
        bindViews();
        // The configured upload limit becomes both the progress bar max and userCameraTime.
        setMaxProgroess(ConstantS.UPLOAD_VIDEO_TIMEMAX);
    }

    /**
     * 界面消失时停止录制，并回退到上一段的录制时间
     */
    public void onActivityPause() {
        // Freeze everything that could keep running while the screen is away: the counting thread,
        // pending ticks, a pending countdown and a pending delayed first start.
        if (runnableDemo != null) {
            runnableDemo.suspend();
        }
        handler.removeCallbacks(runnable);
        handler.removeCallbacks(runnable_1);
        handler.removeCallbacks(firstStartRunnable);
        // With a delay selected, reset the countdown to its full length and unlock the shutter, so
        // an interrupted countdown can start cleanly when the user returns.
        if (currtentTime != 0) {
            currtentTimeIndex = currtentTime;
            if (cutDowmTimeListener != null) {
                cutDowmTimeListener.hideCutDownTime();
            }
            cameraShutterClick = true;
        }
        Log.e("camtrace", "videoProgressSize==" + videoProgress.size());
        // A segment being recorded is thrown away rather than kept. Progress goes back to the last
        // stored boundary, its temp file is deleted, and the segment index steps back.
        if (PhotoCarmeraActivity.m_isRecording) {
            Log.e("takelayout", "界面消失---" + PhotoCarmeraActivity.videoIndex);
            if (clickListener != null) {
                clickListener.cameraShutterStopClick();
            }
            durtion = 0;
            if (videoProgress.size() > 0) {
                // Example: boundaries [10, 25] with progress 31 gives 31 - 25 ≥ 0, so progress
                // becomes 25. With no boundaries, progress becomes 0.
                if (progress - videoProgress.get(videoProgress.size() - 1) >= 0) {
                    progress = videoProgress.get(videoProgress.size() - 1);
                }
            } else {
                progress = 0;
            }
            try {
                ViewUtil.deleteFile(new File(Util.getAppShotVideoTmpPath(context) + "/tmp/" + PhotoCarmeraActivity.videoIndex + ".mp4"));
            } catch (Exception e) {
            } //移除此段
            // The index is clamped at 0 so it never goes negative when the first segment is the
            // one discarded.
            PhotoCarmeraActivity.videoIndex--;
            if (PhotoCarmeraActivity.videoIndex < 0) {
                PhotoCarmeraActivity.videoIndex = 0;
            }
            cutDowmTime.setText("");
            mRoundProgressBar3.setProgress(progress);
            if (clickListener != null) {
                clickListener.cameraIndexSize();
            }
            // If earlier segments remain, show the stopped-with-delete state; otherwise hide the
            // ring and return the bar to its initial look.
            if (PhotoCarmeraActivity.videoIndex > 0) {
                showHideCamreaBottomTitle(2);
            } else {
                mRoundProgressBar3.setVisibility(View.GONE);
                cameraShutter.setBackgroundResource(R.drawable.btn_shutter_camera);
                showHideCamreaBottomTitle(3);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Interrupting makes the thread's sleep or wait throw. RunnableDemo.run then leaves its
        // loop, marks itself suspended and clears t.
        if (runnableDemo != null && runnableDemo.t != null) {
            runnableDemo.t.interrupt();
        }
    }

    /**
     * 控制拍照按钮以及计时的接口回调
     *
     * @param clickListener
     */
    public void setcameraClickListener(cameraClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface cameraClickListener {

        /**
         * 美颜返回
         */
        void cameraBeautyClick();

        /**
         * 滤镜返回
         */
        void cameraFilterClick(int progress);

        /**
         * 切换摄像头返回
         */
        void cameraSwitchClick();

        /**
         * 拍摄开始按钮
         *
         * @param cameraIndex camera索引
         */
        void cameraShutterClick(int cameraIndex);

        /**
         * 删除按钮
         *
         * @param cameraIndex 摄像索引
         */
        void cameraDeleteClick(int cameraIndex);

        /**
         * 拍摄结束按钮
         */
        void cameraShutterStopClick();

        /**
         * 摄像按钮的下标
         */
        void cameraIndexSize();

        /**
         * 摄像尺寸回调
         */
        void cameraScaleClick(int w, int h);

        /**
         * 速度的点击事件
         */
        void cameraSizeClick(double size);

        /**
         * 时间的点击事件
         */
        void cameraTimeClick(int size);
    }

    /**
     * Sets the loop bound and the displayed total together. Since the counting loop reads max on
     * every pass, changing it during recording moves the stopping point.
     */
    public void setMaxProgroess(int maxProgroess) {
        mRoundProgressBar3.setMax(maxProgroess);
        userCameraTime = maxProgroess;
    }

    private void bindViews() {
        // Inflates the bar into this layout; the view lookups below depend on the ids in that
        // resource.
        view = inflate(context, R.layout.camera_bottom_bar, this);
        layout_bottom_camera = (LinearLayout) view.findViewById(R.id.layout_bottom_camera);
        /**
         * 底部标题
         */
        titlefull = view.findViewById(R.id.layout_camera_bottom_title_fill);

        layout_camera_bottom_title = (FrameLayout) view.findViewById(R.id.layout_camera_bottom_title);
        layout_camera_bottom = (RelativeLayout) view.findViewById(R.id.layout_camera_bottom);

        /**
         * 分类标题
         */
        type_title = (LinearLayout) view.findViewById(R.id.layout_camera_type_title);
        type_view = (FrameLayout) view.findViewById(R.id.layout_camera_type_view);
        btnFilter = (RelativeLayout) view.findViewById(R.id.layout_camera_filter);
        btnScale = (RelativeLayout) view.findViewById(R.id.layout_camera_scale);
        btnSize = (RelativeLayout) view.findViewById(R.id.layout_camera_size);
        btnTime = (RelativeLayout) view.findViewById(R.id.layout_camera_time);

        cameraFilter = (TextView) view.findViewById(R.id.tv_camera_filter);
        cameraScale = (TextView) view.findViewById(R.id.tv_camera_scale);
        ivScale = (ImageView) view.findViewById(R.id.iv_scale);
        cameraSize = (TextView) view.findViewById(R.id.tv_camera_size);
        cameraTime = (TextView) view.findViewById(R.id.tv_camera_time);

        //切换
        cameraBeauty = (ImageView) view.findViewById(R.id.camera_beauty);
        cameraSwitch = (ImageView) view.findViewById(R.id.btn_switch_camera);
        cameraShutter = (ImageView) view.findViewById(R.id.btn_shutter_camera);

        layout_camrea_filter_view = (LinearLayout) view.findViewById(R.id.layout_camrea_filter_view);
        layout_video_list = (LinearLayout) view.findViewById(R.id.layout_video_list);

        layout_camrea_scale_view = (LinearLayout) view.findViewById(R.id.layout_camrea_scale_view);
        scaleOne = (RelativeLayout) view.findViewById(R.id.layout_camera_scale_one);
        scaleTwo = (RelativeLayout) view.findViewById(R.id.layout_camera_scale_two);
        scaleThree = (RelativeLayout) view.findViewById(R.id.layout_camera_scale_three);

        layout_camrea_size_view = (LinearLayout) view.findViewById(R.id.layout_camrea_size_view);
        sizeOne = (TextView) view.findViewById(R.id.tv_camera_size_one);
        sizeTwo = (TextView) view.findViewById(R.id.tv_camera_size_two);
        sizeThree = (TextView) view.findViewById(R.id.tv_camera_size_three);
        sizeFour = (TextView) view.findViewById(R.id.tv_camera_size_four);
        sizeFive = (TextView) view.findViewById(R.id.tv_camera_size_five);

        layout_camrea_time_view = (LinearLayout) view.findViewById(R.id.layout_camrea_time_view);
        timeOne = (TextView) view.findViewById(R.id.tv_camera_time_one);
        timeTwo = (TextView) view.findViewById(R.id.tv_camera_time_two);
        timeThree = (TextView) view.findViewById(R.id.tv_camera_time_three);
        timeFour = (TextView) view.findViewById(R.id.tv_camera_time_four);
        timeFive = (TextView) view.findViewById(R.id.tv_camera_time_five);

        cutDowmTime = (TextView) view.findViewById(R.id.tv_cutdowntime);

        mRoundProgressBar3 = (CircleRoundProgressBar) view.findViewById(R.id.roundProgressBar3);
        // The ring's progress colour matches the red used for segment bars and selected options.
        mRoundProgressBar3.setroundProgressColor(getResources().getColor(R.color.xhc_red));
        // setListeners also creates runnableDemo, so it exists before any shutter press can reach
        // startCameraVideo.
        setListeners();
    }

    public void setCameraFilter(String cameraFilter) {
        this.cameraFilter.setText(cameraFilter);
    }

    /**
     * Receives false when 1:1 is chosen and true for 3:4 and the full aspect.
     */
    public interface changeHeaderBgListener {

        void changeHeaderBg(boolean isType);
    }

    public void setChangeHeaderBgListener(changeHeaderBgListener changeHeaderBgListener) {
        this.changeHeaderBgListener = changeHeaderBgListener;
    }

    public changeHeaderBgListener changeHeaderBgListener;

    /**
     * Every clickable child routes to this class's onClick, which tells them apart by view id.
     */
    private void setListeners() {
        cameraShutter.setOnClickListener(this);
        cameraBeauty.setOnClickListener(this);
        cameraSwitch.setOnClickListener(this);
        btnFilter.setOnClickListener(this);
        btnScale.setOnClickListener(this);
        btnSize.setOnClickListener(this);
        btnTime.setOnClickListener(this);
        scaleOne.setOnClickListener(this);
        scaleTwo.setOnClickListener(this);
        scaleThree.setOnClickListener(this);
        sizeOne.setOnClickListener(this);
        sizeTwo.setOnClickListener(this);
        sizeThree.setOnClickListener(this);
        sizeFour.setOnClickListener(this);
        sizeFive.setOnClickListener(this);
        timeOne.setOnClickListener(this);
        timeTwo.setOnClickListener(this);
        timeThree.setOnClickListener(this);
        timeFour.setOnClickListener(this);
        timeFive.setOnClickListener(this);
        setRunnableDemo();
    }

    RunnableDemo runnableDemo;

    /**
     * Builds a fresh controller with suspended false, no thread yet and index 0. The callbacks
     * given here do nothing.
     */
    public void setRunnableDemo() {
        runnableDemo = new RunnableDemo("camtrace", new threadListener() {

            @Override
            public void startCamera(int videoIndex) {

            }

            @Override
            public void finishCamera() {

            }

            @Override
            public void onPauseCamera(int videoIndex) {

            }
        });
    }

    /**
     * 开始、恢复或暂停录制
     **/
    public void startCameraVideo() {
        // Only the first start made through this view creates the recording thread. Later starts
        // resume it (or start a new one once it has ended), and a press during recording stops
        // the segment.
        if (firstClick) {
            // The segment number is raised before the listener is told, so the listener receives
            // the number of the segment about to record.
            PhotoCarmeraActivity.videoIndex++;
            Log.e("takelayout", "开始录制---" + PhotoCarmeraActivity.videoIndex);
            cameraShutterClick = false;
            if (clickListener != null) {
                clickListener.cameraShutterClick(PhotoCarmeraActivity.videoIndex);
            }
            cutDowmTime.setVisibility(VISIBLE);
            cutDowmTime.setText("-" + (userCameraTime - progress) + " S");
            mRoundProgressBar3.setVisibility(VISIBLE);
            firstClick = false;
            // Counting and ticking begin one second after the press, while the UI switches to the
            // recording look straight away.
            handler.postDelayed(firstStartRunnable, 1000);
            cameraShutter.setBackgroundResource(R.drawable.btn_camrea_playing);
            showHideCamreaBottomTitle(1);
        } else if (runnableDemo.suspended) {
            PhotoCarmeraActivity.videoIndex++;
            cameraShutterClick = false;
            if (clickListener != null) {
                clickListener.cameraShutterClick(PhotoCarmeraActivity.videoIndex);
            }
            Log.e("takelayout", "恢复录制---" + PhotoCarmeraActivity.videoIndex);
            cutDowmTime.setText("-" + (userCameraTime - progress) + " S");
            cutDowmTime.setVisibility(VISIBLE);
            // After one second, restart the ticks and wake or recreate the counting thread
            // together.
            handler.postDelayed(new Runnable() {
                public void run() {
                    handler.post(runnable); //每隔1s执行
                    runnableDemo.resume();
                }
            }, 1000);
            mRoundProgressBar3.setVisibility(VISIBLE);
            cameraShutter.setBackgroundResource(R.drawable.btn_camrea_playing);
            showHideCamreaBottomTitle(1);
        } else {
            // Recording in progress: this press ends the segment. The shutter is unlocked first so
            // the next press can resume.
            cameraShutterClick = true;
            if (clickListener != null) {
                clickListener.cameraShutterStopClick();
            }
            cameraShutter.setBackgroundResource(R.drawable.btn_camrea_pause);
            //如果没有到达最大的时间，则停止
            handler.removeCallbacks(runnable);
            runnableDemo.suspend();
            durtion = 0;
            Log.e("takelayout", "暂停---" + PhotoCarmeraActivity.videoIndex);
            //添加视频时间
            videoProgress.add(progress);
            showHideCamreaBottomTitle(2);
            addVideoItemView(PhotoCarmeraActivity.videoIndex);
            cameraShutter.setBackgroundResource(R.drawable.btn_camrea_playing);
        }
    }

    /**
     * Background counter that adds one to the outer progress field per second until the ring's
     * max, pausing on suspend. index counts starts and resumes and is handed to threadListener.
     */
    class RunnableDemo implements Runnable {
        private String threadName;
        public Thread t = null;
        boolean suspended = false;
        threadListener threadListener;
        public int index = 0;

        RunnableDemo(String name, threadListener threadListener) {
            threadName = name;
            this.threadListener = threadListener;
        }

        public void run() {
            try {
                // Progress rises before the sleep, so each started or resumed second counts at
                // once. Example: from 0 the ring shows 1 right away and 2 a second later.
                while (progress < mRoundProgressBar3.max) {
                    progress++;
                    Log.e("camtrace", "执行中-- " + progress);
                    mRoundProgressBar3.setProgress(progress);
                    Thread.sleep(1000);
                    // Suspension is checked only after the one-second sleep, so a stop lands at
                    // most one second late and the second already counted stays in progress.
                    synchronized (this) {
                        while (suspended) {
                            Log.e("camtrace", "线程等待-- " + progress);
                            threadListener.onPauseCamera(index);
                            handler.removeCallbacks(runnable);
                            // wait releases this object's monitor until resume calls notify, or
                            // until an interrupt ends the thread through the catch block.
                            wait();
                        }
                    }
                }
            } catch (Exception e) {
                Log.e("camtrace", "Thread " + threadName + " interrupted.");
            }
            Log.e("camtrace", "Thread " + threadName + " 完成退出。。。。。");
            // Once the loop ends (max reached or interrupted), suspended stays true, so a later
            // startCameraVideo takes the resume branch. t is cleared so resume() can create a new
            // thread.
            suspended = true;
            t = null;
            handler.removeCallbacks(runnable);
            threadListener.finishCamera();
        }

        /**
         * Reports the current index and then raises it. A thread is created only when none exists,
         * so calling start again while one runs only changes index.
         */
        public void start() {
            threadListener.startCamera(index);
            index++;
            if (t == null) {
                t = new Thread(this, threadName);
                t.start();
            }
        }

        void suspend() {
            suspended = true;
        }

        /**
         * Synchronized because notify needs this object's monitor. The thread is recreated when
         * the earlier one has finished, and otherwise woken from its wait.
         */
        synchronized void resume() {
            index++;
            threadListener.startCamera(index);
            suspended = false;
            if (t == null) {
                t = new Thread(this, threadName);
                t.start();
            }
            notify();
        }
    }

    /**
     * 录制线程状态回调
     */
    public interface threadListener {
        /**
         * Recording-thread callbacks: onPauseCamera is called from the background thread each time
         * it enters a wait, startCamera on each start or resume, and finishCamera when the loop
         * exits.
         */
        void onPauseCamera(int videoIndex);

        void startCamera(int videoIndex);

        void finishCamera();
    }

    /**
     * 删除摄像
     **/
    public void deleteCameraVideoList() {
        // isDeleteFinish is false during the work, so onClick skips further delete taps until this
        // returns.
        isDeleteFinish = false;
        Log.e("camtrace", "删除---");
        if (clickListener != null) {
            clickListener.cameraDeleteClick(PhotoCarmeraActivity.videoIndex);
        }
        // With two or more boundaries, drop only the last one. Example: [4, 9, 15] gives progress
        // 9 and a list of [4, 9].
        if (videoProgress.size() - 1 >= 1) {
            int indexVideo = videoProgress.size() - 2;
            progress = videoProgress.get(indexVideo);
            mRoundProgressBar3.setProgress(progress);
            videoProgress.remove(indexVideo + 1);
            // The last bar is removed only when the bar count still equals the boundary count
            // before removal, so a missing bar does not cause a different bar to be removed.
            if (layout_video_list.getChildCount() == indexVideo + 2) {
                layout_video_list.removeViewAt(indexVideo + 1);
            }
        } else {
            // Removing the only segment returns the bar to its initial state: progress 0, ring
            // hidden, bars cleared and the shutter icon reset.
            durtion = 0;
            progress = 0;
            cutDowmTime.setText("");
            mRoundProgressBar3.setProgress(progress);
            mRoundProgressBar3.setVisibility(View.GONE);
            videoProgress.remove(0);
            layout_video_list.removeAllViews();
            cameraShutter.setBackgroundResource(R.drawable.btn_shutter_camera);
            // The delete icon had replaced the beauty icon. Stepping beautyType back by one and
            // cycling forward restores the same type with its icon; for example 3 goes to 2, then
            // chooseBeautyType sets 3 again.
            if (PhotoCarmeraActivity.beautyType == 1) {
                cameraBeauty.setBackgroundResource(R.drawable.btn_camera_left);
            } else {
                PhotoCarmeraActivity.beautyType = PhotoCarmeraActivity.beautyType - 1;
                chooseBeautyType();
            }
            showHideCamreaBottomTitle(3);
        }
        isDeleteFinish = true;
    }

    /**
     * True once progress reaches 3 seconds; while true, the beauty button acts as the delete
     * button.
     */
    boolean isCanDeleta = false;

    /**
     * b==1显示 暂停按钮
     * b==2显示 删除按钮
     * b==3恢复 初始状态
     *
     * @param b
     */
    private void showHideCamreaBottomTitle(int b) {
        // The delete icon appears whenever at least 3 seconds are recorded, whatever state b
        // selects.
        if (progress >= 3) {
            isCanDeleta = true;
            cameraBeauty.setBackgroundResource(R.drawable.iv_camera_delete);
        } else {
            isCanDeleta = false;
        }
        // State 1, recording: show the countdown text and hide the beauty and switch buttons so
        // they cannot be tapped mid-segment.
        if (b == 1) {
            cutDowmTime.setVisibility(VISIBLE);
            cameraBeauty.setVisibility(INVISIBLE);
            cameraSwitch.setVisibility(INVISIBLE);
            showCamreaScaleIndex();
        } else if (b == 2) {
            handler.removeCallbacks(runnable);
            handler.removeCallbacks(runnable_1);
            cutDowmTime.setVisibility(GONE);
            cameraBeauty.setVisibility(VISIBLE);
            cameraSwitch.setVisibility(VISIBLE);
            cameraBeauty.setBackgroundResource(R.drawable.iv_camera_delete);
            showCamreaScaleIndex();
            if (camreaScaleIndex == 3) {
                layout_camera_bottom_title.setVisibility(INVISIBLE);
                titlefull.setVisibility(View.GONE);
                layout_camera_bottom.setBackgroundResource(R.drawable.iv_camear_bg_white);
            }
        } else if (b == 3) {
            cutDowmTime.setVisibility(GONE);
            layout_camera_bottom_title.setVisibility(VISIBLE);
            titlefull.setVisibility(View.GONE);
            if (camreaScaleIndex != 1) {
                layout_camera_bottom_title.setBackgroundResource(R.drawable.iv_camear_bg);
            } else {
                layout_camera_bottom_title.setBackgroundResource(R.drawable.iv_camear_bg_white);
            }
            layout_camera_bottom.setBackgroundResource(R.drawable.iv_camear_bg_white);
            cameraBeauty.setVisibility(VISIBLE);
            cameraSwitch.setVisibility(VISIBLE);
            handler.removeCallbacks(runnable);
            handler.removeCallbacks(runnable_1);
        }
    }

    /**
     * 1, 2 and 3 stand for the 1:1, 3:4 and full aspect choices set in onClick, and they select
     * the bottom bar's look.
     */
    public int camreaScaleIndex = 1;

    /**
     * Chooses how the title row and background look for the current aspect. For 1:1 the filler
     * view takes the title's place; the other two keep the title's space with INVISIBLE.
     */
    public void showCamreaScaleIndex() {
        if (camreaScaleIndex == 1) {
            layout_camera_bottom_title.setVisibility(GONE);
            titlefull.setVisibility(View.VISIBLE);
            layout_camera_bottom.setBackgroundResource(R.drawable.iv_camear_bg_white);
        } else if (camreaScaleIndex == 2) {
            layout_camera_bottom_title.setVisibility(INVISIBLE);
            titlefull.setVisibility(View.GONE);
            layout_camera_bottom.setBackgroundResource(R.drawable.iv_camear_bg_white);
        } else if (camreaScaleIndex == 3) {
            layout_camera_bottom_title.setVisibility(INVISIBLE);
            titlefull.setVisibility(View.GONE);
            layout_camera_bottom.setBackgroundResource(R.drawable.iv_camrea_transport);
        }
    }

    /**
     * Cleared and restored by deleteCameraVideoList; onClick checks it before starting a delete.
     */
    public boolean isDeleteFinish = true;

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        // Tabs show one panel and hide the other three. Option taps report the choice, update the
        // tab label and highlight, then slide back to the tab row.
        switch (v.getId()) {
            case R.id.layout_camera_filter:
                //滤镜
                if (contentLinear != null && contentLinear.getChildCount() > 1) {
                    final View at = contentLinear.getChildAt(PhotoCarmeraActivity.camreaFliterIndex);
                    horizontalScrollView.setMiddleMoveItem(at);
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            horizontalScrollView.setMiddleMoveItem(at);
                        }
                    }, 300);
                }
                Log.e("camtrace", "切换===" + PhotoCarmeraActivity.camreaFliterIndex);
                layout_camrea_filter_view.setVisibility(VISIBLE);
                layout_camrea_scale_view.setVisibility(View.GONE);
                layout_camrea_size_view.setVisibility(View.GONE);
                layout_camrea_time_view.setVisibility(View.GONE);
                //向下收起
                showAnimation(type_title, type_view);
                break;
            case R.id.layout_camera_scale:
                //尺寸
                layout_camrea_filter_view.setVisibility(View.GONE);
                layout_camrea_scale_view.setVisibility(VISIBLE);
                layout_camrea_size_view.setVisibility(View.GONE);
                layout_camrea_time_view.setVisibility(View.GONE);
                //向下收起
                showAnimation(type_title, type_view);
                break;
            case R.id.layout_camera_size:
                //速度
                layout_camrea_filter_view.setVisibility(View.GONE);
                layout_camrea_scale_view.setVisibility(View.GONE);
                layout_camrea_size_view.setVisibility(VISIBLE);
                layout_camrea_time_view.setVisibility(View.GONE);
                //向下收起
                showAnimation(type_title, type_view);
                break;
            case R.id.layout_camera_time:
                //时间
                layout_camrea_filter_view.setVisibility(View.GONE);
                layout_camrea_scale_view.setVisibility(View.GONE);
                layout_camrea_size_view.setVisibility(View.GONE);
                layout_camrea_time_view.setVisibility(View.VISIBLE);
                showAnimation(type_title, type_view);
                break;
            // The three aspect options pass width and height as 1:1, 3:4 and 9:16 and record the
            // index that showCamreaScaleIndex uses later.
            case R.id.layout_camera_scale_one:
                if (clickListener != null) {
                    clickListener.cameraScaleClick(1, 1);
                }
                camreaScaleIndex = 1;
                if (changeHeaderBgListener != null) {
                    changeHeaderBgListener.changeHeaderBg(false);
                }
                layout_camera_bottom_title.setBackgroundResource(R.drawable.iv_camear_bg_white);
                layout_camera_bottom.setBackgroundResource(R.drawable.iv_camear_bg_white);
                cameraScale.setText("1:1");
                cameraScale.setTextColor(context.getResources().getColor(R.color.black_19));
                ivScale.setBackgroundResource(R.drawable.iv_camera_scale);
                HideAnimation(type_view, type_title);
                break;
            case R.id.layout_camera_scale_two:
                if (clickListener != null) {
                    clickListener.cameraScaleClick(3, 4);
                }
                camreaScaleIndex = 2;
                if (changeHeaderBgListener != null) {
                    changeHeaderBgListener.changeHeaderBg(true);
                }
                layout_camera_bottom_title.setBackgroundResource(R.drawable.iv_camear_bg);
                layout_camera_bottom.setBackgroundResource(R.drawable.iv_camear_bg_white);
                cameraScale.setText("3:4");
                cameraScale.setTextColor(context.getResources().getColor(R.color.black_19));
                ivScale.setBackgroundResource(R.drawable.iv_camera_scale_two);
                HideAnimation(type_view, type_title);
                break;
            case R.id.layout_camera_scale_three:
                if (clickListener != null) {
                    clickListener.cameraScaleClick(9, 16);
                }
                camreaScaleIndex = 3;
                if (changeHeaderBgListener != null) {
                    changeHeaderBgListener.changeHeaderBg(true);
                }
                //底部虚化
                layout_camera_bottom_title.setBackgroundResource(R.drawable.iv_camear_bg);
                layout_camera_bottom.setBackgroundResource(R.drawable.iv_camear_bg);
                //底部文字色改变
                cameraScale.setText("full");
                cameraScale.setTextColor(context.getResources().getColor(R.color.black_19));
                ivScale.setBackgroundResource(R.drawable.iv_camera_scale_three);
                HideAnimation(type_view, type_title);
                break;
            // Speed options pass 0.25, 0.5, 1, 1.5 and 2 to the listener and show that option in
            // red and the other four in black.
            case R.id.tv_camera_size_one:
                if (clickListener != null) {
                    clickListener.cameraSizeClick(0.25);
                }
                cameraSize.setText("1/4x");
                HideAnimation(type_view, type_title);
                sizeOne.setTextColor(context.getResources().getColor(R.color.xhc_red));
                sizeTwo.setTextColor(context.getResources().getColor(R.color.black_19));
                sizeThree.setTextColor(context.getResources().getColor(R.color.black_19));
                sizeFour.setTextColor(context.getResources().getColor(R.color.black_19));
                sizeFive.setTextColor(context.getResources().getColor(R.color.black_19));
                break;
            case R.id.tv_camera_size_two:
                if (clickListener != null) {
                    clickListener.cameraSizeClick(0.5);
                }
                cameraSize.setText("1/2x");
                HideAnimation(type_view, type_title);
                sizeOne.setTextColor(context.getResources().getColor(R.color.black_19));
                sizeTwo.setTextColor(context.getResources().getColor(R.color.xhc_red));
                sizeThree.setTextColor(context.getResources().getColor(R.color.black_19));
                sizeFour.setTextColor(context.getResources().getColor(R.color.black_19));
                sizeFive.setTextColor(context.getResources().getColor(R.color.black_19));
                break;
            case R.id.tv_camera_size_three:
                if (clickListener != null) {
                    clickListener.cameraSizeClick(1);
                }
                cameraSize.setText("1x");
                HideAnimation(type_view, type_title);
                sizeOne.setTextColor(context.getResources().getColor(R.color.black_19));
                sizeTwo.setTextColor(context.getResources().getColor(R.color.black_19));
                sizeThree.setTextColor(context.getResources().getColor(R.color.xhc_red));
                sizeFour.setTextColor(context.getResources().getColor(R.color.black_19));
                sizeFive.setTextColor(context.getResources().getColor(R.color.black_19));

                break;
            case R.id.tv_camera_size_four:
                if (clickListener != null) {
                    clickListener.cameraSizeClick(1.5);
                }
                cameraSize.setText("3/2x");
                HideAnimation(type_view, type_title);
                sizeOne.setTextColor(context.getResources().getColor(R.color.black_19));
                sizeTwo.setTextColor(context.getResources().getColor(R.color.black_19));
                sizeThree.setTextColor(context.getResources().getColor(R.color.black_19));
                sizeFour.setTextColor(context.getResources().getColor(R.color.xhc_red));
                sizeFive.setTextColor(context.getResources().getColor(R.color.black_19));

                break;
            case R.id.tv_camera_size_five:
                if (clickListener != null) {
                    clickListener.cameraSizeClick(2);
                }
                cameraSize.setText("2x");
                HideAnimation(type_view, type_title);
                sizeOne.setTextColor(context.getResources().getColor(R.color.black_19));
                sizeTwo.setTextColor(context.getResources().getColor(R.color.black_19));
                sizeThree.setTextColor(context.getResources().getColor(R.color.black_19));
                sizeFour.setTextColor(context.getResources().getColor(R.color.black_19));
                sizeFive.setTextColor(context.getResources().getColor(R.color.xhc_red));
                break;
            // Time options set the countdown length (0, 3, 5, 10 or 15 seconds) and its remaining
            // counter; 0 shows "-" and makes the shutter start recording at once.
            case R.id.tv_camera_time_one:
                currtentTime = 0;
                if (clickListener != null) {
                    clickListener.cameraTimeClick(currtentTime);
                }
                currtentTimeIndex = currtentTime;
                cameraTime.setText("-");
                HideAnimation(type_view, type_title);
                timeOne.setTextColor(context.getResources().getColor(R.color.xhc_red));
                timeTwo.setTextColor(context.getResources().getColor(R.color.black_19));
                timeThree.setTextColor(context.getResources().getColor(R.color.black_19));
                timeFour.setTextColor(context.getResources().getColor(R.color.black_19));
                timeFive.setTextColor(context.getResources().getColor(R.color.black_19));
                break;
            case R.id.tv_camera_time_two:
                currtentTime = 3;
                if (clickListener != null) {
                    clickListener.cameraTimeClick(currtentTime);
                }
                currtentTimeIndex = currtentTime;
                cameraTime.setText("3s");
                HideAnimation(type_view, type_title);
                timeOne.setTextColor(context.getResources().getColor(R.color.black_19));
                timeTwo.setTextColor(context.getResources().getColor(R.color.xhc_red));
                timeThree.setTextColor(context.getResources().getColor(R.color.black_19));
                timeFour.setTextColor(context.getResources().getColor(R.color.black_19));
                timeFive.setTextColor(context.getResources().getColor(R.color.black_19));
                break;
            case R.id.tv_camera_time_three:
                currtentTime = 5;
                if (clickListener != null) {
                    clickListener.cameraTimeClick(currtentTime);
                }
                currtentTimeIndex = currtentTime;
                cameraTime.setText("5s");
                HideAnimation(type_view, type_title);
                timeOne.setTextColor(context.getResources().getColor(R.color.black_19));
                timeTwo.setTextColor(context.getResources().getColor(R.color.black_19));
                timeThree.setTextColor(context.getResources().getColor(R.color.xhc_red));
                timeFour.setTextColor(context.getResources().getColor(R.color.black_19));
                timeFive.setTextColor(context.getResources().getColor(R.color.black_19));
                break;
            case R.id.tv_camera_time_four:
                currtentTime = 10;
                if (clickListener != null) {
                    clickListener.cameraTimeClick(currtentTime);
                }
                currtentTimeIndex = currtentTime;
                cameraTime.setText("10s");
                HideAnimation(type_view, type_title);
                timeOne.setTextColor(context.getResources().getColor(R.color.black_19));
                timeTwo.setTextColor(context.getResources().getColor(R.color.black_19));
                timeThree.setTextColor(context.getResources().getColor(R.color.black_19));
                timeFour.setTextColor(context.getResources().getColor(R.color.xhc_red));
                timeFive.setTextColor(context.getResources().getColor(R.color.black_19));
                break;
            case R.id.tv_camera_time_five:
                currtentTime = 15;
                if (clickListener != null) {
                    clickListener.cameraTimeClick(currtentTime);
                }
                currtentTimeIndex = currtentTime;
                cameraTime.setText("15s");
                HideAnimation(type_view, type_title);
                timeOne.setTextColor(context.getResources().getColor(R.color.black_19));
                timeTwo.setTextColor(context.getResources().getColor(R.color.black_19));
                timeThree.setTextColor(context.getResources().getColor(R.color.black_19));
                timeFour.setTextColor(context.getResources().getColor(R.color.black_19));
                timeFive.setTextColor(context.getResources().getColor(R.color.xhc_red));
                break;
            case R.id.camera_beauty:
                //显示底部删除按钮的时候，
                if (isCanDeleta) {
                    //底部删除标题
                    if (isDeleteFinish) {
                        deleteCameraVideoList();
                    }
                } else {
                    chooseBeautyType();
                }
                break;
            case R.id.btn_shutter_camera:
                // A new segment is refused when less than 3 seconds remain. Example: max 120 and
                // progress 118 leave 2, so a message is shown; at exactly 120 the check passes but
                // nothing starts below.
                if (!PhotoCarmeraActivity.m_isRecording && mRoundProgressBar3.max != progress && mRoundProgressBar3.max - progress < 3) {
                    ToastUtils.showAtCenter(context, "视频最小录制时长是3秒哦");
                    return;
                }
                if (cameraShutterClick) {
                    // With a delay selected, the shutter starts the countdown and locks itself;
                    // recording then starts from the countdown tick.
                    if (currtentTime != 0) {
                        currtentTimeIndex = currtentTime;
                        cameraShutterClick = false;
                        handler.post(runnable_1);
                    } else {
                        if (progress < mRoundProgressBar3.max) {
                            // This one call starts, resumes or stops recording, depending on
                            // firstClick and the thread's suspended flag.
                            startCameraVideo();
                        }
                    }
                }
                break;
            case R.id.btn_switch_camera:
                if (clickListener != null) {
                    clickListener.cameraSwitchClick();
                }
                break;
        }
    }

    /**
     * Static, so it is shared by all instances and outlives this view. It holds the cumulative
     * progress at the end of each kept segment in rising order, and its last entry is the rollback
     * point.
     */
    public static ArrayList<Integer> videoProgress = new ArrayList<Integer>();

    /**
     * 添加一段视频在列表中的显示条
     *
     * @param videoIndex
     */
    public void addVideoItemView(int videoIndex) {
        // The new bar's width is its share of the maximum across the screen width, with at least
        // 60 px.
        TextView textView = new TextView(context);
        int screenWidth = ViewUtil.getScreenWidth(context);
        double dex = 0;
        // The newest boundary equals progress here, so the segment's length is progress minus the
        // previous boundary. Example: [30, 45], max 120 and width 1080 give 15 / 120 × 1080 = 135
        // px.
        if (videoProgress.size() > 1) {
            dex = progress - videoProgress.get(videoProgress.size() - 2);
        } else {
            dex = videoProgress.get(videoProgress.size() - 1);
        }
        int textWith = (int) ((dex / mRoundProgressBar3.max) * screenWidth);
        Log.e("camtrace", "textWith==" + textWith + "---" + screenWidth + "textWith==" + textWith + "--" + progress);
        if (textWith < 60) {
            textWith = 60;
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(textWith, LinearLayout.LayoutParams.MATCH_PARENT);
        textView.setBackgroundColor(context.getResources().getColor(R.color.xhc_red));
        // The tag carries the segment index. The 5 px right margin separates neighbouring bars.
        textView.setTag(videoIndex);
        params.setMargins(0, 0, 5, 0);
        layout_video_list.addView(textView, params);
    }

    /**
     * 切换人相应的滤镜
     *
     * @param filterListString2
     */
    public void addFilterList(ArrayList<String> filterListString2) {
        // The argument is not read; the list is rebuilt from fixed labels each call. The blank
        // first and last entries are padding, so real entries run from index 1 to size - 2.
        filterListString = new ArrayList<>();
        filterListString.add("");
        filterListString.add("-");
        filterListString.add("S0");
        filterListString.add("S1");
        filterListString.add("S2");
        filterListString.add("M0");
        filterListString.add("M1");
        filterListString.add("M2");
        filterListString.add("L0");
        filterListString.add("L1");
        filterListString.add("L2");
        filterListString.add("R0");
        filterListString.add("");
        // These views come from the inflated layout and are looked up here rather than in
        // bindViews.
        contentLinear = (LinearLayout) findViewById(R.id.content);
        horizontalScrollView = (MiddleHorizal) findViewById(R.id.horizontalScrollView);
        // When an item reaches the middle it is enlarged and turned red. Only real entries update
        // the tab label and pass their position to cameraFilterClick.
        horizontalScrollView.setMiddleItemChangedListener(new MiddleHorizal.onMiddleItemChangedListener() {
            @Override
            public void middleItemChanged(int t) {
                TextView child = (TextView) contentLinear.getChildAt(t);
                child.setTextSize(24);
                child.setTextColor(context.getResources().getColor(R.color.xhc_red));
                if (t > 0 && t < filterListString.size() - 1) {
                    String s = filterListString.get(t);
                    cameraFilter.setText(s);
                    clickListener.cameraFilterClick(t);
                    Log.e("camtrace", "切换滤镜==" + t);
                }
            }
        });
        // Children are cleared first so repeated calls do not add duplicates.
        contentLinear.removeAllViews();
        for (int i = 0; i < filterListString.size(); i++) {
            TextView child = new TextView(context);
            LinearLayout.LayoutParams layoutParams = null;
            // Padding entries are half the screen wide so the first and last real items can scroll
            // to the centre; real entries are 140 px wide.
            if (i == 0 || i == filterListString.size() - 1) {
                layoutParams = new LinearLayout.LayoutParams(ViewUtil.getScreenWidth(context) / 2, LinearLayout.LayoutParams.MATCH_PARENT);
                layoutParams.gravity = Gravity.CENTER;
                child.setText("");
            } else {
                layoutParams = new LinearLayout.LayoutParams(140, LinearLayout.LayoutParams.MATCH_PARENT);
            }
            child.setTextSize(16);
            child.setTextColor(context.getResources().getColor(R.color.grey));
            child.setGravity(Gravity.CENTER);
            child.setText("" + filterListString.get(i));
            child.setTag(i);
            child.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSEventTrace.onClickEvent(v);
                    // The tag holds the child's position; tapping a padding entry does nothing,
                    // and a real entry is scrolled to the middle.
                    if (Integer.valueOf(v.getTag().toString()) > 0 && Integer.valueOf(v.getTag().toString()) < filterListString.size() - 1) {
                        horizontalScrollView.setMiddleItem(v);
                    }
                }
            });
            contentLinear.addView(child, layoutParams);
        }
    }

    /**
     * Cycles beautyType 1 → 2 → 3 → 4 → 1, updating the icon and telling the listener each time.
     * Any other value is left as it is and nothing happens.
     */
    private void chooseBeautyType() {
        if (PhotoCarmeraActivity.beautyType == 1) {
            PhotoCarmeraActivity.beautyType = 2;
            cameraBeauty.setBackgroundResource(R.drawable.btn_camera_left_one);
            if (clickListener != null) {
                clickListener.cameraBeautyClick();
            }
        } else if (PhotoCarmeraActivity.beautyType == 2) {
            PhotoCarmeraActivity.beautyType = 3;
            cameraBeauty.setBackgroundResource(R.drawable.btn_camera_left_two);
            if (clickListener != null) {
                clickListener.cameraBeautyClick();
            }
        } else if (PhotoCarmeraActivity.beautyType == 3) {
            PhotoCarmeraActivity.beautyType = 4;
            cameraBeauty.setBackgroundResource(R.drawable.btn_camera_left_three);
            if (clickListener != null) {
                clickListener.cameraBeautyClick();
            }
        } else if (PhotoCarmeraActivity.beautyType == 4) {
            PhotoCarmeraActivity.beautyType = 1;
            cameraBeauty.setBackgroundResource(R.drawable.btn_camera_left);
            if (clickListener != null) {
                clickListener.cameraBeautyClick();
            }
        }
    }

    /**
     * Brings the tab row back whenever it is not showing, closing whichever panel is open.
     */
    public void foucusShowTypeView() {
        if (type_title.getVisibility() != View.VISIBLE) {
            HideAnimation(type_view, type_title);
        }
    }

    public void showTypeTitleView() {
        if (type_view != null && type_title != null) {
            // Only animates when the tab row is hidden, so a call while the tabs already show
            // changes nothing.
            if (type_title.getVisibility() != View.VISIBLE) {
                HideAnimation(type_view, type_title);
            }
        } else {
            HideAnimation(type_view, type_title);
        }

    }

    /**
     * Unlike showAnimation, both animations always run, even if the views already have the target
     * visibility.
     */
    public void HideAnimation(View startView, View endView) {
        Animation animation = AnimationUtils.loadAnimation(ab.mContext, R.anim.anim_down);
        startView.startAnimation(animation);
        startView.setVisibility(View.GONE);
        Animation animation1 = AnimationUtils.loadAnimation(ab.mContext, R.anim.anim_up);
        endView.startAnimation(animation1);
        endView.setVisibility(View.VISIBLE);
    }

    /**
     * Animations run only for a real change of visibility, so opening a second panel while one is
     * already open does not replay the tab row's slide.
     */
    public void showAnimation(View startView, View endView) {
        if (startView.getVisibility() == View.VISIBLE) {
            Animation animation = AnimationUtils.loadAnimation(ab.mContext, R.anim.anim_down);
            startView.startAnimation(animation);
        }
        startView.setVisibility(View.GONE);
        if (endView.getVisibility() != View.VISIBLE) {
            Animation animation = AnimationUtils.loadAnimation(ab.mContext, R.anim.anim_up);
            endView.startAnimation(animation);
        }
        endView.setVisibility(View.VISIBLE);
    }
}
