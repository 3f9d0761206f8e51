/*
 * Decodes the first video track of a file on its own thread and renders it straight to an output
 * Surface, passing each frame's time to the clock before the frame is released for display. Open
 * reads the track's size and duration, sets up the decoder and starts the thread, which idles
 * until play(). On each pass the thread queues at most one sample and then drains the frames that
 * are ready. seek() records a target that is applied on the input side, and frames before it are
 * dropped. The listener gets progress for frames shown outside a seek, and OnFinish(1) when the
 * thread ends.
 */
package com.obrotia.redlips.view.playerview.media;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.view.Surface;

import java.io.IOException;
import java.nio.ByteBuffer;

public class SingleVideoElement implements Runnable{
	
	private static final int TIMEOUT_USEC = 10000;	// 10ms
    private int mVideoWidth;
	private int mVideoHeight;
	private int mTrackIndex;
    /**
     * Stays 0 when the file has no video track.
     */
    private long mDuration;		// [usec]

    private MediaCodec mCodec = null;
    private MediaExtractor mExtractor = null;
   
    private ByteBuffer[] mInputBuffers;
    private ByteBuffer[] mOutputBuffers;
    private MediaCodec.BufferInfo mBufferInfo;
    
    private final Surface mOutputSurface;
    /**
     * Set only by start(), which also makes it the clock.
     */
    private AudioElement mAudio;
    
	/**
	 * Starts true so the thread waits until play().
	 */
	private boolean mNeedSkip = true;
	
	private IMediaElementListener mListener = null;
	
	private boolean mIsRunning = true;
	
	private boolean mInputDone;
    private boolean mOutputDone;
    private Object mSync = new Object();
    private Object mClockSync = new Object();
    private volatile boolean mSeeking = false;
    /**
     * mSeekTarget is an extractor seek still pending, -1 when there is none; mSeekPos is the time
     * before which frames are dropped while mSeeking is set. Both are written on the caller's
     * thread and read on the decode thread.
     */
    private volatile long mSeekPos,mSeekTarget = -1;
    
    private IMediaClock mClock;
    private long mStartTime,mStopTime;
    private String mPath;
    
    /**
     * When true, the next frame shown through the normal path re-anchors the clock's start time;
     * it is set again when a seek lands.
     */
    private boolean mFirstDisplayFrame = true;

    
	public SingleVideoElement(String path, Surface surface, IMediaClock clock) {
		mOutputSurface = surface;
		mClock = clock;
		mPath = path;
		Open(path);
	}
	
	/**
	 * 时长信息
	 * @return
	 */
	public long getDuration() {
		return mDuration;
	}
	
	/**
	 * 设置回调
	 * @param listener
	 */
	public void setMediaListener(IMediaElementListener listener) {
		mListener = listener;
	}
	
	// 媒体の指定されたTrackを取得
    @TargetApi(16)
	protected static final int selectTrack(MediaExtractor extractor, String mimeType) {
        final int numTracks = extractor.getTrackCount();
        MediaFormat format;
        String mime;
        for (int i = 0; i < numTracks; i++) {
            format = extractor.getTrackFormat(i);
            mime = format.getString(MediaFormat.KEY_MIME);
            if (mime.startsWith(mimeType)) {
                return i;
            }
        }
        return -1;
    }
    
