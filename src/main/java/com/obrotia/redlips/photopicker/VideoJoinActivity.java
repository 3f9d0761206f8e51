/*
 * Lets the user choose a time range of one video, preview it and cut that range to a new file.
 * onCreate checks the path extra and shows a busy dialog. Loading waits for the slider's first
 * layout in onGlobalLayout, and onVideoReadyToRange then closes the dialog and enables confirm.
 * While the video plays, DurationRunnable polls the position on its own thread and posts to
 * durationHandler, which moves the slider marker or stops and rewinds at the range end. Confirming
 * cuts with FFmpeg below API 18 and with VideoTranscoder otherwise, and MSG_ENCODE_DONE passes the
 * output path on.
 */
package com.obrotia.redlips.photopicker;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.photopicker.BaseActivity;
import com.obrotia.redlips.activity.photopicker.PhotoPickerActivity;
import com.obrotia.redlips.activity.photopicker.VideoPickerActivity;
import com.obrotia.redlips.activity.videopicker.EditActivity;
import com.obrotia.redlips.media.VideoTranscoder;
import com.obrotia.redlips.record.FFmpegLib;
import com.obrotia.redlips.record.Util;
import com.obrotia.redlips.view.CropVideoPreView;
import com.obrotia.redlips.view.TextureVideoView;
import com.obrotia.redlips.view.VideoRangeSlider;

import java.io.File;

