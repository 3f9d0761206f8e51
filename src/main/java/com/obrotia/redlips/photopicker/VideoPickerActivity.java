/*
 * Lists the device's videos in a grid, grouped by folder, and lets the user record a new clip or
 * pick existing ones to send through VideoJoinActivity for trimming; the trimmed clips collect in
 * a second grid. getVideos loads the folders from PhotoUtils and fills mediaMode_videos, which
 * both the main grid and the folder popup work on. onItemClick and onActivityResult route each
 * pick or recording into the CROP_REQUEST flow, which appends a PickerMediaVideo to
 * crop_mediaMode_videos. toNext checks the clip count and total duration, then copies or combines
 * the clips into outputPath, and durationHandler opens EditActivity. Below API 18 the join panel
 * is hidden and a picked video goes straight to PublishActivity.
 */
package com.obrotia.redlips.photopicker;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.http.client.HttpRequest;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.EditActivity;
import com.obrotia.redlips.activity.PublishActivity;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.choosevideo.MediaMode_video;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.photopicker.adapters.FloderAdapter;
import com.obrotia.redlips.photopicker.adapters.VideoAdapter;
import com.obrotia.redlips.photopicker.adapters.VideoCropAdapter;
import com.obrotia.redlips.photopicker.beans.PhotoFloder;
import com.obrotia.redlips.photopicker.beans.PickerMediaVideo;
import com.obrotia.redlips.photopicker.utils.FileUtil;
import com.obrotia.redlips.photopicker.utils.PhotoUtils;
import com.obrotia.redlips.record.FFmpegLib;
import com.obrotia.redlips.record.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Handles both plain view clicks and grid item clicks; every launch reuses the shared intent
 * field.
 */
public class VideoPickerActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {
    private GridView mGridView;

    private VideoAdapter mVideoAdapter;

    private TextView mPhotoNameTV;

    private View top_tab_bar;

    private PopupWindow pop;

    private ListView mFloderListView;

    /**
     * Request code for recording in VideoActivity; its result reloads the grid and is forwarded to
     * VideoJoinActivity.
     */
    public static final int RECORD_REQUEST = 100;

    /**
     * Request code for VideoJoinActivity; its result carries "url", "time" and "duration" extras
     * that become one joined clip.
     */
    public static final int CROP_REQUEST = 101;
    /**
     * 最长录制时间
     */
    public int sec = 120;


    /**
     * Only message code here that carries data (the output path); codes 0 and 1 just show and hide
     * the loading dialog.
     */
    private static final int MSG_PADDING_DONE = 3;// 合成成功

    /**
     * Backs the main grid; cleared and refilled in place. When the camera cell is shown, grid
     * position p maps to index p - 1.
     */
    public List<MediaMode_video> mediaMode_videos = new ArrayList<MediaMode_video>();

    /**
     * Keyed by folder name; getVideos reads the ALL_PHOTO entry without a check, so the map from
     * PhotoUtils.getVideo is expected to contain it.
     */
    private Map<String, PhotoFloder> mFloderMap;

    /**
     * crop all
     */
    private RelativeLayout crop_video_container;
    /**
     * Assigned only on API 18 and above, like the other join-panel views and mVideoCropAdapter.
     */
    public TextView crop_video_count;

    public TextView crop_video_complete;
    private GridView crop_video_gridview;
    private VideoCropAdapter mVideoCropAdapter;
    /**
     * Clips returned from VideoJoinActivity, in pick order, which is also the order they are
     * joined in; gotoCropAct caps it at 6.
     */
    private List<PickerMediaVideo> crop_mediaMode_videos = new ArrayList<>();
    /**
     * Expanded height of the join panel in pixels: screen height minus 50dp and the 25dp status
     * bar, minus the bottom bar when it is shown.
     */
    private int scDistance;
    private int statusBarHeight;
    private ImageView crop_video_arrow;

