/*
 * Drives an advanced editing screen: a shared list of chosen videos is bound to the clips of an
 * inherited video track, the timeline plays in a live preview, and three views of one sequence are
 * kept in step: the list, the clip strip in parentLayout and the track itself. Strip actions
 * either change list and track directly (copy, delete, reorder through the drag grid) or open
 * another screen with request code 10001. The result code that screen returns then decides how
 * onActivityResult patches the list, the track and the strip. When playback ends or stops, the
 * controls are reset and the seek-bar timer is dropped.
 */
package com.obrotia.redlips.activity.picker;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.h6ah4i.android.widget.advrecyclerview.animator.DraggableItemAnimator;
import com.h6ah4i.android.widget.advrecyclerview.animator.GeneralItemAnimator;
import com.h6ah4i.android.widget.advrecyclerview.draggable.RecyclerViewDragDropManager;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsVideoClip;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.orhanobut.Logger;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.picker.adapter.VideoChooseDraggableGridAdapter;
import com.obrotia.redlips.activity.picker.camerawriteview.LiveWindow;
import com.obrotia.redlips.activity.picker.camerawriteview.VideoClipParentLayout;
import com.obrotia.redlips.choosevideo.MediaMode_video;
import com.obrotia.redlips.utils.PushLogUtils;
import com.obrotia.redlips.utils.ViewUtil;
import com.obrotia.redlips.view.MyLinearLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 高级版拍摄编辑
 */

public class EditSeniorActivity extends VideoBaseActivity implements View.OnClickListener, NvsStreamingContext.StreamingEngineCallback, NvsStreamingContext.CompileCallback, NvsStreamingContext.PlaybackCallback {

    /**
     * Extra key under which the add-more screen returns its list of chosen video paths, read when
     * the result code is 10002.
     */
    public static final String KEY_VIDEO_PATH = "video_path";

    private static final String TAG = "editActivity";
    private ImageView leftBtn;
    private TextView rightBtn;
    private NvsStreamingContext m_streamingContext;
    private LiveWindow m_liveWindow;   //播放器
    private ImageView videoPlay;
    private ImageView videoPlayPause;
    private SeekBar videoSeekBar;
    private TextView videoAllTime;
    private TextView videoStartTime;

    private float videoVolume = 1.0f;  //视频音量
    private NvsVideoClip m_currentClip;
    /**
     * Static, so it outlives this activity and is shared with any other instance; onDestroy clears
     * it only while it still holds this activity's strip.
     */
    public static VideoClipParentLayout parentLayout;
    /**
     * Message code the handler uses to refresh the seek bar and the elapsed-time label from the
     * playback position.
     */
    private static final int UPDATE_SEEKBAR = 1;

    /**
     * One second in timeline units; here it only turns the duration into seconds for the log.
     */
    private static int TIMEBASE = 1000000;

    /**
     * Cancelled and nulled when playback stops or ends and in onDestroy; a cancelled Timer cannot
     * schedule again, so a new one must be created before any reuse.
     */
    private Timer m_timer = null;
    private TimerTask m_updateSeekbar = null;
    /**
     * True when an engine context already existed before this screen opened, false when onCreate
     * had to create one; it is only logged.
     */
    private boolean isInstance;
    private MyLinearLayout coverView;
    private View view_divider;
    private LinearLayout layout_choose_video;
    private RecyclerView mRecyclerView;
    private RecyclerViewDragDropManager mRecyclerViewDragDropManager;
    private RecyclerView.Adapter mWrappedAdapter;
    private VideoChooseDraggableGridAdapter myItemAdapter;
    private GridLayoutManager mLayoutManager;