	@TargetApi(16)
	public void Open(String filepath) {
		mExtractor = new MediaExtractor();
		
		try {
			int trackindex = -1;
			mExtractor.setDataSource(filepath);
			trackindex = selectTrack(mExtractor,"video/");
			// 画像Track
			if(trackindex >= 0) {
        		mExtractor.selectTrack(trackindex);
	        	final MediaFormat format = mExtractor.getTrackFormat(trackindex);
				mVideoWidth = format.getInteger(MediaFormat.KEY_WIDTH);
				mVideoHeight = format.getInteger(MediaFormat.KEY_HEIGHT);
				mDuration = format.getLong(MediaFormat.KEY_DURATION);
	        	mTrackIndex = trackindex;
	        }	

			if (trackindex >= 0) {
				mTrackIndex = trackindex;
				MediaCodec codec = internal_start_video(mExtractor, trackindex);
				if (codec != null) {
					mCodec = codec;
					mBufferInfo = new MediaCodec.BufferInfo();
					mInputBuffers = codec.getInputBuffers();
					mOutputBuffers = codec.getOutputBuffers();
				}
				mOutputDone = false;
				mInputDone = false;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		Thread videothread = new Thread(this);
		videothread.start();
	}
	@TargetApi(16)
	protected MediaCodec internal_start_video(MediaExtractor extractor,int trackindex) {
		MediaCodec codec = null;
		if(trackindex >= 0) {
			final MediaFormat format = extractor.getTrackFormat(trackindex);
			final String mime = format.getString(MediaFormat.KEY_MIME);
			try {
				codec = MediaCodec.createDecoderByType(mime);
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			}
			// Configuring with the surface makes the decoder render into it, so output buffers are
			// never read back; releaseOutputBuffer with true displays a frame.
			codec.configure(format, mOutputSurface, null, 0);
			codec.start();
		}
		return codec;
	}
	
	// 动画用スレッド
	@Override
	public void run() {
		// The loop ends on stop(), once output is done, or on any codec exception. While paused
		// and not seeking, it sleeps in 1 ms steps.
		while(mIsRunning && !mOutputDone) {
			// While paused, a pending seek still keeps decoding until a frame reaches the target.
			if(mNeedSkip && !mSeeking) {
				try {
					Thread.sleep(1);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				continue;
			}
			
			try {
				if (!mInputDone) {
					handleInputVideo();
				}
				if (!mOutputDone) {
					handleOutputVideo();
				}
			} catch (final Exception e) {
				break;
			}
		}
		// Runs once on the decode thread however the loop ended; it releases codec and extractor
		// and reports element 1 to the listener.
		synchronized (mSync) {
			mOutputDone = mInputDone = true;
			release();
			if(mListener != null) 
				mListener.OnFinish(1);
			mSync.notifyAll();
		}
	}
	
	@TargetApi(16)
	public void start(long StartTime,long StopTime) {
		mStartTime = StartTime;
		mStopTime = StopTime;
		// Moves to the sync sample at or before StartTime, then swaps the clock for a new
		// AudioElement on the same path and starts that over the same range.
		mExtractor.seekTo(mStartTime, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
		mAudio = new AudioElement(mPath,mClock);
		mClock = mAudio;
		mAudio.start(StartTime, StopTime);
	}
	
	public void play() {
		mNeedSkip = false;
	}
	
	public void pause() {
		mNeedSkip = true;
	}
	
	@TargetApi(16)
	public void seek(long time) {
		mSeekPos = time;
		mSeekTarget = time;
		mSeeking = true;
	}

	public void stop() {
		// Stops the clock first; with the audio element as clock, as MoviePlayer wires it, this
		// stops audio too. The decode thread notices mIsRunning at its next check and releases its
		// own resources.
		mClock.Stop();
		mIsRunning = false;
	}
	
    @TargetApi(16)
	private void release() {
    	// Any exception while stopping or releasing is ignored.
    	try {
			if (mCodec != null) {
				mCodec.stop();
				mCodec.release();
			}
			mExtractor.release();

			mOutputBuffers = null;
			mInputBuffers = null;
		} catch(Exception e) {

		}
    }
    
    @TargetApi(16)
	private final void handleInputVideo() {
		// source buffer -> decoder に渡す
		boolean b = true;
		// Read before the helper runs; a pending seek replaces it with the new sample time.
		final long presentationTimeUs = mExtractor.getSampleTime();
		b = internal_process_input(mCodec, mExtractor, mInputBuffers, presentationTimeUs, false);
		
		// false means extractor.advance() found no further sample, so a zero-length end-of-stream
		// buffer is queued as soon as an input slot is free.
		if (!b) {
			// end of stream: queue an empty EOS buffer
			for(    ;        mIsRunning ; ) {
				final int inputBufIndex = mCodec.dequeueInputBuffer(TIMEOUT_USEC);
				if (inputBufIndex >= 0) {
					mCodec.queueInputBuffer(inputBufIndex, 0, 0, 0L,  MediaCodec.BUFFER_FLAG_END_OF_STREAM);
					break;
				}
			}
			synchronized (mSync) {
				mInputDone = true;
				mSync.notifyAll();
			}
		}
	}
    
    @TargetApi(16)
	private final void handleOutputVideo() {
		for( ; mIsRunning && !mOutputDone; ) {
			// Drains frames that become ready within a 10 ms wait, and returns on TRY_AGAIN_LATER
			// so the caller can feed more input.
			final int decoderStatus = mCodec.dequeueOutputBuffer(mBufferInfo, TIMEOUT_USEC);
			
			if (decoderStatus == MediaCodec.INFO_TRY_AGAIN_LATER) {
				// no output available yet
				break;
			} else if (decoderStatus == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
				// this shoud not come when encoding
				mOutputBuffers = mCodec.getOutputBuffers();
			} else if (decoderStatus == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
				// this status indicate the output format of codec is changed
				// this should come only once before receiving data.
				mCodec.getOutputFormat();
			} else if (decoderStatus < 0) {
				// unexpected status
				throw new RuntimeException(
					"unexpected result from video decoder.dequeueOutputBuffer: " + decoderStatus);
			} else {
				// Frames are shown only outside a seek; each shown frame first passes its time to
				// the clock and then reports progress to the listener.
				boolean doRender = (mBufferInfo.size > 0) && !mSeeking;
				if(doRender && !mSeeking) {
					
					if(mFirstDisplayFrame) {
						// With MoviePlayer's wiring the clock is the audio element, whose
						// setStartTime does nothing, so only the audio side anchors the shared
						// clock.
						mClock.setStartTime(-mBufferInfo.presentationTimeUs);
						mFirstDisplayFrame = false;
					}
					mClock.SyncTime(mClockSync, mBufferInfo.presentationTimeUs);
					if(mListener != null) {
						mListener.OnProgress(mBufferInfo.presentationTimeUs);
					}
				}
				// Trace: after seek(5,000,000), a frame at 4,960,000 is released without display;
				// a frame at 5,020,000 clears mSeeking, re-arms the anchor and is displayed at
				// once, with no clock sync or progress report.
				if(mSeeking) {
					if(mBufferInfo.presentationTimeUs >= mSeekPos) {
						mSeeking = false;
						mFirstDisplayFrame = true;
						doRender = true;
					}
				}
				// true sends the frame to the surface; false just returns the buffer.
				mCodec.releaseOutputBuffer(decoderStatus, doRender);
				// End of stream ends both this drain and the run loop.
				if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
					synchronized (mSync) {
						mOutputDone = true;
						mSync.notifyAll();
						mIsRunning = false;
					}
					break;
				} 
			}
		}
	}
    
    /*-----------------------------------*/
    /*      Utility area                 */
    /*-----------------------------------*/
    
    /**
     * 输入到解码器中
     * @param codec
     * @param extractor
     * @param buffers
     * @param presentationTimeUs
     * @param isAudio
     * @return
     */
    @TargetApi(16)
    protected boolean internal_process_input(MediaCodec codec, MediaExtractor extractor, ByteBuffer[] buffers, long presentationTimeUs, boolean isAudio) {
		boolean result = true;
		// A pending seek moves the extractor to the sync sample at or before the target, takes
		// that sample's time and resets mSeekTarget to -1 so the seek is applied once.
		if (mSeekTarget >= 0) {
			extractor.seekTo(mSeekTarget, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
			mSeekTarget = -1;
			presentationTimeUs = extractor.getSampleTime();
		}
		for( ; mIsRunning ; ) {
			final int inputBufIndex = codec.dequeueInputBuffer(TIMEOUT_USEC);
			// No free input within 10 ms returns true with nothing queued; other negative results
			// retry.
			if (inputBufIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
				// input is not ready yet.
				break;
			} else if (inputBufIndex >= 0) {
				int size;
				// Samples of zero or negative size are skipped, but the extractor still advances;
				// advance() returning false marks the end of the data.
				if ((size = extractor.readSampleData(buffers[inputBufIndex], 0)) > 0) {
					codec.queueInputBuffer(inputBufIndex, 0, size, presentationTimeUs,  0);
				}
				result = extractor.advance();
				break;
			}
		}
		return result;
	}
    
    
    /*-----------------------------------*/
    /*     Getter区-get set区             */
    /*-----------------------------------*/
    
    public int getWidth() {
		return mVideoWidth;
	}
    
    public int getHeight() {
		return mVideoHeight;
	}
	
}
