/*
 * Lets the user pick a time range and a crop or padded framing of one video, then encodes it and
 * opens EditActivity with the result. onCreate checks the path extra and file and shows a blocking
 * dialog; after the first layout the path goes to the slider and preview, and the dialog closes
 * when the slider reports the duration. Play starts a polling thread that every 33 ms posts the
 * playback position to durationHandler, which moves the slider's seek bar or, once past endTime,
 * pauses and rewinds to startTime. The title's right button runs the crop or padding encode on a
 * background thread into a fixed 720x720 file, and durationHandler then dismisses the dialog and
 * opens EditActivity. startTime and endTime are in seconds and are shared by the UI thread, the
 * polling thread and the encode thread.
 */
package com.obrotia.redlips.activity.videopicker;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseActivity;
import com.obrotia.redlips.record.FFmpegLib;
import com.obrotia.redlips.record.Util;
import com.obrotia.redlips.utils.ToastUtils;
import com.obrotia.redlips.view.CropVideoPreView;
import com.obrotia.redlips.view.TextureVideoView;
import com.obrotia.redlips.view.VideoRangeSlider;

import java.io.File;

//截取视频，需要依赖VideoRangeSlider和CropVideoPreView
public class CropVideoActivity extends BaseActivity implements ViewTreeObserver.OnGlobalLayoutListener, View.OnClickListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, VideoRangeSlider.OnRangeChangeListener,MediaPlayer.OnCompletionListener {
    /**
     * This key is used both to read the path from ChooseVideoActivity and to pass the encoded
     * file's path on to EditActivity.
     */
    public static final String KEY_VIDEO_PATH = "video_path";
    private static final int MSG_PLAY_BACK_TOUCH = 0;
    private static final int MSG_MOVE_SEEK_BAR = 1;
    private static final int MSG_ENCODE_DONE = 2;
    private static final int MSG_PADDING_DONE = 3;
    private ProgressDialog coverDialog, encodeDialog;
    private String videoPath;
    private CropVideoPreView cropPreView;
    private TextureVideoView mVideoView;
    private VideoRangeSlider slider;
    /**
     * The polling loop keeps running only while this field still points to its own thread, so
     * clearing or replacing it stops an older thread.
     */
    private volatile Thread durationThread;
    /**
     * Values are in seconds and are multiplied by 1000 before every seek, so 2.5 becomes
     * seekTo(2500).
     */
    private volatile float startTime, endTime;
    private volatile boolean monitorPlayBackTime;
    FFmpegLib cmdUtil;
    private String encodeTmpDir;
    private ImageView leftBtn;
    private TextView title;
    private TextView rightBtn;
    RadioButton crop,resize;
    /**
     * false selects FFmpegLib.cropVideo and true selects paddingVideo when encoding; it is set by
     * the two radio buttons.
     */
    private boolean videoPadingOptFlag = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_video);
        // Both early returns stop onCreate before any view is bound, so the rest of the method
        // always runs with an existing regular file.
        if (getIntent() == null || getIntent().getStringExtra(KEY_VIDEO_PATH) == null) {
            ToastUtils.showAtCenter(this, "无效视频", Toast.LENGTH_SHORT);
            finish();
            return;
        }
        videoPath = getIntent().getStringExtra(KEY_VIDEO_PATH);
        File vFile = new File(videoPath);
        if (!vFile.exists() || !vFile.isFile()) {
            ToastUtils.showAtCenter(this, "无效视频", Toast.LENGTH_SHORT);
            finish();
            return;
        }
        encodeTmpDir = Util.getAppEncodeTmpPath(this).getAbsolutePath();
        cropPreView = (CropVideoPreView)findViewById(R.id.crop_preview);
        cropPreView.play.setOnClickListener(this);
        mVideoView = cropPreView.mVideoView;
        slider = (VideoRangeSlider)findViewById(R.id.video_range_slider);
        // Slider and preview setup is deferred to onGlobalLayout, which runs after the first
        // layout pass.
        slider.getViewTreeObserver().addOnGlobalLayoutListener(this);
        slider.setonRangeChangeListener(this);
        coverDialog = new ProgressDialog(this);
        coverDialog.setMessage("正在处理");
        coverDialog.setCancelable(false);
        // This dialog cannot be cancelled and stays up until onVideoReadyToRange dismisses it.
        coverDialog.show();

        leftBtn = (ImageView)findViewById(R.id.xhc_title_left_btn);
        leftBtn.setOnClickListener(this);

        title = (TextView)findViewById(R.id.xhc_title_title);
        title.setText("裁剪");

        rightBtn = (TextView)findViewById(R.id.xhc_title_right_btn);
        rightBtn.setTextColor(Color.parseColor("#000000"));
        rightBtn.setOnClickListener(this);

        needAnalyze = true;

        crop = (RadioButton) findViewById(R.id.crop_video_crop_button);
        crop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                cropPreView.resizeVideoViewLayout();
                videoPadingOptFlag = false;
            }
        });
        resize = (RadioButton) findViewById(R.id.crop_video_resize_button);
        resize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                cropPreView.resizeVideoViewPadingLayout();
                videoPadingOptFlag = true;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Takes the slider's current range and puts the preview at the range start, for example
        // startTime 4.0 seeks to 4000 ms.
        startTime = slider.startTime;
        endTime = slider.endTime;
        mVideoView.seekTo((int)(startTime * 1000));
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing also stops the polling thread, and the slider's seek bar is moved back to the
        // range start.
        pauseVideo();
        slider.seekTo((long)(startTime * 1000));
    }

    @Override
    public void onGlobalLayout() {
        // The listener removes itself first, so the video path is handed over only once and not on
        // every later layout.
        slider.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        slider.setVideoPath(videoPath);
        cropPreView.setVideoPath(videoPath);
        // A zero width or height reported by the preview ends the screen with a toast.
        if (cropPreView.videoWidth == 0 || cropPreView.videoHeight == 0) {
            ToastUtils.showAtCenter(this, "无法获取视频宽高", Toast.LENGTH_SHORT);
            finish();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // A freshly prepared player is always placed at the first frame.
        mp.seekTo(0);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        pauseVideo();
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
            case R.id.xhc_title_left_btn:
                finish();
                break;
            case R.id.xhc_title_right_btn:
                gotoCropVideo();
                break;
            case R.id.crop_video_preview_play_btn:
                // The single play button toggles between playing and paused depending on the
                // current player state.
                if (mVideoView.isPlaying()) {
                    pauseVideo();
                } else {
                    startVideo();
                }
                break;
        }
    }

    private void gotoCropVideo(){
        pauseVideo();

        //get parameters
        int rotate = cropPreView.rotateDegrees;
        // Only the top-left corner of the crop rectangle is passed on; the output size is fixed at
        // 720 by 720.
        Rect rect = cropPreView.getCropRect();
        final int x = rect.left;
        final int y = rect.top;
        // Reads the range again from the slider so the encode uses its latest values, not whatever
        // the callbacks stored last.
        startTime = slider.startTime;
        endTime = slider.endTime;
        // The output file name is fixed, so each encode replaces the previous "croped.mp4" in the
        // encode temp folder.
        final String outputPath = encodeTmpDir + File.separator +"croped.mp4";

        // The encode dialog is created once and reused on later presses.
        if (encodeDialog == null) {
            encodeDialog = new ProgressDialog(this);
            encodeDialog.setMessage("正在裁剪...");
            encodeDialog.setCancelable(false);
        }
        encodeDialog.show();
        if (cmdUtil == null)
            cmdUtil = new FFmpegLib(this);

        cmdUtil.clearCmds();
        final int finalRotate = rotate;
        new Thread(new Runnable() {
            @Override
            public void run() {
                if(!videoPadingOptFlag) {
                    new FFmpegLib(CropVideoActivity.this).cropVideo(videoPath, finalRotate, x, y, 720, 720,startTime, endTime, outputPath);
                }else {
                    new FFmpegLib(CropVideoActivity.this).paddingVideo(videoPath, finalRotate, x, y, 720, 720,startTime, endTime, outputPath);
                }

                // The encode calls run synchronously on this thread; once they return, the output
                // path travels to the UI thread in msg.obj.
                Message msg = durationHandler.obtainMessage();
                msg.what = MSG_ENCODE_DONE;
                msg.obj = outputPath;
                durationHandler.sendMessage(msg);
            }
        }).start();

    }
    private void gotoEditActivity(String videoPath){
        Intent intent = new Intent(this,EditActivity.class);
        intent.putExtra(KEY_VIDEO_PATH,videoPath);
        if (getIntent()!=null) {
            intent.putExtra("channel",getIntent().getStringExtra("channel"));
        }
        startActivity(intent);
    }
    /**
     * Created while the activity is being constructed on the main thread, so the messages are
     * handled on the main looper, where touching views is allowed.
     */
    private Handler durationHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_PLAY_BACK_TOUCH:
                    // The end of the range was reached: playback stops and the preview jumps back
                    // to the range start.
                    pauseVideo();
                    mVideoView.seekTo((int)(startTime * 1000));
                    break;
                case MSG_MOVE_SEEK_BAR:
                    // msg.arg1 is the playback position in milliseconds; updates are dropped once
                    // playback has stopped, so a late message does not move the bar.
                    if(mVideoView.isPlaying()){
                        slider.seekTo(msg.arg1);
                    }
                    break;
                case MSG_ENCODE_DONE:
                    encodeDialog.dismiss();
                    // The dialog is dismissed before the next screen starts, and this activity
                    // stays on the back stack.
                    gotoEditActivity((String)msg.obj);
                    break;
            }
        }
    };

    private void startVideo() {
        cropPreView.startVideo();
        // A non-null durationThread means a polling thread is already running, so pressing play
        // again never starts a second one.
        if (durationThread == null) {
            monitorPlayBackTime = true;
            durationThread = new Thread(new DurationRunnable());
            durationThread.start();
        }
        slider.seekBar.setVisibility(View.VISIBLE);
    }

    private void pauseVideo() {
        if (durationThread != null) {
            // Clearing both the flag and the reference makes the loop exit on its next check, at
            // most about one 33 ms sleep later.
            monitorPlayBackTime = false;
            durationThread = null;
        }
        cropPreView.pauseVideo();
        slider.seekBar.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onStartRangeChange(int id, float x, float y) {
        startTime = x;
        endTime = y;
        pauseVideo();
        // Moving the start handle shows the frame at the new start, for example x = 1.5 seeks to
        // 1500 ms.
        mVideoView.seekTo((int)(x * 1000));
    }

    @Override
    public void onEndRangeChange(int id, float x, float y) {
        startTime = x;
        endTime = y;
        pauseVideo();
        // Moving the end handle shows the frame at the new end rather than the start.
        mVideoView.seekTo((int)(y * 1000));
    }

    @Override
    public void onDragComplete(int id) {
        pauseVideo();
        // When a drag ends the preview returns to the range start, ready for playback.
        mVideoView.seekTo((int)(startTime * 1000));
    }

    @Override
    public void onVideoReadyToRange(float duration) {
        coverDialog.dismiss();
        // duration is in milliseconds: anything under 3000 ms closes the screen with a toast.
        if (duration < 3000) {
            finish();
            ToastUtils.showAtCenter(this, "视频时长不能小于3秒", Toast.LENGTH_SHORT);
        }
        startTime = 0;
        // The initial range is capped at 60 s, so a 90000 ms video gets endTime 60 while a 45000
        // ms video gets 45.0.
        if (duration > 60000) {
            endTime = 60;
        } else {
            endTime = duration / 1000f;
        }
    }

    private class DurationRunnable implements Runnable {
        @Override
        public void run() {
            // The loop stops when the activity is finishing, when pauseVideo clears the flag, or
            // when durationThread no longer refers to this thread.
            while (!isFinishing() && monitorPlayBackTime
                    && durationThread == Thread.currentThread()) {
                int curPos = mVideoView.getCurrentPosition();
                // With endTime 12.5 the rewind message is sent once the position reaches 12500 ms;
                // below that the position is sent to move the seek bar.
                if (curPos >= endTime * 1000){
                    Message msg = durationHandler.obtainMessage();
                    msg.what = MSG_PLAY_BACK_TOUCH;
                    durationHandler.sendMessage(msg);
                }
                else{
                    Message msg = durationHandler.obtainMessage();
                    msg.what = MSG_MOVE_SEEK_BAR;
                    msg.arg1 = curPos;
                    durationHandler.sendMessage(msg);
                }
                try {
                    // Sleeping 33 ms gives roughly 30 position updates per second.
                    Thread.sleep(33);
                } catch (Exception e) {
                }
            }
        }
    }
}
