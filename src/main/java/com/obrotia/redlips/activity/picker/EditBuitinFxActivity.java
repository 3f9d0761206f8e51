/*
 * Shows each video path from the "video_path" intent extra as a row with a thumbnail, and opens
 * EditVideoBuitinFxActivity for the tapped video with request code 10001. For every row, initData
 * starts a GenerateThumbilesTask thread that reads the first frame with MediaMetadataRetriever,
 * shrinks it when it is wider than 640 px and posts it to the row's image view on the UI thread.
 * The same view is filled at once from VideoChooseLoadPhotoAsync.mCache, so the cached picture
 * shows until the thread's frame arrives.
 */
package com.obrotia.redlips.activity.picker;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meicam.sdk.NvsVideoClip;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.obrotia.redlips.R;
import com.obrotia.redlips.choosevideo.VideoChooseLoadPhotoAsync;

import java.util.ArrayList;
import java.util.List;

public class EditBuitinFxActivity extends VideoBaseActivity implements View.OnClickListener {
	private static final String TAG = "editActivity";
	private ImageView leftBtn;
	private TextView rightBtn;
	private NvsVideoClip m_currentClip;
	private int m_currentPosition = 0;
	private List<NvsVideoClip> m_clips;
	private LinearLayout layout_clip;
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
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_edit_buitfxall);
		initArgs();
		initView();
		initData();
		needAnalyze = true;
	}

	private void initArgs() {
		videoUrls = getIntent().getStringArrayListExtra("video_path");
	}

	private void initView(){
		leftBtn = (ImageView) findViewById(R.id.btn_back);
		leftBtn.setOnClickListener(this);
		layout_clip = (LinearLayout)findViewById(R.id.layout_clip);
	}
	/**
	 * Builds one row per path in list order, so a row's index is also its position in videoUrls.
	 */
	private void initData(){
		for (int i =0;i<videoUrls.size();i++){
			final View layoutFilterItem =
					LayoutInflater.from(this).inflate(R.layout.layout_video_buitnormal_item, null);
			final View bottom = layoutFilterItem.findViewById(R.id.bottom);
			final View top = layoutFilterItem.findViewById(R.id.top);
			ImageView viedoimage = (ImageView)layoutFilterItem.findViewById(R.id.viedoimage);
			// Only the first row shows its top part; every later row shows its bottom part
			// instead.
			if (i==0){
				top.setVisibility(View.VISIBLE);
				bottom.setVisibility(View.GONE);
			}else {
				top.setVisibility(View.GONE);
				bottom.setVisibility(View.VISIBLE);
			}
			// The loop index saved as the tag is read back in the click listener, so each row
			// opens its own video.
			layoutFilterItem.setTag(i);
			layoutFilterItem.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					NBSEventTrace.onClickEvent(v);
					int currentFilterIndex = (int) v.getTag();
					gotoChangeVideoFx(currentFilterIndex);
				}
			});
			addImage(videoUrls.get(i),viedoimage);
			// This runs right after the thread starts, but the thread's result is posted to the UI
			// thread and so lands after it, replacing the cached bitmap.
			viedoimage.setImageBitmap(VideoChooseLoadPhotoAsync.mCache.getBitmapFromCache(videoUrls.get(i)));
			layout_clip.addView(layoutFilterItem);
		}
	}
	private void gotoChangeVideoFx(int index){
		Intent intent = new Intent(EditBuitinFxActivity.this,EditVideoBuitinFxActivity.class);
		intent.putExtra("index",index);
		// The child gets both the position and the path; request code 10001 identifies its result.
		intent.putExtra("videopath",videoUrls.get(index));
		startActivityForResult(intent,10001);

	}
	/**
	 * Holds only the last task started; each addImage call replaces it.
	 */
	private GenerateThumbilesTask generatorThumbilesTask;
	public void addImage(String url,ImageView m_ImageView) {
		generatorThumbilesTask = new GenerateThumbilesTask(url,m_ImageView);
		generatorThumbilesTask.start();
	}
	@Override
	public void onClick(View view) {
		NBSEventTrace.onClickEvent(view);
		switch (view.getId()) {
			case R.id.btn_back:
				finish();
				break;
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK://返回键的键码
				break;
		}
		return super.onKeyDown(keyCode, event);
	}
	// loads the first frame of a video on a background thread and shows it in the given view
	private class GenerateThumbilesTask implements Runnable {

		private Thread mThread = null;
		private boolean bWorking = true;
		String videoPath;
		MediaMetadataRetriever retriever;
		ImageView imageView;

		public GenerateThumbilesTask(String url,ImageView mCoverImage) {
			videoPath =url;
			imageView = mCoverImage;
		}

		@Override
		public void run() {
			Bitmap bitmap = null;
			try {
				// A new retriever is made on each run, because the finally block releases it and
				// sets it back to null.
				if (retriever == null) {
					retriever = new MediaMetadataRetriever();
					retriever.setDataSource(videoPath);
				}
				// OPTION_PREVIOUS_SYNC takes the sync frame at or before time 0, which is the
				// video's first keyframe.
				bitmap = retriever.getFrameAtTime(0, MediaMetadataRetriever.OPTION_PREVIOUS_SYNC);
			} catch (RuntimeException e) {
				// A RuntimeException, such as a path the retriever cannot open, ends the run
				// without posting anything, so the view keeps the cached bitmap.
				return;
			} finally {
				if (retriever != null) {
					try {
						retriever.release();
					} catch (Exception e) {
					}
					retriever = null;
				}
			}
			// Only frames wider than 640 px are scaled and centre-cropped to 640×640, with the
			// full frame recycled; a 1920×1080 frame becomes 640×640, while a 480-wide frame is
			// kept as it is.
			if(bitmap != null && bitmap.getWidth() > 640){
				bitmap = ThumbnailUtils.extractThumbnail(bitmap, 640, 640,
						ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
			}
			publishProgress(bitmap);
		}

		private void publishProgress(final Bitmap bmp) {
			// Views may only be touched on the UI thread, so the bitmap is handed over through
			// runOnUiThread.
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					imageView.setImageBitmap(bmp);
				}
			});
		}

		public void start() {
			// Each start creates a new thread, so the frame is read off the UI thread.
			mThread = new Thread(this);
			mThread.start();
		}

		public void stop() {
			bWorking = false;
		}
	}
}
