/*
 * A GLSurfaceView that plays a video file through a MoviePlayer into a SurfaceTexture, then draws
 * each frame with a texture matrix that corrects for the video's rotation and fits or fills its
 * aspect ratio. Open reads the file's metadata into a VideoInfo; play and seek requests then go
 * into a queue that a background thread, started by the constructor, drains, with runs of seeks
 * collapsed into the last one. On surface creation the GL thread's renderer makes the
 * SurfaceTexture and hands its Surface to the player, and it redraws only when a new frame
 * arrives. onPause stops the player and the command loop and releases the GL objects; onResume
 * creates the renderer once and restarts the loop.
 */
package com.obrotia.redlips.view.playerview.widget;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.util.AttributeSet;
import android.view.Surface;

import com.obrotia.redlips.view.playerview.glutils.GLDrawer2D;
import com.obrotia.redlips.view.playerview.media.IFrameCallback;
import com.obrotia.redlips.view.playerview.media.MoviePlayer;
import com.obrotia.redlips.view.playerview.media.VideoElement;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Queue;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class PlayMovieGLView extends GLSurfaceView implements Runnable {

	/**
	 * -1 means no ratio has been set yet; setAspectRatio rejects negatives. Project uses this
	 * value as width over height.
	 */
	private double mRequestedAspect = -1.0;
	private CameraSurfaceRenderer mRenderer = null;
	private MoviePlayer mPlayer;
	private Surface mSurface;

	private boolean mRunning;

	/**
	 * Any thread adds commands under queueSync, and run's loop takes them out.
	 */
	private Queue<Command> cmdQueue = new LinkedList<Command>();
	private Object queueSync = new Object();
	/**
	 * getCommand hands out nothing while this is false; onSeekFinish and a queue clear set it back
	 * to true.
	 */
	private boolean canOfferCommand = true;

	/**
	 * Asks getCommand to drop every pending command on its next call.
	 */
	private boolean clearQueue = false;

	private boolean mPlaying = false;

	private boolean mSeeking;
	private boolean mPause = false;

	private Object mVideoSync = new Object();

	private ArrayList<Long> mDurationList = new ArrayList<Long>();

	private long mSeekPos = 0;

	private VideoInfo mVideoInfo;

	private boolean mReset = false;
	private Object mResetSync = new Object();
	private long mSeekTime = -1;
	private Object mSeekSync = new Object();

	private boolean mPrepared = false;
	private Object mPrepareSync = new Object();

	/**
	 * Timestamp of the latest frame in microseconds, written by the frame callback and returned by
	 * getCurrentPostion.
	 */
	private long mLastPresentationTimeUs;
	private MediaController mController;

	private String mVideoSource;

	public PlayMovieGLView(Context context) {
		this(context, null, 0);
	}

	public PlayMovieGLView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * The command loop starts here, before any renderer exists; the renderer is only created in
	 * onResume.
	 */
	public PlayMovieGLView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
		mPlayer = new MoviePlayer();
		mRunning = true;
		new Thread(this).start();
	}

	@Override
	public void onPause() {
		Stop();
		if (mRenderer != null) {
			// The renderer's texture and program are deleted on the GL thread, where its context is
			// current: the queued release runs before that thread pauses, and super.onPause waits
			// for the pause. The renderer stays set: resuming makes a new GL context, whose
			// onSurfaceCreated makes them again.
			queueEvent(new Runnable() {
				@Override
				public void run() {
					mRenderer.release();
				}
			});
			super.onPause();
            // The Surface is released after the GL thread has paused; CreateSurface makes a new
            // one on the next surface creation.
            mSurface.release();
		}
	}

	@Override
	public void onResume() {
		// setEGLContextClientVersion must precede setRenderer, which may be called once per view.
		// With WHEN_DIRTY, frames draw only on requestRender, from onFrameAvailable or SwitchFit.
		if (mRenderer == null) {
			mRenderer = new CameraSurfaceRenderer(this);
			setEGLContextClientVersion(2);	// GLES2
			setRenderer(mRenderer);
			setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
		}
		super.onResume();
		// Stop (from onPause) ended the command loop, so a new one takes the commands from here on.
		if (!mRunning) {
			mRunning = true;
			new Thread(this).start();
		}
		// Calls play on the player directly, not through the command queue.
		if (mPlayer != null) {
			mPlayer.play();
		}
	}

	//创建显示用的surface
	public void CreateSurface(SurfaceTexture surfaceTexture) {
		// Called on the GL thread from onSurfaceCreated. The Surface lets the player decode into
		// the GL texture, and the callback fires only after the player already has it.
		mSurface = new Surface(surfaceTexture);
		mPlayer.setSurface(mSurface);
		if (mSurfaceCallback != null) {
			mSurfaceCallback.OnSurfaceCreated(getContext());
		}
	}

    public Surface getSurface() {
        return mSurface;
    }

	/**
	 * Zero is accepted, and an unchanged ratio skips the relayout.
	 */
	public void setAspectRatio(double aspectRatio) {
		if (aspectRatio < 0) {
			throw new IllegalArgumentException();
		}
		if (mRequestedAspect != aspectRatio) {
			mRequestedAspect = aspectRatio;
			requestLayout();
		}
	}

	@Override
	protected void onMeasure(
			int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(heightMeasureSpec, heightMeasureSpec);
	}

	//<editor-fold desc="Fit与Fill">

	public void Project(float[] matrix) {
		if (mVideoInfo == null) {
			return;
		}
		// Base transform: rotating 180° about z, mirroring x and shifting y by -1 maps (x,y) to
		// (x,1−y), a vertical flip inside the unit square. setIdentityM discards the matrix passed
		// in, so the result depends only on VideoInfo and the ratio.
		Matrix.setIdentityM(matrix, 0);
		Matrix.rotateM(matrix, 0, 180, 0, 0, 1);
		Matrix.scaleM(matrix, 0, -1, 1, 1);
		Matrix.translateM(matrix, 0, 0, -1, 0);
		//视频和view比例不一致时，旋转产生的拉伸效果， 调整矩阵
		switch (mVideoInfo.Rotation) {
			case 90:
				Matrix.rotateM(matrix, 0, 90, 0, 0, 1);
				Matrix.translateM(matrix, 0, 0, -1, 0);
				break;
			case 270:
				Matrix.rotateM(matrix, 0, -90, 0, 0, 1);
				Matrix.translateM(matrix, 0, -1, 0, 0);
				break;
			case 180:
				Matrix.rotateM(matrix, 0, 180, 0, 0, 1);
				Matrix.translateM(matrix, 0, -1, -1, 0);
				break;
		}
		// Any rotation other than 0 or 180 counts as vertical, which swaps the axis the ratio
		// scales.
		boolean isRotationVertical = (mVideoInfo.Rotation != 0 && mVideoInfo.Rotation != 180);
		// Translating by (1−r)/2 and then scaling by r maps 0..1 onto a range centred at 0.5. For
		// example, r=0.5 with no rotation samples y from 0.25 to 0.75. The fill branch uses 1/r on
		// the other axis, so r=2 samples x from 0.25 to 0.75.
		if (mFitHeight) {
			if (isRotationVertical) {
				Matrix.translateM(matrix, 0, (1 - (float) mRequestedAspect) / 2, 0, 0);
				Matrix.scaleM(matrix, 0, (float) mRequestedAspect, 1, 1);
			} else {
				Matrix.translateM(matrix, 0, 0, (1 - (float) mRequestedAspect) / 2, 0);
				Matrix.scaleM(matrix, 0, 1, (float) mRequestedAspect, 1);
			}
		} else {
			if (isRotationVertical) {
				Matrix.translateM(matrix, 0, 0, (1 - 1 / (float) mRequestedAspect) / 2, 0);
				Matrix.scaleM(matrix, 0, 1, 1 / (float) mRequestedAspect, 1);
			} else {
				Matrix.translateM(matrix, 0, (1 - 1 / (float) mRequestedAspect) / 2, 0, 0);
				Matrix.scaleM(matrix, 0, 1 / (float) mRequestedAspect, 1, 1);
			}
		}
	}

    private boolean mFitHeight = true;
	/**
	 * Flips between Project's two branches. requestRender is needed because drawing only happens
	 * on demand. mVideoInfo must already be set by Open.
	 */
	public void SwitchFit() {
		mFitHeight = !mFitHeight;
        mVideoInfo.mFitHeight = mFitHeight;
		requestRender();
	}

    //</editor-fold>

	private final IFrameCallback mIFrameCallback = new IFrameCallback() {
		@Override
		public void onPrepared(final VideoElement videoElement) {
			// Width over height, so 1920x1080 gives about 1.78; it is applied on the UI thread
			// because setAspectRatio calls requestLayout.
			final float ratio = (float) videoElement.getWidth() / videoElement.getHeight();
			((Activity) getContext()).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					setAspectRatio(ratio);
				}
			});
		}

		@Override
		public void onStarted(VideoElement videoElement) {

		}

		@Override
		public void onStopping(VideoElement videoElement) {
			if (mSurfaceCallback != null) {
				mSurfaceCallback.OnVideoFinished();
			}
		}

		@Override
		public void onFinished(VideoElement videoElement) {
			// onStopping also reports OnVideoFinished, so a listener sees it twice for one video
			// if the player calls both.
			if (mSurfaceCallback != null) {
				mSurfaceCallback.OnVideoFinished();
			}
			mPlaying = false;
		}

		// records the presentation timestamp of the latest frame
		@Override
		public boolean onFrameAvailable(long presentationTimeUs) {
			mLastPresentationTimeUs = presentationTimeUs;
			return false;
		}

		@Override
		public void onSeekFinish(VideoElement videoElement) {
			// Wakes any thread waiting on mSeekSync and reopens command delivery.
			synchronized (mSeekSync) {
				mSeekSync.notifyAll();
			}
			canOfferCommand = true;
			mSeeking = false;
		}
	};

	private void putCommand(Command cmd) {
		// The lock orders additions against getCommand's clear and poll.
		synchronized (queueSync) {
			if (cmd.getKey() == CmdKey.PAUSE) {
				return;
			}
			cmdQueue.offer(cmd);
		}
	}

	/**
	 * A pending clear empties the queue first, so commands queued before Stop never run. When the
	 * head is a SEEK, every SEEK directly behind it is also taken and only the last is returned:
	 * SEEK(1s), SEEK(2s), PLAY yields SEEK(2s) and leaves PLAY. Returns null if the queue is empty
	 * or canOfferCommand is false.
	 */
	private Command getCommand() {
		Command command = null;
		synchronized (queueSync) {
			if (clearQueue) {
				cmdQueue.clear();
				clearQueue = false;
				canOfferCommand = true;
			}
			if (cmdQueue.size() > 0 && canOfferCommand) {
				command = cmdQueue.poll();
				//取出 一系列seek 命令 时 取最后一个
				if (command.getKey() == CmdKey.SEEK) {
					while (cmdQueue.size() > 0 && cmdQueue.peek().getKey() == CmdKey.SEEK) {
						command = cmdQueue.poll();
					}
				}
			}
		}
		return command;
	}

	//终止
	public void Stop() {
		// The queue itself is emptied later by getCommand under queueSync. Clearing mRunning ends
		// the command loop, which the constructor starts and onResume starts again.
		clearQueue = true;
		// The player is stopped at once, without waiting for queued commands.
		mPlayer.stop();
		mRunning = false;
	}

	private void inner_Play() {
		mPlayer.play();
		mPlaying = true;
	}

	private void innner_Pause() {
		// Records the pause moment in microseconds before pausing the player.
		TimeUtil.reset();
		mPlayer.pause();
	}

	private void inner_seek(long arg) {
		mPlayer.seek(arg);
	}

	/**
	 * When idle it polls every millisecond. Each pass runs at most one command on this thread, so
	 * callers only queue and never wait for the player. The loop exits on the pass after mRunning
	 * goes false.
	 */
	public void run() {
		while (mRunning) {
			Command cmd = getCommand();
			if (cmd == null) {
				try {
					Thread.sleep(1);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				continue;
			}
			switch (cmd.getKey()) {
				case PLAY:
					inner_Play();
					break;

				case PAUSE:
					innner_Pause();
					break;

				case SEEK:
					// Command.Seek stores the time as a Long under CMD_SEEK_TIME.
					long lVal = (Long) cmd.getParam(Command.CMD_SEEK_TIME);
					inner_seek(lVal);
					break;
			}
		}
	}

	protected long getVideoDuration(String path) {
		MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
		mediaMetadataRetriever.setDataSource(path);
		// The metadata is in milliseconds; multiplying by 1000 gives microseconds, the unit the
		// controller's label and seek math use.
		long dur = Long.parseLong(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) * 1000;
		try { mediaMetadataRetriever.release(); } catch (IOException e) { throw new IllegalStateException(e); } // declared on newer SDKs
		return dur;
	}

	protected int getRotation(String path) {
		MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
		mediaMetadataRetriever.setDataSource(path);
		int dur = 0;
		// Missing or unparsable rotation metadata leaves 0.
		try {
			dur = Integer.parseInt(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
		} catch (Exception e) {
		}
		try { mediaMetadataRetriever.release(); } catch (IOException e) { throw new IllegalStateException(e); } // declared on newer SDKs
		return dur;
	}

	@TargetApi(16)
	protected int getMediaRotation(String path) {
		MediaExtractor mex = new MediaExtractor();
		int rotation = -1;
		try {
			mex.setDataSource(path);
			int trackCount = mex.getTrackCount();
			for (int i = 0; i < trackCount; i++) {
				MediaFormat format = mex.getTrackFormat(i);
				String mine = format.getString(MediaFormat.KEY_MIME);
				if (mine.startsWith("video/")) {
					if (format.containsKey(MediaFormat.KEY_ROTATION)) {
						rotation = format.getInteger(MediaFormat.KEY_ROTATION);
					}
					return rotation;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			mex.release();
		}
		return rotation;
	}

	protected int getWidth(String path) {
		MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
		mediaMetadataRetriever.setDataSource(path);
		// Missing metadata makes parseInt throw, and Open swallows the exception.
		return Integer.parseInt(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
	}

	protected int getHeight(String path) {
		MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
		mediaMetadataRetriever.setDataSource(path);
		return Integer.parseInt(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));

	}

	/**
	 * Both rotation readings are stored, but Project uses Rotation, the retriever's value. The
	 * start/stop window begins as the whole video. The ratio is applied on the UI thread, which
	 * needs an Activity context.
	 */
	protected VideoInfo ParseVideo(String arg) {
		VideoInfo information = new VideoInfo();
		information.Path = arg;
		information.Duration = getVideoDuration(information.Path);
		information.StartTime = 0;
		information.StopTime = information.Duration;
		information.mMeidaRotation = getMediaRotation(arg);
		information.Rotation = getRotation(arg);
		information.mFitHeight = true;
        information.Width = getWidth(arg);
        information.Height = getHeight(arg);
		final float tr = (float) information.Width / information.Height;
		((Activity) getContext()).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				setAspectRatio(tr);
			}
		});
		return information;
	}

    public void Open(String path) {
        // mVideoSource is set first, so canPlay is true even if a later step throws; any
        // exception, including a missing controller, is swallowed, and fields set before the
        // failure stay set. setMediaPlayer must come first for the reset to run.
        try {
            mVideoSource = path;
            mVideoInfo = ParseVideo(path);
            mPlayer.setDataSource(path);
            mController.reset();
        } catch (Exception e) {
        }
    }

	public void setVideoPath(String path) {
		Open(path);
	}

	/**
	 * In microseconds; 0 until a VideoInfo has been parsed.
	 */
	public long getDuration() {
		if (mVideoInfo != null) {
			return mVideoInfo.Duration;
		}
		return 0;
	}

	public boolean canPlay() {
		return mVideoSource != null;
	}

	public void Play() {
		putCommand(Command.Play());
	}

	/**
	 * Goes through the command thread, whereas pause calls the player at once.
	 */
	public void start() {
		Play();
	}

	public void pause() {
		mPlayer.pause();
	}

	public void Pause() {
		putCommand(Command.Pause());
	}

	public void setMediaController(MediaController controller) {
		mController = controller;
		mPlayer.setController(mController);
	}

	public boolean isPlaying() {
		return mPlayer.isPlaying();
	}

	public void stopPlayback() {
		mPlayer.stop();
	}

	/**
	 * seekTime is in microseconds, like getDuration; rapid calls collapse to the last one.
	 */
	public void seek(long seekTime) {
		putCommand(Command.Seek(seekTime));
	}

	public long getCurrentPostion() {
		return mLastPresentationTimeUs;
	}

	/**
	 * This is the view's own flag: it is set when a PLAY command runs and cleared by onFinished,
	 * whereas isPlaying asks the player.
	 */
	public boolean IsPlaying() {
		return mPlaying;
	}

    //<editor-fold desc="VideoInfo">

    public class VideoInfo {
        public long Duration;
        public String Path;
        //视频实际旋转角度1
        public int mMeidaRotation;
        //视频实际旋转角度2
        public int Rotation;
        //拉伸裁切状态
        public boolean mFitHeight;
        public long StartTime;
        public long StopTime;

        public int Width;
        public int Height;
        public long MidTime;

        /**
         * Both setters recompute MidTime as the midpoint: a start of 2,000,000 and a stop of
         * 6,000,000 give 4,000,000.
         */
        public void SetStartTime(long startTime) {
            StartTime = startTime;
            MidTime = (StartTime + StopTime) / 2;
        }

        public void SetStopTime(long stopTime) {
            StopTime = stopTime;
            MidTime = (StartTime + StopTime) / 2;
        }

        public VideoInfo() {
        }
    }

    //</editor-fold>

	//<editor-fold desc="Command: cmd">

	private static class Command {

		public static String CMD_SEEK_TIME = "SeekTime";
		private HashMap<String, Object> params = new HashMap<String, Object>();

		private CmdKey key;


		private Command(CmdKey key) {
			this.key = key;
		}

		public static Command Play() {
			return new Command(CmdKey.PLAY);
		}

		public static Command Pause() {
			return new Command(CmdKey.PAUSE);
		}

		public void putParam(String key, Object value) {
			params.put(key, value);
		}

        public static Command Reset() {
            return new Command(CmdKey.RESET);
        }

        public CmdKey getKey() {
            return key;
        }

		public Object getParam(String key) {
			return params.get(key);
		}

		public static Command Seek(long time) {
			Command cmd = new Command(CmdKey.SEEK);
			cmd.putParam(CMD_SEEK_TIME, time);
			return cmd;
		}

	}

	private static class TimeUtil {
		private static long startTime;

		public static void reset() {
			// In microseconds from System.nanoTime; getEllapse returns the microseconds since the
			// last reset.
			startTime = System.nanoTime() / 1000;
		}

		public static long getEllapse() {
			return System.nanoTime() / 1000 - startTime;
		}

	}

	/**
	 * run's switch acts only on PLAY, PAUSE and SEEK.
	 */
	private enum CmdKey {
		PLAY,
        PAUSE,
        SEEK,
        SWITCH,
        RESET
	}

	//</editor-fold>

	//<editor-fold desc="GLSurfaceView.Renderer">

	private static final class CameraSurfaceRenderer
			implements GLSurfaceView.Renderer, SurfaceTexture.OnFrameAvailableListener {
		/**
		 * Held weakly so the renderer, which the GL thread keeps, does not keep the view alive;
		 * each use checks for null.
		 */
		private final WeakReference<PlayMovieGLView> mWeakParent;
		public SurfaceTexture mSTexture;	// API >= 11
		private int hTex = -1;
		private GLDrawer2D mDrawer;
		private float[] mtx = new float[16];

		public CameraSurfaceRenderer(PlayMovieGLView parent) {
			mWeakParent = new WeakReference<PlayMovieGLView>(parent);
		}

		/**
		 * Must run on the GL thread with the context current, as onPause arranges, and only after
		 * onSurfaceCreated has set these fields.
		 */
		public void release() {
			mSTexture.release();
			mDrawer.release();
			GLDrawer2D.deleteTex(hTex);
		}

		//SurfaceTexture.OnFrameAvailableListener#onFrameAvailable
		@Override
		public void onFrameAvailable(SurfaceTexture st) {
			// This request is what drives drawing; updateTexImage in onDrawFrame then takes the
			// new frame.
			PlayMovieGLView parent = mWeakParent.get();
			if (parent != null) {
				parent.requestRender();
			}
		}

		// Call when GLSurface created
		@Override
		public void onSurfaceCreated(GL10 unused, EGLConfig config) {
			// Runs for each new GL context, such as after a resume, making a fresh texture,
			// SurfaceTexture and Surface for the player. An exception is swallowed, leaving the
			// later fields unset.
			try {
				// create texture ID
				hTex = GLDrawer2D.initTex();
				// create SurfaceTexture with texture ID.
				mSTexture = new SurfaceTexture(hTex);
				mSTexture.setOnFrameAvailableListener(this);
				PlayMovieGLView parent = mWeakParent.get();
				if (parent != null) {
					parent.CreateSurface(mSTexture);
				}
				// create object for preview display
				mDrawer = new GLDrawer2D();
			} catch (Exception e) {
			}
		}

		@Override
		public void onSurfaceChanged(GL10 unused, int width, int height) {
		}

		@Override
		public void onDrawFrame(GL10 unused) {
			// update texture
			mSTexture.updateTexImage();
			// get texture matrix
			mSTexture.getTransformMatrix(mtx);
			// If the view is gone or no video is open, the SurfaceTexture's own matrix is drawn;
			// otherwise Project replaces it.
			PlayMovieGLView parent = mWeakParent.get();
			if (parent != null) {
                parent.Project(mtx);
			}
			// draw to preview screen
			mDrawer.draw(hTex, mtx);
		}

	}

	//</editor-fold>

    public interface ISurfaceState {
        //GLSurfaceView handle.
        void OnSurfaceCreated(Context context);
        //MediaPlayer finish callback.
        void OnVideoFinished();
    }

	/**
	 * Optional; each use checks for null.
	 */
	ISurfaceState mSurfaceCallback;

	public void setSurfaceCallback(ISurfaceState surfaceCallback) {
		mSurfaceCallback = surfaceCallback;
	}

}
