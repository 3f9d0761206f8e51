/*
 * Records a video as one or more segments with an optional start countdown, then returns a single
 * file to the caller. The shutter toggles between starting and stopping a segment; each segment is
 * written to a numbered file in a tmp folder, and one shared Handler drives both the one-second
 * recording ticks and the countdown ticks. The progress bar counts seconds across all segments,
 * and finishVideo runs when it reaches 60 or when the ok button is pressed. If only one segment
 * exists it is renamed into place; if there are several, MergeVideoJob joins them in the
 * background before the path is handed back.
 */
package com.obrotia.redlips.activity.photopicker;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.photopicker.utils.FileUtil;
import com.obrotia.redlips.activity.photopicker.video.LjrCamera;
import com.obrotia.redlips.activity.photopicker.video.encoder.MediaAudioEncoder;
import com.obrotia.redlips.activity.photopicker.video.encoder.MediaEncoder;
import com.obrotia.redlips.activity.photopicker.video.encoder.MediaMuxerWrapper;
import com.obrotia.redlips.activity.photopicker.video.encoder.MediaVideoEncoder;
import com.obrotia.redlips.activity.photopicker.video.mp4parser_jobs.MergeVideoJob;
import com.obrotia.redlips.activity.photopicker.widgets.CameraGLView;
import com.obrotia.redlips.record.Util;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class VideoActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "VideoActivity";
    private CameraGLView mCameraView;
    private ImageView btn_2x, btn_delay, btn_light, btn_switch, btn_shutter, btn_back, btn_delete, btn_ok;
    private TextView activity_picker_video_delay_currtent;
    private ProgressBar prog_durtion;
    /**
     * Seconds recorded so far across every segment, mirrored by prog_durtion; stopping a segment
     * keeps it, and only the delete button sets it back to zero.
     */
    private int durtion = 0;
    private RelativeLayout ll_skin;
    private PopupWindow pop;
    private ToggleButton switch1;
    private Intent intent;
    /**
     * Countdown length picked from the delay popup; 0 means start at once. The countdown
     * decrements it to 0, so a chosen delay applies to one start only.
     */
    int currtentTime = 0;
    /**
     * True while a countdown is pending, so onResume can restart the ticks that onPause removed.
     */
    private boolean countingDown = false;
    /**
     * Message 0 is a recording tick and message 1 a countdown tick; each handled tick reposts its
     * own runnable one second later, so a chain runs until it reaches its limit or its callbacks
     * are removed.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                // Each tick adds one second to the bar's current value, e.g. progress 2 becomes 3.
                durtion = prog_durtion.getProgress() + 1;
                prog_durtion.setProgress(durtion);
                // The bar's max is 60, so the 60th tick stops the segment, cancels further ticks
                // and finishes the video.
                if (durtion >= prog_durtion.getMax()) {
                    stopRecording();
                    // 停止录制
                    handler.removeCallbacks(runnable);
                    finishVideo();
                } else {
                    handler.postDelayed(runnable, 1000);
                }
                // Three seconds is the minimum before the ok button replaces the delete button and
                // the options panel is hidden.
                if (durtion >= 3) {
                    ll_skin.setVisibility(View.INVISIBLE);
                    btn_delete.setVisibility(View.GONE);
                    btn_ok.setVisibility(View.VISIBLE);
                }
            }
            if (msg.what == 1) {
                // With a delay of 3, the ticks show 2, 1 and then 0; at 0 the delay icon is reset
                // and recording starts.
                currtentTime--;
                activity_picker_video_delay_currtent.setText(currtentTime + "");
                if (currtentTime == 0) {
                    countingDown = false;
                    btn_shutter.setClickable(true);
                    btn_delay.setImageResource(R.drawable.icon_picker_video_delay);
                    activity_picker_video_delay_currtent.setVisibility(View.GONE);
                    handler.removeCallbacks(runnable_1);
                    startVideo();
                } else {
                    // The shutter stays unclickable during the countdown, so a second press cannot
                    // start a parallel countdown.
                    btn_shutter.setClickable(false);
                    handler.postDelayed(runnable_1, 1000);
                }
            }
        }
    };
    /**
     * Posted only after a segment really started, so recording ticks never run without an active
     * muxer.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            handler.sendEmptyMessage(0);
        }
    };
    Runnable runnable_1 = new Runnable() {
        @Override
        public void run() {
            handler.sendEmptyMessage(1);
        }
    };
    /**
     * Non-null only while a segment is being recorded; startVideo uses this to choose between
     * starting and stopping.
     */
    private MediaMuxerWrapper mMuxer;
    /**
     * Number of the latest segment file in tmp; 0 means no segment has been started yet in this
     * session.
     */
    private int video_index = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picker_camera_video);
        initView();
        // Segments left over from an earlier session are removed, so finishVideo never merges
        // stale files.
        FileUtil.deleteFile(Util.getAppShotVideoTmpPath(VideoActivity.this) + "/tmp/");
        video_index = 0;
    }

    private void initView() {
        btn_back = (ImageView) findViewById(R.id.btn_back);
        btn_back.setOnClickListener(this);
        btn_2x = (ImageView) findViewById(R.id.btn_2x);
        btn_2x.setOnClickListener(this);
        btn_delay = (ImageView) findViewById(R.id.btn_delay);
        btn_delay.setOnClickListener(this);
        btn_light = (ImageView) findViewById(R.id.btn_light);
        btn_light.setOnClickListener(this);
        btn_switch = (ImageView) findViewById(R.id.btn_switch);
        btn_switch.setOnClickListener(this);
        btn_shutter = (ImageView) findViewById(R.id.btn_shutter);
        btn_shutter.setOnClickListener(this);
        mCameraView = (CameraGLView) findViewById(R.id.view_custom);
        mCameraView.setOnClickListener(this);
        switch1 = (ToggleButton) findViewById(R.id.switch1);
        switch1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mCameraView.alterBeautify();
            }
        });
        prog_durtion = (ProgressBar) findViewById(R.id.prog_durtion);
        // At one tick per second, this caps the total recording at 60 seconds.
        prog_durtion.setMax(60);
        activity_picker_video_delay_currtent = (TextView) findViewById(R.id.activity_picker_video_delay_currtent);
        ll_skin = (RelativeLayout) this.findViewById(R.id.ll_skin);
        btn_delete = (ImageView) this.findViewById(R.id.btn_delete);
        btn_delete.setOnClickListener(this);
        btn_ok = (ImageView) this.findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_shutter:
                // A nonzero delay starts the countdown instead of recording. After the countdown,
                // currtentTime is 0 again, so the next press stops the segment directly.
                if (currtentTime != 0) {
                    countingDown = true;
                    handler.postDelayed(runnable_1, 1000);
                } else {
                    startVideo();
                }
                break;
            case R.id.btn_switch:
                // The camera is stopped, facing is flipped between 0 and 1, and then it is
                // restarted. Facing must change while the camera is stopped so that the restart
                // opens the other camera.
                LjrCamera.getInstance().setAlteringFacing(true);
                mCameraView.stopCamera(true);
                LjrCamera.getInstance().facing = 1 - LjrCamera.getInstance().facing;
                mCameraView.startCamera();
                break;
            case R.id.btn_light:
                // The flash is toggled between torch and off. Any exception from the camera
                // parameters is swallowed, and the button state below is then read back from the
                // camera.
                Camera camera = LjrCamera.getInstance().camera;
                if (camera != null) {
                    try {
                        Camera.Parameters parameter = camera.getParameters();

                        if (parameter.getFlashMode().equals(Camera.Parameters.FLASH_MODE_OFF)) {
                            parameter.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                            camera.setParameters(parameter);
                        } else {
                            parameter.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                            camera.setParameters(parameter);
                        }
                    } catch (Exception e) {
                    }
                }
                btn_light.setSelected(false);
                // The selected state follows the camera's actual flash mode rather than the click,
                // so it stays correct if setting the mode failed.
                if (camera != null && camera.getParameters().getFlashMode() != null
                        && !camera.getParameters().getFlashMode().equals(Camera.Parameters.FLASH_MODE_OFF)) {
                    btn_light.setSelected(true);
                }
                break;
            case R.id.btn_delay:
                delay();
                break;
            case R.id.btn_back:
                back();
                break;
            case R.id.btn_2x:
                // In the code shown, this only flips the button's selected state.
                if (btn_2x.isSelected()) {
                    btn_2x.setSelected(false);
                } else {
                    btn_2x.setSelected(true);
                }
                break;
            case R.id.btn_delete:
                // All segments are discarded: recording stops, the tmp folder is deleted, and the
                // progress, buttons and segment counter return to their starting state.
                stopRecording();
                FileUtil.deleteFile(Util.getAppShotVideoTmpPath(VideoActivity.this) + "/tmp/");
                ll_skin.setVisibility(View.VISIBLE);
                btn_delete.setVisibility(View.GONE);
                durtion = 0;
                prog_durtion.setProgress(durtion);
                btn_ok.setVisibility(View.INVISIBLE);
                video_index = 0;
                break;
            case R.id.btn_ok:
                // Ticks are cancelled before stopping, so no late tick can call finishVideo a
                // second time.
                handler.removeCallbacks(runnable);
                stopRecording();
                finishVideo();
                break;
            // The three delay options from the popup set the countdown, show its number and change
            // the delay icon. They share this listener because delay() registers the activity on
            // the popup's views.
            case R.id.activity_picker_video_delay_3:
                activity_picker_video_delay_currtent.setText("3");
                activity_picker_video_delay_currtent.setVisibility(View.VISIBLE);
                currtentTime = 3;
                if (pop != null) {
                    pop.dismiss();
                }
                btn_delay.setImageResource(R.drawable.icon_picker_video_delay_3);
                break;
            case R.id.activity_picker_video_delay_5:
                activity_picker_video_delay_currtent.setText("5");
                activity_picker_video_delay_currtent.setVisibility(View.VISIBLE);
                currtentTime = 5;
                if (pop != null) {
                    pop.dismiss();
                }
                btn_delay.setImageResource(R.drawable.icon_picker_video_delay_5);
                break;
            case R.id.activity_picker_video_delay_10:
                activity_picker_video_delay_currtent.setText("10");
                activity_picker_video_delay_currtent.setVisibility(View.VISIBLE);
                currtentTime = 10;
                if (pop != null) {
                    pop.dismiss();
                }
                btn_delay.setImageResource(R.drawable.icon_picker_video_delay_10);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here, so leaving always goes through the confirmation dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void back() {
        // The positive button only closes the dialog. The negative button stops recording, deletes
        // every segment and closes the activity without a result.
        showDoubleBtnDialog("确定放弃这段录像?", "继续拍摄", "放弃", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        cancelDialog();
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        handler.removeCallbacks(runnable);
                        stopRecording();
                        FileUtil.deleteFile(Util.getAppShotVideoTmpPath(VideoActivity.this) + "/tmp/");
                        finish();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Toggles recording. With no muxer a new segment starts; otherwise the current segment is
     * stopped and the ticks are cancelled.
     */
    private void startVideo() {
        if (mMuxer == null) {
            // The index advances on the first start or when the previous segment's file exists. If
            // that file is missing, the same number is reused. For example, if tmp/2 was never
            // written, the next start records to tmp/2 again.
            if (video_index == 0) {
                Log.e("LJR", "startVideo:video first");
                video_index++;
            } else if (new File(Util.getAppShotVideoTmpPath(VideoActivity.this) + "/tmp/" + video_index).exists()) {
                Log.e("LJR", "startVideo:video " + video_index);
                video_index++;
            } else {
                Log.e("LJR", "startVideo:bad video " + video_index);
            }
            // finishVideo later looks for segments at exactly these tmp paths, numbered from 1 to
            // video_index.
            LjrCamera.getInstance().filePath = Util.getAppShotVideoTmpPath(VideoActivity.this) + "/tmp/"
                    + video_index;
            ll_skin.setVisibility(View.GONE);
            startRecording();
            // startRecording leaves mMuxer null on an IOException, in which case no ticks are
            // posted and the delete button is not hidden.
            if (mMuxer != null) {
                handler.postDelayed(runnable, 1000);
                btn_delete.setVisibility(View.INVISIBLE);
            }
        } else {
            Log.e("LJR", "startVideo:stopvideo");
            ll_skin.setVisibility(View.GONE);
            // The delete button returns after a stop only once 3 seconds have been recorded; below
            // that, the ok button is also not yet shown.
            if (durtion >= 3) {
                btn_delete.setVisibility(View.VISIBLE);
            }
            handler.removeCallbacks(runnable);
            stopRecording();
        }
    }

    /**
     * The encoders are not kept here; they are built with the muxer and the listener, then the
     * muxer is prepared and started. The tmp folder is recreated first, because delete and
     * onCreate remove it.
     */
    private void startRecording() {
        Log.v("LJRVideoActivity", "startRecording:");
        new File(Util.getAppShotVideoTmpPath(this) + "/tmp/").mkdirs();
        try {
            mMuxer = new MediaMuxerWrapper(".mp4");
            if (true) {
                // for video capturing
                new MediaVideoEncoder(mMuxer, mMediaEncoderListener, LjrCamera.getInstance().videoWidth,
                        LjrCamera.getInstance().videoHeight);
            }
            if (true) {
                // for audio capturing
                new MediaAudioEncoder(mMuxer, mMediaEncoderListener);
            }
            mMuxer.prepare();
            mMuxer.startRecording();
        } catch (final IOException e) {
            Log.e(TAG, "startCapture:", e);
            // Clearing the muxer after a failure makes startVideo treat recording as not started.
            mMuxer = null;
        }
    }

    private void stopRecording() {
        Log.v("LJRVideoActivity", "stopRecording:mMuxer=" + mMuxer);
        // Safe to call when nothing is recording, which onPause, delete, back and finish rely on.
        if (mMuxer != null) {
            mMuxer.stopRecording();
            mMuxer = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.v(TAG, "onResume:");
        mCameraView.onResume();
        // onPause removed the pending countdown tick, so a countdown interrupted by pausing
        // resumes here from its current number.
        if (countingDown) {
            handler.postDelayed(runnable_1, 1000);
        }
    }

    @Override
    public void onPause() {
        Log.v(TAG, "onPause:");
        // Both runnables and any queued messages are cleared so no tick runs while paused. The
        // open segment is then stopped before the camera view is paused.
        handler.removeCallbacks(runnable);
        handler.removeCallbacks(runnable_1);
        handler.removeMessages(0);
        handler.removeMessages(1);
        stopRecording();
        mCameraView.onPause();
        super.onPause();
    }

    /**
     * 当调用停止录制的时候
     */
    private void finishVideo() {
        // The timestamped output goes beside the tmp folder, not inside it, so deleting tmp does
        // not remove the result.
        outPath = Util.getAppShotVideoTmpPath(this) + File.separator + System.currentTimeMillis() + ".mp4";
        fileList = new ArrayList<String>();
        // Segments that were never written are skipped. For example, with video_index 3 and tmp/2
        // missing, only tmp/1 and tmp/3 are merged.
        for (int i1 = 1; i1 <= video_index; i1++) {
            if (new File(Util.getAppShotVideoTmpPath(VideoActivity.this) + "/tmp/" + i1).exists()) {
                fileList.add(Util.getAppShotVideoTmpPath(VideoActivity.this) + "/tmp/" + i1);
            }
        }
        // When no segment exists, the activity finishes with result code 1 and no data.
        if (fileList.size() == 0) {
            Log.e("LJR", "finishVideo:nothing recorded");
            setResult(1, null);
            finish();
        } else if (fileList.size() == 1) {
            // One segment is the video itself; it leaves the tmp folder, which later sessions clear.
            new File(fileList.get(0)).renameTo(new File(outPath));
            handBack();
        } else {
            // The dialog cannot be cancelled, so the user waits until the background merge and
            // onPostExecute have run.
            encodeDialog = new ProgressDialog(this);
            encodeDialog.setMessage("正在加载...");
            encodeDialog.setCancelable(false);
            encodeDialog.show();
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    try {
                        Log.e("LJR", "finishVideo start concat");
                        // A merge failure is only logged here; onPostExecute finds out by checking
                        // whether the output file exists.
                        new MergeVideoJob().run(fileList, 0, outPath);
                        Log.e("LJR", "finishVideo finished concat");
                    } catch (Exception e) {
                        Log.e("LJR", "视频合并失败" + e.getMessage());
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    encodeDialog.dismiss();
                    // The toast is the only feedback for a failed merge; handBack then does
                    // nothing, and the activity stays open.
                    if (!new File(outPath).exists()) {
                        Toast.makeText(VideoActivity.this, "视频合并失败", Toast.LENGTH_SHORT).show();
                    }
                    handBack();
                }
            }.execute();
        }
    }

    /**
     * A video made at outPath is made known to the media store and handed back to the picker as video_path.
     */
    private void handBack() {
        // Nothing happens when the file is missing, so the activity remains on the camera screen
        // with its segments still in tmp.
        if (new File(outPath).exists()) {
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(outPath))));
            setResult(RESULT_OK, new Intent().putExtra("video_path", outPath));
            finish();
        }
    }

    private View pop_view = null;

    private void delay() {
        // A new popup is inflated each time; its three options are handled by this activity's
        // onClick.
        pop_view = LayoutInflater.from(this).inflate(R.layout.activity_picker_video_delay, null, false);
        pop = new PopupWindow(pop_view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setTouchable(true);
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        pop.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        int[] location = new int[2];
        btn_delay.getLocationOnScreen(location);
        Log.e(TAG, "btn_delay location:" + location[0] + ">>" + location[1]);
        // The button's screen coordinates are used as drop-down offsets, which shifts the popup by
        // that amount relative to the button.
        pop.showAsDropDown(btn_delay, location[0], location[1]);
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Clearing pop on dismiss means the option handlers call dismiss only while the
                // popup is still showing.
                pop = null;
                pop_view = null;
            }
        });
        pop_view.findViewById(R.id.activity_picker_video_delay_3).setOnClickListener(this);
        pop_view.findViewById(R.id.activity_picker_video_delay_5).setOnClickListener(this);
        pop_view.findViewById(R.id.activity_picker_video_delay_10).setOnClickListener(this);
    }

    private ArrayList<String> fileList;

    private String outPath;

    /**
     * Gives the video encoder to the camera view once it is prepared, and takes it back when it
     * stops, so the view has an encoder only while one is running.
     */
    private final MediaEncoder.MediaEncoderListener mMediaEncoderListener = new MediaEncoder.MediaEncoderListener() {
        @Override
        public void onPrepared(final MediaEncoder encoder) {
            Log.v(TAG, "onPrepared:encoder=" + encoder);
            if (encoder instanceof MediaVideoEncoder) mCameraView.setVideoEncoder((MediaVideoEncoder) encoder);
        }

        @Override
        public void onStopped(final MediaEncoder encoder) {
            Log.v(TAG, "onStopped:encoder=" + encoder);
            if (encoder instanceof MediaVideoEncoder) mCameraView.setVideoEncoder(null);
        }
    };
    /**
     * Created only for multi-segment merges and dismissed in onPostExecute.
     */
    ProgressDialog encodeDialog;

}