    /**
     * Shared by the loading and merging steps; null means no dialog is showing, so each dismissal
     * also nulls it and the next show creates a new one.
     */
    private ProgressDialog encodeDialog;
    public static final String ALL_PHOTO = "相机胶卷";
    /**
     * Intent extra key; values 1 and 2 show the bottom bar, and this activity sends 2 when
     * switching to PhotoPickerActivity.
     */
    public static final String TO_VIDEO_INT = "PHOTO_TO_VIDEO";

    private Intent intent;

    /**
     * The conditional returns mVideoAdapter either way, so the result is null until getVideos
     * finds at least one video.
     */
    public VideoAdapter getAdapter() {
        return mVideoAdapter != null ? mVideoAdapter : null;
    }

    /**
     * Null below API 18, because initView creates the crop adapter only on newer versions.
     */
    public VideoCropAdapter getCropAdapter() {
        return mVideoCropAdapter != null ? mVideoCropAdapter : null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_picker);
        // initView must run first, since getVideos writes to mPhotoNameTV and mGridView.
        initView();
        getVideos();
    }

    private void initView() {
        PhotoPickerActivity.addActivity(this);
        mGridView = (GridView) findViewById(R.id.video_gridview);
        mGridView.setOnItemClickListener(this);
        mPhotoNameTV = (TextView) findViewById(R.id.floder_name);
        findViewById(R.id.btn_back).setOnClickListener(this);

        /**
         * 视频拼接
         */
        crop_video_container = (RelativeLayout) findViewById(R.id.crop_video_container);
        // Below API 18 the join panel is hidden and its fields stay null; the other methods test
        // the same SDK level before using them.
        if (Build.VERSION.SDK_INT < 18) {
            crop_video_container.setVisibility(View.GONE);
        } else {
            crop_video_gridview = (GridView) findViewById(R.id.crop_video_gridview);
            mVideoCropAdapter = new VideoCropAdapter(this);
            mVideoCropAdapter.setActivity(this);
            mVideoCropAdapter.setDatas(crop_mediaMode_videos);
            crop_video_gridview.setAdapter(mVideoCropAdapter);
            crop_video_count = (TextView) findViewById(R.id.crop_video_count);
            crop_video_count.setText(Html.fromHtml(getString(R.string.crop_video_count, 0)));
            crop_video_complete = (TextView) findViewById(R.id.crop_video_complete);
            crop_video_complete.setOnClickListener(this);
            crop_video_arrow = (ImageView) findViewById(R.id.crop_video_arrow);
            crop_video_arrow.setOnClickListener(this);
            // Example: at density 3 on a 1920px screen, statusBarHeight is 75 and scDistance is
            // 1920 - (150 + 75) = 1695.
            statusBarHeight = Util.dipToPX(this, 25);
            scDistance = Util.getScreenHeight(getApplicationContext()) -
                    (Util.dipToPX(getApplicationContext(), 50) + statusBarHeight);

            //data init
            FileUtil.deleteFile(Util.getAppCropVideoTmpPath(this));
        }

        intent = getIntent();
        int type = intent.getIntExtra(TO_VIDEO_INT, 0);
        // Any value other than 1 or 2, including the default 0 when the extra is absent, hides the
        // bottom bar.
        if (type != 1 && type != 2) {
            findViewById(R.id.layout_bottom).setVisibility(View.GONE);
        } else {
            // Height in dp; subtracting it shrinks scDistance, e.g. 1695 - 120 = 1575 at density
            // 3.
            layout_bottom_int = 40;
            scDistance -= Util.dipToPX(getApplicationContext(), layout_bottom_int);
            findViewById(R.id.ll_photo_img).setOnClickListener(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestory() {
        super.onDestory();
        // Removes the temporary crop directory that holds outputPath once the activity is torn
        // down.
        FileUtil.deleteFile(Util.getAppCropVideoTmpPath(this));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Finishes on back, and still hands the key to the base class.
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null result (for example a cancelled screen) is ignored for both request codes.
        if (data != null) {
            if (requestCode == CROP_REQUEST) {
                String url = data.getStringExtra("url");
                float time = data.getFloatExtra("time", 0);
                float duration = data.getFloatExtra("duration", 0);
                // Missing float extras default to 0, so such a clip adds nothing to the duration
                // total in toNext.
                PickerMediaVideo mediaModeVideo = new PickerMediaVideo(url, time, duration);
                crop_mediaMode_videos.add(mediaModeVideo);
                mVideoCropAdapter.notifyDataSetChanged();
                if (crop_mediaMode_videos.size() == 1) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mVideoCropAdapter.notifyDataSetChanged();
                        }
                    }, 100);
                }
                // Updates the counter from the HTML string resource with the new clip count, e.g.
                // 2 after the second clip.
                crop_video_count.setText(Html.fromHtml(getString(R.string.crop_video_count, crop_mediaMode_videos.size())));
            } else if (requestCode == RECORD_REQUEST) {
                // Reloads the library so the new recording shows up, then sends the recording's
                // extras to VideoJoinActivity under CROP_REQUEST, so it joins the list the same
                // way a picked clip does.
                getVideos();
                intent = new Intent();
                intent.setClass(this, VideoJoinActivity.class);
                intent.putExtras(data.getExtras());
                startActivityForResult(intent, CROP_REQUEST);
            }
        }
    }

    private void getRecordTimeLength() {
        // Replaces sec with the "sec" integer from the response's data JSON; on failure sec keeps
        // its current value.
        NetWorkManager.getInstance().request("https://www.app.example/api2/video/get_upload_config", null, HttpRequest.HttpMethod.GET, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean resp) {
                JSONObject JO = JSONObject.parseObject(resp.data);
                sec = JO.getInteger("sec");
            }

            @Override
            public void onFailure(ErrorRespBean resp) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Records the click event with NBSEventTrace before the base class and the switch handle
        // it.
        NBSEventTrace.onClickEvent(v);
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_back:        //返回
                finish();
                break;
            case R.id.ll_photo_img:
                intent = new Intent();
                intent.setClass(this, PhotoPickerActivity.class);
                intent.putExtra(TO_VIDEO_INT, 2);
                startActivity(intent);
                finish();
                break;
            case R.id.crop_video_arrow:
                // The arrow's selected state means the panel is expanded. Selected collapses it
                // from scDistance to (layout_bottom_int + 160)dp over one second, e.g. 200dp with
                // the bottom bar and 160dp without; unselected expands it back the other way.
                if (crop_video_arrow.isSelected()) {
                    crop_video_arrow.setSelected(false);
                    final ValueAnimator valueAnimator = ValueAnimator.ofInt(scDistance, Util.dipToPX(getApplicationContext(), layout_bottom_int + 160));
                    valueAnimator.setDuration(1000);
                    valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            // Each animation frame sets new layout params whose height is the
                            // current animated value.
                            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) animation.getAnimatedValue());
                            crop_video_container.setLayoutParams(lp);
                        }
                    });
                    valueAnimator.start();
                } else {
                    crop_video_arrow.setSelected(true);
                    final ValueAnimator valueAnimator = ValueAnimator.ofInt(Util.dipToPX(getApplicationContext(), layout_bottom_int + 160), scDistance);
                    valueAnimator.setDuration(1000);
                    valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) animation.getAnimatedValue());
                            crop_video_container.setLayoutParams(lp);
                        }
                    });
                    valueAnimator.start();
                }
                break;
            case R.id.crop_video_complete:
                toNext();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (mVideoAdapter.getIsShowCamera()) {
            // When the camera cell is shown it sits at position 0 and opens the recorder; media
            // items start at position 1.
            if (position == 0) {
                intent = new Intent();
                intent.setClass(this, VideoActivity.class);
                startActivityForResult(intent, RECORD_REQUEST);
            } else {
                if (Build.VERSION.SDK_INT < 18) {
                    gotoVideoPickerActivity(mediaMode_videos.get(position - 1).getUrl());
                } else {
                    ImageView imageView = (ImageView) view.findViewById(R.id.imageview_video);
                    // Ignores the tap while the thumbnail still shows the loading_img placeholder,
                    // judged by comparing drawable constant states.
                    if (!imageView.getDrawable().getCurrent().getConstantState().equals(this.getResources().getDrawable(R.drawable.loading_img).getConstantState())) {
                        gotoCropAct(mediaMode_videos.get(position - 1).getUrl());
                    }
                }
            }
        } else {
            if (Build.VERSION.SDK_INT < 18) {
                // Without the camera cell, grid positions map directly to mediaMode_videos
                // indices.
                gotoVideoPickerActivity(mediaMode_videos.get(position).getUrl());
            } else {
                ImageView imageView = (ImageView) view.findViewById(R.id.imageview_video);
                if (!imageView.getDrawable().getCurrent().getConstantState().equals(this.getResources().getDrawable(R.drawable.loading_img).getConstantState())) {
                    gotoCropAct(mediaMode_videos.get(position).getUrl());
                }
            }
        }
    }

    /**
     * Acts only below API 18, opening PublishActivity with the video path and the caller's
     * "channel" extra.
     */
    private void gotoVideoPickerActivity(String path) {
        intent = new Intent();
        if (Build.VERSION.SDK_INT < 18) {
            intent.setClass(this, PublishActivity.class);
            intent.putExtra("key_video_path", path);
            if (getIntent() != null)
                intent.putExtra("channel", getIntent().getStringExtra("channel"));
            startActivity(intent);
        }
    }

    private void getVideos() {
        // Resets the title to the all-videos folder, since a reload always shows that folder.
        mPhotoNameTV.setText(ALL_PHOTO);
        if (mFloderMap != null) {
            mFloderMap.clear();
        }
        if (mediaMode_videos != null) {
            mediaMode_videos.clear();
        }
        mFloderMap = PhotoUtils.getVideo(getApplicationContext());
        // Takes the full list from the ALL_PHOTO folder entry.
        mediaMode_videos.addAll(mFloderMap.get(ALL_PHOTO).getMediaModeVideolist());
        // With no videos, no adapter is set and the folder title stays unclickable.
        if (mediaMode_videos.size() > 0) {
            mVideoAdapter = new VideoAdapter(this);
            mVideoAdapter.setActivity(this);
            mVideoAdapter.setDatas(mediaMode_videos);
            if (Build.VERSION.SDK_INT < 18) {
                mVideoAdapter.setmIsShowCamera(false);
            } else {
                mVideoAdapter.setmIsShowCamera(true);
            }
            mGridView.setAdapter(mVideoAdapter);
            Set<String> keys = mFloderMap.keySet();
            final List<PhotoFloder> floders = new ArrayList<PhotoFloder>();
            // Builds the folder list with ALL_PHOTO first and marked selected; the others follow
            // in the map's key order.
            for (String key : keys) {
                if (ALL_PHOTO.equals(key)) {
                    PhotoFloder floder = mFloderMap.get(key);
                    floder.setIsSelected(true);
                    floders.add(0, floder);
                } else {
                    floders.add(mFloderMap.get(key));
                }
            }
            mPhotoNameTV.setOnClickListener(new View.OnClickListener() {
                @TargetApi(Build.VERSION_CODES.KITKAT)
                @Override
                public void onClick(View v) {
                    NBSEventTrace.onClickEvent(v);
                    toggleFloderList(floders);
                }
            });
        }
    }

    /**
     * Creates a new popup on each call, drops it below the top tab bar, and marks the title
     * selected until it is dismissed.
     */
    private void toggleFloderList(final List<PhotoFloder> floders) {
        mPhotoNameTV.setSelected(true);
        top_tab_bar = findViewById(R.id.top_tab_bar);
        pop_view = LayoutInflater.from(this).inflate(R.layout.activity_photo_picker_floder, null, false);
        pop = new PopupWindow(pop_view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        //设置背景
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setTouchable(true);
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        // A focusable popup with a background and outside touch enabled closes when the user taps
        // outside it.
        pop.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        //显示布局于标题栏的下方
        pop.showAsDropDown(top_tab_bar);
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                //消失后背景选择
                mPhotoNameTV.setSelected(false);
            }
        });
        mFloderListView = (ListView) pop_view.findViewById(R.id.listview_floder);
        final FloderAdapter adapter = new FloderAdapter(this, floders);
        adapter.setCurrentType(1);
        mFloderListView.setAdapter(adapter);
        mFloderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Dismissing fires the dismiss listener, which clears the title's selected state.
                pop.dismiss();
                // Exactly one folder stays selected: all are cleared before the tapped one is
                // marked.
                for (PhotoFloder floder : floders) {
                    floder.setIsSelected(false);
                }
                PhotoFloder floder = floders.get(position);
                floder.setIsSelected(true);
                adapter.notifyDataSetChanged();
                // Refills the shared list in place, then attaches a new adapter with the same
                // camera-cell rule as getVideos, so onItemClick's position offsets still hold.
                mediaMode_videos.clear();
                mediaMode_videos.addAll(floder.getMediaModeVideolist());
                mVideoAdapter = new VideoAdapter(VideoPickerActivity.this);
                if (Build.VERSION.SDK_INT < 18) {
                    mVideoAdapter.setmIsShowCamera(false);
                } else {
                    mVideoAdapter.setmIsShowCamera(true);
                }
                mVideoAdapter.setActivity(VideoPickerActivity.this);
                mVideoAdapter.setDatas(mediaMode_videos);
                mGridView.setAdapter(mVideoAdapter);
                mVideoAdapter.notifyDataSetChanged();
                mPhotoNameTV.setText(floder.getName());
                if (floder.getMediaModeVideolist().size() > 0) {

                }
            }
        });
    }

    /**
     * Created while the activity is constructed, so it handles messages on the main thread; worker
     * threads use it to show or hide the dialog and to open EditActivity.
     */
    private Handler durationHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_PADDING_DONE) {//合成成功
                // Dismisses the merging dialog from toNext, then passes the combined file path in
                // msg.obj to EditActivity together with the caller's "channel" extra.
                encodeDialog.dismiss();
                encodeDialog = null;
                Intent intent = new Intent(VideoPickerActivity.this, EditActivity.class);
                intent.putExtra("video_path", msg.obj.toString());
                if (getIntent() != null)
                    intent.putExtra("channel", getIntent().getStringExtra("channel"));
                startActivity(intent);
            }
            if (msg.what == 0) {
                // Code 0 shows a non-cancelable loading dialog only if none is showing yet.
                if (encodeDialog == null) {
                    encodeDialog = new ProgressDialog(VideoPickerActivity.this);
                    encodeDialog.setMessage("正在加载...");
                    encodeDialog.setCancelable(false);
                    encodeDialog.show();
                }
            }
            if (msg.what == 1) {
                if (encodeDialog != null) {
                    encodeDialog.dismiss();
                    encodeDialog = null;
                }

            }
        }
    };

    /**
     * Bottom bar height in dp; it stays 0 when the bar is hidden, which also sets the collapsed
     * panel height to 160dp.
     */
    int layout_bottom_int = 0;

    private View pop_view = null;

    /**
     * Refuses a seventh clip: with 6 already collected it shows a toast and returns. The clip
     * number sent as "video_name" is the count plus 1, e.g. 3 for the third pick.
     */
    public void gotoCropAct(final String path) {
        if (crop_mediaMode_videos.size() >= 6) {
            Toast.makeText(this, "最多剪辑6个视频！", Toast.LENGTH_SHORT).show();
            return;
        }

        new Thread() {
            @Override
            public void run() {
                super.run();
                // Shows the loading dialog through the handler, then hides it with code 1 after
                // the launch call returns.
                durationHandler.sendEmptyMessage(0);
                intent = new Intent();
                intent.setClass(VideoPickerActivity.this, VideoJoinActivity.class);
                intent.putExtra("video_path", path);
                intent.putExtra("video_name", crop_mediaMode_videos.size() + 1);
                startActivityForResult(intent, CROP_REQUEST);
                durationHandler.sendEmptyMessage(1);
            }
        }.start();
    }

    private void toNext() {
        // An empty join list cannot go on; a toast is shown instead.
        if (crop_mediaMode_videos.size() <= 0) {
            Toast.makeText(this, "您还未选取任何视频哦", Toast.LENGTH_SHORT).show();
            return;
        }

        float timeCount = 0;
        int i = 0;
        for (; i < crop_mediaMode_videos.size(); i++) {
            PickerMediaVideo pv = (PickerMediaVideo) crop_mediaMode_videos.get(i);
            // Durations are compared with sec * 1000, so they are in milliseconds: clips of 50000
            // and 80000 sum to 130000, which exceeds 120 * 1000, and the merge is refused.
            timeCount += pv.getDuration();
        }

        if (timeCount > sec * 1000) {
            Toast.makeText(this, "视频总时长不能超过" + sec + "秒", Toast.LENGTH_SHORT).show();
            return;
        }
        // Paths keep the list order, which sets the order of the clips in the combined video.
        final String originVideoPath[] = new String[crop_mediaMode_videos.size()];
        final String originVideoTime[] = new String[crop_mediaMode_videos.size()];
        final String originVideoDuration[] = new String[crop_mediaMode_videos.size()];
        for (i = 0; i < crop_mediaMode_videos.size(); i++) {
            PickerMediaVideo pv = (PickerMediaVideo) crop_mediaMode_videos.get(i);
            originVideoPath[i] = pv.getUrl();
            originVideoTime[i] = (int) pv.getTime() + "";
            originVideoDuration[i] = ((int) pv.getDuration()) + "";
        }
        // Reuses a dialog that is already showing rather than stacking a second one.
        if (encodeDialog == null) {
            encodeDialog = new ProgressDialog(VideoPickerActivity.this);
            encodeDialog.setMessage("正在合并");
            encodeDialog.setCancelable(false);
            encodeDialog.show();
        }

        // Deletes the previous output first so that finishCropVideo's existence check reflects
        // only this run.
        new File(outputPath).delete();
        // One clip needs no joining and is copied straight to outputPath; two or more are combined
        // by FFmpegLib on a worker thread.
        if (crop_mediaMode_videos.size() == 1) {
            FileUtil.copyfile(new File(originVideoPath[0]), new File(outputPath), true);
            finishCropVideo();
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    FFmpegLib cmdUtils = new FFmpegLib(VideoPickerActivity.this);
                    cmdUtils.CombineVideo(Arrays.asList(originVideoPath), outputPath);
                    Log.d("VideoPickerActivity", "combine finish");
                    // Returns to the UI thread because finishCropVideo shows a Toast.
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
     * Lives in the temporary crop directory that initView and onDestory delete.
     */
    String outputPath = Util.getAppCropVideoTmpPath(this) + File.separator + "croped_join.mp4";

    /**
     * Success is judged only by whether outputPath exists: if it does, MSG_PADDING_DONE carries
     * the path to the handler; if not, the dialog is hidden and a format error toast is shown.
     */
    public void finishCropVideo() {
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

    /**
     * Hides any showing dialog and shows the same format error toast as a failed merge, without
     * checking the output file.
     */
    public void finishCropVideoException() {
        if (encodeDialog != null) {
            encodeDialog.dismiss();
            encodeDialog = null;
        }
        Toast.makeText(this, "视频格式不兼容！", Toast.LENGTH_SHORT).show();
    }


}
