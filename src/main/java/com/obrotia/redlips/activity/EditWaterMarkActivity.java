/*
 * Lets the user place image watermarks over a video and burn them into a new file. The video path
 * is chosen once in onCreate; when the player is prepared, play is enabled and the panel gets the
 * duration and path. During playback a background poller posts the position every 30 ms to the
 * main-thread handler, which moves the panel. New or re-edited marks travel through the static
 * selectedMarkBean around startActivityForResult calls. Confirm builds mark scripts, runs
 * FFmpegLib on a worker thread and, on MSG_ENCODE_DONE, returns the renamed output as the
 * "video_path" result extra.
 */
package com.obrotia.redlips.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.PointF;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.obrotia.redlips.R;
import com.obrotia.redlips.data.WaterMarkScript;
import com.obrotia.redlips.data.WatermarkBean;
import com.obrotia.redlips.record.FFmpegLib;
import com.obrotia.redlips.record.Util;
import com.obrotia.redlips.utils.DataCleanManager;
import com.obrotia.redlips.view.CustomScrollView;
import com.obrotia.redlips.view.EditWatermarkPanel;
import com.obrotia.redlips.view.SingleTouchView;
import com.obrotia.redlips.view.TextureVideoView;
import com.obrotia.redlips.view.WatermarkPanelCell;

import java.io.File;
import java.util.ArrayList;

/**
 * 给视频添加水印的界面
 */
