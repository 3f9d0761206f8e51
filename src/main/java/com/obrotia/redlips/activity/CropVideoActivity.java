/*
 * Lets the user choose a time range of a local video, preview it, and run an FFmpeg crop or
 * padding job in the background before opening EditActivity with the result. onCreate checks the
 * path and wires the views, and the video is loaded only after the slider's first layout pass.
 * Slider callbacks update the range and seek the preview. While the video plays, a polling thread
 * posts positions to durationHandler, which moves the seek bar and rewinds at the range end; the
 * encoding thread reports through the same handler. startTime and endTime are seconds, shared
 * between the UI thread and worker threads.
 */
package com.obrotia.redlips.activity;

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
import com.obrotia.redlips.record.FFmpegLib;
import com.obrotia.redlips.record.Util;
import com.obrotia.redlips.view.CropVideoPreView;
import com.obrotia.redlips.view.TextureVideoView;
import com.obrotia.redlips.view.VideoRangeSlider;

import java.io.File;

/**
 * 视频裁剪页面
 * 
 */
public class CropVideoActivity extends BaseActivity implements
		ViewTreeObserver.OnGlobalLayoutListener, View.OnClickListener,
		MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener,
		VideoRangeSlider.OnRangeChangeListener, MediaPlayer.OnCompletionListener {

	/**
	 * Intent extra that holds the source path; gotoEditActivity passes the output path on under
	 * the same literal.
	 */
	public static final String KEY_VIDEO_PATH = "video_path";
	/**
	 * Message codes for durationHandler: playback reached the range end, a position update, and
	 * encoding finished.
	 */
	private static final int MSG_PLAY_BACK_TOUCH = 0;
	private static final int MSG_MOVE_SEEK_BAR = 1;
	private static final int MSG_ENCODE_DONE = 2;
	private static final int MSG_PADDING_DONE = 3;

	private CropVideoPreView cropPreView;
	private TextureVideoView mVideoView;

	private String videoPath;
	private String encodeTmpDir;

	private VideoRangeSlider slider;
	private ProgressDialog coverDialog;
	private ProgressDialog encodeDialog;

	/**
	 * Seconds. They are volatile because the polling thread reads endTime and the encoding thread
	 * reads both.
	 */
	private volatile float startTime, endTime;
	/**
	 * Only the thread stored here keeps polling, so setting this to null makes a running loop exit
	 * at its next check.
	 */
	private volatile Thread durationThread;
	private volatile boolean monitorPlayBackTime;

	private ImageView leftBtn;
	private TextView title;
	private TextView rightBtn;

	FFmpegLib cmdUtil;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_crop_video);

		// A missing or invalid path finishes at once and returns, so nothing below is initialized.
		if (getIntent() == null || getIntent().getStringExtra(KEY_VIDEO_PATH) == null) {
			Toast.makeText(this, "无效视频", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		videoPath = getIntent().getStringExtra(KEY_VIDEO_PATH);
		File videoFile = new File(videoPath);
		if (!videoFile.exists() || !videoFile.isFile()) {
			Toast.makeText(this, "无效视频", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		encodeTmpDir = Util.getAppEncodeTmpPath(this);
		cropPreView = (CropVideoPreView) this.findViewById(R.id.crop_preview);
		cropPreView.play.setOnClickListener(this);
		mVideoView = cropPreView.mVideoView;

		slider = (VideoRangeSlider) this
				.findViewById(R.id.video_range_slider);
		// setVideoPath is deferred to onGlobalLayout, which runs after the slider has been laid
		// out.
		slider.getViewTreeObserver().addOnGlobalLayoutListener(this);
		slider.setonRangeChangeListener(this);

		coverDialog = new ProgressDialog(this);
		coverDialog.setMessage("正在处理");
		coverDialog.setCancelable(false);
		// Stays up until onVideoReadyToRange dismisses it.
		coverDialog.show();

		leftBtn = (ImageView) findViewById(R.id.xhc_title_left_btn);
		leftBtn.setOnClickListener(this);
		title = (TextView) findViewById(R.id.xhc_title_title);
		title.setText("裁剪");
		rightBtn = (TextView) findViewById(R.id.xhc_title_right_btn);
		rightBtn.setTextColor(Color.parseColor("#000000"));
		rightBtn.setOnClickListener(this);
		
		needAnalyze = true;
		
		crop = (RadioButton) findViewById(R.id.crop_video_crop_button);
		crop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				cropPreView.resizeVideoViewLayout();
				// gotoCropVideo reads this flag: false runs cropVideo, true runs paddingVideo.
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
	
	RadioButton crop;
	RadioButton resize;

	@Override
	public void onResume() {
		super.onResume();
		// Reloads the range from the slider and shows its first frame; for example, a startTime of
		// 2.5 seeks to 2500 ms.
		startTime = slider.startTime;
		endTime = slider.endTime;
		mVideoView.seekTo((int) (startTime * 1000));
	}

	@Override
	public void onPause() {
		super.onPause();
		pauseVideo();
		// Takes milliseconds and moves the seek bar back to the range start.
		slider.seekTo((long) (startTime * 1000));
	}

	@Override
	public void onGlobalLayout() {
		// Removing the listener first makes this run only once, even though later layout passes
		// happen.
		slider.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		slider.setVideoPath(videoPath);
		cropPreView.setVideoPath(videoPath);
		// A width or height of zero means the preview could not read the video size, so the page
		// closes.
		if (cropPreView.videoWidth == 0 || cropPreView.videoHeight == 0) {
			Toast.makeText(this, "无法获取视频宽高", Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		// Returning false tells MediaPlayer the error was not handled, so it goes on to call
		// onCompletion.
		return false;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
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
			if (mVideoView.isPlaying()) {
				pauseVideo();
			} else {
				startVideo();
			}
			break;
		default:
			break;
		}
	}

	private boolean  videoPadingOptFlag = false;
	
	private void gotoCropVideo() {
		pauseVideo();
		int rotate = cropPreView.rotateDegrees;
		Rect rect = cropPreView.getCropRect();
		final int x = rect.left;
		final int y = rect.top;
		// The output size is fixed at 720 by 720; only the top-left corner of the crop rect is
		// used.
		final int w = 720;
		final int h = 720;
		// The range is read fresh from the slider, so the job uses the current handle positions.
		startTime = slider.startTime;
		endTime = slider.endTime;
		// Every run writes to the same file name in the temp directory.
		final String outputPath = encodeTmpDir + File.separator + "croped.mp4";
		if (encodeDialog == null) {
			encodeDialog = new ProgressDialog(this);
			encodeDialog.setMessage("正在裁剪...");
			encodeDialog.setCancelable(false);
		}
		encodeDialog.show();
		if (cmdUtil == null)
			cmdUtil = new FFmpegLib(this);
		cmdUtil.clearCmds();
		new Thread(new Runnable() {
			public void run() {
				// The flag is read on the worker thread when the job starts.
				if (!videoPadingOptFlag) {
					FFmpegLib cropper = new FFmpegLib(CropVideoActivity.this);
					cropper.cropVideo(videoPath, rotate, x, y, w, h,
							startTime, endTime, outputPath);
				} else {
					FFmpegLib paddingOper = new FFmpegLib(CropVideoActivity.this);
					paddingOper.paddingVideo(videoPath, rotate, x, y, w, h, 
							startTime, endTime, outputPath);
				}
				// The FFmpeg call blocks this worker thread; once it returns, the output path goes
				// to the UI thread.
				Message msg = durationHandler.obtainMessage();
				msg.what = MSG_ENCODE_DONE;
				msg.obj = outputPath;
				durationHandler.sendMessage(msg);
			}
		}).start();
	}

	private void gotoEditActivity(String path) {
		Intent intent = new Intent(CropVideoActivity.this, EditActivity.class);
		intent.putExtra("video_path", path);
		if(getIntent()!=null){
			// Passes the caller's "channel" extra through; it is null if the caller set none.
			intent.putExtra("channel",getIntent().getStringExtra("channel"));
		}
		startActivity(intent);
	}

	private void startVideo() {
		cropPreView.startVideo();
		// At most one polling thread runs at a time; pressing play while one is running reuses it.
		if (durationThread == null) {
			monitorPlayBackTime = true;
			durationThread = new Thread(new DurationRunnable());
			durationThread.start();
		}
		slider.seekBar.setVisibility(View.VISIBLE);
	}

	private void pauseVideo() {
		if (durationThread != null) {
			// The thread is not interrupted; with the flag and the field cleared, its loop ends
			// after the current sleep.
			monitorPlayBackTime = false;
			durationThread = null;
		}
		cropPreView.pauseVideo();
		slider.seekBar.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onStartRangeChange(float newStart, float newEnd) {
		startTime = newStart;
		endTime = newEnd;
		pauseVideo();
		// Dragging the start handle previews the new start frame, and onEndRangeChange previews
		// the end frame.
		mVideoView.seekTo((int) (1000 * newStart));
	}

	@Override
	public void onEndRangeChange(float newStart, float newEnd) {
		startTime = newStart;
		endTime = newEnd;
		pauseVideo();
		mVideoView.seekTo((int) (1000 * newEnd));
	}

	@Override
	public void onDragComplete() {
		pauseVideo();
		// When a drag ends, the preview returns to the range start.
		mVideoView.seekTo((int) (startTime * 1000));
	}

	@Override
	public void onVideoReadyToRange(float videoDrutaion) {
		coverDialog.dismiss();
		// Duration is in milliseconds; anything under 3000 ms closes the page.
		if (videoDrutaion < 3 * 1000) {
			finish();
            Toast.makeText(this, "视频时长不能小于3秒", Toast.LENGTH_SHORT).show();
		}
		startTime = 0f;
		// Caps the range at 60 s: 90000 ms gives an endTime of 60, and 45000 ms gives 45.
		if (videoDrutaion > 60 * 1000) {
			endTime = 60f;
		} else {
			endTime = videoDrutaion / 1000f;
		}
	}

	private class DurationRunnable implements Runnable {

		@Override
		public void run() {
			// The loop ends when the activity is finishing, when monitoring is switched off, or
			// when another thread has replaced this one.
			while (!isFinishing() && monitorPlayBackTime
					&& durationThread == Thread.currentThread()) {
				int msec = mVideoView.getCurrentPosition();
				// Compares milliseconds with seconds times 1000; an endTime of 12.5 stops playback
				// at 12500 ms.
				if (msec >= endTime * 1000f) {
					Message msg = durationHandler.obtainMessage();
					msg.what = MSG_PLAY_BACK_TOUCH;
					durationHandler.sendMessage(msg);
				} else {
					Message msg = durationHandler.obtainMessage();
					msg.what = MSG_MOVE_SEEK_BAR;
					msg.arg1 = msec;
					durationHandler.sendMessage(msg);
				}
				try {
					// Polls about 30 times a second.
					Thread.sleep(33);
				} catch (Exception e) {
				}
			}
		}

	}

	/**
	 * Created on the UI thread along with the activity, so every view update from the worker
	 * threads runs here.
	 */
	private Handler durationHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_PLAY_BACK_TOUCH:
				pauseVideo();
				// Rewinds so the next play starts at the range start.
				mVideoView.seekTo((int) (startTime * 1000));
				break;
			case MSG_MOVE_SEEK_BAR:
				// Ignores position messages that arrive after a pause.
				if (mVideoView.isPlaying()) {
					slider.seekTo(msg.arg1);
				}
				break;
			case MSG_ENCODE_DONE:
				encodeDialog.dismiss();
				gotoEditActivity((String) msg.obj);
				break;
			}
		}
	};

}