    /**
     * 监听数据 排序结构
     */
    List<MediaMode_video> sortUrl;
    private ArrayList<String> videoUrls = new ArrayList<>();

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The context check keeps a newer instance that has already replaced the static reference
        // from losing its strip.
        if (parentLayout != null && parentLayout.getContext() == this) {
            parentLayout = null;
        }
        if (m_timer != null) {
            m_timer.cancel();
            m_timer = null;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so these calls stay ahead
        // of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);    //去掉activity标题
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);   //去掉状态栏
        super.onCreate(savedInstanceState);
        //初始化上下文环境
        m_streamingContext = NvsStreamingContext.getInstance();
        // The engine singleton is reused when present; otherwise it is initialized here with the
        // bundled license asset.
        if (m_streamingContext == null) {
            isInstance = false;
            m_streamingContext = NvsStreamingContext.init(this, "assets:/meise.lic");
        } else {
            isInstance = true;
        }
        Log.e(TAG, "isInstance==" + isInstance);
        setContentView(R.layout.activity_video_edit_senior_edit);
        // Order matters: initLiveWindow needs views from initView, initArgs needs parentLayout,
        // and initRecyer builds its adapter on sortUrl, which initArgs assigns.
        initView();
        initLiveWindow();
        initListener();
        initArgs();
        initRecyer();
    }

    private void initArgs() {

        // The same list object that VideoChooseActivity holds, so additions and removals here and
        // in the grid adapter change that activity's data too.
        sortUrl = VideoChooseActivity.dataListnormal;
        Log.e("bilang", "sortUrl 数量==" + sortUrl.size());
        // Entry i is tied to the track clip at index i, so list order must already match track
        // order for the pairs to be right.
        for (int i = 0; i < sortUrl.size(); i++) {
            MediaMode_video d = sortUrl.get(i);
            d.videoClip = m_videoTrack.getClipByIndex(i);
            Log.e("bilang", "sortUrl==" + sortUrl.get(i).getUrl());
        }
        parentLayout.initData(sortUrl);
        parentLayout.setClipListener(new VideoClipParentLayout.videoClipListener() {
            @Override
            public void sort(int pos) {
                // Refreshes the grid, stores the tapped clip's index for hideSort, then opens the
                // sort panel.
                myItemAdapter.notifyDataSetChanged();
                position = pos;
                showSort();
            }

            @Override
            public void update(int pos) {
            }

            @Override
            public void add(int pos) {
                Intent intent = new Intent(EditSeniorActivity.this, VideoChooseAgainActivity.class);
                intent.putExtra("from", "EditSeniorActivity");
                // Passes the number of free slots under a cap of six clips; with four clips on the
                // strip the chooser is told 2.
                intent.putExtra("size", 6 - parentLayout.datas.size());
                startActivityForResult(intent, 10001);
            }

            @Override
            public void copy(int pos) {
                MediaMode_video d = parentLayout.datas.get(pos);
                // A separate entry with the same path and points is inserted, also in place of
                // the source's object that the strip gave its copy, and its clip goes into the
                // track at the same index, keeping list and track aligned. The list entry is added
                // even when insertClip returns null.
                MediaMode_video copy = new MediaMode_video(d.getUrl(), d.getTime(), d.getName());
                copy.inpoint = d.inpoint;
                copy.outpoint = d.outpoint;
                VideoChooseActivity.dataListnormal.add(pos + 1, copy);
                parentLayout.datas.set(pos + 1, copy);
                parentLayout.getChildAt(pos + 1).setTag(copy);
                NvsVideoClip nvsVideoClip = m_videoTrack.insertClip(d.getUrl(), pos + 1);
                copy.videoClip = nvsVideoClip;
                if (nvsVideoClip == null) {
                    Log.e("bilang", "copy 失败");
                }

            }

            @Override
            public void delete(int pos) {
                // The list entry is removed only after the track removal succeeds, so a failed
                // removal leaves list and track matching; the entry is removed as an object via
                // remove(Object), not by index.
                if (!m_videoTrack.removeClip(pos, false)) {
                    Log.e("bilang", "removeClip 失败");
                } else {
                    MediaMode_video d = parentLayout.datas.get(pos);
                    VideoChooseActivity.dataListnormal.remove(d);
                }
            }

            @Override
            public void edit(int pos) {
                // Edit, split and change all open the clip screen with the same request code and
                // differ only in type (1, 2, 3); the result code that screen returns tells
                // onActivityResult what to apply.
                Intent intent = new Intent(EditSeniorActivity.this, EditSeniorClipActivity.class);
                intent.putExtra("index", pos);
                intent.putExtra("videopath", parentLayout.datas.get(pos).getUrl());
                intent.putExtra("intpoint", parentLayout.datas.get(pos).inpoint);
                intent.putExtra("outpoint", parentLayout.datas.get(pos).outpoint);
                intent.putExtra("type", 1);
                startActivityForResult(intent, 10001);
            }

            @Override
            public void split(int pos) {
                Intent intent = new Intent(EditSeniorActivity.this, EditSeniorClipActivity.class);
                intent.putExtra("index", pos);
                intent.putExtra("videopath", parentLayout.datas.get(pos).getUrl());
                intent.putExtra("intpoint", parentLayout.datas.get(pos).inpoint);
                intent.putExtra("outpoint", parentLayout.datas.get(pos).outpoint);
                intent.putExtra("type", 2);
                startActivityForResult(intent, 10001);

            }

            @Override
            public void change(int pos) {
                // Only index and path are sent, so for a change the clip screen receives no trim
                // points.
                Intent intent = new Intent(EditSeniorActivity.this, EditSeniorClipActivity.class);
                intent.putExtra("index", pos);
                intent.putExtra("videopath", parentLayout.datas.get(pos).getUrl());
                intent.putExtra("type", 3);
                startActivityForResult(intent, 10001);

            }

        });
    }

    /**
     * Index of the clip last picked for sorting, set by the strip's sort callback and passed to
     * changeSort when the panel closes; 0 until a sort happens.
     */
    int position;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Branches on the result code, not the request code, since every launch in this class uses
        // 10001.
        if (resultCode == 10002) {  //继续添加
            if (data != null) {
                Log.e("bilang", "添加数据返回");
                ArrayList<String> listExtra = data.getStringArrayListExtra(KEY_VIDEO_PATH);
                // Each path is appended at the track's end and added to sortUrl even when
                // appendClip returns null, while m_clips only receives non-null clips. After a
                // failure m_clips can therefore hold fewer entries than sortUrl. The strip is
                // rebuilt once, after the loop.
                for (int i = 0; i < listExtra.size(); i++) {
                    final NvsVideoClip clip = m_videoTrack.appendClip(listExtra.get(i));
                    // New entries start with a time of 0 and an empty name.
                    MediaMode_video video = new MediaMode_video(listExtra.get(i), 0, "");
                    Log.e(TAG, "clipurl==" + listExtra.get(i));
                    video.videoClip = clip;
                    if (clip == null) {
                        Log.e("bilang", "clip==是空的麻痹");
                    } else {
                        m_clips.add(clip);
                    }
                    sortUrl.add(video);
                }
                parentLayout.initData(sortUrl);
            }
        } else if (resultCode == 10003) {  //更新片段入点和出点
            // Only the strip's entry gets the new points; the track is not changed here. Missing
            // extras fall back to index 0 and points of 0.
            int index = data.getIntExtra("index", 0);
            parentLayout.datas.get(index).inpoint = data.getLongExtra("intpoint", 0);
            parentLayout.datas.get(index).outpoint = data.getLongExtra("outpoint", 0);

        } else if (resultCode == 10004) {  //分割片段
            int index = data.getIntExtra("index", 0);
            long intpoint = data.getLongExtra("intpoint", 0);
            long outpoint = data.getLongExtra("outpoint", 0);
            MediaMode_video mediaMode_video1 = sortUrl.get(index);
            // The first half keeps its start and ends at the split point; the new entry runs
            // from the split point to outpoint. With intpoint 3000000 and outpoint 8000000 on an
            // untrimmed clip, the halves are 0–3 s and 3–8 s at TIMEBASE units.
            mediaMode_video1.outpoint = intpoint;
            final MediaMode_video mediaMode_video2 = new MediaMode_video(mediaMode_video1.getUrl(), mediaMode_video1.getTime(), mediaMode_video1.getName());
            mediaMode_video2.inpoint = intpoint;
            mediaMode_video2.outpoint = outpoint;
            // The second half takes whatever clip the track holds at index + 1, so the track must
            // already contain the split clip there for list and track to line up.
            mediaMode_video2.videoClip = m_videoTrack.getClipByIndex(index + 1);
            sortUrl.add(index + 1, mediaMode_video2);
            // m_clips receives the same clip at the same position, so it stays parallel to
            // sortUrl.
            m_clips.add(index + 1, mediaMode_video2.videoClip);
            // The strip is rebuilt on the main thread 100 ms later instead of immediately.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    parentLayout.initData(sortUrl);
                }
            }, 100);
            Log.e("bilang", "sortUrl数量" + sortUrl.size());
        }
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
        parentLayout = (VideoClipParentLayout) findViewById(R.id.videoclipparentlayout);
        view_divider = findViewById(R.id.view_divider);
        coverView = (MyLinearLayout) findViewById(R.id.coverView);
        layout_choose_video = (LinearLayout) findViewById(R.id.layout_choose_video);
        mRecyclerView = (RecyclerView) findViewById(R.id.dynamicGridView);

    }

    private void initLiveWindow() {
        if (m_timeline == null) {
            Log.e(TAG, "创建timeline为空");
        } else {
            Log.e(TAG, "创建timeline成功");
        }
        // Must run after initView, because the preview view and the time labels are looked up
        // there.
        m_streamingContext.connectTimelineWithLiveWindow(m_timeline, m_liveWindow);   //连接播放器

        // A 15,000,000-unit timeline passes 15000 to Int2Date and sets the seek-bar maximum to
        // 15,000,000, so progress from the handler uses the same units. The int casts hold up to
        // 2,147,483,647 units, about 35 minutes at TIMEBASE.
        videoAllTime.setText("" + ViewUtil.Int2Date((int) (m_timeline.getDuration() / 1000f)));
        Log.e(TAG, "时长长度==" + m_timeline.getDuration() / TIMEBASE / 1f);
        videoSeekBar.setMax((int) (m_timeline.getDuration()));
        m_currentClip = m_videoTrack.getClipByIndex(0);
        m_timer = new Timer();
        if (m_streamingContext != null || m_timeline != null) {
            // Seeks to time 0 so the preview shows the first frame before playback starts.
            m_streamingContext.seekTimeline(m_timeline, 0, 1, 0);
        }
    }

    private void initListener() {
        // This activity receives playback, compile and engine-state callbacks from the shared
        // context.
        m_streamingContext.setPlaybackCallback(this);
        m_streamingContext.setCompileCallback(this);
        m_streamingContext.setStreamingEngineCallback(this);
        coverView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Passes the click to event tracing before handling it.
        NBSEventTrace.onClickEvent(view);
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            // Tapping the dimmed cover closes the sort panel, which also applies the chosen
            // position to the strip.
            case R.id.coverView:
                hideSort();
                break;
        }
    }

    public void initRecyer() {

        // Three columns; orientation 1 is vertical, and the layout is not reversed.
        mLayoutManager = new GridLayoutManager(this, 3, 1, false);
        // drag & drop manager
        mRecyclerViewDragDropManager = new RecyclerViewDragDropManager();
        // A drag may start on long press or on movement; the dragged item stays fully opaque.
        mRecyclerViewDragDropManager.setInitiateOnMove(true);
        mRecyclerViewDragDropManager.setInitiateOnLongPress(true);
        mRecyclerViewDragDropManager.setDragStartItemAnimationDuration(250);
        mRecyclerViewDragDropManager.setDraggingItemAlpha(1.0f);
        mRecyclerViewDragDropManager.setOnItemDragEventListener(new RecyclerViewDragDropManager.OnItemDragEventListener() {
            @Override
            public void onItemDragMoveDistanceUpdated(int offsetX, int offsetY) {

            }

            @Override
            public void onItemDragStarted(int position) {
            }

            @Override
            public void onItemDragPositionChanged(int fromPosition, int toPosition) {

            }

            @Override
            public void onItemDragFinished(int fromPosition, int toPosition, boolean result) {
                // Every finished drag sends a usage event, whether or not the item changed
                // position.
                PushLogUtils.pushXHCVideo("android:5-3", "action=editphoto_new");
                Logger.e(getClass().getName(), fromPosition + "：" + toPosition);
            }
        });
        myItemAdapter = new VideoChooseDraggableGridAdapter(this, sortUrl, true);
        mWrappedAdapter = mRecyclerViewDragDropManager.createWrappedAdapter(myItemAdapter);
        final GeneralItemAnimator animator = new DraggableItemAnimator();
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mWrappedAdapter);  // requires *wrapped* adapter
        mRecyclerView.setItemAnimator(animator);
        // Attached after the adapter and animator are set, so the manager handles touches on this
        // list.
        mRecyclerViewDragDropManager.attachRecyclerView(mRecyclerView);
        myItemAdapter.setItemMovelistener(new VideoChooseDraggableGridAdapter.moveItemLayoutListener() {
            @Override
            public void move(int from, int to) {

                // The strip is rebuilt from sortUrl, the list the adapter shows. The same from-to
                // move is then applied to the track, keeping the track's clip order matching the
                // list.
                parentLayout.initData(sortUrl);
                parentLayout.requestLayout();
                parentLayout.invalidate();
                Log.e("bilang", "from==" + from + "---to==" + to);
                m_videoTrack.moveClip(from, to);
            }
        });
    }

    public void showSort() {
        // Acts only when the panel is hidden, so repeated sort taps don't restart the slide-up
        // animation.
        if (layout_choose_video.getVisibility() == View.GONE) {
            coverView.setVisibility(View.VISIBLE);
            view_divider.setVisibility(View.VISIBLE);
            Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.anim_up);
            layout_choose_video.startAnimation(animation);
            layout_choose_video.setVisibility(View.VISIBLE);
        }
    }

    public void hideSort() {
        if (layout_choose_video.getVisibility() == View.VISIBLE) {
            // Applies the stored position before hiding; because this runs only while the panel is
            // visible, the order is applied once per opening.
            parentLayout.changeSort(position);
            coverView.setVisibility(View.GONE);
            view_divider.setVisibility(View.GONE);
            Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.anim_down);
            layout_choose_video.startAnimation(animation);
            layout_choose_video.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStreamingEngineStateChanged(int i) {

    }

    @Override
    public void onFirstVideoFramePresented(NvsTimeline nvsTimeline) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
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
        // Stop and end both reset the play icon and cancel the seek-bar task and timer; end also
        // rewinds and shows the replay image.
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
        videoPlayPause.setVisibility(View.VISIBLE);
        videoPlay.setBackgroundResource(R.drawable.iv_funtion_play);
        videoPlayPause.setBackgroundResource(R.drawable.replay_simplify);
        // Rewinding at end of stream makes the next play start from the beginning.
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

    /**
     * Created on the activity's main thread, so its messages and posted runnables run there and
     * may touch views.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case UPDATE_SEEKBAR:
                    if (m_streamingContext != null) {
                        // Bar and label read the same playback position; the bar takes raw
                        // timeline units to match its maximum, while the label divides by 1000
                        // first.
                        videoSeekBar.setProgress((int) (m_streamingContext.getTimelineCurrentPosition(m_timeline)));
                        videoStartTime.setText(ViewUtil.Int2Date((int) ((m_streamingContext.getTimelineCurrentPosition(m_timeline)) / 1000f)));
                    }
                    break;
            }
        }
    };

}
