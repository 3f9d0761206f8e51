/*
 * Runs a screen where the user holds a button to record a short clip from a live camera preview,
 * previews the result as a GIF, and then either retakes it or names it and uploads it to create an
 * activity. Work moves through callbacks on this one class: onResume builds a fresh preview
 * surface and recorder manager, and onCameraOpen turns on canRecord so touches can start
 * recording. Recording ends on release or when progress reaches the bar's maximum, and
 * onRecordFinish hands the file to encodeGifDone. That method stores gifPath and opens the
 * retake/next sheet. "Next" opens the name dialog, whose onNameValid fetches an upload token,
 * uploads the file at gifPath, and on success opens the detail screen; the uploading flag blocks
 * overlapping submissions.
 */
package com.obrotia.redlips.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.personal.CheckLoginActivity;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.GifBean;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.data.User;
import com.obrotia.redlips.view.overwrite.CircleImageView;
import com.obrotia.redlips.record.CameraManager;
import com.obrotia.redlips.record.FFmpegLib;
import com.obrotia.redlips.record.Util;
import com.obrotia.redlips.record.XhcRecorderManager;
import com.obrotia.redlips.view.ActionSheetView;
import com.obrotia.redlips.view.CreateActivityDialog;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * Receives click, touch, action-sheet, name-dialog and recorder-manager callbacks, so the whole
 * capture-to-upload flow is driven from the listener methods below.
 */
public class CreateGodActivity extends CheckLoginActivity implements View.OnClickListener, View.OnTouchListener, ActionSheetView.OnMenuClickListener, CreateActivityDialog.OnCreateActivityDialogListener, XhcRecorderManager.RecorderManagerListener {
    private User user;
    //动画气泡
    private TextView tip_bubble;
    //icon
    private CircleImageView icon;
    //gif
    private GifImageView gif;
    //文案
    private TextView tip;
    //进度条
    private ProgressBar mProgressView;
    /**
     * Avatar loading is cached in memory and on disk and decoded as RGB_565, which uses 2 bytes
     * per pixel instead of 4.
     */
    private DisplayImageOptions options;
    //recorder
    private XhcRecorderManager mRecorderManager;
    //camera
    private RelativeLayout previewContainer;
    private SurfaceView mSurfaceView;
    private ImageView cameraImageView;
    private ImageView recordBtn;
    /**
     * Gates onTouch: set true only in onCameraOpen, and cleared in onPause and
     * onCameraConnectFailed, so presses do nothing until a camera is actually open.
     */
    private boolean canRecord = false;
    /**
     * One non-cancelable progress dialog, created lazily by stopRecord or startEncodeGif and
     * reused; onRecordFinish and the encoding handler dismiss it.
     */
    private ProgressDialog encodingDialog;
    private ActionSheetView sheet;
    private CreateActivityDialog dialog;

