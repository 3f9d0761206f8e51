/*
 * Lists the device's videos in a grid and lets the user check clips into a drag-sortable strip,
 * then returns the chosen paths as result 10002. The selection lives in the static list videoUrls,
 * which the draggable adapter is built over and which onDestroy clears. onCreate must run
 * initView, which builds that adapter, before getVideos, which fills the grid and registers the
 * check listener on the grid adapter. Checks, preview results and grid taps all go through
 * addVideoUrl. When no clips are found, a message to durationHandler shows the large record entry
 * instead.
 */
package com.obrotia.redlips.activity.picker;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.h6ah4i.android.widget.advrecyclerview.animator.DraggableItemAnimator;
import com.h6ah4i.android.widget.advrecyclerview.animator.GeneralItemAnimator;
import com.h6ah4i.android.widget.advrecyclerview.draggable.RecyclerViewDragDropManager;
import com.h6ah4i.android.widget.advrecyclerview.utils.WrapperAdapterUtils;
import com.lidroid.xutils.http.client.HttpRequest;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.orhanobut.Logger;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.activity.PreviewVideoActivity;
import com.obrotia.redlips.activity.photopicker.BaseActivity;
import com.obrotia.redlips.activity.photopicker.PhotoPickerActivity;
import com.obrotia.redlips.activity.photopicker.beans.PhotoFloder;
import com.obrotia.redlips.activity.photopicker.utils.FileUtil;
import com.obrotia.redlips.activity.photopicker.utils.PhotoUtils;
import com.obrotia.redlips.activity.picker.adapter.VideoChooseAdapter;
import com.obrotia.redlips.activity.picker.adapter.VideoChooseDraggableGridAdapter;
import com.obrotia.redlips.activity.videopicker.SelectVideoCoverActivity;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.choosevideo.MediaMode_video;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.record.Util;
import com.obrotia.redlips.utils.ConstantS;
import com.obrotia.redlips.utils.StringUtil;
import com.obrotia.redlips.utils.ToastUtils;
import com.obrotia.redlips.utils.ViewUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 再次选择视频，支持拖拽排序
 */
public class VideoChooseAgainActivity extends BaseActivity implements View.OnClickListener {
    private GridView mGridView;
    private ListView mFloderListView;
    private ImageView mIvVideoShot;
    private TextView mPhotoNameTV;
    private TextView tvBack;
    private TextView tvOK;
    /**
     * Key of the camera-roll folder in the map from PhotoUtils.getVideo; getVideos reads the clip
     * list under this key whenever that map is non-empty.
     */
    public static final String ALL_PHOTO = "相机胶卷";
    private Intent intent;
    private VideoChooseAdapter mVideoAdapter;
    private Map<String, PhotoFloder> mFloderMap;
    public String TAG = "VideoChooseActivity";
    /**
     * Clips shown in the grid; grid position p maps to index p - 1, because position 0 is the
     * camera cell the adapter shows via setmIsShowCamera(true).
     */
    public List<MediaMode_video> mediaMode_videos = new ArrayList<>();
    /*** 拖拽列表 */
    private RecyclerView mRecyclerView;
    private RecyclerViewDragDropManager mRecyclerViewDragDropManager;
    private GridLayoutManager mLayoutManager;
    private LinearLayout layout_choose_video;
    /**
     * Static, so a selection outlives one instance; it is handed to the draggable adapter in
     * initRecycleView and emptied in onDestroy.
     */
    public static List<MediaMode_video> videoUrls = new ArrayList<MediaMode_video>();
    private RecyclerView.Adapter mWrappedAdapter;
    /**
     * Static so getVideoSortUrl can reach it without an instance; it is null before
     * initRecycleView and after onDestroy.
     */
    private static VideoChooseDraggableGridAdapter myItemAdapter;
    public static String dtName = "";
    String from = "";
    static int allTime;
    /**
     * 选择视频个数
     */
    public static int chooseSize = 5;
    private ImageView default_video;
    private ImageView first_video;
    Handler handler = new Handler();
    private String videopath;

    /**
     * 获取视频选择adapter
     *
     * @return
     */
    public VideoChooseAdapter getAdapter() {
        // Stays null until getVideos finds at least one clip, so callers must handle a null
        // result.
        if (mVideoAdapter != null) {
            return mVideoAdapter;
        }
        return null;
    }

