/*
 * Decodes the first audio track of a file on its own thread, writes the PCM to an AudioTrack and
 * passes each written buffer's time to a shared clock. Open prepares the extractor, codec and
 * track, then starts the thread, which idles until play(). On each pass the thread feeds at most
 * one sample to the decoder and then drains the output that is ready. seek() records a target: the
 * input side applies it to the extractor, and the output side drops buffers that come before it.
 * The element also acts as a clock for the video element, forwarding sync calls to the wrapped
 * clock and mapping Stop to stop().
 */
package com.obrotia.redlips.view.playerview.media;

import android.annotation.TargetApi;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;

public class SingleAudioElement implements Runnable,IMediaClock{

	private static final int TIMEOUT_USEC = 10000;
	
	private int mChannels;
	private AudioTrack mAudioTrack;
	private int mInputBufSize;
	
	private int mSampleRate;
	private int mVideoWidth;
	private int mVideoHeight;
	private int mTrackIndex;
    private long mDuration;
    private long mStartTime,mStopTime;

    private MediaCodec mCodec = null;
    private MediaExtractor mExtractor = null;
    private ByteBuffer[] mInputBuffers;
    private ByteBuffer[] mOutputBuffers;
    private MediaCodec.BufferInfo mBufferInfo;
	/**
	 * Starts true so the thread waits until play(); pause() sets it again.
	 */
	private boolean mNeedSkip = true;
	private boolean mIsRunning = true;
	
	private boolean mInputDone;
    private boolean mOutputDone;
    private Object mSync = new Object();
    private Object mClockSync = new Object();
    
    private volatile boolean mSeeking = false;
    /**
     * mSeekTarget is an extractor seek still to apply, -1 when there is none; mSeekPos is the time
     * below which decoded buffers are dropped while mSeeking is set. Both are written on the
     * caller's thread and read on the decode thread.
     */
    private volatile long mSeekPos,mSeekTarget = -1;
    
    private IMediaElementListener mListener = null;
    private IMediaClock mClock;
    /**
     * Reusable copy buffer between codec output and AudioTrack; internal_write_audio grows it on
     * demand.
     */
    private byte[] mOutTempBuf ;
    
    /**
     * When true, the next written buffer re-anchors the clock's start time; pause() sets it, and
     * so does reaching a seek position.
     */
    private boolean mFirstDisplayFrame = true;
    
    

	/**
	 * @param filepath 目标文件的全路径
	 * @param clock 系统时钟，用于视频和音频的同步
	 */
	public SingleAudioElement(String filepath,IMediaClock clock) {
		mClock = clock;
		Open(filepath);
	}
	
	public void setMediaListener(IMediaElementListener listener) {
		mListener = listener;
	}
	
	// for user select movie file, get specified MIME type track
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
	
	/**
	 * open specific media file
	 * @param filepath
	 */
	@TargetApi(16)
	public void Open(String filepath) {
		mExtractor = new MediaExtractor();
		
		try {
			int trackindex = -1;
			mExtractor.setDataSource(filepath);
			trackindex = selectTrack(mExtractor,"audio/");
			if (trackindex >= 0) {
				mExtractor.selectTrack(trackindex);
				MediaFormat format = mExtractor.getTrackFormat(trackindex);
				mChannels = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
				mSampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
				// Sizing example: a minimum of 4,000 bytes becomes 16,000, a maximum input size of
				// 10,001 caps that to 10,001, and rounding down to whole 4-byte stereo 16-bit
				// frames gives 10,000. A negative minimum, which signals an error, falls back to
				// the maximum input size.
				int min_buf_size = AudioTrack.getMinBufferSize(mSampleRate,
						(mChannels == 1 ? AudioFormat.CHANNEL_OUT_MONO : AudioFormat.CHANNEL_OUT_STEREO), 
	        	        AudioFormat.ENCODING_PCM_16BIT);
				int max_buf_size = format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE);
				mInputBufSize = min_buf_size > 0 ? min_buf_size * 4 : max_buf_size;
				if (mInputBufSize > max_buf_size) mInputBufSize = max_buf_size;
				final int frameSizeInBytes = mChannels * 2;
				mInputBufSize = (mInputBufSize / frameSizeInBytes) * frameSizeInBytes;
				mAudioTrack = new AudioTrack(
					AudioManager.STREAM_MUSIC, mSampleRate,
					(mChannels == 1 ? AudioFormat.CHANNEL_OUT_MONO : AudioFormat.CHANNEL_OUT_STEREO), 
        	        AudioFormat.ENCODING_PCM_16BIT,
        	        mInputBufSize, AudioTrack.MODE_STREAM);
				try {
					// start audio track here. if we don't start here, 
					// we can't get master volume
					mAudioTrack.play();
				} catch (Exception e) {
					// The track is dropped on failure; later writes and rate changes check for
					// null and skip it.
					if (mAudioTrack != null) {
						mAudioTrack.release();
						mAudioTrack = null;
					}
				}

			if (trackindex >= 0) {
				mTrackIndex = trackindex;
				MediaCodec codec = internal_start_audio(mExtractor, trackindex);
				if (codec != null) {
					mCodec = codec;
					mBufferInfo = new MediaCodec.BufferInfo();
					mInputBuffers = codec.getInputBuffers();
					mOutputBuffers = codec.getOutputBuffers();
				}
				mOutputDone = false;
				mInputDone = false;
			}
			}
		} catch (IOException e) {
			// the decode thread is started anyway and finishes at once
		}
		
