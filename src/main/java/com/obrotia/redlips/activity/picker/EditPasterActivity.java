/*
 * Lets the user place animated stickers on the shared timeline in EditVideoActivity.m_timeline,
 * previewing it in a LiveWindow and editing each sticker's time range on a scrollable strip of
 * clip thumbnails. onCreate connects the streaming context to that timeline and builds one
 * thumbnail view per clip path. It then loads the sticker package list, either from a preference
 * cache or by installing the packages in the app's sticker folder, and after a short delay adds
 * bands for stickers already on the timeline. The strip's scroll offset becomes timeline time
 * through videoTimeDeft, the microseconds per strip pixel; scrolling seeks the preview, and
 * showHideSticker selects the first sticker in list order whose range covers that time. Each
 * sticker is tracked by a PaterAdjustBean that ties the timeline sticker to its trim band in
 * addPreviewFrameLayout and its DrawRect frame over the preview, and touches on the preview drag
 * or delete the selected one.
 */
package com.obrotia.redlips.activity.picker;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PointF;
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
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsThumbnailSequenceView;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsTimelineAnimatedSticker;
import com.meicam.sdk.NvsVideoClip;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.personal.CheckLoginActivity;
import com.obrotia.redlips.activity.picker.bean.PaterAdjustBean;
import com.obrotia.redlips.activity.picker.bean.videoPaterBean;
import com.obrotia.redlips.activity.picker.camerawriteview.AdjustViewNew;
import com.obrotia.redlips.activity.picker.camerawriteview.DrawRect;
import com.obrotia.redlips.activity.picker.camerawriteview.LiveWindow;
import com.obrotia.redlips.activity.picker.camerawriteview.MyHorizontalScrollView;
import com.obrotia.redlips.activity.picker.util.UITools;
import com.obrotia.redlips.activity.videopicker.EditAddMusicActivity;
import com.obrotia.redlips.record.Util;
import com.obrotia.redlips.utils.StringUtil;
import com.obrotia.redlips.utils.VideoSPUtil;
import com.obrotia.redlips.utils.ViewUtil;
import com.obrotia.redlips.view.GridViewForKeyBoard;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements the click, seek bar and three engine callback interfaces itself, so once initListener
 * registers it the streaming context reports compile, playback and engine events straight to this
 * activity.
 */
public class EditPasterActivity extends CheckLoginActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, NvsStreamingContext.StreamingEngineCallback, NvsStreamingContext.CompileCallback, NvsStreamingContext.PlaybackCallback {