public class VideoJoinActivity extends BaseActivity implements
		ViewTreeObserver.OnGlobalLayoutListener, View.OnClickListener, MediaPlayer.OnPreparedListener,
		MediaPlayer.OnErrorListener, VideoRangeSlider.OnRangeChangeListener, MediaPlayer.OnCompletionListener {
	public static final String KEY_VIDEO_PATH = "video_path";
	public static final String KEY_VIDEO_NAME = "video_name";
	/**
	 * Message codes for durationHandler: the first two come from the playback polling thread,
	 * MSG_ENCODE_DONE from the cut work.
	 */
	private static final int MSG_PLAY_BACK_TOUCH = 0;
	private static final int MSG_MOVE_SEEK_BAR = 1;
	private static final int MSG_ENCODE_DONE = 2;
	private static final int MSG_PADDING_DONE = 3;
	private CropVideoPreView cropPreView;
	private VideoRangeSlider slider;
	private String videoPath;
	private String encodeTmpDir;
	private int videoName;
	private ProgressDialog coverDialog, encodeDialog;
	/**
	 * Range bounds in seconds, volatile because the polling thread and the FFmpeg worker thread
	 * read them.
	 */
	private volatile float startTime;
	private volatile float endTime;
	private float endTimeFull;
	/**
	 * Loop condition for DurationRunnable; clearing it ends the running poller at its next loop
	 * check.
	 */
	private volatile boolean monitorPlayBackTime;
	/**
	 * Non-null while a poller is running, so startVideo never starts a second one.
	 */
	private Thread durationThread;
	private TextureVideoView mVideoView;
	private ImageView leftBtn;
	private TextView title;
	private TextView rightBtn;
	/**
	 * Set once the preview has been laid out; when true, the FFmpeg branch pads instead of crops.
	 */
	private boolean videoPadingOptFlag = false;
	FFmpegLib cmdUtil;
	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_picker_crop_video);

		// Returns before any view setup, so no listener is registered for an invalid path.
		if (getIntent() == null || getIntent().getStringExtra(KEY_VIDEO_PATH) == null) {
			Toast.makeText(this, "无效视频", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		videoPath = getIntent().getStringExtra(KEY_VIDEO_PATH);
		videoName = getIntent().getIntExtra(KEY_VIDEO_NAME, 0);

		File videoFile = new File(videoPath);
		if (!videoFile.exists()
				|| !videoFile.isFile()) {
			Toast.makeText(this, "无效视频", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}

		encodeTmpDir = Util.getAppCropVideoTmpPath(this).getAbsolutePath();

		cropPreView = (CropVideoPreView) findViewById(R.id.crop_preview);
		cropPreView.play.setOnClickListener(this);
		mVideoView = cropPreView.mVideoView;
		slider = (VideoRangeSlider) findViewById(R.id.video_range_slider);
		// Video loading is deferred until the slider has been measured; see onGlobalLayout.
		slider.getViewTreeObserver().addOnGlobalLayoutListener(this);
		slider.setonRangeChangeListener(this);

		// Stays up until onVideoReadyToRange reports the duration.
		coverDialog = new ProgressDialog(this);
		coverDialog.setMessage("正在处理");
		coverDialog.setCancelable(false);
		coverDialog.show();
		leftBtn = (ImageView) findViewById(R.id.xhc_title_left_btn);
		leftBtn.setOnClickListener(this);
		title = (TextView) findViewById(R.id.xhc_title_title);
		title.setText("剪辑");
		rightBtn = (TextView) findViewById(R.id.xhc_title_right_btn);
		rightBtn.setTextColor(Color.parseColor("#000000"));
		rightBtn.setOnClickListener(this);
		// Confirm stays disabled until the duration is known and the range is set.
		rightBtn.setClickable(false);
		needAnalyze = true;
		PhotoPickerActivity.addActivity(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-reads the range and rewinds to its start in milliseconds, so a start of 2.5 s seeks
		// to 2500.
		startTime = slider.startTime;
		endTime = slider.endTime;
		mVideoView.seekTo((int) (startTime * 1000));
	}

	@Override
	public void onPause() {
		super.onPause();
		pauseVideo();
		// Pausing stops the poller, and the slider marker is put back at the range start in ms.
		slider.seekTo((long) (startTime * 1000));
	}

	@Override
	public void onGlobalLayout() {
		// Removed first so later layout passes don't load the video again.
		slider.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		slider.setVideoPath(videoPath);
		endTimeFull = slider.endTime;
		cropPreView.setVideoPath(videoPath);
		cropPreView.resizeVideoViewPadingLayout();
		cropPreView.play.setVisibility(View.VISIBLE);
		videoPadingOptFlag = true;
		// Zero width or height means the preview could not read the video, so the screen closes.
		if (cropPreView.videoWidth == 0 || cropPreView.videoHeight == 0) {
			Toast.makeText(this, "无法获取视频宽高", Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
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
		// Reports the click to the tracing library before handling it.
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

		}
	}

	private void startVideo() {
		cropPreView.startVideo();
		// pauseVideo clears this reference, so each resume after a pause creates a fresh thread.
		if (durationThread == null) {
			monitorPlayBackTime = true;
			durationThread = new Thread(new DurationRunnable());
			durationThread.start();
		}
		slider.seekBar.setVisibility(View.VISIBLE);
	}

	private void pauseVideo() {
		if (durationThread != null) {
			// The thread is not joined; it exits after its current sleep when it sees the cleared
			// flag.
			monitorPlayBackTime = false;
			durationThread = null;
		}
		cropPreView.pauseVideo();
		slider.seekBar.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onStartRangeChange(int id, float newStart, float newEnd) {
		startTime = newStart;
		endTime = newEnd;
		// Dragging the start handle shows the frame at the new start; the end handle below shows
		// the frame at the new end.
		pauseVideo();
		mVideoView.seekTo((int) (newStart * 1000));
	}

	@Override
	public void onEndRangeChange(int id, float newStart, float newEnd) {
		startTime = newStart;
		endTime = newEnd;
		pauseVideo();
		mVideoView.seekTo((int) (newEnd * 1000));
	}

	@Override
	public void onDragComplete(int id) {
		pauseVideo();
		mVideoView.seekTo((int) (startTime * 1000));
	}

	@Override
	public void onVideoReadyToRange(float videoDrutaion) {
		coverDialog.dismiss();
		// The duration arrives in milliseconds; under 3000 the screen is finished with a notice.
		// The range then covers the clip up to 60 s: 45000 gives endTime 45.0, 90000 gives 60.0.
		if (videoDrutaion < 3000.0F) {
			finish();
			Toast.makeText(this, "视频时长不能小于3秒", Toast.LENGTH_SHORT).show();
		}
		startTime = 0;
		if (videoDrutaion > 60000.0F) {
			endTime = 60.0F;
		} else {
			endTime = videoDrutaion / 1000;
		}
		rightBtn.setClickable(true);
	}

	private void gotoCropVideo() {
		// Rotation and crop corner are copied into finals for the worker thread; the FFmpeg calls
		// use a fixed 720 by 720 size.
		final int rotate = cropPreView.rotateDegrees;
		Rect rect = cropPreView.getCropRect();
		final int x = rect.left;
		final int y = rect.top;

		// Re-read so the cut uses the handles' current positions.
		startTime = slider.startTime;
		endTime = slider.endTime;
		final String outputPath = encodeTmpDir + File.separator + "croped_"
				+ videoName;
		// Built only once; finishCropVideoException resets it to null for the next attempt.
		if (encodeDialog == null) {
			encodeDialog = new ProgressDialog(this);
			encodeDialog.setMessage("正在裁剪 0%");
			encodeDialog.setCancelable(false);
			encodeDialog.show();
		}
		// Below API 18 crop with FFmpeg, otherwise with VideoTranscoder
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
			if (cmdUtil == null) {
				cmdUtil = new FFmpegLib(this);
			}
			cmdUtil.clearCmds();
			// The FFmpeg call runs off the main thread, and MSG_ENCODE_DONE with the output path
			// is sent when it returns.
			new Thread(new Runnable() {

				@Override
				public void run() {
					if (!videoPadingOptFlag) {
						FFmpegLib mCmdUtil = new FFmpegLib(VideoJoinActivity.this);
						mCmdUtil.cropVideo(videoPath, rotate, x, y,
								720,
								720, startTime, endTime,
								outputPath);

					} else {
						FFmpegLib mCmdUtil = new FFmpegLib(VideoJoinActivity.this);
						mCmdUtil.paddingVideo(videoPath, rotate, x, y,
								720,
								720, startTime, endTime,
								outputPath);

					}
					Message msg = durationHandler.obtainMessage();
					msg.what = MSG_ENCODE_DONE;
					msg.obj = outputPath;
					durationHandler.sendMessage(msg);

				}
			}).start();

		} else {
			VideoTranscoder trancode = new VideoTranscoder();
			trancode.crop(videoPath, startTime, endTime, outputPath,
					new VideoTranscoder.IVideoTranscoderListener() {

						@Override
						public void onProgress(final float progress) {
							// Progress is a 0 to 1 fraction posted through the handler so the
							// dialog changes on the main thread; 0.42 shows 42%.
							durationHandler.post(new Runnable() {
								@Override
								public void run() {
									VideoJoinActivity.this.encodeDialog.setMessage("正在裁剪 "
											+ (int) (progress * 100) + "%");
								}
							});
						}

						@Override
						public void onDone() {
							Message msg = durationHandler.obtainMessage();
							msg.what = MSG_ENCODE_DONE;
							msg.obj = outputPath;
							durationHandler.sendMessage(msg);
						}

						@Override
						public void onError() {
							// On failure the dialog is closed, a notice is shown and the screen
							// finishes.
							durationHandler.post(new Runnable() {
								@Override
								public void run() {
									VideoJoinActivity.this.encodeDialog.dismiss();
									Toast.makeText(VideoJoinActivity.this,
											"视频剪截失败", Toast.LENGTH_SHORT).show();
									finish();
								}
							});
						}
					});
		}
	}

	/**
	 * Every 33 ms, about 30 times a second, compares the position in ms against endTime times
	 * 1000. Reaching it asks the handler to stop and rewind; otherwise the position is sent to
	 * move the slider marker.
	 */
	private class DurationRunnable implements Runnable {
		@Override
		public void run() {
			while (!isFinishing() && monitorPlayBackTime) {
				int pos = mVideoView.getCurrentPosition();
				if (pos >= endTime * 1000) {
					Message msg = durationHandler.obtainMessage();
					msg.what = MSG_PLAY_BACK_TOUCH;
					durationHandler.sendMessage(msg);
				} else {
					Message msg = durationHandler.obtainMessage();
					msg.what = MSG_MOVE_SEEK_BAR;
					msg.arg1 = pos;
					durationHandler.sendMessage(msg);
				}
				try {
					Thread.sleep(33);
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Created in a field initializer on the main thread, so its cases run on the main looper and
	 * may touch views.
	 */
	private Handler durationHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_PLAY_BACK_TOUCH:
				pauseVideo();
				mVideoView.seekTo((int) (startTime * 1000));
				break;
			case MSG_MOVE_SEEK_BAR:
				// Updates still queued after a pause are ignored, so the hidden marker stays put.
				if (mVideoView.isPlaying()) {
					slider.seekTo(msg.arg1);
				}
				break;
			case MSG_ENCODE_DONE:
				encodeDialog.dismiss();
	        	// msg.obj carries the output path set by the cut work.
	        	gotoVideoPickerActivity(msg.obj.toString());
				break;
			}
		}
	};
	
	/** FFVideo's failure report: a clip could not be transcoded. */
	public void finishCropVideoException() {
		// Nulled so the next confirm builds and shows a fresh dialog.
		if (encodeDialog != null) {
			encodeDialog.dismiss();
			encodeDialog = null;
		}
		Toast.makeText(this, "视频格式不兼容！", Toast.LENGTH_SHORT).show();
	}

	private void gotoVideoPickerActivity(String path){
		intent = new Intent();
		// Below API 18 the cut clip opens EditActivity with the caller's channel extra. Otherwise
		// it returns to the caller as result code 1 with the range start and length in ms: 2.0 s
		// to 12.5 s gives time 2000 and duration 10500.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
			intent.setClass(this, EditActivity.class);
			intent.putExtra("video_path", path);
			if (getIntent() != null) {
				intent.putExtra("channel", getIntent().getStringExtra("channel"));
			}
			startActivity(intent);
		} else {
			intent.setClass(this, VideoPickerActivity.class);
			intent.putExtra("url", path);
			intent.putExtra("time", slider.startTime * 1000);
			intent.putExtra("duration", (slider.endTime-slider.startTime) * 1000);
			setResult(1, intent);
		}
		finish();
	}
}
