/*
 * Previews a video for square cropping. The video view sits inside a container nested in vertical
 * and horizontal scroll views, all sized to a square the width of this layout. setVideoPath reads
 * the displayed size from the first frame and its rotate metadata, then calls
 * resizeVideoViewLayout. That method scales the video so its shorter side fills the square and the
 * longer side overflows, letting the user scroll to pick the crop. getCropRect turns the scroll
 * offsets back into video-pixel coordinates. resizeVideoViewPadingLayout instead fits the whole
 * video inside the square with black bars. Both resize methods start playback.
 */
package com.obrotia.redlips.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.orhanobut.Logger;
import com.obrotia.redlips.R;

import wseemann.media.FFmpegMediaMetadataRetriever;

public class CropVideoPreView extends LinearLayout implements
		MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
		MediaPlayer.OnErrorListener, View.OnClickListener {
	private Context mContext;
	public TextureVideoView mVideoView;
	public ImageView play;
	private HorizontalScrollView horizontalScrollView;
	private ScrollView verticalScrollView;
	private RelativeLayout videoViewContainer;
	/**
	 * Display-oriented video size, already swapped for 90 and 270 degree rotation. Both stay 0
	 * until a frame has been read.
	 */
	public int videoWidth;
	public int videoHeight;
	public int rotateDegrees;

	public CropVideoPreView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);

	}

	public CropVideoPreView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);

	}

	public CropVideoPreView(Context context) {
		super(context);
		init(context);

	}

	private void init(Context context) {
		mContext = context;
		bindViews();
		setListeners();

	}

	private void bindViews() {
		View root = LinearLayout.inflate(mContext,
				R.layout.crop_video_preview, this);
		mVideoView = (TextureVideoView) root
				.findViewById(R.id.crop_video_preview_videoview);
		videoViewContainer = (RelativeLayout) root
				.findViewById(R.id.crop_video_preview_videoview_container);
		verticalScrollView = (ScrollView) root
				.findViewById(R.id.crop_video_preview_vertical_scrollview);
		horizontalScrollView = (HorizontalScrollView) root
				.findViewById(R.id.crop_video_preview_horizontal_scrollview);
		play = (ImageView) root.findViewById(R.id.crop_video_preview_play_btn);

	}

	private void setListeners() {
		mVideoView.setOnPreparedListener(this);
		mVideoView.setOnCompletionListener(this);
		mVideoView.setOnErrorListener(this);
		play.setClickable(false);
	}

	/**
	 * Opens the file a second time through the FFmpeg retriever only to get the first frame and
	 * its rotation, and releases the retriever in the finally block even when reading throws.
	 */
	private void retrieverVideoInfo(String videoPath) {
		FFmpegMediaMetadataRetriever retriever = new FFmpegMediaMetadataRetriever();
		try {
			retriever.setDataSource(videoPath);
			Bitmap mFrameAtTime = retriever.getFrameAtTime(0, 3);
			// A missing or non-numeric rotate tag makes valueOf throw NumberFormatException, which
			// is swallowed, so the rotation stays 0.
			rotateDegrees = 0;
			try {
				rotateDegrees = Integer.valueOf(retriever
						.extractMetadata("rotate"));
			} catch (NumberFormatException e) {
			} catch (Throwable th) {
				throw th;
			}

			if (mFrameAtTime != null) {
				// The frame is in stored orientation, so a 1920x1080 frame with rotate 90 gives
				// videoWidth 1080 and videoHeight 1920.
				if (rotateDegrees == 90 || rotateDegrees == 270) {
					videoWidth = mFrameAtTime.getHeight();
					videoHeight = mFrameAtTime.getWidth();
				} else {
					videoHeight = mFrameAtTime.getHeight();
					videoWidth = mFrameAtTime.getWidth();

				}

				mFrameAtTime.recycle();
			}
		} finally {
			retriever.release();
		}
	}

	/**
	 * Fits the whole video inside the square and centres it with a margin. For video 1920x1080 and
	 * a width of 1080, the height is 1080*1080/1920 = 607 and the top margin is (1080-607)/2 =
	 * 236.
	 */
	public void resizeVideoViewPadingLayout() {

		// Relies on this view already having been laid out, because before layout the width is 0
		// and every size computed from it is 0.
		int parent = getRight() - getLeft();

		int childWidth = 0;
		int childHeight = 0;
		if (videoWidth > videoHeight) {// 横屏
			childWidth = parent;
			childHeight = (childWidth * videoHeight) / videoWidth;
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mVideoView
					.getLayoutParams();
			layoutParams.setMargins(0, (parent - childHeight) / 2, 0, 0);

		} else {
			childHeight = parent;
			childWidth = videoHeight == 0 ? parent : (childHeight * videoWidth) / videoHeight;
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mVideoView
					.getLayoutParams();
			layoutParams.setMargins((parent - childWidth) / 2, 0, 0, 0);
		}
		Logger.d("123", "parentWidth:" + parent);
		// 全部的宽度变为parent
		getLayoutParams().height = parent;
		getLayoutParams().width = parent;
		mVideoView.getLayoutParams().width = childWidth;
		mVideoView.getLayoutParams().height = childHeight;
		videoViewContainer.getLayoutParams().width = parent;
		videoViewContainer.getLayoutParams().height = parent;
		// The square container is larger than the letterboxed video, so the black background fills
		// the bars.
		videoViewContainer.setBackgroundColor(Color.BLACK);
		verticalScrollView.getLayoutParams().width = parent;
		verticalScrollView.getLayoutParams().height = parent;
		horizontalScrollView.getLayoutParams().width = parent;
		horizontalScrollView.getLayoutParams().height = parent;

		videoViewContainer.requestLayout();
		mVideoView.requestLayout();
		verticalScrollView.requestLayout();
		horizontalScrollView.requestLayout();

		CropVideoPreView.this.requestLayout();
		// mVideoView直接居中显示，
		startVideo();
	}

	/**
	 * Makes the video cover the square. For video 720x1280 and a width of 1080, it gets width 1080
	 * and height 1080*1280/720 = 1920. Only the vertical scroll view then has room to move.
	 */
	public void resizeVideoViewLayout() {

		int parent = getRight() - getLeft();

		int childWidth = 0;
		int childHeight = 0;

		if (videoWidth < videoHeight) {// 竖屏
			childWidth = parent;
			childHeight = (childWidth * videoHeight) / videoWidth;

		} else {
			childHeight = parent;
			// A 0 height, meaning no frame was read, falls back to a square of the parent width
			// instead of dividing by zero.
			childWidth = videoHeight == 0 ? parent : (childHeight * videoWidth) / videoHeight;

		}
		Logger.d("123", "parentWidth:" + parent);
		// 全部的宽度变为parent
		getLayoutParams().height = parent;
		getLayoutParams().width = parent;
		mVideoView.getLayoutParams().width = childWidth;
		mVideoView.getLayoutParams().height = childHeight;

		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mVideoView
				.getLayoutParams();
		// Clears any centring margin left by resizeVideoViewPadingLayout, so scroll offset 0
		// matches the video's top-left corner.
		layoutParams.setMargins(0, 0, 0, 0);
		// The container takes the full scaled video size, which is what gives the scroll views
		// content larger than their square viewport.
		videoViewContainer.getLayoutParams().width = childWidth;
		videoViewContainer.getLayoutParams().height = childHeight;
		verticalScrollView.getLayoutParams().width = parent;
		verticalScrollView.getLayoutParams().height = parent;
		horizontalScrollView.getLayoutParams().width = parent;
		horizontalScrollView.getLayoutParams().height = parent;

		videoViewContainer.requestLayout();
		mVideoView.requestLayout();
		verticalScrollView.requestLayout();
		horizontalScrollView.requestLayout();

		CropVideoPreView.this.requestLayout();
		startVideo();
	}

	/**
	 * The order matters: the size must be read before resizeVideoViewLayout uses videoWidth and
	 * videoHeight.
	 */
	public void setVideoPath(String videoPath) {

		mVideoView.setVideoPath(videoPath);
		retrieverVideoInfo(videoPath);
		resizeVideoViewLayout();

	}

	public void pauseVideo() {
		mVideoView.pause();
		play.setVisibility(VISIBLE);
	}

	public void startVideo() {
		mVideoView.start();
		play.setVisibility(INVISIBLE);
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		return false;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		pauseVideo();
	}

	/**
	 * Only a stream with real dimensions rewinds to the start and lets the play icon accept
	 * clicks.
	 */
	@Override
	public void onPrepared(MediaPlayer mp) {
		if (mp.getVideoHeight() > 0 && mp.getVideoWidth() > 0) {
			mp.seekTo(0);
			play.setClickable(true);
		}
	}

	/**
	 * Toggles between playing and paused for whatever view this is registered on. The play icon's
	 * visibility follows through pauseVideo and startVideo.
	 */
	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		if (mVideoView.isPlaying()) {
			pauseVideo();
		} else {
			startVideo();
		}
	}

	/**
	 * Converts scroll position to a fraction of the on-screen video size and applies that fraction
	 * to the real video size. For video 1280x720 shown 1920 wide, scrollX 420 gives 0.21875 and x
	 * = 280.
	 */
	public Rect getCropRect() {
		Rect rect = new Rect();
		// 计算相对于videoView的比例，然后计算
		float widthPercent = horizontalScrollView.getScrollX()
				/ (float) mVideoView.getWidth();
		float heightPercent = verticalScrollView.getScrollY()
				/ (float) mVideoView.getHeight();

		int x = (int) (videoWidth * widthPercent);
		int y = (int) (videoHeight * heightPercent);
		// The crop is always a square of the shorter side, so w and h are 720 for a 1280x720
		// video.
		int w = Math.min(videoWidth, videoHeight);
		int h = w;

		// Keeps the square inside the frame. For 1280x720, x = 600 would leave only 680 pixels, so
		// x is clamped to 560.
		if (videoWidth > videoHeight && videoWidth - x < videoHeight) {
			x = videoWidth - videoHeight;
		}
		if (videoHeight > videoWidth && videoHeight - y < videoWidth) {
			y = videoHeight - videoWidth;
		}
		rect.left = x;
		rect.top = y;
		// right and bottom hold the crop width and height, not edge coordinates, so callers must
		// read them as a size.
		rect.right = w;
		rect.bottom = h;
		Logger.d("CropVideoPreView", "x:" + x + ",y" + y + ",w" + w + ",h" + h);
		return rect;

	}
}