    private TextView rightBtn;
    private ImageView leftBtn;
    private static final String TAG = "editPaster";
    /**
     * Cleared after the first showAddPater, so the elastic padding on the sticker picker's scroll
     * view is applied only once per activity.
     */
    private boolean isFirstIn = true;
    private boolean FirstIn = true;
    private String fromWhere = "";
    private float videoVolume = 1f;//视频声音设置
    private LiveWindow m_liveWindow;
    private ImageView videoPlay;
    private ImageView videoPlayPause;
    private SeekBar videoSeekBar;
    private FrameLayout addPreviewFrameLayout;
    private TextView videoStartTime, videoAllTime;
    private RelativeLayout layout_subtitle_contoel;
    private RelativeLayout m_livewindow_layout;
    private RelativeLayout layout_video_control_one, layout_video_control_two, layout_video_control_three;
    private ImageView ivSmall, ivBig;
    private TextView tvPasterTime;
    private ImageView pasterLeft, pasterRight, pasterAdd, iv_add_paster_seft;
    private LinearLayout layout_paster_fx;
    private RelativeLayout layout_paster_all;
    private GridViewForKeyBoard pasterGridView;
    private TextView tv_paster_all, tv_paster_fx, tv_paster_self, tv_paster_ok;
    /**
     * A TimerTask can be scheduled only once, so every stop path cancels and nulls both this timer
     * and its task, and livePlay builds fresh ones on the next start.
     */
    private Timer m_timer = null;
    private TimerTask m_updateSeekbar = null;
    private ArrayList<String> videoUrls = new ArrayList<>();
    private LinearLayout m_caption_clip_layout;
    private HorizontalScrollView horizontalVideoThemeScrollView;
    private MyHorizontalScrollView caption_scrool_view;
    private LinearLayout linearPasterThemeLayout;
    private LinearLayout ImageStickerLayout_hide;
    private LinearLayout layout_video_play_image1;
    /**
     * Last horizontal scroll offset of caption_scrool_view in pixels; multiplied by videoTimeDeft
     * it gives the timeline time, in microseconds, that the strip is scrolled to.
     */
    private int scrollX = 0;
    private NvsThumbnailSequenceView m_sequenceView1;
    private FrameLayout m_captionFrameLayout;
    private NvsThumbnailSequenceView m_sequenceView;
    private static final int UPDATE_SEEKBAR = 0x01;
    /**
     * Main-thread handler: the playback TimerTask sends UPDATE_SEEKBAR messages here, and
     * onStopTrackingTouch and onPlaybackStopped post their delayed Runnables through it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                default:
                    break;
            }
        }
    };
    private NvsVideoClip m_currentClip;
    /**
     * One shared engine instance: onCreate reuses the existing one when getInstance returns it and
     * initialises a new one only otherwise, recording which case happened in isInstance.
     */
    private NvsStreamingContext m_streamingContext;
    videoPaterBean pasterBean;
    /**
     * Sticker packages offered in the picker, in display order; each picker row is tagged with its
     * index in this list.
     */
    private ArrayList<videoPaterBean> paterBeanArrayList;
    /**
     * True while the user touches or flings the strip, or while code scrolls it on purpose;
     * ScrollChanged only seeks the preview and reselects a sticker when this is true, so any other
     * scroll updates just the time label.
     */
    boolean isClickScrooview;
    /**
     * Currently selected sticker, the target of dragging and deleting on the preview;
     * showHideSticker sets it, while deletion and the play button clear it.
     */
    private PaterAdjustBean norStickerBean;
    /**
     * One bean per sticker band, in the order the bands were added; showHideSticker and the
     * previous/next buttons walk the list in this order, not sorted by start time.
     */
    private ArrayList<PaterAdjustBean> pasterAdjustsList;
    /**
     * Gates the preview's touch handling: drag and delete act only while this is true and
     * norStickerBean is set.
     */
    private boolean m_hasAddedSticker;
    int index = 0;
    /**
     * Receives the package id written by installAssetPackage; initOnePaster replaces it before
     * each install.
     */
    StringBuilder m_stickerId;
    /**
     * Whether the current gesture went down inside the selected sticker's frame; only then do
     * later moves drag the sticker.
     */
    private boolean m_inStickerActionDown = false;
    /**
     * View coordinates of the last touch down or of the last applied move; the 4 px move threshold
     * and the delete-button hit test both measure from these.
     */
    private int m_stickerLastX = 0;
    private int m_stickerLastY = 0;
    int error;
    String themeUrl, licUrl;
    /**
     * Zoom step count: enlarge adds one only while it is at most 2 and shrink subtracts one only
     * while it is at least -2, so it stays between -3 and 3.
     */
    int chageSizeCliclIndex = 0;
    /**
     * Index into pasterAdjustsList of the band last jumped to by the previous/next buttons; -1
     * until the first jump.
     */
    int currentIndex = -1;
    private AdjustViewNew norAdjustView;
    DisplayMetrics metric;
    private View startSpace;
    private View endSpace;
    private NvsTimelineAnimatedSticker normalSticker;
    /**
     * Stickers found on the timeline when the activity opened, filled by getVideoAnimationSticker.
     */
    List<NvsTimelineAnimatedSticker> AnimatedStickers;
    int screenWidth;
    /**
     * Total pixel width of all thumbnail strips, summed in initSequenceView and recomputed after
     * each zoom; the divisor behind videoTimeDeft.
     */
    int VideoLayoutLenth;
    private List<NvsThumbnailSequenceView> sequenceViews = new ArrayList<>();
    /**
     * Timeline microseconds per strip pixel, duration / VideoLayoutLenth. The division is done on
     * long and int, so the fraction is dropped before the float is stored: a 15,000,000 µs
     * timeline over 600 px gives 25000.
     */
    float videoTimeDeft;
    /**
     * True when onCreate found an already initialised streaming context, false when it had to
     * initialise one itself.
     */
    private boolean isInstance;
    private int m_ratio = 30;


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Playback is stopped whenever the activity leaves the foreground, so the engine never
        // keeps playing this timeline in the background.
        oNeditPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the 500 ms tick so no Timer thread outlives the activity.
        stopTimer();
    }

    /**
     * Acts only when the engine is in playback: it restores the play icons, stops the engine and
     * cancels the tick; a stopped engine is left as it is.
     */
    public void oNeditPause() {
        Log.e(TAG, "界面暂停");
        if (m_streamingContext != null && m_streamingContext.getStreamingEngineState() == NvsStreamingContext.STREAMING_ENGINE_STATE_PLAYBACK) {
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must be called before content is set, so the no-title and
        // fullscreen settings are applied ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        // Reuses a running streaming context when there is one and otherwise initialises it with
        // the bundled license asset.
        m_streamingContext = NvsStreamingContext.getInstance();
        if (m_streamingContext == null) {
            isInstance = false;
            m_streamingContext = NvsStreamingContext.init(this, "assets:/meise.lic");
        } else {
            isInstance = true;
        }
        Log.e(TAG, "isInstance==" + isInstance);
        setContentView(R.layout.activity_video_edit_paster);
        // The order matters: initArgs supplies the paths initSequenceView needs, initView must
        // precede any view access, initSequenceView sets VideoLayoutLenth and videoTimeDeft, and
        // initPatserData creates pasterAdjustsList, all of which the delayed sticker scan uses.
        initArgs();
        initView();
        initLiveWindow();
        initListener();
        initSequenceView(videoUrls);
        initPatserData();
        getVideoAnimationSticker();
    }

    /**
     * Rebuilds bands and frames for stickers already on the timeline. addPreviewStickerView reads
     * the heights of m_caption_clip_layout and m_liveWindow, which are 0 until the first layout
     * pass, so the scan is posted 100 ms later instead of running inside onCreate.
     */
    private void getVideoAnimationSticker() {
        AnimatedStickers = new ArrayList<>();
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                NvsTimelineAnimatedSticker sticker = EditVideoActivity.m_timeline.getFirstAnimatedSticker();
                // Walks the timeline's sticker chain from getFirstAnimatedSticker through
                // getNextAnimatedSticker until it returns null; each sticker keeps its own in and
                // out points on its new band.
                while (sticker != null) {
                    Log.e(TAG, "贴纸数量" + index++ + "sticker===" + sticker.getInPoint() + "--" + sticker.getOutPoint());
                    AnimatedStickers.add(sticker);
                    addPreviewStickerView(sticker.getInPoint(), sticker.getOutPoint(), sticker);
                    sticker = EditVideoActivity.m_timeline.getNextAnimatedSticker(sticker);
                }
                // After the rebuild, selects whichever sticker covers the current scroll time.
                showHideSticker(scrollX, false);
            }
        }, 100);

    }

    private void initArgs() {
        Intent intent = getIntent();
        // Paths of the clips, one per thumbnail strip; initSequenceView pairs path i with
        // VideoBaseActivity.m_clips entry i.
        videoUrls = getIntent().getStringArrayListExtra("video_path");
    }

    private void initView() {
        leftBtn = findViewById(R.id.btn_back);
        leftBtn.setOnClickListener(this);
        rightBtn = findViewById(R.id.btn_next);
        rightBtn.setOnClickListener(this);

        m_liveWindow = findViewById(R.id.live_window);
        videoPlay = findViewById(R.id.video_play_image1);
        videoPlayPause = findViewById(R.id.pause_img);
        videoSeekBar = findViewById(R.id.videoEdit_progressbar);
        videoStartTime = findViewById(R.id.tv_video_starttime);
        videoAllTime = findViewById(R.id.tv_video_time);
        m_livewindow_layout = findViewById(R.id.livewindow_layout);
        layout_video_control_one = findViewById(R.id.layout_video_control_one);
        layout_video_control_two = findViewById(R.id.layout_video_control_two);
        layout_video_control_three = findViewById(R.id.layout_video_control_three);
        ivSmall = findViewById(R.id.iv_small);
        ivBig = findViewById(R.id.iv_enlarge);
        tvPasterTime = findViewById(R.id.tv_paster_time);
        pasterLeft = findViewById(R.id.paster_left);
        pasterRight = findViewById(R.id.paster_right);
        pasterAdd = findViewById(R.id.paster_add);
        pasterGridView = findViewById(R.id.paster_gridview);
        layout_paster_all = findViewById(R.id.layout_paster_all);
        layout_paster_fx = findViewById(R.id.layout_paster_fx);
        iv_add_paster_seft = findViewById(R.id.iv_add_paster_seft);

        tv_paster_all = findViewById(R.id.tv_paster_all);
        tv_paster_fx = findViewById(R.id.tv_paster_fx);
        tv_paster_self = findViewById(R.id.tv_paster_self);
        tv_paster_ok = findViewById(R.id.tv_paster_ok);
        horizontalVideoThemeScrollView = findViewById(R.id.horizontalImageStickerScrollView);
        linearPasterThemeLayout = findViewById(R.id.linearImageStickerLayout);
        ImageStickerLayout_hide = findViewById(R.id.ImageStickerLayout_hide);
        m_caption_clip_layout = findViewById(R.id.caption_clip_layout);
        layout_video_play_image1 = findViewById(R.id.layout_video_play_image1);
        caption_scrool_view = findViewById(R.id.caption_scrool_view);
        addPreviewFrameLayout = findViewById(R.id.layout_preview_add);
        layout_subtitle_contoel = findViewById(R.id.layout_subtitle_contoel);
    }

    /**
     * Connects the shared timeline to the preview, sets the time label and seek bar range, and
     * shows the first frame.
     */
    private void initLiveWindow() {
        if (EditVideoActivity.m_timeline == null) {
            Log.e(TAG, "创建timeline为空");
        } else {
            Log.e(TAG, "创建timeline成功");
        }
        m_streamingContext.connectTimelineWithLiveWindow(EditVideoActivity.m_timeline, m_liveWindow);
        // The label starts at the full duration; the microsecond value divided by 1000 is what
        // ViewUtil.Int2Date receives, as in onProgressChanged.
        tvPasterTime.setText("" + ViewUtil.Int2Date((int) (EditVideoActivity.m_timeline.getDuration() / 1000.0f)));
        Log.e(TAG, "时长长度==" + EditVideoActivity.m_timeline.getDuration() / TIMEBASE / 1.0f);
        // The seek bar runs in timeline microseconds, so a progress value can be passed straight
        // to seekTimeline.
        videoSeekBar.setMax((int) EditVideoActivity.m_timeline.getDuration());
        m_currentClip = VideoBaseActivity.m_videoTrack.getClipByIndex(0);
        m_timer = new Timer();
        if (m_streamingContext != null || EditVideoActivity.m_timeline != null) {
            // Seeking to 0 renders the first frame, so the preview is not blank before playback
            // starts.
            m_streamingContext.seekTimeline(EditVideoActivity.m_timeline, 0, 1, 0);//seek到帧，才能处理好
        }
    }

    private void initListener() {
        // The engine reports playback, compile and state events to this activity from here on.
        m_streamingContext.setPlaybackCallback(this);
        m_streamingContext.setCompileCallback(this);
        m_streamingContext.setStreamingEngineCallback(this);
        videoPlay.setOnClickListener(this);
        videoPlayPause.setOnClickListener(this);
        videoSeekBar.setOnSeekBarChangeListener(this);
        ivSmall.setOnClickListener(this);
        ivBig.setOnClickListener(this);
        pasterLeft.setOnClickListener(this);
        pasterRight.setOnClickListener(this);
        pasterAdd.setOnClickListener(this);
        iv_add_paster_seft.setOnClickListener(this);
        tv_paster_all.setOnClickListener(this);
        tv_paster_fx.setOnClickListener(this);
        tv_paster_self.setOnClickListener(this);
        tv_paster_ok.setOnClickListener(this);
        ImageStickerLayout_hide.setOnClickListener(this);
        // Records every scroll offset before ScrollChanged uses it, so scrollX always matches the
        // strip position even when no seek happens.
        caption_scrool_view.setOnScrollViewScrollListener(new MyHorizontalScrollView.OnScrollViewScrollListener() {
            @Override
            public void onScrollChanged(MyHorizontalScrollView scrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                EditPasterActivity.this.scrollX = scrollX;
                ScrollChanged(scrollX);
            }
        });
        // The flag follows the scroll state: any state other than IDLE, such as a fling after the
        // finger lifts, still counts as a user scroll.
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

        // Marks the strip as user-driven while touched; returning false lets the scroll view
        // handle the gesture normally.
        caption_scrool_view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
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
        // Drags and deletes the selected sticker on the preview. Only one sticker, norStickerBean,
        // is ever hit-tested, so a touch on another sticker's frame does nothing.
        m_livewindow_layout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int x = (int) event.getX();
                int y = (int) event.getY();

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (m_hasAddedSticker && norStickerBean != null) {
                            // Hit test against the selected sticker's frame in view coordinates;
                            // the bounds are strict, so a touch exactly on an edge falls outside.
                            if (x > norStickerBean.m_StickerMapLivedowTopLeft.x && x < norStickerBean.m_StickerMapLivedowLowerRight.x && y > norStickerBean.m_StickerMapLivedowTopLeft.y && y < norStickerBean.m_StickerMapLivedowLowerRight.y) {
                                m_inStickerActionDown = true;
                            } else {
                                m_inStickerActionDown = false;
                            }
                        }
                        m_stickerLastX = x;
                        m_stickerLastY = y;
                        break;

                    case MotionEvent.ACTION_MOVE:
                        //点下之后移动
                        if (m_hasAddedSticker && norStickerBean != null) {
                            // A move is applied only when the finger has gone more than 4 px on
                            // either axis since the last applied point: from x 100, a move to 103
                            // is ignored and a move to 105 drags the sticker and makes 105 the new
                            // reference.
                            if (m_hasAddedSticker && m_inStickerActionDown && (x - m_stickerLastX > 4 || m_stickerLastX - x > 4 || y - m_stickerLastY > 4 || m_stickerLastY - y > 4)) {
                                stickerAndRectMove(x, y);
                                m_stickerLastX = x;
                                m_stickerLastY = y;
                            }
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        if (m_hasAddedSticker && norStickerBean != null) {
                            m_inStickerActionDown = false;
                            // On lift, the last recorded point is tested against the frame's
                            // delete button; y must lie below deleteTop and above deleteBottom, so
                            // deleteTop is the larger value here.
                            if (m_stickerLastX < (norStickerBean.drawRect.deleteRight) && m_stickerLastX > (norStickerBean.drawRect.deleteLeft) && (m_stickerLastY < norStickerBean.drawRect.deleteTop && m_stickerLastY > norStickerBean.drawRect.deleteBottom)) {
                                Log.e("bilang", "--点击删除啦-");
                                // Deletion removes the sticker from the timeline, re-renders the
                                // preview at its start time, drops its frame and band views and
                                // its bean, then lets showHideSticker pick a new selection.
                                EditVideoActivity.m_timeline.removeAnimatedSticker(norStickerBean.adjustSticker);
                                m_streamingContext.seekTimeline(EditVideoActivity.m_timeline, norStickerBean.startPoint, 1, 2);//seek到帧，才能处理好
                                m_livewindow_layout.removeView(norStickerBean.drawRect);
                                addPreviewFrameLayout.removeView(norStickerBean.viewNew);
                                if (pasterAdjustsList.contains(norStickerBean)) {
                                    pasterAdjustsList.remove(norStickerBean);
                                }
                                m_hasAddedSticker = false;
                                norStickerBean = null;
                                showHideSticker(scrollX, false);
                            }
                        }
                        break;

                }
                // Returning true claims the whole gesture, so move and up events keep arriving
                // after the down.
                return true;
            }
        });
    }

    /**
     * Moves the selected sticker so its translation sits at the finger's point in canonical
     * coordinates, then shifts its frame by the resulting on-screen distance. The old and new
     * positions are both mapped back to view space, so the shift matches what the sticker actually
     * did.
     */
    private void stickerAndRectMove(int MoveX, int MoveY) {
        //获取当前手指坐标的点
        PointF currentPoint = new PointF(MoveX, MoveY);
        //将手指坐标的点转换成liveWindow坐标系的点
        PointF translation = m_liveWindow.mapViewToCanonical(currentPoint);
        //移动当前的贴纸
        NvsTimelineAnimatedSticker currentAnimatedSticker = norStickerBean.adjustSticker;
        if (currentAnimatedSticker == null) {
            Log.e("bilang", "移动贴纸对象为空");
        }
        //移动前的贴纸位置
        PointF oldPointF = m_liveWindow.mapCanonicalToView(currentAnimatedSticker.getTranslation());
        //设置选中贴纸位置
        currentAnimatedSticker.setTranslation(translation);
        //移动后的贴纸位置
        PointF newPointF = m_liveWindow.mapCanonicalToView(currentAnimatedSticker.getTranslation());
        // Keeps the stored corner points, used for hit testing, in step with the sticker.
        updateRectPoint(newPointF.x - oldPointF.x, newPointF.y - oldPointF.y);
        // scrollBy moves a view's content against its sign, so the negated delta moves the drawn
        // frame in the same direction as the sticker.
        norStickerBean.drawRect.scrollBy((int) -(newPointF.x - oldPointF.x), (int) -(newPointF.y - oldPointF.y));
        // Seeking to the current position redraws the frame with the new translation while
        // playback is stopped.
        m_streamingContext.seekTimeline(EditVideoActivity.m_timeline, m_streamingContext.getTimelineCurrentPosition(EditVideoActivity.m_timeline), 1, 2);


    }

    //拖动贴纸时同步更新边框坐标
    private void updateRectPoint(float PointXTransition, float PointYTransition) {
        // Shifts both stored view-space corners by the drag delta: a move of (+10, -5) takes a
        // top-left of (50, 80) to (60, 75).
        norStickerBean.m_StickerMapLivedowTopLeft.x += PointXTransition;
        norStickerBean.m_StickerMapLivedowTopLeft.y += PointYTransition;
        norStickerBean.m_StickerMapLivedowLowerRight.x += PointXTransition;
        norStickerBean.m_StickerMapLivedowLowerRight.y += PointYTransition;

        // Recomputes the canonical corners from the shifted view corners, so both coordinate sets
        // describe the same rectangle.
        norStickerBean.m_StickerTopLeftCorner = m_liveWindow.mapViewToCanonical(norStickerBean.m_StickerMapLivedowTopLeft);
        norStickerBean.m_StickerLowerRightCorner = m_liveWindow.mapViewToCanonical(norStickerBean.m_StickerMapLivedowLowerRight);
    }

    /**
     * Shows the time at the new scroll offset: scrollX 120 at 25000 µs per pixel is 3,000,000 µs,
     * passed to Int2Date as 3000. Seeking and reselection happen only for user-driven or flagged
     * scrolls.
     */
    public void ScrollChanged(int scrollX) {
        tvPasterTime.setText(ViewUtil.Int2Date((int) (videoTimeDeft * scrollX / 1000.0f)));
        if (isClickScrooview) {
            m_streamingContext.seekTimeline(EditVideoActivity.m_timeline, (long) (videoTimeDeft * scrollX), 1, 0);//seek到帧，才能处理好
            showHideSticker(scrollX, false);
        }
    }

    /**
     * Selects the sticker under the given scroll position and updates every band and frame to
     * match. With isClickPlay false it finds the first bean in list order whose start to end range
     * holds scrollX * videoTimeDeft; with isClickPlay true it clears the selection and hides all
     * handles and delete buttons, ignoring scrollX.
     */
    public void showHideSticker(int scrollX, boolean isClickPlay) {
        int firstPositon = -1;
        if (pasterAdjustsList.size() > 0 || addPreviewFrameLayout.getChildCount() > 0) {
            if (!isClickPlay) {
                for (int i = 0; i < pasterAdjustsList.size(); i++) {
                    PaterAdjustBean nesBean = pasterAdjustsList.get(i);
                    // Both ends are inclusive: for beans covering 1 s to 3 s and 2 s to 6 s, a
                    // time of 2.5 s selects the first because it comes earlier in the list.
                    if (nesBean.startPoint <= scrollX * videoTimeDeft && scrollX * videoTimeDeft <= nesBean.endPoint) {
                        if (firstPositon != i) {
                            firstPositon = i;
                        }
                        Log.e("bilang", "firstPositon==" + i);
                        break;
                    }
                }
                // No sticker covers the time: selection handling is switched off, and each band
                // not covering the time has its handles and its frame's delete button hidden.
                if (firstPositon == -1) {
                    m_hasAddedSticker = false;
                    for (int i = 0; i < addPreviewFrameLayout.getChildCount(); i++) {
                        AdjustViewNew ajustView = (AdjustViewNew) addPreviewFrameLayout.getChildAt(i);
                        PaterAdjustBean bean = (PaterAdjustBean) ajustView.getTag();
                        if (!(bean.startPoint <= scrollX * videoTimeDeft && scrollX * videoTimeDeft <= bean.endPoint)) {
                            if (ajustView.isShowButton) {
                                ajustView.setShowHideLeftRight(false);
                                ajustView.invalidate();
                                for (int j = 0; j < m_livewindow_layout.getChildCount(); j++) {
                                    DrawRect rect = (DrawRect) m_livewindow_layout.getChildAt(j);
                                    if (bean.drawRect == rect) {
                                        rect.setShowHideDelete(false);
                                        rect.invalidate();
                                    }
                                }
                            }
                        }
                    }
                    // Returning here skips the re-layout and bringToFront done when a sticker is
                    // found.
                    return;
                } else {
                    // A sticker covers the time: every band is re-laid out from its bean,
                    // unselected ones lose their handles and delete buttons, and the covering one
                    // is selected.
                    for (int i = 0; i < pasterAdjustsList.size(); i++) {
                        PaterAdjustBean bean = pasterAdjustsList.get(i);
                        final AdjustViewNew viewNew = bean.viewNew;
                        if (firstPositon != i) {
                            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) viewNew.getLayoutParams();
                            // Band width is the time range in pixels plus one handle width on each
                            // side, and its left margin is the start in pixels: 2,000,000 to
                            // 5,000,000 µs at 25000 µs per pixel gives 120 px plus two handles, at
                            // margin 80.
                            layoutParams.width = (int) ((bean.endPoint - bean.startPoint) / videoTimeDeft) + AdjustViewNew.m_imageWidth * 2;
                            layoutParams.setMargins((int) (bean.startPoint / videoTimeDeft), 0, 0, 0);
                            viewNew.setLayoutParams(layoutParams);
                            viewNew.setShowHideLeftRight(false);
                            viewNew.invalidate();
                            for (int j = 0; j < m_livewindow_layout.getChildCount(); j++) {
                                DrawRect rect = (DrawRect) m_livewindow_layout.getChildAt(j);
                                if (bean.drawRect == rect) {
                                    if (rect.isShowHide) {
                                        rect.setShowHideDelete(false);
                                        rect.invalidate();
                                    }
                                }
                            }
                        } else {
                            // The covering bean becomes the drag and delete target; norAdjustView
                            // is held only until it is brought to front below.
                            m_hasAddedSticker = true;
                            norStickerBean = bean;
                            norAdjustView = viewNew;
                            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) viewNew.getLayoutParams();
                            layoutParams.width = (int) ((bean.endPoint - bean.startPoint) / videoTimeDeft) + AdjustViewNew.m_imageWidth * 2;
                            layoutParams.setMargins((int) (bean.startPoint / videoTimeDeft), 0, 0, 0);
                            viewNew.setLayoutParams(layoutParams);
                            // Handles and the delete button are switched on only when not already
                            // shown, which avoids redrawing on every scroll step.
                            if (!viewNew.isShowButton) {
                                viewNew.setShowHideLeftRight(true);
                                viewNew.invalidate();
                                for (int j = 0; j < m_livewindow_layout.getChildCount(); j++) {
                                    DrawRect rect = (DrawRect) m_livewindow_layout.getChildAt(j);
                                    if (bean.drawRect == rect) {
                                        rect.setShowHideDelete(true);
                                        rect.invalidate();
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    // Raising the selected band puts its handles above overlapping bands so they
                    // get touches first.
                    norAdjustView.bringToFront();
                    addPreviewFrameLayout.requestLayout();
                    addPreviewFrameLayout.invalidate();
                    norAdjustView = null;
                }
            } else {
                // Playback started: nothing stays selected, so touches on the preview do nothing
                // until a scroll selects again.
                m_hasAddedSticker = false;
                norStickerBean = null;
                for (int i = 0; i < addPreviewFrameLayout.getChildCount(); i++) {
                    AdjustViewNew ajustView = (AdjustViewNew) addPreviewFrameLayout.getChildAt(i);
                    if (ajustView.isShowButton) {
                        ajustView.setShowHideLeftRight(false);
                        ajustView.invalidate();
                    }
                }
                for (int i = 0; i < m_livewindow_layout.getChildCount(); i++) {
                    DrawRect rect = (DrawRect) m_livewindow_layout.getChildAt(i);
                    if (rect.isShowHide) {
                        rect.setShowHideDelete(false);
                        rect.invalidate();
                    }
                }
            }
        }
    }


    /**
     * Adds the widths of all thumbnail strips onto VideoLayoutLenth; the result is the strip total
     * only when the field starts at 0.
     */
    public void getVideoLayoutLenth() {
        for (int i = 0; i < sequenceViews.size(); i++) {
            NvsThumbnailSequenceView sequenceView = sequenceViews.get(i);
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) sequenceView.getLayoutParams();
            VideoLayoutLenth += layoutParams.width;
        }
    }

    @SuppressLint("ResourceType")
    @Override
    public void onClick(View v) {
        // Dispatches every click registered in initListener and initView by view id.
        switch (v.getId()) {
            case R.id.btn_back: {
                finish();
                break;
            }

            case R.id.iv_caogao_box:
                showToast("已保存至草稿箱", Toast.LENGTH_LONG);
                break;

            case R.id.container_music:
                Intent intent = new Intent(this, EditAddMusicActivity.class);
                break;

            case R.id.pause_img:
            case R.id.video_play_image1:
                // Toggles playback, then clears the sticker selection; the 0 is ignored when
                // isClickPlay is true.
                livePlay();
                showHideSticker(0, true);
                break;

            case R.id.iv_small:
                // Shrink is refused once the step count is below -2, which only swaps the button
                // to its disabled look.
                if (chageSizeCliclIndex < -2) {
                    ivSmall.setBackgroundResource(R.drawable.iv_small_down);
                } else {
                    VideoLayoutLenth = 0;
                    chageSizeCliclIndex--;
                    ivBig.setBackgroundResource(R.drawable.iv_eblarge_normal);
                    ivSmall.setBackgroundResource(R.drawable.iv_small_normal);
                    for (int i = 0; i < sequenceViews.size(); i++) {
                        NvsThumbnailSequenceView sequenceView = sequenceViews.get(i);
                        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) sequenceView.getLayoutParams();
                        // Each strip shrinks by a factor of 1.5, truncated: 180 px becomes 120,
                        // then 80.
                        layoutParams.width = (int) (layoutParams.width / 1.5);
                        sequenceView.setLayoutParams(layoutParams);
                        VideoLayoutLenth += layoutParams.width;
                    }
                    // The time per pixel is recomputed from the new total, so the same scroll
                    // offset now maps to a later time.
                    videoTimeDeft = EditVideoActivity.m_timeline.getDuration() / VideoLayoutLenth;
                    for (int i = 0; i < addPreviewFrameLayout.getChildCount(); i++) {
                        AdjustViewNew viewNew1 = (AdjustViewNew) addPreviewFrameLayout.getChildAt(i);
                        viewNew1.setMaxWith(VideoLayoutLenth);
                        PaterAdjustBean bean = (PaterAdjustBean) viewNew1.getTag();
                        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) viewNew1.getLayoutParams();
                        // Each band is re-laid out from its bean's stored times, so its start and
                        // length stay fixed in time while its pixel size follows the zoom.
                        layoutParams.width = (int) ((bean.endPoint - bean.startPoint) / videoTimeDeft) + AdjustViewNew.m_imageWidth * 2;
                        layoutParams.setMargins((int) (bean.startPoint / videoTimeDeft), 0, 0, 0);
                        viewNew1.setLayoutParams(layoutParams);
                        viewNew1.invalidate();
                    }
                }
                break;

            case R.id.iv_enlarge:
                // Enlarge is refused once the step count is above 2; otherwise each strip grows by
                // a factor of 1.5, truncated, for example 120 px to 180.
                if (chageSizeCliclIndex > 2) {
                    ivBig.setBackgroundResource(R.drawable.iv_eblarge_down);
                } else {
                    VideoLayoutLenth = 0;
                    chageSizeCliclIndex++;
                    ivSmall.setBackgroundResource(R.drawable.iv_small_normal);
                    ivBig.setBackgroundResource(R.drawable.iv_eblarge_normal);
                    for (int i = 0; i < sequenceViews.size(); i++) {
                        NvsThumbnailSequenceView sequenceView = sequenceViews.get(i);
                        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) sequenceView.getLayoutParams();
                        layoutParams.width = (int) (layoutParams.width * 1.5);
                        sequenceView.setLayoutParams(layoutParams);
                        VideoLayoutLenth += layoutParams.width;
                    }
                    videoTimeDeft = EditVideoActivity.m_timeline.getDuration() / VideoLayoutLenth;
                    for (int i = 0; i < addPreviewFrameLayout.getChildCount(); i++) {
                        AdjustViewNew viewNew1 = (AdjustViewNew) addPreviewFrameLayout.getChildAt(i);
                        viewNew1.setMaxWith(VideoLayoutLenth);
                        PaterAdjustBean bean = (PaterAdjustBean) viewNew1.getTag();
                        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) viewNew1.getLayoutParams();
                        layoutParams.width = (int) ((bean.endPoint - bean.startPoint) / videoTimeDeft) + AdjustViewNew.m_imageWidth * 2;
                        layoutParams.setMargins((int) (bean.startPoint / videoTimeDeft), 0, 0, 0);
                        viewNew1.setLayoutParams(layoutParams);
                        viewNew1.invalidate();
                    }
                }
                break;

            case R.id.paster_left:
                // Scrolls the strip to the previous band in list order; paster_right goes to the
                // next one.
                setScrollSticerViewNext(true);
                break;

            case R.id.paster_add:
                showAddPater();
                break;

            case R.id.paster_right:
                setScrollSticerViewNext(false);
                break;

            case R.id.tv_paster_all:
                changePasterView(1);
                break;

            case R.id.tv_paster_fx:
                changePasterView(2);
                break;

            case R.id.tv_paster_self:
                changePasterView(3);
                break;

            case R.id.tv_paster_ok:
                // Closes the second control panel with a slide down and brings back the first with
                // a slide up.
                Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.anim_down);
                layout_video_control_two.startAnimation(animation);
                layout_video_control_two.setVisibility(View.GONE);
                Animation animation1 = AnimationUtils.loadAnimation(mContext, R.anim.anim_up);
                layout_video_control_one.startAnimation(animation1);
                layout_video_control_one.setVisibility(View.VISIBLE);
                break;

            case R.id.ImageStickerLayout_hide: {
                hideAddPater();
                break;
            }
        }
    }

    /**
     * Jumps the strip to the start of the previous or next band in pasterAdjustsList order, and
     * only when there are at least two bands. Starting from -1, previous goes to -2 and is clamped
     * to 0, and next goes to 0; next is clamped at the last index.
     */
    private void setScrollSticerViewNext(boolean isClickPre) {
        if (pasterAdjustsList != null && pasterAdjustsList.size() > 1) {
            isClickScrooview = true;
            if (isClickPre) {
                if (currentIndex != 0) {
                    currentIndex--;
                    if (currentIndex < 0) {
                        currentIndex = 0;
                    }
                    PaterAdjustBean bean = pasterAdjustsList.get(currentIndex);
                    // The +1 px keeps the scroll inside the band despite truncation: a start of
                    // 2,010,000 µs at 25000 µs per pixel is 80.4, cut to 80, which maps back to
                    // 2,000,000, before the band; 81 px maps to 2,025,000, inside it.
                    caption_scrool_view.scrollTo((int) (bean.startPoint / videoTimeDeft) + 1, 0);
                }
            } else {
                if (currentIndex < 0) {
                    currentIndex = 0;
                    PaterAdjustBean bean = pasterAdjustsList.get(currentIndex);
                    caption_scrool_view.scrollTo((int) (bean.startPoint / videoTimeDeft) + 1, 0);
                } else {
                    currentIndex++;
                    if (currentIndex > pasterAdjustsList.size() - 1) {
                        currentIndex = pasterAdjustsList.size() - 1;
                    }
                    PaterAdjustBean bean = pasterAdjustsList.get(currentIndex);
                    caption_scrool_view.scrollTo((int) (bean.startPoint / videoTimeDeft) + 1, 0);
                }
            }
            // Cleared after the jump, so only a scroll callback run during scrollTo sees the flag
            // set.
            isClickScrooview = false;
        }
    }

    /**
     * Slides the sticker picker panel up and disables the main control panel beneath it until
     * hideAddPater re-enables it.
     */
    private void showAddPater() {
        layout_video_control_one.setEnabled(false);
        Animation animation1 = AnimationUtils.loadAnimation(mContext, R.anim.anim_up);
        layout_video_control_three.startAnimation(animation1);
        layout_video_control_three.setVisibility(View.VISIBLE);
        if (isFirstIn) {
            UITools.elasticPadding(horizontalVideoThemeScrollView, 300);
            isFirstIn = false;
        }
    }

    private void hideAddPater() {
        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.anim_down);
        layout_video_control_three.startAnimation(animation);
        layout_video_control_three.setVisibility(View.GONE);
        layout_video_control_one.setEnabled(true);
    }

    /**
     * Toggles playback from the engine's state; other states fall to default and do nothing.
     * Starting hides the subtitle control layout and schedules the 500 ms tick; stopping shows it
     * again and cancels the tick.
     */
    private void livePlay() {
        switch (m_streamingContext.getStreamingEngineState()) {
            case NvsStreamingContext.STREAMING_ENGINE_STATE_STOPPED:
            case 4: {
                layout_subtitle_contoel.setVisibility(View.INVISIBLE);
                // Plays from the position the last seek left the timeline at, with an end of -1.
                m_streamingContext.playbackTimeline(EditVideoActivity.m_timeline, m_streamingContext.getTimelineCurrentPosition(EditVideoActivity.m_timeline), -1, 1, true, 0);
                //播放状态按钮设为暂停状态
                videoPlay.setBackgroundResource(R.drawable.iv_funtion_pause);
                videoPlayPause.setVisibility(View.GONE);
                if (m_timer == null) {
                    m_timer = new Timer();
                }
                if (m_updateSeekbar == null) {
                    // A new task is built only after the previous one was cancelled and nulled,
                    // because a TimerTask cannot be scheduled twice.
                    m_updateSeekbar = new TimerTask() {
                        @Override
                        public void run() {
                            Message message = new Message();
                            message.what = UPDATE_SEEKBAR;
                            handler.sendMessage(message);
                        }
                    };
                }
                // The tick fires immediately and then every 500 ms, sending UPDATE_SEEKBAR to
                // handler.
                m_timer.schedule(m_updateSeekbar, 0, 500);
                break;
            }
            case NvsStreamingContext.STREAMING_ENGINE_STATE_PLAYBACK: {
                layout_subtitle_contoel.setVisibility(View.VISIBLE);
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
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        float curProgress = (float) (progress) / seekBar.getMax();
        if (seekBar == videoSeekBar) {
            // Engine-driven updates show the remaining time: duration minus the engine's current
            // position.
            if (!fromUser) {
                tvPasterTime.setText(ViewUtil.Int2Date((int) ((EditVideoActivity.m_timeline.getDuration() - m_streamingContext.getTimelineCurrentPosition(EditVideoActivity.m_timeline)) / 1000.0f)));
            } else {
                if (m_streamingContext != null || EditVideoActivity.m_timeline != null) {
                    // A drag seeks straight to the progress value, which is in timeline
                    // microseconds because the bar's max is the duration.
                    m_streamingContext.seekTimeline(EditVideoActivity.m_timeline, progress, 1, 0);//seek到帧，才能处理好
                }
                Log.e("editActivity", progress + "");
                // During a drag the remaining time is taken from the progress value rather than
                // the engine position.
                tvPasterTime.setText(ViewUtil.Int2Date((int) ((EditVideoActivity.m_timeline.getDuration() - progress) / 1000.0f)));
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (seekBar == videoSeekBar) {
            // When the drag ends, playback is toggled 500 ms later; from a stopped engine this
            // starts playing at the dragged-to position.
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
        // The play icon reset is posted 100 ms later through handler and runs on the main thread;
        // the tick is cancelled at once.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                videoPlay.setBackgroundResource(R.drawable.iv_funtion_play);
            }
        }, 100);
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
        // At the end the controls return, the overlay icon switches to replay and the timeline
        // seeks back to 0, so the next play starts from the beginning.
        layout_subtitle_contoel.setVisibility(View.VISIBLE);
        videoPlayPause.setVisibility(View.GONE);
        videoPlay.setBackgroundResource(R.drawable.iv_funtion_play);
        videoPlayPause.setBackgroundResource(R.drawable.replay_simplify);
        m_streamingContext.seekTimeline(EditVideoActivity.m_timeline, 0, 1, 0);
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

    /**
     * Microseconds per second; initSequenceView divides clip lengths by it to get whole seconds.
     */
    private static int TIMEBASE = 1000000;

    /**
     * Installs one sticker package. installAssetPackage writes the package id into m_stickerId,
     * which the bean keeps. i indexes VideoBaseActivity.pasterFilterResource. A package that does
     * not install is left out, so the listed stickers keep this order and stickerNameArray names
     * them by their place in the list.
     */
    public void initOnePaster(String themeUrl, String licUrl, int i) {
        pasterBean = new videoPaterBean();
        // A fresh builder per package matters because the bean keeps this very object; reusing one
        // builder would leave every bean pointing at the last id written.
        m_stickerId = new StringBuilder();
        Log.e("editPaster", "主题素材名称---" + themeUrl);
        pasterBean.pasterThumeid = VideoBaseActivity.pasterFilterResource[i];
        error = m_streamingContext.getAssetPackageManager().installAssetPackage(themeUrl, licUrl, 3, true, m_stickerId);
        pasterBean.m_paserbuildid = m_stickerId;
        // Only an installed package (0, or 2 when already installed) is listed and cached.
        if (0 == error || 2 == error) {
            paterBeanArrayList.add(pasterBean);
        }
    }

    /**
     * Builds the picker's package list. With a non-empty preference cache the beans are rebuilt
     * from it without installing anything; otherwise each package file in the app's sticker folder
     * is installed, the installed ones are cached, and the rows are built. A missing folder leaves
     * the list empty and writes no cache.
     */
    public void initPatserData() {
        paterBeanArrayList = new ArrayList<>();
        pasterAdjustsList = new ArrayList<>();
        List<Map<String, String>> video_sticker_name = VideoSPUtil.getListMap(this, "video_sticker_name", "video_sticker_key");
        // Cached form: a list of one-entry maps from the thumbnail id, written as a string, to the
        // installed package id.
        if (video_sticker_name.size() > 0) {
            for (Map<String, String> stringStringMap : video_sticker_name) {
                videoPaterBean bean = new videoPaterBean();
                // Each cached map holds one entry; with several, the bean would keep only the last
                // one read.
                for (Map.Entry<String, String> stringStringEntry : stringStringMap.entrySet()) {
                    bean.pasterThumeid = Integer.valueOf(stringStringEntry.getKey());
                    StringBuilder builder = new StringBuilder(stringStringEntry.getValue());
                    bean.m_paserbuildid = builder;
                }
                paterBeanArrayList.add(bean);
            }
            addVideoStickerView();
        } else {
            // Install order decides list order, and initOnePaster's i picks each entry's thumbnail
            // from VideoBaseActivity.pasterFilterResource.
            File appVideoStickerPath = Util.getAppVideoStickerPath(this);
            if (appVideoStickerPath.exists() && appVideoStickerPath.isDirectory()) {
                String path = appVideoStickerPath.getAbsolutePath();
                themeUrl = path + "/2C1628DC-8065-4B1E-8A05-AFF1CF9EB44E.animatedsticker";
                licUrl = path + "/2C1628DC-8065-4B1E-8A05-AFF1CF9EB44E.lic";
                Log.e("editPaster", "主题素材名称---" + themeUrl);
                initOnePaster(themeUrl, licUrl, 0);
                themeUrl = path + "/6F2F3906-ECCF-4AD2-9C7F-3216A1DAB74C.animatedsticker";
                licUrl = path + "/6F2F3906-ECCF-4AD2-9C7F-3216A1DAB74C.lic";
                Log.e("editPaster", "主题素材名称---" + themeUrl);
                initOnePaster(themeUrl, licUrl, 1);
                themeUrl = path + "/09E1D744-6842-4ADF-AA50-4F4EDFB898AC.animatedsticker";
                licUrl = path + "/09E1D744-6842-4ADF-AA50-4F4EDFB898AC.lic";
                Log.e("editPaster", "主题素材名称---" + themeUrl);
                initOnePaster(themeUrl, licUrl, 2);
                themeUrl = path + "/33FC9561-2D92-4AAD-8225-41B1CF15026D.animatedsticker";
                licUrl = path + "/33FC9561-2D92-4AAD-8225-41B1CF15026D.lic";
                Log.e("editPaster", "主题素材名称---" + themeUrl);
                initOnePaster(themeUrl, licUrl, 3);
                themeUrl = path + "/89D3C22C-46AD-48C8-B0A3-4305675947E9.animatedsticker";
                licUrl = path + "/89D3C22C-46AD-48C8-B0A3-4305675947E9.lic";
                Log.e("editPaster", "主题素材名称---" + themeUrl);
                initOnePaster(themeUrl, licUrl, 4);
                themeUrl = path + "/6594A5B2-CCE8-41FE-90C7-46FF7B09DA02.animatedsticker";
                licUrl = path + "/6594A5B2-CCE8-41FE-90C7-46FF7B09DA02.lic";
                Log.e("editPaster", "主题素材名称---" + themeUrl);
                initOnePaster(themeUrl, licUrl, 5);
                themeUrl = path + "/87668490-C86D-4A27-B569-87C225B7650F.animatedsticker";
                licUrl = path + "/87668490-C86D-4A27-B569-87C225B7650F.lic";
                Log.e("editPaster", "主题素材名称---" + themeUrl);
                initOnePaster(themeUrl, licUrl, 6);
                themeUrl = path + "/AC09BE49-85C6-434C-84A1-DDB80C229D8C.animatedsticker";
                licUrl = path + "/AC09BE49-85C6-434C-84A1-DDB80C229D8C.lic";
                Log.e("editPaster", "主题素材名称---" + themeUrl);
                initOnePaster(themeUrl, licUrl, 7);
                themeUrl = path + "/B6C391C7-B47D-463F-9D46-73D9ABFEF0D1.animatedsticker";
                licUrl = path + "/B6C391C7-B47D-463F-9D46-73D9ABFEF0D1.lic";
                Log.e("editPaster", "主题素材名称---" + themeUrl);
                initOnePaster(themeUrl, licUrl, 8);
                themeUrl = path + "/BC7F9FDF-38EB-4BB2-961F-9E6AACC7C8AA.animatedsticker";
                licUrl = path + "/BC7F9FDF-38EB-4BB2-961F-9E6AACC7C8AA.lic";
                Log.e("editPaster", "主题素材名称---" + themeUrl);
                initOnePaster(themeUrl, licUrl, 9);
                themeUrl = path + "/C8CA7176-6CB9-49B4-BC17-A765A7042997.animatedsticker";
                licUrl = path + "/C8CA7176-6CB9-49B4-BC17-A765A7042997.lic";
                Log.e("editPaster", "主题素材名称---" + themeUrl);
                initOnePaster(themeUrl, licUrl, 10);
                themeUrl = path + "/C2623067-F08B-450A-97F0-E3C230E96A68.animatedsticker";
                licUrl = path + "/C2623067-F08B-450A-97F0-E3C230E96A68.lic";
                Log.e("editPaster", "主题素材名称---" + themeUrl);
                initOnePaster(themeUrl, licUrl, 11);
                themeUrl = path + "/F53736FB-7C7A-4424-8871-5A10D5EBEF02.animatedsticker";
                licUrl = path + "/F53736FB-7C7A-4424-8871-5A10D5EBEF02.lic";
                Log.e("editPaster", "主题素材名称---" + themeUrl);
                initOnePaster(themeUrl, licUrl, 12);

                // Stores the successful installs so that later launches take the cache branch
                // above.
                List<Map<String, String>> listMap = new ArrayList<>();
                for (int i = 0; i < paterBeanArrayList.size(); i++) {
                    videoPaterBean videoPaterBean = paterBeanArrayList.get(i);
                    Map<String, String> map = new HashMap<>();
                    map.put("" + videoPaterBean.pasterThumeid, videoPaterBean.m_paserbuildid.toString());
                    listMap.add(map);
                }
                VideoSPUtil.putListMap(this, "video_sticker_name", "video_sticker_key", listMap);
                addVideoStickerView();
            }
        }
        // Starts the picker scrolled to its first item.
        horizontalVideoThemeScrollView.scrollTo(0, 0);
    }

    /**
     * Inflates one picker row per package in list order, tagged with its index, so a click passes
     * that index to addVideoSticker.
     */
    private void addVideoStickerView() {
        for (int i = 0; i < paterBeanArrayList.size(); i++) {
            View filterLayoutView = LayoutInflater.from(this).inflate(R.layout.layout_videotheme_item, null);
            TextView relFilterColor = filterLayoutView.findViewById(R.id.relFilterColor);
            ImageView ivSelectStatus = filterLayoutView.findViewById(R.id.ivSelectStatus);
            TextView previewEffectTextView = filterLayoutView.findViewById(R.id.previewEffectTextView);
            View leftView = filterLayoutView.findViewById(R.id.left);
            // Only the first row shows its leading left view.
            if (i == 0) {
                leftView.setVisibility(View.VISIBLE);
            } else {
                leftView.setVisibility(View.GONE);
            }
            previewEffectTextView.setText(VideoBaseActivity.stickerNameArray[i]);
            previewEffectTextView.setTextColor(getResources().getColor(R.color.black_19));
            previewEffectTextView.setBackgroundColor(getResources().getColor(R.color.background_nromal));
            ImageView previewEffectImageView = filterLayoutView.findViewById(R.id.previewEffectView);
            previewEffectImageView.setImageResource(VideoBaseActivity.pasterFilterResource[i]);
            ivSelectStatus.setVisibility(View.GONE);
            filterLayoutView.setTag(i);
            filterLayoutView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int currentFilterIndex = (int) v.getTag();
                    Log.e("editPaster", "currentFilterIndex==" + currentFilterIndex);
                    addVideoSticker(currentFilterIndex);
                }
            });
            linearPasterThemeLayout.addView(filterLayoutView);
        }
        Log.e("editPaster", "添加完成==");
    }

    /**
     * Hides the trim handles on every band showing them; DrawRect frames over the preview are left
     * as they are.
     */
    public void hideAllStickerView() {
        if (addPreviewFrameLayout.getChildCount() > 0) {
            for (int i = 0; i < addPreviewFrameLayout.getChildCount(); i++) {
                AdjustViewNew viewNew = (AdjustViewNew) addPreviewFrameLayout.getChildAt(i);
                if (viewNew.isShowButton) {
                    Log.e("bilang", "开始重绘制啦111111111111");
                    viewNew.setShowHideLeftRight(false);
                    viewNew.invalidate();
                }
            }
        }
    }

    /**
     * Adds the chosen package as a timeline sticker starting at the current scroll time and
     * lasting a fifth of the strip width, clipped at the timeline end. Example: strip 600 px,
     * scrollX 100, 25000 µs per pixel gives 2,500,000 to (100 + 120) × 25000 = 5,500,000 µs.
     */
    private void addVideoSticker(int currentFilterIndex) {
        videoPaterBean paterBean = paterBeanArrayList.get(currentFilterIndex);
        long startPoint = (long) (scrollX * videoTimeDeft);
        long endPoint = (long) ((scrollX + VideoLayoutLenth / 5) * videoTimeDeft);
        if (endPoint > EditVideoActivity.m_timeline.getDuration()) {
            endPoint = EditVideoActivity.m_timeline.getDuration();
        }
        hideAllStickerView();
        Log.e(TAG, "贴纸的开始和结束位置" + startPoint + "--" + endPoint + "---" + "视频的时间---" + EditVideoActivity.m_timeline.getDuration());
        // addAnimatedSticker takes a start and a duration, so the length is end minus start.
        NvsTimelineAnimatedSticker sticker = EditVideoActivity.m_timeline.addAnimatedSticker(startPoint, endPoint - startPoint, paterBean.m_paserbuildid.toString());
        addPreviewStickerView(startPoint, endPoint, sticker);
        hideAddPater();
        // Scrolling one pixel with the flag set lets the scroll callback seek the preview to the
        // new sticker and select it; playback is stopped first if running.
        isClickScrooview = true;
        if (m_streamingContext.getStreamingEngineState() == NvsStreamingContext.STREAMING_ENGINE_STATE_PLAYBACK) {
            stopTimer();
        }
        caption_scrool_view.scrollTo(scrollX + 1, 0);
        isClickScrooview = false;
    }

    /**
     * Creates the bean, the trim band and the preview frame for one timeline sticker and adds them
     * to pasterAdjustsList, addPreviewFrameLayout and m_livewindow_layout. Band pixels come from
     * times through videoTimeDeft, and handle drags write times back through it.
     */
    private void addPreviewStickerView(long startpoint, long endPoint, NvsTimelineAnimatedSticker sticker) {
        PaterAdjustBean bean = new PaterAdjustBean();
        bean.startPoint = startpoint;
        bean.endPoint = endPoint;
        bean.adjustSticker = sticker;
        pasterAdjustsList.add(bean);
        // Band width is the sticker's duration in pixels plus a handle width on each side; its
        // height matches the thumbnail row.
        FrameLayout.LayoutParams paramAdjustView = new FrameLayout.LayoutParams((int) ((endPoint - startpoint) / videoTimeDeft) + AdjustViewNew.m_imageWidth * 2, m_caption_clip_layout.getHeight());
        final AdjustViewNew viewNew = new AdjustViewNew(this);
        viewNew.setMaxWith(VideoLayoutLenth);
        viewNew.invalidate();
        paramAdjustView.setMargins((int) (startpoint / videoTimeDeft), 0, 0, 0);
        addPreviewFrameLayout.addView(viewNew, paramAdjustView);
        viewNew.setTag(bean);
        // The in handle reports a pixel position, converted to time for both the sticker and the
        // bean: 80 px at 25000 µs per pixel gives an in point of 2,000,000.
        viewNew.setOnChangeListener(new AdjustViewNew.OnTrimInChangeListener() {
            @SuppressLint("LongLogTag")
            @Override
            public void onChange(int right) {
                PaterAdjustBean bean = (PaterAdjustBean) viewNew.getTag();
                if (bean != null) {
                    if (sticker != null) {
                        Log.e("onTrimInChange", right + "----" + (long) (right * videoTimeDeft));
                        sticker.changeInPoint((long) (right * videoTimeDeft));
                        bean.startPoint = (long) (right * videoTimeDeft);
                    }
                }
            }
        });
        // The out handle converts its pixel position to the sticker's out point and the bean's end
        // the same way.
        viewNew.setOnChangeListener(new AdjustViewNew.OnTrimOutChangeListener() {
            @SuppressLint("LongLogTag")
            @Override
            public void onChange(int left) {
                PaterAdjustBean bean = (PaterAdjustBean) viewNew.getTag();
                if (bean != null) {
                    if (sticker != null) {
                        Log.e("onTrimOutChange", left + "------" + (long) (left * videoTimeDeft));
                        sticker.changeOutPoint((long) (left * videoTimeDeft));
                        bean.endPoint = (long) (left * videoTimeDeft);
                    }
                }
            }
        });
        // Vertices 0 and 2 are kept as the two opposite corners of the sticker's box, in canonical
        // coordinates.
        List<PointF> verticesPoints = sticker.getBoundingRectangleVertices();
        Log.e("bilang", verticesPoints.toString());
        bean.m_StickerTopLeftCorner = verticesPoints.get(0);
        bean.m_StickerLowerRightCorner = verticesPoints.get(2);

        // Mapping the corners into view coordinates gives the rectangle the touch handler
        // hit-tests and the DrawRect draws.
        bean.m_StickerMapLivedowTopLeft = m_liveWindow.mapCanonicalToView(bean.m_StickerTopLeftCorner);
        bean.m_StickerMapLivedowLowerRight = m_liveWindow.mapCanonicalToView(bean.m_StickerLowerRightCorner);
        // The frame view spans the preview's full width and height and draws its rectangle inside
        // at the mapped corners.
        RelativeLayout.LayoutParams stickerAdjustView = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, m_liveWindow.getHeight());
        DrawRect m_rectStickerView = new DrawRect(this, bean.m_StickerMapLivedowTopLeft.x, bean.m_StickerMapLivedowTopLeft.y, bean.m_StickerMapLivedowLowerRight.x, bean.m_StickerMapLivedowLowerRight.y);
        m_livewindow_layout.addView(m_rectStickerView, stickerAdjustView);
        // drawRect and viewNew must be set before showHideSticker runs below, because it reads
        // both from every bean in the list.
        bean.drawRect = m_rectStickerView;
        bean.viewNew = viewNew;
        m_hasAddedSticker = true;
        showHideSticker(scrollX, false);
    }

    /**
     * Seeks the preview to the current scroll time, stopping the tick first when playing.
     */
    private void seekTimeline() {
        if (m_streamingContext.getStreamingEngineState() == NvsStreamingContext.STREAMING_ENGINE_STATE_PLAYBACK) {
            stopTimer();
        }
        Log.e("seekTimeline", videoSeekBar.getProgress() + "");
        m_streamingContext.seekTimeline(EditVideoActivity.m_timeline, (long) (videoTimeDeft * scrollX), 1, 0);//seek到帧，才能处理好
    }

    /**
     * Cancels and nulls both the timer and its task; the engine itself is not stopped here.
     */
    private void stopTimer() {
        if (m_timer != null) {
            m_timer.cancel();
            m_timer = null;
        }
        if (m_updateSeekbar != null) {
            m_updateSeekbar.cancel();
            m_updateSeekbar = null;
        }
    }

    /**
     * Shows exactly one of the three picker panels for type 1, 2 or 3; any other value leaves the
     * panels as they are.
     */
    private void changePasterView(int type) {
        if (type == 1) {
            layout_paster_all.setVisibility(View.VISIBLE);
            layout_paster_fx.setVisibility(View.GONE);
            iv_add_paster_seft.setVisibility(View.GONE);
        } else if (type == 2) {
            layout_paster_all.setVisibility(View.GONE);
            layout_paster_fx.setVisibility(View.VISIBLE);
            iv_add_paster_seft.setVisibility(View.GONE);
        } else if (type == 3) {
            layout_paster_all.setVisibility(View.GONE);
            layout_paster_fx.setVisibility(View.GONE);
            iv_add_paster_seft.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Lays out the thumbnail strip: a leading spacer, one thumbnail view per clip whose width is
     * set by the clip's trimmed length in seconds, and a trailing spacer. Strip widths are
     * bucketed, not proportional, so videoTimeDeft is an average over the whole strip. Path i is
     * paired with VideoBaseActivity.m_clips entry i, and VideoLayoutLenth is added to, not reset,
     * so the field must still be 0.
     */
    private void initSequenceView(List<String> videoPaths1) {
        metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        screenWidth = metric.widthPixels;
        int height = ViewUtil.dip2px2(this, 40);
        Log.e("paster", height + "的长度");
        // The leading spacer is half the screen minus 40 dp wide, matching the left margin given
        // to addPreviewFrameLayout below.
        LinearLayout.LayoutParams addImageStickerViewHoldingWidthLayoutParams = new LinearLayout.LayoutParams(screenWidth / 2 - (height), LinearLayout.LayoutParams.MATCH_PARENT);
        startSpace = new View(this);
        startSpace.setBackgroundColor(Color.LTGRAY);
        m_caption_clip_layout.addView(startSpace, addImageStickerViewHoldingWidthLayoutParams);
        if (sequenceViews.size() > 0) {
            sequenceViews.clear();
        }
        for (int i = 0; i < videoPaths1.size(); i++) {
            {
                m_sequenceView = new NvsThumbnailSequenceView(this);
                m_sequenceView.setMediaFilePath(videoPaths1.get(i));
                m_sequenceView.setStartTime(0);
                // Each strip is given its own clip's length from 0.
                m_sequenceView.setDuration(VideoBaseActivity.m_clips.get(i).getTrimOut() - VideoBaseActivity.m_clips.get(i).getTrimIn());
                m_captionFrameLayout = new FrameLayout(this);
                LinearLayout.LayoutParams paramsFrameLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, -1);
                m_caption_clip_layout.addView(m_captionFrameLayout, paramsFrameLayout);
                NvsVideoClip clip = VideoBaseActivity.m_clips.get(i);
                long cliptime = clip.getTrimOut() - clip.getTrimIn();
                // The clip length is cast to int before dividing, and whole seconds are kept:
                // 12,500,000 µs gives 12.
                int time = (int) cliptime / TIMEBASE;
                int sequenceViewWidth;
                // Width buckets: up to 5 s gives 30 dp, up to 30 s 60 dp, up to 60 s 120 dp, up to
                // 120 s 180 dp, up to 180 s 240 dp, longer 300 dp; a 12 s clip is 60 dp.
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
                FrameLayout.LayoutParams paramsSequence = new FrameLayout.LayoutParams(sequenceViewWidth, -1);
                m_captionFrameLayout.addView(m_sequenceView, paramsSequence);
                sequenceViews.add(m_sequenceView);
                Log.e("paster", "m_sequenceView---宽度" + m_sequenceView.getWidth() + "---m_captionFrameLayout==" + m_captionFrameLayout.getWidth());
            }
        }
        // The trailing spacer is half a screen wide, so the end of the last strip can be scrolled
        // as far in as the start of the first.
        LinearLayout.LayoutParams addImageStickerViewHoldingWidthlayoutParamsEnd = new LinearLayout.LayoutParams(screenWidth / 2, LinearLayout.LayoutParams.MATCH_PARENT);
        endSpace = new View(this);
        endSpace.setBackgroundColor(Color.LTGRAY);
        m_caption_clip_layout.addView(endSpace, addImageStickerViewHoldingWidthlayoutParamsEnd);
        // Fixes the time per pixel once every strip width is known; zooming later recomputes it.
        videoTimeDeft = EditVideoActivity.m_timeline.getDuration() / VideoLayoutLenth;
        Log.e("paster", "一个视频区间的时间--" + videoTimeDeft);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) addPreviewFrameLayout.getLayoutParams();
        // Band container margins are the spacer widths less one handle width, so a band whose left
        // margin equals its start in pixels lines up with that point on the thumbnails.
        layoutParams.setMargins(screenWidth / 2 - (height) - AdjustViewNew.m_imageWidth, 0, screenWidth / 2 - AdjustViewNew.m_imageWidth, 0);
        addPreviewFrameLayout.setLayoutParams(layoutParams);
    }


    @SuppressLint("LongLogTag")
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key, back included, ends up in super.onKeyDown; the back branch only tests
        // fromWhere.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                if (!StringUtil.isStringEmpty(fromWhere) && fromWhere.endsWith("LocalDraftsActivity")) {
                }
                break;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