    //转码结束
    private Handler encodingHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String tempPath = (String) msg.obj;
            File file = new File(tempPath);
            mProgressView.setProgress(0);
            if (encodingDialog != null && !isFinishing()) {
                encodingDialog.dismiss();
            }
            // Conversion success is judged only by the output file existing and being non-empty;
            // an empty or missing file counts as a failure.
            if (file.exists() && file.isFile() && file.length() > 0) {
                encodeGifDone(tempPath);
            } else {
                Toast.makeText(CreateGodActivity.this, "转码失败", Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_god);
        bindViews();
        // Zero cameras ends the screen. Two or more show the switch button. With exactly one,
        // INVISIBLE hides the button but keeps its layout space.
        int camera = CameraManager.getCameraNumbers(this);
        if (camera==0){
            Toast.makeText(this,"您的设备不支持拍摄视频",Toast.LENGTH_SHORT).show();
            finish();
        }else{
            if (camera>=2){
                cameraImageView.setVisibility(View.VISIBLE);
            }else{
                cameraImageView.setVisibility(View.INVISIBLE);
            }
            startTipAnimation();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // onPause releases the recorder, so each resume needs a new surface and manager; the
        // manager reports back through onCameraOpen or onCameraConnectFailed.
        initSurfaceView();
        mRecorderManager = new XhcRecorderManager(this, this, mSurfaceView);
        mRecorderManager.startPreview();
    }

    private void initSurfaceView() {
        // Drops the surface from the previous resume so the container only ever holds one preview.
        previewContainer.removeAllViews();
        mSurfaceView = new SurfaceView(CreateGodActivity.this);
        previewContainer.addView(mSurfaceView);
    }

    @Override
    public void onPause() {
        if (mRecorderManager != null) {
            // The preview is stopped before release; clearing canRecord below makes touches inert
            // until the next onCameraOpen.
            mRecorderManager.stopPreview();
            mRecorderManager.release();
            mRecorderManager = null;
        }
        canRecord = false;
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void bindViews() {
        tip_bubble = (TextView) findViewById(R.id.activity_create_god_tip_bubble);
        ImageView back = (ImageView) findViewById(R.id.xhc_title_left_btn);
        back.setOnClickListener(this);
        TextView title = (TextView) findViewById(R.id.xhc_title_title);
        title.setText("创建活动");
        TextView titleRight = (TextView) findViewById(R.id.xhc_title_right_btn);
        titleRight.setVisibility(View.INVISIBLE);
        icon = (CircleImageView) findViewById(R.id.activity_create_god_icon);
        gif = (GifImageView) findViewById(R.id.activity_create_god_gifImageView);
        tip = (TextView) findViewById(R.id.activity_create_god_tip);
        previewContainer = (RelativeLayout) findViewById(R.id.activity_create_god_capturing);
        mProgressView = (ProgressBar) findViewById(R.id.activity_create_god_progressview);
        // 2000 matches the auto-stop threshold in onRecordProgress, so a full bar means the
        // recording limit.
        mProgressView.setMax(2000);
        cameraImageView = (ImageView) findViewById(R.id.activity_create_god_switch_camera);
        cameraImageView.setOnClickListener(this);
        recordBtn = (ImageView) findViewById(R.id.activity_create_god_record_btn);
        // Not clickable, but the touch listener still receives events; press-and-hold is handled
        // entirely in onTouch.
        recordBtn.setClickable(false);
        recordBtn.setOnTouchListener(this);
        //sheet
        sheet = new ActionSheetView(this, new String[]{"重拍", "下一步"});
        sheet.setOnMenuClickListener(this);

        //设置预览、进度条、gif和文案的宽高
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) previewContainer.getLayoutParams();
        // Each view is sized from a third of the screen width. For a 1080 px screen: preview
        // 360×720, progress bar 360 wide, GIF and tip each 360×360. onCameraOpen later resizes the
        // surface to the camera's aspect ratio.
        lp.width = Util.getScreenWidth(this) / 3;
        lp.height = lp.width * 2;
        RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) mProgressView.getLayoutParams();
        lp1.width = Util.getScreenWidth(this) / 3;
        RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) gif.getLayoutParams();
        lp2.width = Util.getScreenWidth(this) / 3;
        lp2.height = lp2.width;
        RelativeLayout.LayoutParams lp3 = (RelativeLayout.LayoutParams) tip.getLayoutParams();
        lp3.width = Util.getScreenWidth(this) / 3;
        lp3.height = lp3.width;
        // The layout params above were mutated in place, so a layout pass is requested to apply
        // them.
        previewContainer.requestLayout();

