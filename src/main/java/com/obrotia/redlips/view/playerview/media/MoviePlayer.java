/*
 * Plays one media source by running an audio decoder element and a video decoder element side by
 * side, each on its own thread. setDataSource builds both elements, and the audio element also
 * serves as the video element's clock. play, pause and seek then drive both elements together. The
 * elements report back on their own threads through OnFinish and OnProgress. mPlayingNum counts
 * the elements still running, and when both finish after play() a reset is posted to the handler's
 * thread so the source starts over.
 */
package com.obrotia.redlips.view.playerview.media;

import android.os.Handler;
import android.os.Message;
import android.view.Surface;

import com.obrotia.redlips.view.playerview.widget.MediaController;

public class MoviePlayer implements IMediaElementListener{
	
	private static final int MESSAGE_RESET = 0;
	
	private SingleAudioElement mSAE = null;
	private SingleVideoElement mSVE = null;
	private IMediaClock mClock = null;
	private Surface mVideoSurface = null;
	private boolean mIsPlaying = false;
	private volatile int mPlayingNum = 0;
	private long mCurrentPos = 0;
	private boolean mCanReset = false;
	private MediaController mController;
	private String mMediaSource;
	/**
	 * Handler(Callback) uses the Looper of the thread that constructs this player, so the restart
	 * runs there instead of on a decode thread; setDataSource leaves the new elements paused.
	 */
	private Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == MESSAGE_RESET) {
                // 循环播放
                setDataSource(mMediaSource);
                if (mController != null) {
                    mController.reset();
                }
            }
            return false;
        }
    });
	
	private Object mMediaSync = new Object();
	
	public MoviePlayer() {
		mClock = new MediaClock();
	}
	
	public void setSurface(Surface surface) {
		mVideoSurface = surface;
	}
	
	public void setDataSource(String source) {
		
		stop();
		
		mSAE = new SingleAudioElement(source, mClock);
		// Passing the audio element as the clock makes video frames time themselves against audio
		// output.
		mSVE = new SingleVideoElement(source, mVideoSurface, mSAE);
		mSAE.setMediaListener(this);
		mSVE.setMediaListener(this);
		
		mMediaSource = source;

		mPlayingNum = 2;
	}
	
	public void play() {
		if(mSAE != null && mSVE != null) {
			mSAE.play();
			mSVE.play();
			mIsPlaying = true;
			mCanReset = true;
		}
	}
	
	public void stop() {
		
		mCanReset = false;
		
		if(mSAE != null) {
			mSAE.stop();
		}
		if(mSVE != null) {
			mSVE.stop();
		}
		// Blocks the caller, polling every millisecond, until both decode threads have called
		// OnFinish; each element releases its codec on its own thread.
		while(mPlayingNum > 0) {
			try {
				Thread.sleep(1);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		mSAE = null;
		mSVE = null;
	}
	
	public void pause() {
		if(mSAE != null && mSVE != null) {
			mSAE.pause();
			mSVE.pause();
			mIsPlaying = false;
		}
	}
	
	public void seek(long time) {
		if(mSAE != null && mSVE != null) {
			// Seeking rebuilds both elements from the same source, which stops the old pair and
			// waits for it, then seeks the new pair; mIsPlaying is not cleared by stop(), so
			// playback resumes if it was on.
			setDataSource(mMediaSource);
			mSAE.seek(time);
			mSVE.seek(time);
			if(mIsPlaying) {
				play();
			}
		}
	}
	
	public boolean isPlaying() {
		return mIsPlaying && mPlayingNum > 0;
	}
	
	@Override
	public void OnFinish(int element) {
		int remaining;
		synchronized(mMediaSync) {
			mPlayingNum --;
			remaining = mPlayingNum;
		}
		// stop() clears mCanReset first, so finishes caused by stop or seek do not restart the
		// source.
		if(remaining == 0 && mCanReset) {
			// the movie should restart
			handler.sendMessage(handler.obtainMessage(MESSAGE_RESET));
		}

	}

	@Override
	public void OnProgress(long time) {
		if(mController != null) {
			// Both values are microseconds: a frame at 5,000,000 in a 20,000,000 track reports
			// 0.25.
			mController.setProgress((float) time / mSVE.getDuration());
		}
	}

	public void setController(MediaController controller) {
		mController = controller;
	}
}
