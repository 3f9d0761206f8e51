/*
 * Lets the user pick videos stored on the device and send them on for publishing or joining.
 * onCreate builds the views, fetches the upload length limit and loads the videos, grouped by
 * folder through PhotoUtils, into mediaMode_videos, which the grid shows; from API 18 up the first
 * grid cell starts recording. Below API 18 a tapped video plays and is later passed to
 * PublishActivity. From API 18 up, up to six tapped videos are numbered in videoUrls, each goes to
 * VideoJoinActivity for cropping, the returned clips gather in crop_mediaMode_videos, and the
 * complete button checks their total length and joins them into one file for EditActivity.
 * durationHandler links these steps to the UI: the cover frame, the loading dialogs and the
 * hand-off after joining.
 */
package com.obrotia.redlips.activity.photopicker;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.util.Pair;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.http.client.HttpRequest;
import com.orhanobut.Logger;
import com.pili.pldroid.player.PLMediaPlayer;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.activity.photopicker.adapters.FloderAdapter;
import com.obrotia.redlips.activity.photopicker.adapters.VideoAdapter;
import com.obrotia.redlips.activity.photopicker.adapters.VideoCropAdapter;
import com.obrotia.redlips.activity.photopicker.beans.PhotoFloder;
import com.obrotia.redlips.activity.photopicker.beans.PickerMediaVideo;
import com.obrotia.redlips.activity.photopicker.utils.FileUtil;
import com.obrotia.redlips.activity.photopicker.utils.PhotoUtils;
import com.obrotia.redlips.activity.photopicker.video.Utils;
import com.obrotia.redlips.activity.videopicker.EditActivity;
import com.obrotia.redlips.activity.videopicker.PublishActivity;
import com.obrotia.redlips.activity.widget.AspectLayout;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.choosevideo.MediaMode_video;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.photopicker.VideoJoinActivity;
import com.obrotia.redlips.record.FFmpegLib;
import com.obrotia.redlips.record.Util;
import com.obrotia.redlips.utils.ConstantS;
import com.obrotia.redlips.utils.PushLogUtils;
import com.obrotia.redlips.utils.StringUtil;
import com.obrotia.redlips.utils.ToastUtils;
import com.obrotia.redlips.utils.ViewUtil;
import com.obrotia.redlips.view.playerview.widget.MediaController;
import com.obrotia.redlips.view.playerview.widget.PlayMovieGLView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class VideoPickerActivity extends BaseActivity implements OnClickListener, PLMediaPlayer.OnErrorListener, PLMediaPlayer.OnCompletionListener, PLMediaPlayer.OnInfoListener,
        PLMediaPlayer.OnPreparedListener, PLMediaPlayer.OnVideoSizeChangedListener {

    /**
     * Screen height less 50 dp and the 25 dp taken as status bar height, all in pixels; set in
     * initView only from API 18 up.
     */
    private int scDistance;
    private VideoCropAdapter mVideoCropAdapter;
    private PopupWindow pop;
    private View top_tab_bar;
    private GridView crop_video_gridview;
    public TextView crop_video_count;
    public TextView crop_video_complete;
    private RelativeLayout crop_video_container;
    private int statusBarHeight;
    private GridView mGridView;
    /**
     * Folder name to folder, rebuilt on each getVideos; the ALL_PHOTO entry supplies the list
     * shown first.
     */
    private Map<String, PhotoFloder> mFloderMap;
    private VideoAdapter mVideoAdapter;
    private ListView mFloderListView;

    private TextView mPhotoNameTV;
    /**
     * Serves as the map key of the initial folder and as the title shown for it; the folder popup
     * always lists this folder first.
     */
    public static final String ALL_PHOTO = "相机胶卷";
    /**
     * Request codes that onActivityResult uses to tell a return from recording (RECORD_REQUEST)
     * from a cropped clip (CROP_REQUEST).
     */
    public static final int RECORD_REQUEST = 100;
    public static final int CROP_REQUEST = 101;
    private Intent intent;
    public static final String TO_VIDEO_INT = "PHOTO_TO_VIDEO";
    /**
     * Videos of the current folder, backing the grid adapter; it is cleared and refilled in place
     * on reload or folder switch. From API 18 up grid cell 0 is the camera, so grid position p
     * maps to index p - 1.
     */
    public List<MediaMode_video> mediaMode_videos = new ArrayList<MediaMode_video>();
    ArrayList<MediaMode_video> videourlList;
    /**
     * Clips returned by the crop screens, in the order they come back; toNext sums their lengths
     * and joins them in this order.
     */
    private List<PickerMediaVideo> crop_mediaMode_videos = new ArrayList<>();
    private ImageView mIvVideoShot;
    /**
     * How many videos are numbered so far; the next picked video gets videoNum + 1.
     */
    private int videoNum = 0;
    /**
     * Picked videos keyed by url. Insertion order is tap order and survives removals, so
     * gotoVideoJoinActivity can number the crop screens from it; ercoverAdapter copies these
     * entries' state back after a reload.
     */
    private LinkedHashMap<String, MediaMode_video> videoUrls = new LinkedHashMap<>();
    private ImageView mCoverImage;
    private View mBufferingIndicator;
    private ProgressDialog encodeDialog;
    private PlayMovieGLView mVideoView;
    private AspectLayout mAspectLayout;
    /**
     * Set by checkRotation; when true onVideoSizeChanged uses a square layout of screen width
     * instead of fitting the video's size.
     */
    private boolean isRountion;
    private ViewGroup.LayoutParams mLayoutParams;
    private View container;
    /**
     * Value read by Utils.CheckRotation; checkRotation gets 360 minus it.
     */
    private int mRotation = 1;
    /**
     * Below API 18, urls of tapped videos; gotoVideoPickerActivity publishes only the first.
     * Cleared on deselect and on each onResume.
     */
    private List<String> videoNormalUrls = new ArrayList<>();
    /**
     * Static, so it holds the last DTNAME extra read by any instance until another initView
     * overwrites it.
     */
    public static String dtName = "";
    private Pair<Integer, Integer> mScreenSize;
    private MediaController mMediaController;
    /**
     * True from API 18 up; selects the numbered multi-pick and crop path over the single-pick
     * publish path.
     */
    private boolean versionCodeBig = true;
    /**
     * Created with the activity on the main thread, so delayed tasks posted here run on the UI
     * thread.
     */
    Handler handler = new Handler();
    private int height;
    private View pop_view=null;
    /**
     * Sent by finishCropVideo when the joined file exists; msg.obj carries its path.
     */
    private static final int MSG_PADDING_DONE = 0x03;
    static int allTime;

    /**
     * Null until getVideos finds at least one video; a new adapter replaces it on every folder
     * switch.
     */
    public VideoAdapter getAdapter() {
        if (mVideoAdapter != null) {
            return mVideoAdapter;
        }
        return null;
    }

    /**
     * Null below API 18, where initView never creates the crop adapter.
     */
    public VideoCropAdapter getCropAdapter() {
        if (mVideoCropAdapter != null) {
            return mVideoCropAdapter;
        }
        return null;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView runs before initVideoView because the latter sets a listener on mIvVideoShot,
        // which initView looks up; getVideos runs after both since its 10001 message uses
        // mCoverImage and mMediaController.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_picker);
        initView();
        initVideoView();
        getRecordTimeLength();
        getVideos();
        BaseApplication.canGotoCamera = true;
        getViewHeight();
        // 每次进来都清理缓存
        ViewUtil.deleteAllFile(Util.getAppShotVideoTmpPath(this) + "/tmp");
    }

    private void getRecordTimeLength() {
        // Runs asynchronously; on success ConstantS.UPLOAD_VIDEO_TIMEMAX takes the "sec" field of
        // the response data, and on failure it keeps whatever value it held, which is what toNext
        // then checks against.
        NetWorkManager.getInstance().request("https://www.shop.example/api2/video/get_upload_config", null, HttpRequest.HttpMethod.GET, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean data) {
                Integer length = JSON.parseObject(data.data).getInteger("sec");
                ConstantS.UPLOAD_VIDEO_TIMEMAX = length;
            }

            @Override
            public void onFailure(ErrorRespBean data) {
            }
        });
    }

    public void getViewHeight() {
        // 获取view的真实高度
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                Rect frame = new Rect();
                getWindow().findViewById(Window.ID_ANDROID_CONTENT).getDrawingRect(frame);
                getWindow().findViewById(Window.ID_ANDROID_CONTENT).getTop();
                ConstantS.SCREENWINDOWHIGNT = frame.height();
            }
        }, 1000);
    }


    @Override
    public void onBackPressed() {
        // super finishes the activity first; playback is then paused.
        super.onBackPressed();
        mVideoView.pause();
    }
    private void initView() {
        // Reads the DTNAME extra into the static dtName, replacing any earlier value.
        dtName = getIntent().getStringExtra("DTNAME");
        PhotoPickerActivity.addActivity(this);

        mGridView = (GridView) findViewById(R.id.video_gridview);
        // The video cells take their own taps, so only the camera cell comes here: it starts recording.
        mGridView.setOnItemClickListener((parent, view, position, id) -> {
            if (mVideoAdapter.getIsShowCamera() && position == 0) {
                startActivityForResult(new Intent(this, VideoActivity.class), RECORD_REQUEST);
            }
        });
        mPhotoNameTV = (TextView) findViewById(R.id.floder_name);
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_next).setOnClickListener(this);
        crop_video_container = (RelativeLayout) findViewById(R.id.crop_video_container);
        mIvVideoShot = (ImageView) findViewById(R.id.iv_novideo_big);

        // The placeholder cover is square, a quarter of the screen width plus 10 px; a 1080 px
        // wide screen gives 280 × 280.
        int width = Util.getScreenWidth(this);
        ViewGroup.LayoutParams param = mIvVideoShot.getLayoutParams();
        param.width = width / 4 + 10;
        param.height = width / 4 + 10;
        mIvVideoShot.setLayoutParams(param);

        // Below API 18 the crop strip is hidden and only single-pick publishing is offered.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            crop_video_container.setVisibility(View.GONE);
            versionCodeBig = false;
        } else {
            versionCodeBig = true;
            crop_video_gridview = (GridView) findViewById(R.id.crop_video_gridview);
            mVideoCropAdapter = new VideoCropAdapter(this);
            mVideoCropAdapter.setActivity(this);
            mVideoCropAdapter.setDatas(crop_mediaMode_videos);
            crop_video_gridview.setAdapter(mVideoCropAdapter);
            crop_video_count = (TextView) findViewById(R.id.crop_video_count);
            // The count label starts at zero clips, from a string resource rendered as HTML.
            crop_video_count.setText(Html.fromHtml(getString(R.string.crop_video_count, 0)));
            crop_video_complete = (TextView) findViewById(R.id.crop_video_complete);
            crop_video_complete.setOnClickListener(this);

            statusBarHeight = Util.dipToPX(this, 25);
            scDistance = Util.getScreenHeight(getApplicationContext()) - Util.dipToPX(getApplicationContext(), 50) - statusBarHeight;
            // Empties the crop temp directory so no leftover files sit beside an empty clip list.
            FileUtil.deleteFile(Util.getAppCropVideoTmpPath(this).getAbsolutePath());
        }
    }

    private void initVideoView() {
        mAspectLayout = (AspectLayout) findViewById(R.id.aspect_layout);
        container = findViewById(R.id.video_player_container);
        mLayoutParams = container.getLayoutParams();
        // The player container is a square as wide as the screen.
        mLayoutParams.width = Util.getScreenWidth(this);
        mLayoutParams.height = mLayoutParams.width;
        container.setLayoutParams(mLayoutParams);
        mVideoView = (PlayMovieGLView) findViewById(R.id.video_view);
        mMediaController = (MediaController) findViewById(R.id.mediacontrol);
        mBufferingIndicator = findViewById(R.id.video_progress);
        mCoverImage = (ImageView) findViewById(R.id.video_player_coverimg);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The controller drives mVideoView; its play is what starts a video after setVideoPath.
        mMediaController.setMediaPlayer(mVideoView);
        mMediaController.setVisibility(View.VISIBLE);
        mIvVideoShot.setOnClickListener(this);
    }

    @Override
    public void onVideoSizeChanged(PLMediaPlayer mp, int width, int height) {
        // Fits the video inside the screen while keeping its aspect: with a 1920 × 1080 video on a
        // 1080 × 1920 screen, wr is 1.78, hr is 0.56, ratio is 1.78, giving 1080 × 607. A rotated
        // video instead gets a square of screen width.
        mScreenSize = com.pili.pldroid.player.common.Util.getResolution(this);
        float wr = (float) width / (float) mScreenSize.first;
        float hr = (float) height / (float) mScreenSize.second;
        float ratio = wr > hr ? wr : hr;
        int nw = (int) ((float) width / ratio);
        int nh = (int) ((float) height / ratio);
        if (!isRountion) {
            mLayoutParams = mAspectLayout.getLayoutParams();
            mLayoutParams.width = nw;
            mLayoutParams.height = nh;
            mAspectLayout.setLayoutParams(mLayoutParams);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(Util.getScreenWidth(this), Util.getScreenWidth(this));
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
        } else {
            mLayoutParams = mAspectLayout.getLayoutParams();
            mLayoutParams.width = Util.getScreenWidth(this);
            mLayoutParams.height = Util.getScreenWidth(this);
            mAspectLayout.setLayoutParams(mLayoutParams);
        }
    }

    /**
     * Reloads all folders from the device and resets the grid to ALL_PHOTO; with no folders it
     * returns before creating an adapter or updating the cover.
     */
    private void getVideos() {
        mPhotoNameTV.setText(ALL_PHOTO);

        if (mFloderMap != null) {
            mFloderMap.clear();
        }

        if (mediaMode_videos != null) {
            mediaMode_videos.clear();
        }

        mFloderMap = PhotoUtils.getVideo(getApplicationContext());

        if (mFloderMap.size() < 1) {
            return;
        }
        mediaMode_videos.addAll(mFloderMap.get(ALL_PHOTO).getMediaModeVideolist());
        if (mediaMode_videos.size() > 0) {
            // Message 10001 is sent on both paths so durationHandler sets the cover: the first
            // video's frame or the placeholder.
            Message msg = durationHandler.obtainMessage();
            msg.what = 10001;
            durationHandler.sendMessage(msg);
            mBufferingIndicator.setVisibility(View.GONE);
            // A fresh list carries no pick numbers; ercoverAdapter restores them afterwards when
            // called.
            for (int i = 0; i < mediaMode_videos.size(); i++) {
                mediaMode_videos.get(i).setNumber("");
            }
            mVideoAdapter = new VideoAdapter(this);
            mVideoAdapter.setActivity(this);
            mVideoAdapter.setDatas(mediaMode_videos);
            // Only from API 18 up does the grid get the camera cell, which is why checkVideoSize
            // subtracts one from the position.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                mVideoAdapter.setmIsShowCamera(false);
            } else {
                mVideoAdapter.setmIsShowCamera(true);
            }
            mGridView.setAdapter(mVideoAdapter);
            mVideoAdapter.notifyDataSetChanged();

            Set<String> set = mFloderMap.keySet();
            final List<PhotoFloder> floders = new ArrayList<PhotoFloder>();

            // The ALL_PHOTO folder goes to the front and is marked selected; others follow in the
            // map's key order.
            for (String key : set) {
                if (ALL_PHOTO.equals(key)) {
                    PhotoFloder fer = mFloderMap.get(key);
                    fer.setIsSelected(true);
                    floders.add(0, fer);
                } else {
                    floders.add(mFloderMap.get(key));
                }
            }
            // The listener keeps this floders list, so the popup shows folders as of the latest
            // getVideos.
            mPhotoNameTV.setOnClickListener(new OnClickListener() {
                @TargetApi(Build.VERSION_CODES.KITKAT)
                @Override
                public void onClick(View v) {
                    toggleFloderList(floders);
                }
            });
            initListener();
        } else {
            mBufferingIndicator.setVisibility(View.GONE);
            Message msg = durationHandler.obtainMessage();
            msg.what = 10001;
            durationHandler.sendMessage(msg);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses playback and drops the keep-screen-on flag that initVideoView set.
        if (mVideoView != null) {
            mVideoView.pause();
        }
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onResume() {
        super.onResume();
        mVideoView.onResume();
        // Below API 18, each time the screen comes back the single pick and every playing mark are
        // cleared, so the user must tap a video again before next.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2 && mediaMode_videos.size() > 0) {
            videoNormalUrls.clear();
            updateState();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the crop temp directory, which also holds croped_join.mp4 written by toNext.
        FileUtil.deleteFile(Util.getAppCropVideoTmpPath(this).getAbsolutePath());
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Back stops playback and closes; next goes on to cropping or publishing; complete joins
        // the cropped clips.
        switch (v.getId()) {
            case R.id.btn_back:
                if (mVideoView.isPlaying()) {
                    mVideoView.stopPlayback();
                }
                finish();
                break;
            case R.id.btn_next:
                PushLogUtils.pushXHCVideo("android:2-1", "action=editvideo");
                nextJoinActivity();
                break;
            case R.id.crop_video_complete:
                toNext();
                break;
            default:
                break;
        }
    }


    @Override
    public boolean onInfo(PLMediaPlayer iMediaPlayer, int i, int i1) {
        // Returning false leaves player info events unhandled.
        return false;
    }


    /**
     * 点击相应的点按钮的响应接口
     */
    private void initListener() {
        // The listener lives on the adapter instance, so it has to be set again each time a new
        // VideoAdapter is made, as getVideos and the folder switch do.
        mVideoAdapter.setItemCheckedListener(new VideoAdapter.itemCheckedListener() {
            @Override
            public void itemCheckedListener(int position, final boolean ischecked,
                                            final int num) {
                checkVideoSize(position, num);
            }
        });
    }

    /**
     * update play state
     */
    public void updateState() {
        // Clears every playing mark; callers then set the mark on the one video they start.
        for (MediaMode_video mediaMode : mediaMode_videos) {
            mediaMode.setPlaying(false);
        }
    }

    /**
     * 视频播放
     *
     * @param position
     * @param num      当前点击的选中图标占内容位置
     */
    public void checkVideoSizeNormal(int position, int num) {
        // Below API 18 there is no camera cell, so position indexes mediaMode_videos directly. A
        // clicked item is added to videoNormalUrls and played; an unclicked one empties the whole
        // list.
        if (mediaMode_videos.get(position).isClicked()) {
            videoNormalUrls.add(mediaMode_videos.get(position).getUrl());
            mCoverImage.setVisibility(View.GONE);
            mVideoView.setVideoPath(mediaMode_videos.get(position).getUrl());
            // 获取视频角度
            mRotation = Utils.CheckRotation(mediaMode_videos.get(position).getUrl());
            // 360 - mRotation: a reading of 0 gives 360 and portrait, 90 gives 270 and 270 gives
            // 90, both rotated; any other value leaves isRountion as it was.
            checkRotation(360 - mRotation, mediaMode_videos.get(position).getUrl());
            mMediaController.play();
            updateState();
            mediaMode_videos.get(position).setPlaying(true);
        } else {
            videoNormalUrls.clear();
            mediaMode_videos.get(position).setPlaying(false);
        }
        mVideoAdapter.notifyDataSetChanged();
    }

    public void checkVideoSize(int position, int num) {
        // Below API 18 the single-pick path handles the tap instead.
        if (!versionCodeBig) {
            checkVideoSizeNormal(position, num);
        } else {
            // A video whose file is gone only shows a toast; no pick state is changed here.
            if (!new File(mediaMode_videos.get(position - 1).getUrl()).exists()) {
                ToastUtils.showAtCenter(VideoPickerActivity.this, "请检查视频是否已经被删除");

                return;
            }
            if (mediaMode_videos.get(position - 1).isClicked()) {
                // Counts 0 through 5 are accepted, so the sixth pick is numbered 6 and a seventh
                // is undone below.
                if (videoNum <= 5) {
                    videoNum++;
                    mediaMode_videos.get(position - 1).setNumber(videoNum + "");
                    videoUrls.put(mediaMode_videos.get(position - 1).getUrl(), mediaMode_videos.get(position - 1));
                    // Playback is stopped before the new path is set, so only the newly picked
                    // video plays.
                    if (mVideoView.isPlaying()) {
                        mVideoView.stopPlayback();
                    }
                    mCoverImage.setVisibility(View.GONE);
                    mVideoView.setVideoPath(mediaMode_videos.get(position - 1).getUrl());
                    Log.e("mVideoView", "" + mediaMode_videos.get(position - 1).getUrl());
                    // 获取视频角度
                    mRotation = Utils.CheckRotation(mediaMode_videos.get(position - 1).getUrl());
                    checkRotation(360 - mRotation, mediaMode_videos.get(position - 1).getUrl());
                    mMediaController.play();
                    updateState();
                    mediaMode_videos.get(position - 1).setPlaying(true);
                } else {
                    // 已选满6个视频时 不点亮图标
                    mediaMode_videos.get(position - 1).setIsClicked(false);
                    mediaMode_videos.get(position - 1).setNumber("");
                    videoUrls.remove(mediaMode_videos.get(position - 1).getUrl());
                    mediaMode_videos.get(position - 1).setPlaying(false);
                    ViewUtil.createDialogForVideEdit(this, "最多选择6个视频", "我知道啦", new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                }
            } else {
                // Deselecting lowers the count, never below zero, and moves every number above num
                // down by one: with picks 1, 2, 3 and num 2, the video numbered 3 becomes 2.
                if (videoNum > 0) {
                    videoNum--;
                }

                for (int i = 0; i < mediaMode_videos.size(); i++) {
                    MediaMode_video mediaMode = mediaMode_videos.get(i);
                    // Numbers are kept as strings, and an empty string marks an unpicked video.
                    if (!StringUtil.isStringEmpty(mediaMode.getNumber()) && Integer.valueOf(mediaMode.getNumber()) > num) {
                        mediaMode.setNumber((Integer.valueOf(mediaMode.getNumber()) - 1) + "");
                    }
                }

                videoUrls.remove(mediaMode_videos.get(position - 1).getUrl());
                mediaMode_videos.get(position - 1).setPlaying(false);
            }
            mVideoAdapter.notifyDataSetChanged();
        }
    }

    // rotation比例
    private void checkRotation(int rotation, String url) {
        // Only 90, 270 and 360 set the flag; any other angle leaves the previous value.
        if (rotation == 90) {
            // 横屏
            isRountion = true;
        } else if (rotation == 270) {
            // 横屏
            isRountion = true;
        } else if (rotation == 360) {
            // 竖屏
            isRountion = false;
        }
    }

    private void nextJoinActivity() {
        PushLogUtils.pushXHC("android:视频发布--第2步选择视频下一步", "action=editvideo");

        // Playback is stopped before leaving. Below API 18 the one video goes on to publishing,
        // from API 18 up the numbered videos go on to cropping.
        if (mVideoView.isPlaying()) {
            mVideoView.stopPlayback();
        }
        if (!versionCodeBig) {
            gotoVideoPickerActivity();
        } else {
            gotoVideoJoinActivity();
        }
    }

    private void gotoVideoJoinActivity() {
        // One crop screen per picked video, video_name being its number, each started for its
        // cropped clip; the last one is started first, so the screen of video 1 is on top.
        List<MediaMode_video> picked = new ArrayList<>(videoUrls.values());
        // With an empty videoUrls the loop starts no screen, so next does nothing visible.
        for (int i = picked.size() - 1; i >= 0; i--) {
            intent = new Intent();
            intent.setClass(VideoPickerActivity.this, VideoJoinActivity.class);
            intent.putExtra("video_path", picked.get(i).getUrl());
            intent.putExtra("video_name", i + 1);
            startActivityForResult(intent, CROP_REQUEST);
        }
    }

    /**
     * 进入视频上传界面
     */
    private void gotoVideoPickerActivity() {
        // Needs at least one tapped video; only the first url is sent, together with the incoming
        // channel extra.
        if (videoNormalUrls.size() < 1) {
            showToast("请选择一个视频", Toast.LENGTH_SHORT);
            return;
        }

        intent = new Intent();
        intent.setClass(VideoPickerActivity.this, PublishActivity.class);
        intent.putExtra("key_video_path", videoNormalUrls.get(0));
        if(getIntent()!=null){
            intent.putExtra("channel",getIntent().getStringExtra("channel"));
        }
        startActivity(intent);
    }

    /**
     * Message codes: 0 shows a loading dialog and pauses playback, 1 closes the dialog,
     * MSG_PADDING_DONE closes it and opens EditActivity with the joined file, and 10001 sets the
     * cover.
     */
    private Handler durationHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_PADDING_DONE) {//合成成功
                // Dismisses the dialog toNext opened before joining.
                encodeDialog.dismiss();
                encodeDialog = null;
                Intent intent = new Intent(VideoPickerActivity.this, EditActivity.class);
                intent.putExtra("video_path", msg.obj.toString());
                if (getIntent() != null)
                    intent.putExtra("channel", getIntent().getStringExtra("channel"));
                startActivity(intent);
            }
            if (msg.what == 0) {
                if (encodeDialog == null) {
                    encodeDialog = new ProgressDialog(VideoPickerActivity.this);
                    encodeDialog.setMessage("正在加载...");
                    encodeDialog.setCancelable(false);
                    encodeDialog.show();
                    mVideoView.pause();
                }
            }
            if (msg.what == 1) {// 关闭加载
                if (encodeDialog != null) {

                    encodeDialog.dismiss();
                    encodeDialog = null;
                }
            }

            if (msg.what == 10001) {
                // 有视频时显示第一个视频的封面

                if (mediaMode_videos.size() > 0) {
                    mIvVideoShot.setVisibility(View.GONE);
                    mMediaController.setVisibility(View.VISIBLE);
                    // Takes the nearest sync frame at 0, then at 4,000,000 µs (four seconds),
                    // keeping the first frame when the later one is null; frames wider than 640 px
                    // are centre-cropped to 640 × 640 and the original is recycled.
                    MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                    try {
                        mmr.setDataSource(mediaMode_videos.get(0).getUrl());
                        Bitmap bmp = mmr.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                        if (bmp != null) {
                            Bitmap laterBmp = mmr.getFrameAtTime(4000000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                            if (laterBmp != null) {
                                bmp = laterBmp;
                            }
                            if (bmp.getWidth() > 640) {
                                bmp = ThumbnailUtils.extractThumbnail(bmp, 640, 640, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
                            }
                        }
                        mCoverImage.setImageBitmap(bmp);
                    } catch (Exception ex) {
                        // Any failure reading the file shows the placeholder image instead.
                        mCoverImage.setImageDrawable(getResources().getDrawable(R.drawable.iv_videopickerbg_nohave));
                    } finally {
                        // Released in finally so the retriever is freed on both the success and
                        // the failure path.
                        try { mmr.release(); } catch (IOException e) { }
                    }
                } else {
                    // With no videos the placeholder background shows, the controller hides and,
                    // from API 18 up, the cover shot appears.
                    mCoverImage.setBackgroundResource(R.drawable.iv_videopickerbg_nohave);
                    mMediaController.setVisibility(View.GONE);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                        mIvVideoShot.setVisibility(View.VISIBLE);
                    }

                }
            }
        }
    };

    /**
     * Builds a new popup on every tap, placed from the window bottom at the tab bar's height plus
     * the navigation bar's height when the device has one.
     */
    private void toggleFloderList(final List<PhotoFloder> floders) {
        mPhotoNameTV.setSelected(true);

        top_tab_bar = findViewById(R.id.top_tab_bar);
        height = top_tab_bar.getHeight();
        if (ViewUtil.checkDeviceHasNavigationBar(this)) {
            height = height + ViewUtil.getBottomStatusHeight(this);
        }
        pop_view = LayoutInflater.from(this).inflate(R.layout.activity_photo_picker_floder, null, false);
        pop = new PopupWindow(pop_view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background is set so taps outside the popup dismiss it.
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setTouchable(true);
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        pop.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        pop.showAtLocation(top_tab_bar, Gravity.BOTTOM, 0, height);
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                mPhotoNameTV.setSelected(false);
            }
        });
        mFloderListView = (ListView) pop_view.findViewById(R.id.listview_floder);
        final FloderAdapter adapter = new FloderAdapter(VideoPickerActivity.this, floders);
        adapter.setCurrentType(1);
        mFloderListView.setAdapter(adapter);
        mFloderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
                // Only the chosen folder stays selected, and its videos refill mediaMode_videos
                // under a new adapter with the listener set again; videoUrls and videoNum are not
                // touched here, so picks from other folders stay counted.
                pop.dismiss();
                for (PhotoFloder floder : floders) {
                    floder.setIsSelected(false);
                }
                PhotoFloder photoFloder = floders.get(index);
                photoFloder.setIsSelected(true);
                adapter.notifyDataSetChanged();
                mediaMode_videos.clear();
                mediaMode_videos.addAll(photoFloder.getMediaModeVideolist());
                mVideoAdapter = new VideoAdapter(VideoPickerActivity.this);
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    mVideoAdapter.setmIsShowCamera(false);
                } else {
                    mVideoAdapter.setmIsShowCamera(true);
                }
                mVideoAdapter.setActivity(VideoPickerActivity.this);
                mVideoAdapter.setDatas(mediaMode_videos);
                mGridView.setAdapter(mVideoAdapter);
                mVideoAdapter.notifyDataSetChanged();
                initListener();
                mPhotoNameTV.setText(photoFloder.getName());
                photoFloder.getMediaModeVideolist().size();
            }
        });
    }

    /**
     * 接收返回的值改变状态
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without data is ignored, so a screen closed without an intent adds nothing.
        if (data != null) {
            if (requestCode == RECORD_REQUEST) {
                // After recording the folders are reloaded, then the picks in videoUrls are copied
                // onto the new objects.
                getVideos();
                ercoverAdapter();
            } else if (requestCode == CROP_REQUEST) {
                // The crop screen hands back its clip: its url and its length in milliseconds.
                String url = data.getStringExtra("url");
                float duration = data.getFloatExtra("duration", 0);
                // The float length is cast to long, dropping any fraction of a millisecond.
                PickerMediaVideo mediaModeVideo = new PickerMediaVideo(url, (long) duration);
                crop_mediaMode_videos.add(mediaModeVideo);
                mVideoCropAdapter.notifyDataSetChanged();
                // After the first clip the adapter is refreshed again 100 ms later.
                if (crop_mediaMode_videos.size() == 1) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mVideoCropAdapter.notifyDataSetChanged();
                        }
                    }, 100);
                }
                // The label shows the number of clips held.
                crop_video_count.setText(Html.fromHtml(getString(R.string.crop_video_count, crop_mediaMode_videos.size())));
            }
        }
    }

    private void toNext() {
        // With an empty crop list the user is told and nothing is joined.
        if (crop_mediaMode_videos.size() <= 0) {
            Toast.makeText(this, "您还未选取任何视频哦", Toast.LENGTH_SHORT).show();
            return;
        }

        // With clips of 4000, 5000 and 6000 ms and a 15 second limit, 15000 is not above 15000, so
        // joining goes ahead.
        float timeCount = 0;
        int i = 0;
        for (; i < crop_mediaMode_videos.size(); i++) {
            PickerMediaVideo pv = crop_mediaMode_videos.get(i);
            timeCount += pv.getDuration();
        }

        // Clip lengths are in milliseconds while the upload limit is in seconds.
        if (timeCount > ConstantS.UPLOAD_VIDEO_TIMEMAX * 1000) {
            Toast.makeText(this, "视频总时长不能超过" + ConstantS.UPLOAD_VIDEO_TIMEMAX + "秒", Toast.LENGTH_SHORT).show();
            return;
        }
        final String originVideoPath[] = new String[crop_mediaMode_videos.size()];
        for (i = 0; i < crop_mediaMode_videos.size(); i++) {
            originVideoPath[i] = crop_mediaMode_videos.get(i).getUrl();
        }
        // A dialog is opened only if none is showing; finishCropVideo's messages close it.
        if (encodeDialog == null) {
            encodeDialog = new ProgressDialog(VideoPickerActivity.this);
            encodeDialog.setMessage("正在合并");
            encodeDialog.setCancelable(false);
            encodeDialog.show();
        }

        // A single clip needs no joining, so it is copied to outputPath; two or more are joined by
        // FFmpegLib on a worker thread. finishCropVideo then runs on the main thread and checks
        // that outputPath exists.
        outputPath = Util.getAppCropVideoTmpPath(this) + File.separator + "croped_join.mp4";
        // The old output is deleted first, so the existence check in finishCropVideo reflects only
        // this run.
        new File(outputPath).delete();
        if (crop_mediaMode_videos.size() == 1) {
            // A single clip is copied on the main thread and finished at once.
            Util.copyFile(originVideoPath[0], outputPath);
            finishCropVideo();
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    FFmpegLib cmdUtils = new FFmpegLib(VideoPickerActivity.this);
                    cmdUtils.CombineVideo(Arrays.asList(originVideoPath), outputPath);
                    Log.d("VideoPickerActivity", "combine finish");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            finishCropVideo();
                        }
                    });
                }
            }).start();
        }
    }

    /**
     * Shared by toNext, its worker thread and finishCropVideo; it is written before the thread
     * starts.
     */
    String outputPath;

    public void finishCropVideo() {
        // An existing file hands its path to durationHandler for EditActivity; a missing one
        // closes the dialog through message 1 and shows a toast.
        File file = new File(outputPath);
        if (file.exists()) {
            Message msg = durationHandler.obtainMessage();
            msg.what = MSG_PADDING_DONE;
            msg.obj = outputPath;
            durationHandler.sendMessage(msg);
        } else {
            durationHandler.sendEmptyMessage(1);
            Toast.makeText(this, "视频格式不兼容！", Toast.LENGTH_SHORT).show();
        }
    }

    private void ercoverAdapter() {
        // 恢复已选视频的状态
        if (videoUrls.size() > 0) {
            for (int i = 0; i < mediaMode_videos.size(); i++) {
                MediaMode_video mode = mediaMode_videos.get(i);
                for (String s : videoUrls.keySet()) {
                    if (mode.getUrl().equals(s)) {
                        MediaMode_video m = videoUrls.get(s);
                        mode.setNumber(m.getNumber());
                        mode.setPlaying(m.isPlaying());
                        mode.setIsClicked(m.isClicked());
                        Logger.e("change", mode.toString());
                    }
                }
            }
            mVideoAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onError(PLMediaPlayer iMediaPlayer, int i) {
        // Returning false leaves player errors unhandled here.
        return false;
    }

    @Override
    public void onCompletion(PLMediaPlayer iMediaPlayer) {

    }

    @Override
    public void onPrepared(PLMediaPlayer iMediaPlayer) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the screen directly; the event is still passed on to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