    @Override
    protected void onDestroy() {
        // The temp crop folder is also cleared in initView, so it is empty both when the screen
        // opens and after it closes.
        FileUtil.deleteFile(Util.getAppCropVideoTmpPath(this).getAbsolutePath());
        // Drag manager, RecyclerView adapter and wrapper are each dropped and nulled so none of
        // them keeps a reference to this finished activity.
        if (mRecyclerViewDragDropManager != null) {
            mRecyclerViewDragDropManager.release();
            mRecyclerViewDragDropManager = null;
        }
        if (mRecyclerView != null) {
            mRecyclerView.setItemAnimator(null);
            mRecyclerView.setAdapter(null);
            mRecyclerView = null;
        }
        if (mWrappedAdapter != null) {
            WrapperAdapterUtils.releaseAll(mWrappedAdapter);
            mWrappedAdapter = null;
        }
        // Clearing the static selection and adapter means the next instance starts empty;
        // getVideoSortUrl must not be called after this, since it dereferences myItemAdapter.
        videoUrls.clear();
        myItemAdapter = null;
        // Taken out of the registry so exitActivity does not try to finish an instance that is
        // already gone.
        lists.remove(this);
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_choose);
        // The config request is asynchronous and does not block. initView must precede getVideos,
        // which uses mPhotoNameTV and mGridView.
        getRecordTimeLength();
        initArgs();
        initView();
        getVideos();