public class EditWaterMarkActivity extends BaseActivity implements
		View.OnClickListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener,
		MediaPlayer.OnErrorListener, EditWatermarkPanel.OnPanelOptListener {

	/**
	 * Optional intent extra; when it is absent, croped.mp4 in the encode temp directory is used
	 * instead.
	 */
	public static final String KEY_VIDEO_PATH = "path";
	/**
	 * Request codes that let onActivityResult tell a fresh mark pick from a re-edit of an existing
	 * cell.
	 */
	public static final int REQUEST_CODE_MARK_SELECT = 0;
	public static final int REQUEST_CODE_REEDIT_MARK = 1;
	/**
	 * Handler message types: MSG_PLAYBACK comes from the poller thread, MSG_ENCODE_DONE from the
	 * encode thread.
	 */
	private static final int MSG_PLAYBACK = 0;
	private static final int MSG_ENCODE_DONE = 1;


	private TextureVideoView mVideoView;
	private RelativeLayout container;
	private ImageView videoThumbile;
	private ImageView playBtn;
	private ImageView addBtn;
	private ImageView confirmBtn;
	private ImageView cancelBtn;
	private EditWatermarkPanel panel;
	private CustomScrollView mScrollView;
	private FrameLayout marksContainer;

	// encode depend viarable
	private String videoPath;
	private String outPutPath;
	private ProgressDialog encodeDialog;

	/**
	 * Static so the launched screens and this one share one bean; it is set to null once consumed.
	 * For a re-edit it is preloaded with the cell's bean before EditMarkContentActivity starts.
	 */
	public static WatermarkBean selectedMarkBean;
	/**
	 * The cell waiting for a re-edit result; onActivityResult clears it whatever the result.
	 */
	private WatermarkPanelCell reEditCell;

	private Thread playBackThread;
	/**
	 * Volatile because the main thread writes it while PlayBackRunnable reads it in its loop.
	 */
	private volatile boolean isPlaying = false;
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case MSG_PLAYBACK:
				// Position messages can still be queued after a pause, so they are dropped unless
				// the video is actually playing.
				if (mVideoView.isPlaying()) {
					int msec = msg.arg1;
					panel.movePanel(msec, false);
				}
				break;
			case MSG_ENCODE_DONE:
				handleEncodeDone();
				break;
			}
		}

	};

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_watermark);

		// checkPathValid also assigns videoPath, so it has to run before initVideo.
		if (!checkPathValid()) { // video is invalid!
			Toast.makeText(this, "无效视频", Toast.LENGTH_SHORT).show();
			finish();
		} else {
			initOutputPath();
			bindViews();
			setListeners();
			initVideo();
			resizeViews();
		}

	}

	@Override
	public void onPause() {
		super.onPause();
		stopVideo();
	}

	/**
	 * Returns false only when an extra path names a missing or empty file; with no extra the
	 * default path is accepted unchecked.
	 */
	private boolean checkPathValid() {
		videoPath = Util.getAppEncodeTmpPath(this) + File.separator
				+ "croped.mp4";
		if (getIntent() != null && getIntent().getStringExtra(KEY_VIDEO_PATH )!= null) {
			videoPath = getIntent().getStringExtra(KEY_VIDEO_PATH);
			// 判断视频文件是否存在
			File videoFile = new File(videoPath);
			if (videoFile.exists() && videoFile.length() > 0) {
				return true; // file is exist
			} else {
				return false;
			}
		} else {
			return true;
		}
	}

	/**
	 * A millisecond timestamp gives each activity instance a distinct output file in the encode
	 * temp directory.
	 */
	private void initOutputPath() {
		outPutPath = Util.getAppEncodeTmpPath(this) + File.separator
				+ System.currentTimeMillis() + ".mp4";
	}

	private void bindViews() {
		mVideoView = (TextureVideoView) findViewById(R.id.activity_edit_watermark_videoview);
		container = (RelativeLayout) findViewById(R.id.activity_edit_watermark_container);
		playBtn = (ImageView) findViewById(R.id.activity_edit_watermark_play_btn);
		addBtn = (ImageView) findViewById(R.id.activity_edit_watermark_add_btn);
		confirmBtn = (ImageView) findViewById(R.id.activity_edit_watermark_right_btn);
		cancelBtn = (ImageView) findViewById(R.id.activity_edit_watermark_left_btn);
		// Stays disabled until onPrepared, so play cannot be pressed before the player is ready.
		playBtn.setEnabled(false);
		
		mScrollView = (CustomScrollView) findViewById(R.id.activity_edit_watermark_scrollview);
		panel = (EditWatermarkPanel) findViewById(R.id.activity_edit_watermark_panel);
		panel.panelContainer = mScrollView;

		marksContainer = (FrameLayout) findViewById(R.id.activity_edit_watermark_marks_container);
		videoThumbile = (ImageView) findViewById(R.id.activity_edit_watermark_video_thumbile);
	}

	private void setListeners() {
		playBtn.setOnClickListener(this);
		addBtn.setOnClickListener(this);
		confirmBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
		panel.setOnPanelOptListener(this);
	}

	private void initVideo() {
		mVideoView.setVideoPath(videoPath);
		mVideoView.setOnCompletionListener(this);
		mVideoView.setOnPreparedListener(this);
		mVideoView.setOnErrorListener(this);
	}

	private void resizeViews() {

		// The video and the marks overlay get the same square height, the screen width, so the
		// overlay covers the video area.
		int srcW = Util.getScreenWidth(this);
		mVideoView.getLayoutParams().height = srcW;
		mVideoView.requestLayout();

		marksContainer.getLayoutParams().height = srcW;
		marksContainer.requestLayout();

		container.requestLayout();
	}

	/**
	 * Runs on the main thread through the handler. Success is judged only by a non-empty output
	 * file, because the encode thread posts this message whether or not encoding worked.
	 */
	private void handleEncodeDone() {

		encodeDialog.dismiss();
		DataCleanManager.deleteAllFiles(new File(Util
				.getAppEncodeMarksTmpPath(this)));

		// move the encoded output to the marked video path
		File file = new File(outPutPath);

		if (file.exists() && file.length() > 0) {
			String markedPath = Util.getAppEncodeTmpPath(this) + File.separator
					+ "marks.mp4";
			File destFile = new File(markedPath);
			// Any earlier marks.mp4 is removed before the rename moves the new output onto that
			// name.
			if (destFile.exists()) {
				destFile.delete();
			}
			file.renameTo(destFile);
			Intent intent = new Intent();
			intent.putExtra("video_path", markedPath);
			setResult(RESULT_OK, intent);
			finish();
		} else {
			// On failure the activity stays open so the user can try again.
			Toast.makeText(this, "添加水印失败", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Always restarts from position 0, hides the seek thumbnail and leaves panel edit mode before
	 * playing.
	 */
	private void startVideo() {
		mVideoView.seekTo(0);
		videoThumbile.setVisibility(View.GONE);
		panel.clearEditMode();
		mVideoView.start();
		isPlaying = true;
		playBtn.setImageDrawable(getResources().getDrawable(
				R.drawable.edit_pause_btn));
		// Replaces any earlier poller thread with a fresh one for this playback.
		if (playBackThread != null) {
			playBackThread.interrupt();
			playBackThread = null;
		}
		playBackThread = new Thread(new PlayBackRunnable());
		playBackThread.start();
	}

	private void stopVideo() {
		// Cleared first so the poller's while loop ends.
		isPlaying = false;
		if (playBackThread != null) {
			playBackThread.interrupt();
			playBackThread = null;
		}
		mVideoView.pause();
		playBtn.setImageDrawable(getResources().getDrawable(
				R.drawable.edit_play_btn));
	}

	private void gotoCancel() {
		finish();
	}

	// encode what you edit
	private void gotoEncodeWatermark() {
		// Pausing first stops position polling before encoding begins.
		stopVideo();
		if(panel.markcells.size()==0){
			Toast.makeText(this, "你什么都美选啊！", 0).show();
			return;
		}
		if (encodeDialog == null) {
			encodeDialog = new ProgressDialog(this);
			encodeDialog.setMessage("正在添加水印...");
			encodeDialog.setCancelable(false);
		}
		encodeDialog.show();
		// The scripts are built on the main thread and captured as a final list for the worker.
		final ArrayList<WaterMarkScript> marks = panel.genrateMarksScript();

		new Thread(new Runnable() {

			@Override
			public void run() {
				FFmpegLib lib = new FFmpegLib(EditWaterMarkActivity.this);
				// Blocks the worker thread until the overlay encode returns.
				lib.overLayMarks(videoPath, marks, outPutPath);
				mHandler.sendEmptyMessage(MSG_ENCODE_DONE);
			}
		}).start();
	}

	private void gotoSelectMark() {
		// The panel decides the limit; the toast text gives it as 8.
		if(panel.canAddMoreMark()){
			Intent intent = new Intent(this, SelectMarkBgActivity.class);
			startActivityForResult(intent, REQUEST_CODE_MARK_SELECT);
		}else{
			Toast.makeText(this, "最多只能添加8个水印", Toast.LENGTH_SHORT).show();
		}

	}

	private void addWatermark() {
		if (selectedMarkBean != null) {
			// Works on a copy() of the shared bean, so the cell and the static field do not hold
			// the same object.
			WatermarkBean temp = selectedMarkBean.copy();

			// Each new mark is an 80dp square, centred with the container's current size, so the
			// container must already be laid out.
			int height = Util.dipToPX(this, 80);

			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(height,
					height);
			SingleTouchView mark = new SingleTouchView(this);
			mark.setEditable(true);
			mark.setFrameColor(getResources().getColor(R.color.xhc_red));
			mark.setImageDrawable(temp.drawable);
			mark.setControlLocation(2);
			mark.setLayoutParams(lp);
			mark.setCenterPoint(new PointF(marksContainer.getWidth() / 2,
					marksContainer.getHeight() / 2));
			marksContainer.addView(mark);

			panel.addWaterMark(marksContainer, mark, temp);
			selectedMarkBean = null;

		}
	}

	/**
	 * Polls about 33 times a second (1000 / 30); interruptions of the sleep are ignored, and only
	 * isPlaying ends the loop.
	 */
	private class PlayBackRunnable implements Runnable {

		@Override
		public void run() {
			while (isPlaying) {
				Message msg = mHandler.obtainMessage();
				msg.what = MSG_PLAYBACK;
				msg.arg1 = mVideoView.getCurrentPosition();
				mHandler.sendMessage(msg);
				try {
					Thread.sleep(30);
				} catch (Exception ex) {

				}
			}
		}
	}

	@Override
	public void onClick(View view) {
		NBSEventTrace.onClickEvent(view);
		switch (view.getId()) {
		case R.id.activity_edit_watermark_left_btn:
			gotoCancel();
			break;
		case R.id.activity_edit_watermark_right_btn:
			gotoEncodeWatermark();
			break;
		case R.id.activity_edit_watermark_add_btn:
			gotoSelectMark();
			break;
		case R.id.activity_edit_watermark_play_btn:
			// The play button toggles on the player's real state rather than on isPlaying.
			if (mVideoView.isPlaying()) {
				stopVideo();
			} else {
				startVideo();
			}
			break;
		}
	}

	/**
	 * Returning true marks the error as handled, so MediaPlayer does not also call onCompletion.
	 */
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		Toast.makeText(this, "视频出错", Toast.LENGTH_SHORT).show();
		finish();
		return true;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {

		playBtn.setEnabled(true);
		mp.seekTo(0);
		// The panel needs the duration in milliseconds to map its positions to video time.
		panel.duration = mp.getDuration();
		panel.setVideoPath(videoPath);

	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// Rewinds so the next play starts from the beginning.
		stopVideo();
		mVideoView.seekTo(0);
	}



	@Override
	public void onPanelSeek(int secm) {
		
		// Seeking pauses playback and shows the panel's thumbnail for that time in place of the
		// video.
		if (mVideoView.isPlaying()) {
			stopVideo();
		}
		if(videoThumbile.getVisibility()!=View.VISIBLE){
			videoThumbile.setVisibility(View.VISIBLE);
		}	
		videoThumbile.setImageDrawable(panel.getThumbileDrawable(secm));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_CODE_MARK_SELECT && resultCode == RESULT_OK) {
			// 选取到了水印背景
			addWatermark();

		}

		// Both branches fall through to clearing reEditCell, so a cancelled re-edit discards the
		// pending cell as well.
		if (requestCode == REQUEST_CODE_REEDIT_MARK && resultCode == RESULT_OK) {
			freshReEditCell();
		}

		reEditCell = null;

	}

	@Override
	public void onPanelCellReEdit(WatermarkPanelCell cell) {
		gotoReEditPanel(cell);
	}



	private void gotoReEditPanel(WatermarkPanelCell cell) {
		reEditCell = cell;
		selectedMarkBean = cell.markBean;
		Intent intent = new Intent(this, EditMarkContentActivity.class);
		startActivityForResult(intent, REQUEST_CODE_REEDIT_MARK);
	}

	/**
	 * Copies the edited shared bean back into the cell and redraws it; this expects
	 * selectedMarkBean to be set whenever reEditCell is.
	 */
	private void freshReEditCell(){
		if(reEditCell!=null){
			reEditCell.markBean = selectedMarkBean.copy();
			reEditCell.fresh();
			selectedMarkBean = null;
		}
	}

}