        //default options
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        // The avatar is loaded only when a user is present; otherwise the icon keeps whatever the
        // layout gives it.
        user = BaseApplication.getInstance().getmUser();
        if (user != null) {
            String iconUrl = BaseApplication.getInstance().getmUser().getIcon();
            ImageLoader.getInstance().displayImage(iconUrl, icon, options);
        }
    }

    private void startTipAnimation() {
        // Moves the bubble from its place down by 20% of its own height. REVERSE mode brings it
        // back each cycle, and the near-unbounded repeat count keeps it going until onTouch clears
        // it.
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0.2f);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setDuration((long) 1000);
        animation.setRepeatCount(Integer.MAX_VALUE);
        tip_bubble.setAnimation(animation);
        animation.start();
    }

    @Override
    public void onClick(View v) {
        // Records the tap for tracing and lets the superclass handle its own clicks before this
        // screen's ids are checked.
        NBSEventTrace.onClickEvent(v);
        super.onClick(v);
        switch (v.getId()) {
            case R.id.activity_create_god_switch_camera:
                gotoSwitchCamera();
                break;
            case R.id.xhc_title_left_btn:
                gotoFinish();
                break;
            default:
                break;
        }
    }

    private void gotoSwitchCamera() {
        mRecorderManager.switchCamera();
    }

    private void gotoFinish() {
        finish();
    }

    private void gotoEditName() {
        // The dialog is created once and reused, so a previous error message or input state may
        // still be in it when shown again.
        if (dialog == null) {
            dialog = new CreateActivityDialog(this);
            dialog.setOnCreateActivityDialogListener(this);
        }
        dialog.show();
    }

    private boolean uploading = false;

    private void gotoCreateActivity(final String name, final boolean shareSina) {
        // Prevents a second token request or upload while one is running. Every failure path
        // resets the flag, and on the token-success path it stays set until the upload completion
        // callback clears it.
        if (uploading) {
            return;
        }
        uploading = true;
        NetWorkManager.getInstance().request("https://api.godeye.example/api/godeye/get_godeye_token", null, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean resp) {
                // The response must be a JSON array of exactly two elements; the element at index
                // 1 is used as the upload token. Anything else, or a request failure, shows the
                // same retry message.
                Object object = JSONObject.parse(resp.data);
                if (object instanceof JSONArray) {
                    JSONArray array = JSONArray.parseArray(resp.data);
                    if (array.size() != 2) {
                        dialog.setErrorMessage("获取上传凭证失败，请重试");
                        uploading = false;
                    } else {
                        uploadGif(name, shareSina, (String) array.get(1));
                    }
                } else {
                    dialog.setErrorMessage("获取上传凭证失败，请重试");
                    uploading = false;
                }
            }

            @Override
            public void onFailure(ErrorRespBean resp) {
                dialog.setErrorMessage("获取上传凭证失败，请重试");
                uploading = false;
            }
        });
    }

    /**
     * gif上传到7牛
     */
    private void uploadGif(final String name, final boolean shareSina, String token) {
        // Keys are generated per upload, and the same key is reused below to build the public file
        // path. Parameters prefixed with "x:" are sent as custom upload variables carrying the
        // title and user id.
        final UploadManager mUploadManager = new UploadManager();
        final String key = Util.generateUploadKey();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("x:title", name);
        params.put("x:uid", BaseApplication.getInstance().getmUser().getUid());
        // Uploads whatever gifPath points to; encodeGifDone only sets it after the file loaded as
        // a GIF.
        mUploadManager.put(gifPath, key, token, new UpCompletionHandler() {
            @Override
            public void complete(String s, ResponseInfo responseInfo, org.json.JSONObject jsonObject) {
                // Cleared first so any outcome, including the error branches, allows another
                // attempt.
                uploading = false;
                // A null response body is treated as failure without inspecting responseInfo.
                if (jsonObject == null) {
                    dialog.setErrorMessage("上传失败，请重试");
                    return;
                }
                // A server "err" field is shown as-is, falling back to the generic message if it
                // can't be read as a string.
                if (jsonObject.has("err")) {
                    String err = "上传失败，请重试";
                    try {
                        err = jsonObject.getString("err");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    dialog.setErrorMessage(err);
                } else {
                    // Both ids must be present. The detail screen opens, and this screen finishes,
                    // before the optional share is built.
                    if (jsonObject.has("godeye_video_id") && jsonObject.has("godeye_id")) {
                        try {
                            String gifId = jsonObject.getString("godeye_video_id");
                            String activityId = jsonObject.getString("godeye_id");
                            gotoActivityDetail(activityId, name);
                            if (shareSina) {
                                GifBean gif = new GifBean();
                                User user = BaseApplication.getInstance().getmUser();
                                gif.setNick(user.getNick());
                                // Public path = fixed image host prefix + the upload key used in
                                // put above.
                                gif.setFull_path("http://img.godeye.example/" + key);
                                gif.setUser_id(user.getUid());
                                gif.setIcon_url(user.getIcon());
                                gif.setNick(user.getNick());
                                gif.setGodeye_id(activityId);
                                gif.setId(gifId);
                                shareToSina(gif,name);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            dialog.setErrorMessage("上传失败，请重试");
                        }
                    } else {
                        dialog.setErrorMessage("上传失败，请重试");
                    }
                }
            }
        }, new UploadOptions(params, null, false, null, null));
    }

    private void shareToSina(GifBean gifId,String title) {
    }

    /**
     * 到活动详情页
     */
    private void gotoActivityDetail(String activityId, String activityName) {
        // Finishing after starting the detail screen removes this screen, so Back from the detail
        // page does not return here.
        Intent intent = new Intent();
        intent.putExtra("id", activityId);
        intent.putExtra("title", activityName);
        intent.setClass(this, ActivityDetailActivity.class);
        this.startActivity(intent);
        Toast.makeText(this, "创建成功", Toast.LENGTH_SHORT).show();
        finish();
    }

    //encode gif
    private void startEncodeGif(final String path, int cameraId) {
        int tmp;
        // Rotation is 90 for camera id 0 and 270 for any other id, and is passed to the converter.
        if (cameraId == 0) {
            tmp = 90;
        } else {
            tmp = 270;
        }
        // A fixed file name, so each conversion overwrites the previous temporary GIF.
        final String tempPath = Util.getAppEncodeTmpPath(this) + File.separator + "activity.gif";

        final int rotate = tmp;
        if (encodingDialog == null) {
            encodingDialog = new ProgressDialog(this);
            encodingDialog.setMessage("正在处理");
            encodingDialog.setCancelable(false);
        }
        encodingDialog.show();
        // Conversion runs off the main thread. Its outcome is reported only as the output path,
        // which the handler checks on disk.
        new Thread(new Runnable() {
            @Override
            public void run() {
                FFmpegLib mFFmpegLib = new FFmpegLib(CreateGodActivity.this);
                mFFmpegLib.convertToGif(path, rotate, 150, 150, 0, 0, tempPath);
                Message msg = encodingHandler.obtainMessage();
                msg.obj = tempPath;
                encodingHandler.sendMessage(msg);
            }
        }).start();
    }

    private String gifPath;

    //encode gif success
    private void encodeGifDone(String path) {
        GifDrawable mGifDrawable = null;
        try {
            // Decoding into a GifDrawable doubles as validation: on failure gifPath keeps its old
            // value and the sheet is not shown.
            mGifDrawable = new GifDrawable(path);
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, "录制失败", Toast.LENGTH_SHORT).show();
            return;
        }
        gifPath = path;
        gif.setImageDrawable(mGifDrawable);
        sheet.show(this);
    }

    //touch listener
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        NBSEventTrace.onTouchEvent(v, event);
        // Consumes the event only while canRecord is true. A press from a user who is not logged
        // in returns false and leaves the event unconsumed.
        boolean result = false;
        if (canRecord) {
            result = true;
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (isLogin()) {
                        // Clearing the animation stops the repeating bubble before it is hidden;
                        // otherwise it would keep running.
                        tip_bubble.clearAnimation();
                        tip_bubble.setVisibility(View.INVISIBLE);
                        mRecorderManager.startRecord();
                    } else {
                        result = false;
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                // Release and cancel both end recording; stopRecord does nothing if the manager is
                // not recording, so repeated ends are harmless.
                case MotionEvent.ACTION_UP:
                    stopRecord();
                    break;
            }
        }
        return result;
    }

    private void stopRecord() {
        // Only an active recording shows the dialog; onRecordFinish dismisses it when the manager
        // delivers the file.
        if (mRecorderManager.mRecording) {
            if (encodingDialog == null) {
                encodingDialog = new ProgressDialog(this);
                encodingDialog.setMessage("正在处理");
                encodingDialog.setCancelable(false);
            }
            encodingDialog.show();
            mRecorderManager.stopRecord();
        }
    }

    //sheet event
    @Override
    public void onMenuClick(ActionSheetView sheet, int menuIndex, Object object) {
        // Retake only clears the displayed GIF; gifPath keeps the last file until a new recording
        // succeeds.
        if (menuIndex == 0) {
            gif.setImageDrawable(null);
        } else {
            gotoEditName();
        }
        sheet.dismiss();
    }

    @Override
    public void onReCaptureClicked() {
        // Reopens the retake/next sheet when the name dialog asks to capture again.
        sheet.show(this);
    }

    @Override
    public void onNameValid(String content,boolean shareSina) {
        gotoCreateActivity(content,shareSina);
    }

    @Override
    public void onRecordFinish(boolean result, String path, int id) {
        // Dismisses the shared dialog and resets the bar whatever the outcome. Only a true result
        // with a non-null path proceeds to encodeGifDone.
        if (encodingDialog != null && encodingDialog.isShowing()) {
            encodingDialog.dismiss();
        }
        mProgressView.setProgress(0);
        if (result&&path!=null) {
            encodeGifDone(path);
        } else {
            Toast.makeText(this, "录制失败", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCameraOpen(int w, int h) {
        // Keeps the container width and scales height by the camera's w/h. For example, width 360
        // with a 640×480 camera gives ratio 1.333 and height 480.
        ViewGroup.LayoutParams params = previewContainer.getLayoutParams();
        int tempWidth = params.width;
        float ratio = w / (h * 1.0f);
        int tempHeight = (int) (tempWidth * ratio);
        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(tempWidth, tempHeight);
        mSurfaceView.setLayoutParams(p);
        mSurfaceView.requestLayout();
        previewContainer.requestLayout();
        // Recording becomes possible only from here, once the preview is sized.
        canRecord = true;
        mProgressView.setProgress(0);
    }

    @Override
    public void onCameraSwitch(int current) {

    }

    @Override
    public void onCameraConnectFailed(int id, String msg) {
        // Shows the manager's message and blocks recording until a later successful open.
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        canRecord = false;
    }

    @Override
    public void onRecordProgress(int progress) {
        // Progress uses the bar's 0–2000 scale; reaching 2000 stops the recording as if the finger
        // were lifted.
        mProgressView.setProgress(progress);
        if (progress >= 2000) {
            stopRecord();
        }
    }

    @Override
    public void onCameraNeedReset() {
        // Same teardown as onPause followed by the rebuild in onResume, so the camera restarts on
        // a fresh surface without leaving the screen.
        if (mRecorderManager != null) {
            mRecorderManager.stopPreview();
            mRecorderManager.release();
            mRecorderManager = null;
        }
        initSurfaceView();
        mRecorderManager = new XhcRecorderManager(this, this, mSurfaceView);
        mRecorderManager.startPreview();
    }
}