        BaseApplication.canGotoCamera = true;
        getViewHeight();
        // Removes leftover files in the tmp subfolder of the shot-video temp path each time the
        // screen opens.
        ViewUtil.deleteAllFile(Util.getAppShotVideoTmpPath(this) + "/tmp");
        addActivity(this);
    }

    private void initArgs() {
        Intent intent = getIntent();
        from = intent.getStringExtra("from");
        // The size extra is honoured only when "from" is "EditSeniorActivity": from that screen
        // with size 3, chooseSize becomes 3; with from null, it becomes 5.
        int size = intent.getIntExtra("size", 5);
        if (!StringUtil.isStringEmpty(from) && from.equals("EditSeniorActivity")) {
            chooseSize = size;
        } else {
            chooseSize = 5;
        }
    }

    /**
     * Registry of live instances: filled by addActivity in onCreate, trimmed in onDestroy, and
     * walked by exitActivity to finish them all.
     */
    private static List<Activity> lists = new ArrayList<Activity>();

    public static void addActivity(Activity activity) {
        lists.add(activity);
    }

    public static void exitActivity() {
        if (lists != null && lists.size() > 0) {
            for (Activity activity : lists) {
                activity.finish();
            }
        }
    }

    private void getRecordTimeLength() {
        // On success, the "sec" integer in the JSON held in resp.data becomes
        // ConstantS.UPLOAD_VIDEO_TIMEMAX; on failure the previous value is kept.
        NetWorkManager.getInstance().request("https://www.videoapp.example/api2/video/get_upload_config", null, HttpRequest.HttpMethod.GET, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean resp) {
                ConstantS.UPLOAD_VIDEO_TIMEMAX = JSONObject.parseObject(resp.data).getInteger("sec");
            }

            @Override
            public void onFailure(ErrorRespBean resp) {
            }
        });
    }

    public void getViewHeight() {
        //从Window绘制内容区域开始进行获取高度
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Rect outRect2 = new Rect();
                getWindow().findViewById(Window.ID_ANDROID_CONTENT).getDrawingRect(outRect2);//activity内容的高度和宽度
                int top = getWindow().findViewById(Window.ID_ANDROID_CONTENT).getTop();//状态栏和标题栏的高度之和
                ConstantS.SCREENWINDOWHIGNT = outRect2.height();
            }
        }, 1000);
    }

    private void initView() {
        dtName = getIntent().getStringExtra("DTNAME");
        PhotoPickerActivity.addActivity(this);

        mGridView = (GridView) findViewById(R.id.video_gridview);
        mPhotoNameTV = (TextView) findViewById(R.id.floder_name);
        mPhotoNameTV.setVisibility(View.INVISIBLE);
        mIvVideoShot = (ImageView) findViewById(R.id.iv_novideo_big);
        layout_choose_video = (LinearLayout) findViewById(R.id.layout_choose_video);
        // The record image is square at a quarter of the screen width plus 10 px; on a 1080 px
        // wide screen that is 270 + 10 = 280 px.
        int sc = Util.getScreenWidth(this);
        ViewGroup.LayoutParams layoutParams = mIvVideoShot.getLayoutParams();
        layoutParams.height = sc / 4 + 10;
        layoutParams.width = sc / 4 + 10;
        mIvVideoShot.setLayoutParams(layoutParams);
        findViewById(R.id.btn_back).setOnClickListener(this);
        tvOK = (TextView) findViewById(R.id.btn_next);
        tvOK.setOnClickListener(this);

        mIvVideoShot.setOnClickListener(this);
        mRecyclerView = (RecyclerView) findViewById(R.id.dynamicGridView);
        ll_dan = (LinearLayout) findViewById(R.id.ll_dan);
        first_video = (ImageView) findViewById(R.id.first_video);
        default_video = (ImageView) findViewById(R.id.default_video);
        first_video.setOnClickListener(this);
        default_video.setOnClickListener(this);

        initRecycleView();
        // Clears the temp crop folder before any clip is picked, matching the cleanup in
        // onDestroy.
        FileUtil.deleteFile(Util.getAppCropVideoTmpPath(this).getAbsolutePath());
    }

    private LinearLayout ll_dan;


    public void initRecycleView() {
        // drag & drop manager
        int columnCount = 6;
        mLayoutManager = new GridLayoutManager(this, columnCount);

        mRecyclerViewDragDropManager = new RecyclerViewDragDropManager();
        // A drag can begin either on move or on long press; alpha 1.0 keeps the dragged item fully
        // opaque.
        mRecyclerViewDragDropManager.setInitiateOnMove(true);
        mRecyclerViewDragDropManager.setInitiateOnLongPress(true);
        mRecyclerViewDragDropManager.setDragStartItemAnimationDuration(250);
        mRecyclerViewDragDropManager.setDraggingItemAlpha(1.0F);
        // drag sort listener
        mRecyclerViewDragDropManager.setOnItemDragEventListener(new RecyclerViewDragDropManager.OnItemDragEventListener() {
            @Override
            public void onItemDragStarted(int position) {

            }

            @Override
            public void onItemDragPositionChanged(int fromPosition, int toPosition) {

            }

            @Override
            public void onItemDragFinished(int fromPosition, int toPosition, boolean result) {
                // Only logs the move; callers read the resulting order through getVideoSortUrl.
                Logger.e(getClass().getName(), fromPosition + "：" + toPosition);
            }

            @Override
            public void onItemDragMoveDistanceUpdated(int offsetX, int offsetY) {

            }
        });

        // Built over the static videoUrls, so items that addVideoUrl adds or removes show up once
        // notifyDataSetChanged is called.
        myItemAdapter = new VideoChooseDraggableGridAdapter(this, videoUrls);

        mWrappedAdapter = mRecyclerViewDragDropManager.createWrappedAdapter(myItemAdapter);      // wrap for dragging
        final GeneralItemAnimator animator = new DraggableItemAnimator(); // DraggableItemAnimator

        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mWrappedAdapter);  // requires *wrapped* adapter
        mRecyclerView.setItemAnimator(animator);
        // for drag & drop
        mRecyclerViewDragDropManager.attachRecyclerView(mRecyclerView);
    }

    public static List<MediaMode_video> getVideoSortUrl() {
        // Returns the draggable adapter's own data list, which is the order after any drag; it
        // fails if no adapter exists.
        return myItemAdapter.dataList;
    }

    private void getVideos() {
        mPhotoNameTV.setText("相机胶卷");

        // Clears earlier results so a repeat call does not stack clips twice in mediaMode_videos.
        if (mFloderMap != null) {
            mFloderMap.clear();
        }
        if (mediaMode_videos != null) {
            mediaMode_videos.clear();
        }
        mFloderMap = PhotoUtils.getVideo(getApplicationContext());
        // When no folder is found, message 10001 makes durationHandler show the record entry,
        // because mediaMode_videos is then empty.
        if (mFloderMap.size() < 1) {//没有视频，空视频显示手机录制
            Message m = durationHandler.obtainMessage();
            m.what = 10001;
            durationHandler.sendMessage(m);
        } else {
            mediaMode_videos.addAll(mFloderMap.get(ALL_PHOTO).getMediaModeVideolist());
            if (mediaMode_videos.size() > 0) {
                mVideoAdapter = new VideoChooseAdapter(this);
                mVideoAdapter.setActivity(this);
                mVideoAdapter.setDatas(mediaMode_videos);
                mVideoAdapter.setmIsShowCamera(true);
                mGridView.setAdapter(mVideoAdapter);
                mVideoAdapter.notifyDataSetChanged();

                // 整理文件夹列表，相机胶卷置顶
                final Set<String> keys = mFloderMap.keySet();

                List<PhotoFloder> mTempFloderList = new ArrayList<PhotoFloder>();
                for (Iterator<String> it = keys.iterator(); it.hasNext(); ) {
                    String key = it.next();
                    // 其实就是相机胶卷
                    if (ALL_PHOTO.equals(key)) {
                        PhotoFloder floder = mFloderMap.get(key);
                        floder.setIsSelected(true);
                        mTempFloderList.add(0, floder);
                    } else {
                        mTempFloderList.add(mFloderMap.get(key));
                    }
                }
                // Tapping the folder name only records the click event; it opens no folder list.
                mPhotoNameTV.setOnClickListener(new View.OnClickListener() {
                    @TargetApi(Build.VERSION_CODES.KITKAT)
                    @Override
                    public void onClick(View v) {
                        NBSEventTrace.onClickEvent(v);
                    }
                });
                // Must come after mVideoAdapter is created, since initListener registers the check
                // listener on it.
                initListener();
            } else {
                Message m = durationHandler.obtainMessage();
                m.what = 10001;
                durationHandler.sendMessage(m);
            }

        }
    }

    /* -----------------------------------------
    / 没有视频时显示录制入口
    /------------------------------------------*/
    private Handler durationHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The large record image shows only while there are no clips to pick from.
            if (msg.what == 10001) {
                if (mediaMode_videos.size() > 0) {
                    mIvVideoShot.setVisibility(View.GONE);
                } else {
                    mIvVideoShot.setVisibility(View.VISIBLE);
                }
            }
        }
    };


    @Override
    public void onClick(View v) {
        // The click is traced and passed to the base class before this screen handles its own
        // buttons.
        NBSEventTrace.onClickEvent(v);
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_next:
                nextJoinActivity();
                break;
            case R.id.iv_novideo_big:
                // Checks the camera permission through the package manager; if it is not granted,
                // a toast is shown and the camera screen is not opened.
                PackageManager pm = getPackageManager();
                boolean permission = (pm.checkPermission(Manifest.permission.CAMERA, getPackageName()) == PackageManager.PERMISSION_GRANTED);
                if (!permission) {
                    showToast("唇蜜，请开启摄像头权限", Toast.LENGTH_LONG);
                    return;
                }
                intent = new Intent();
                intent.setClass(VideoChooseAgainActivity.this, PhotoCarmeraActivity.class);
                startActivityForResult(intent, RECORD_REQUEST);
                break;
            case R.id.first_video:
                // Both thumbnails open cover selection with videopath, the clip checked most
                // recently, which is still null if nothing was checked.
                toNextActivity();
                break;
            case R.id.default_video:
                toNextActivity();
                break;
            default:
                break;
        }
    }

    public static final int RECORD_REQUEST = 100;
    public static final String TO_VIDEO_INT = "PHOTO_TO_VIDEO";

    private void initListener() {
        mVideoAdapter.setItemCheckedListener(new VideoChooseAdapter.itemCheckedListener() {
            @Override
            public void itemCheckedListener(int position, boolean isCheck) {
                // Position 0 is the camera cell, which opens the recorder without waiting for a
                // result; every other position adds or removes a clip.
                if (position == 0) {
                    intent = new Intent();
                    intent.setClass(VideoChooseAgainActivity.this, PhotoCarmeraActivity.class);
                    startActivity(intent);
                    return;
                } else {
                    addVideoUrl(position, isCheck);
                }
            }

            @Override
            public void simpleLookListener(int position, String url, boolean isCheck) {
                if (position == 0) {
                    intent = new Intent();
                    intent.setClass(VideoChooseAgainActivity.this, PhotoCarmeraActivity.class);
                    startActivity(intent);
                    return;
                } else {
                    Intent intentPreView = new Intent(VideoChooseAgainActivity.this, PreviewVideoActivity.class);
                    intentPreView.putExtra("videoPath", url);
                    Log.e(TAG, "url===" + url);
                    intentPreView.putExtra("position", position);
                    intentPreView.putExtra("ischoose", isCheck);
                    Log.e(TAG, "选中===" + isCheck);
                    // Request code 10001; the preview's reply is handled by result code 10002 in
                    // onActivityResult, which reads "position" and "ischeck" from it.
                    startActivityForResult(intentPreView, 10001);
                }
            }
        });
    }


    private void toNextActivity() {
        Intent intent = new Intent();
        intent.setClass(VideoChooseAgainActivity.this, SelectVideoCoverActivity.class);
        intent.putExtra("videoPath", videopath);
        startActivity(intent);
    }

    /**
     * position is a grid position, so the video index is position - 1. A missing file is ignored
     * when adding and a clip already selected is not added twice; the clip last checked is the one
     * toNextActivity passes on for its cover. The selection panel slides up on the first add and
     * down when the last clip is removed, and the next button turns dark only while something is
     * selected.
     */
    private void addVideoUrl(int position, boolean isCheck) {

        if (isCheck) {//添加视频至列表
            File file = new File(mediaMode_videos.get(position - 1).getUrl());
            if (!file.exists()) {
                ToastUtils.showAtCenter(this, "请检查视频是否已经被删除");
                return;
            }
            // Set before the duplicate check, so checking an already selected clip again still
            // makes it the clip sent on for its cover.
            videopath = mediaMode_videos.get(position - 1).getUrl();
            if (videoUrls.contains(mediaMode_videos.get(position - 1))) {
                return;
            }
            videoUrls.add(mediaMode_videos.get(position - 1));
            myItemAdapter.notifyDataSetChanged();
            // The slide-up runs only while the panel is hidden, so later adds do not replay it.
            if (layout_choose_video.getVisibility() == View.GONE) {
                Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.anim_up);
                layout_choose_video.startAnimation(animation);
                layout_choose_video.setVisibility(View.VISIBLE);
            }
        } else {//移除指定视频
            if (videoUrls.contains(mediaMode_videos.get(position - 1))) {
                videoUrls.remove(mediaMode_videos.get(position - 1));
            }
            myItemAdapter.notifyDataSetChanged();
            // The panel slides down only once the selection is empty and the panel is still
            // visible.
            if (videoUrls.size() < 1) {
                if (layout_choose_video.getVisibility() == View.VISIBLE) {
                    Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.anim_down);
                    layout_choose_video.startAnimation(animation);
                    layout_choose_video.setVisibility(View.GONE);
                }
            }
        }

        if (videoUrls.size() > 0) {
            tvOK.setTextColor(getResources().getColor(R.color.black_95));
        } else {
            tvOK.setTextColor(getResources().getColor(R.color.gray));
        }
    }

    ArrayList<String> videourlList;

    private void nextJoinActivity() {
        gotoVideoJoinActivity();
    }

    private void gotoVideoJoinActivity() {

        // Each clip must satisfy 3000 <= time < 600000 ms. With clips of 5000 and 2000 ms, the
        // second fails with a toast for clip 2, and the method returns without setting a result.
        if (videoUrls.size() >= 1) {

            videourlList = new ArrayList<>();
            for (int i = 0; i < videoUrls.size(); i++) {
                MediaMode_video mediaMode = videoUrls.get(i);
                if (mediaMode.getTime() < 3000) {
                    showToast("第" + (i + 1) + "条视频最短时长少于3秒哦", Toast.LENGTH_SHORT);
                    return;
                } else if (mediaMode.getTime() >= 600000) {
                    showToast("第" + (i + 1) + "条视频最长时长少于10分钟哦", Toast.LENGTH_SHORT);
                    return;
                }
                // Paths are collected in videoUrls order, not in grid order.
                videourlList.add(mediaMode.getUrl());

            }
            Intent intent = new Intent();
            intent.putStringArrayListExtra("video_path", videourlList);
            // The caller receives the paths under "video_path" with result code 10002, and this
            // screen closes.
            setResult(10002, intent);
            finish();
        } else {
            showToast("请选择视频", Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Handled by result code alone, whatever the request code. "position" is a grid position,
        // hence the - 1, and the grid item shows checked only if the selection took it.
        if (resultCode == 10002) {
            // Falls back to position -1 and unchecked when the extras are absent.
            int poistion = data.getIntExtra("position", -1);
            boolean check = data.getBooleanExtra("ischeck", false);
            addVideoUrl(poistion, check);
            mediaMode_videos.get(poistion - 1).setIsClicked(videoUrls.contains(mediaMode_videos.get(poistion - 1)));
            mVideoAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes the screen, and the base handling still runs afterward.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