		Thread audiothread = new Thread(this);
		audiothread.start();
	}
	@TargetApi(16)
	protected MediaCodec internal_start_audio(MediaExtractor extractor,int trackindex) {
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
			codec.configure(format, null, null, 0);
			codec.start();
			final ByteBuffer[] buffers = codec.getOutputBuffers();
			int sz = buffers[0].capacity();
			if (sz <= 0)
				sz = mInputBufSize;
			mOutTempBuf = new byte[sz];
		}
		return codec;
	}

	// 分析用スレッド
	@Override
	public void run() {
		// The loop ends on stop(), once output is done, or on any codec exception.
		while(mIsRunning && !mOutputDone) {
			// Paused but seeking still decodes, so a seek made while paused runs until a buffer
			// reaches the target.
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
					handleInputAudio();
				}
				if (!mOutputDone) {
					handleOutputAudio();
				}
			} catch (final Exception e) {
				break;
			}
		}
		// Runs once on the decode thread however the loop ended: codec, track and extractor are
		// released here, and the listener is told element 0 finished.
		synchronized (mSync) {
			mOutputDone = mInputDone = true;
			release();
			if(mListener != null) 
				mListener.OnFinish(0);
			mSync.notifyAll();
		}
	}

	/**
	 * 继续播放
	 */
	public void play() {
		// Only flips the flag; the thread picks it up on its next pass.
		mNeedSkip = false;
	}
	
	/**
	 * 暂停
	 */
	public void pause() {
		mNeedSkip = true;
		mFirstDisplayFrame = true;
	}
	
	/**
	 * 音视频在各自的线程开始运行
	 * @param StartTime 开始时间 
	 * @param StopTime  结束时间
	 */
	@TargetApi(16)
	public void start(long StartTime,long StopTime) {
		mStartTime = StartTime;
		mStopTime = StopTime;
		mExtractor.seekTo(StartTime, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
	}
	
	/**
	 * 前进后退
	 * @param time 跳到指定的时间处（微秒级别）
	 */
	@TargetApi(16)
	public void seek(long time) {
		// Only records the request; the decode thread applies mSeekTarget before its next input
		// and clears mSeeking on the output side once a buffer reaches mSeekPos.
		mSeekPos = time;
		//TODO:note that the actual accuracy depends on the framerate of the
        // content being decoded.
		mSeekTarget = time;
		mSeeking = true;
	}

	/**
	 * 停止音频
	 */
	public void stop() {
		// Only clears the flag; the decode thread leaves its loops at the next check, releases its
		// resources and calls OnFinish.
		if(mIsRunning) {
			synchronized(mSync) {
				mIsRunning = false;
			}
		} 
	}
	
    @TargetApi(16)
	private void release() {
    	// The codec and track are stopped and released only when a codec exists, and any exception
    	// in that block is ignored; the extractor is released in every case.
    	if(mCodec != null) {
    		try {
    			mCodec.stop();
    			mCodec.release();
    			mAudioTrack.stop();
    			mAudioTrack.release();
    		} catch(Exception e) {
    		}
		}
    	mExtractor.release();
    	mOutputBuffers = null;
    	mInputBuffers = null;
	}
    
    
    @TargetApi(16)
	private final void handleInputAudio() {
		// source buffer -> decoder完成分析
		boolean b = true;
		// Read before the helper runs; after a pending seek the helper uses the new sample time
		// instead.
		final long presentationTimeUs = mExtractor.getSampleTime();
		b = internal_process_input(mCodec, mExtractor, mInputBuffers, presentationTimeUs, true);
		
		// false means extractor.advance() found no further sample.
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
    
    /**
     * 加载音频数据到缓冲区，并解码
     */
    @TargetApi(16)
    private final void handleOutputAudio() {
		// Drains every output buffer that becomes ready within a 10 ms wait, and returns on
		// TRY_AGAIN_LATER so the caller can queue more input.
		for( ; mIsRunning && !mOutputDone; ) {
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
				final MediaFormat format = mCodec.getOutputFormat();
				// Matches the track's playback rate to the sample rate the decoder reports for its
				// output.
				if (mAudioTrack != null)
					mAudioTrack.setPlaybackRate(format.getInteger(MediaFormat.KEY_SAMPLE_RATE));
			} else if (decoderStatus < 0) {
				// unexpected status
				throw new RuntimeException(
					"unexpected result from audio decoder.dequeueOutputBuffer: " + decoderStatus);
			} else {
				// Trace: after seek(5,000,000), a buffer at 4,980,000 goes back to the codec
				// unwritten; a buffer at 5,010,000 clears mSeeking, re-arms the start-time anchor
				// and is written.
				if(mSeeking) {
					if(mBufferInfo.presentationTimeUs >= mSeekPos) {
						mSeeking = false;
						mFirstDisplayFrame = true;
					}
				}
				boolean doRender = (mBufferInfo.size > 0) && !mSeeking;
				if (doRender) {
					internal_write_audio(mOutputBuffers[decoderStatus], 0, mBufferInfo.size, mBufferInfo.presentationTimeUs);
					if(mFirstDisplayFrame) {
						// Anchors the shared clock with the negated time of the first buffer
						// written after open, pause or seek, for example -5,000,000 for a buffer
						// at 5 s.
						mClock.setStartTime(-mBufferInfo.presentationTimeUs);
						mFirstDisplayFrame = false;
					}
					mClock.SyncTime(mClockSync,mBufferInfo.presentationTimeUs);
				}
				// Every output buffer goes back to the codec whether or not it was written; false
				// because there is no surface to render to.
				mCodec.releaseOutputBuffer(decoderStatus, false);
				// The end-of-stream flag ends both this drain and the run loop.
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
    /**
     * 输出到缓冲区
     * @param buffer
     * @param offset
     * @param size
     * @param presentationTimeUs
     * @return
     */
    protected boolean internal_write_audio(ByteBuffer buffer, int offset, int size, long presentationTimeUs) {
		// Copies the decoded bytes out of the codec buffer. In stream mode AudioTrack.write blocks
		// until the track accepts the bytes, which paces the decode thread to playback.
		if (mOutTempBuf.length < size) {
			mOutTempBuf = new byte[size];
		}
		((Buffer) buffer).position(offset);
		buffer.get(mOutTempBuf, 0, size);
		((Buffer) buffer).clear();
		if (mAudioTrack != null)
			mAudioTrack.write(mOutTempBuf, 0, size);
		return true;
	}
    
    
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
		// A pending seek moves the extractor to the sync sample at or before the target and uses
		// that sample's time; mSeekTarget goes back to -1 so the seek is applied once.
		if (mSeekTarget >= 0) {
			extractor.seekTo(mSeekTarget, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
			mSeekTarget = -1;
			presentationTimeUs = extractor.getSampleTime();
		}
		for( ; mIsRunning ; ) {
			final int inputBufIndex = codec.dequeueInputBuffer(TIMEOUT_USEC);
			// Returns true with nothing queued when no input buffer frees up within 10 ms; other
			// negative statuses retry.
			if (inputBufIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
				// input is not ready yet.
				break;
			} else if (inputBufIndex >= 0) {
				int size;
				// A sample of zero or negative size is not queued, but the extractor still
				// advances past it.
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
    /*     Getter区-get set区-get Set区    */
    /*-----------------------------------*/
    
    public int getWidth() {
		return mVideoWidth;
	}
    
    public int getHeight() {
		return mVideoHeight;
	}

	/**
	 * Does nothing: the audio thread sets the start time on the wrapped clock itself, so
	 * start-time calls that arrive through this element, such as from the video element, have no
	 * effect.
	 */
	@Override
	public void setStartTime(long time) {

	}

	@Override
	public void SyncTime(Object object, long presentationTime) {
		// Forwards to the wrapped clock with the caller's own lock object.
		mClock.SyncTime(object, presentationTime);
	}

	@Override
	public void Stop() {
		stop();
	}

}
