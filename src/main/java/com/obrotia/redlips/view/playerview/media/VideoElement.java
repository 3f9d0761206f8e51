/*
 * Decodes the video track of a file with MediaCodec straight onto a Surface and runs the decode
 * loop on its own thread. The constructor opens the extractor and decoder and reports onPrepared.
 * start() or seek() moves the extractor to the sync sample at or before the requested time and
 * launches run(), which alternates between feeding samples into the decoder and draining the
 * decoded buffers. Frames inside the play window, or at or after the seek target, are rendered and
 * paced against a media clock that start() replaces with a new AudioElement. When the loop ends,
 * release() frees the codec and extractor and reports onSeekFinish or onFinished.
 */
package com.obrotia.redlips.view.playerview.media;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.view.Surface;

import java.io.IOException;
import java.nio.ByteBuffer;

public class VideoElement implements Runnable {

    /**
     * Wait limit in microseconds for each dequeue call, i.e. 10 ms.
     */
    private static final int TIMEOUT_USEC = 10000;

    private int mVideoWidth, mVideoHeight;

    private MediaCodec mCodec = null;
    private MediaExtractor mExtractor = null;

    /**
     * Volatile because stop() clears it from another thread while the decode thread polls it in
     * every loop.
     */
    private volatile boolean mIsRunning = true;
    private boolean mOutputDone;
    private boolean mInputDone;
    /**
     * Lock held while the done flags change; it is notified when input ends, when output ends and
     * after release.
     */
    private Object mSync = new Object();
    private ByteBuffer[] mInputBuffers, mOutputBuffers;
    private MediaCodec.BufferInfo mBufferInfo;

    private IFrameCallback mCallback;

    // 播放区间的起始、终止时间戳以及视频时长
    private long mStartTime, mStopTime, mDuration;
    private int mTrackIndex;

    /**
     * Lock object handed to mClock.SyncTime with each rendered frame's timestamp.
     */
    private Object mClockSync = new Object();

    // 是否正在执行 Seek 操作
    private boolean mSeeking = false;
    /**
     * While seeking, non-empty frames earlier than this timestamp are dropped; it stays -1 until
     * seek() sets it.
     */
    private long mSeekTarget = -1;
    // 是否为第一个帧
    private boolean mFirstDisplayFrame = true;

    private final Surface mOutputSurface;

    private IMediaClock mClock;

    private AudioElement mAudio;
    private String mPath;

    public VideoElement(String path, Surface surface, IFrameCallback callback, IMediaClock clock) {
        mOutputSurface = surface;
        mCallback = callback;
        mClock = clock;
        mPath = path;
        // Open() calls onPrepared(this) before the constructor returns, even when no video track
        // or decoder was set up, but not when the file cannot be opened.
        Open(path);
    }

    /**
     * Returns the index of the first track whose MIME type starts with mimePrefix, for example
     * "video/" matches "video/avc", or -1 when no track matches.
     */
    @TargetApi(16)
    protected static final int selectTrack(MediaExtractor extractor, String mimePrefix) {
        // 这个是获取 Track 的个数
        final int numTracks = extractor.getTrackCount();
        MediaFormat format;
        // 遍历多轨信息
        for (int i = 0; i < numTracks; i++) {
            // 获取每轨的播放格式信息
            format = extractor.getTrackFormat(i);
            if (format.getString(MediaFormat.KEY_MIME).startsWith(mimePrefix)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Selects the first video track, reads its size and duration, and creates a decoder for it. An
     * IOException from setDataSource returns before onPrepared is called.
     */
    @TargetApi(16)
    public void Open(String path) {
        mExtractor = new MediaExtractor(); // 媒体解压器
        try {
            mExtractor.setDataSource(path);
            int trackIndex = selectTrack(mExtractor, "video/");
            if (trackIndex >= 0) {
                mExtractor.selectTrack(trackIndex);
                final MediaFormat format = mExtractor.getTrackFormat(trackIndex);
                mVideoWidth = format.getInteger(MediaFormat.KEY_WIDTH);
                mVideoHeight = format.getInteger(MediaFormat.KEY_HEIGHT);
                mDuration = format.getLong(MediaFormat.KEY_DURATION);
                mTrackIndex = trackIndex;
                if (mTrackIndex >= 0) {
                    MediaCodec codec = internal_start_video(mExtractor, mTrackIndex);
                    if (codec != null) {
                        mCodec = codec;
                        mBufferInfo = new MediaCodec.BufferInfo();
                        // Buffer arrays indexed by the indices that the dequeue calls return; the
                        // output array is refreshed on INFO_OUTPUT_BUFFERS_CHANGED.
                        mInputBuffers = codec.getInputBuffers();
                        mOutputBuffers = codec.getOutputBuffers();
                    }
                    mOutputDone = false;
                    mInputDone = false;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }

        if (mCallback != null)
            mCallback.onPrepared(this);

    }

    /**
     * Creates a decoder for the track's MIME type, configures it to render to mOutputSurface with
     * no crypto and flags 0, then starts it. Returns null for a negative index or when creation
     * throws IOException.
     */
    @TargetApi(16)
    protected MediaCodec internal_start_video(MediaExtractor extractor, int trackIndex) {
        MediaCodec codec = null;
        if (trackIndex >= 0) {
            final MediaFormat format = extractor.getTrackFormat(trackIndex);
            final String mime = format.getString(MediaFormat.KEY_MIME);
            try {
                codec = MediaCodec.createDecoderByType(mime);
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
            codec.configure(format, mOutputSurface, null, 0);
            codec.start();
        }
        return codec;
    }

    @Override
    public void run() {
        // The loop ends when output is done, when stop() clears mIsRunning, or when either
        // handler throws.
        while (mIsRunning && !mOutputDone) {
            try {
                if (!mInputDone) {
                    handleInputVideo();
                }
                if (!mOutputDone) {
                    handleOutputVideo(mCallback);
                }
            } catch (final Exception e) {
                // Any exception ends the loop without a report; the cleanup below still runs.
                break;
            }
        }

        synchronized (mSync) {
            mInputDone = mOutputDone = true;
            release();
            mSync.notifyAll();
        }
    }

    /**
     * Stores the play window, with times in microseconds as MediaExtractor uses. Seeking to the
     * previous sync sample means frames before startTime are decoded but skipped in
     * handleOutputVideo.
     */
    @TargetApi(16)
    public void start(long startTime, long stopTime) {
        mStartTime = startTime;
        mStopTime = stopTime;
        mExtractor.seekTo(startTime, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
        mAudio = new AudioElement(mPath, mClock);
        // From here the audio element is the clock, so video pacing follows audio.
        mClock = mAudio;
        mAudio.start(mStartTime, mStopTime);
        new Thread(this).start();
    }

    /**
     * In seek mode the thread ends after the first frame rendered at or after seekTime, and
     * release() reports onSeekFinish.
     */
    @TargetApi(16)
    public void seek(long seekTime) {
        mSeeking = true;
        mSeekTarget = seekTime;
        mExtractor.seekTo(seekTime, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
        new Thread(this).start();
    }

    /**
     * The decode thread sees the cleared flag at its next check and releases the codec and
     * extractor itself.
     */
    public void stop() {
        mClock.Stop();
        mIsRunning = false;
    }

    @TargetApi(16)
    private void release() {
        if (mCodec != null) {
            mCodec.stop();
            mCodec.release();
        }
        mExtractor.release();
        mOutputBuffers = null;
        mInputBuffers = null;
        if (mSeeking)
            mCallback.onSeekFinish(this);
        else
            mCallback.onFinished(this);
    }

    /**
     * Feeds at most one sample. Once the extractor has no more samples, it queues an empty
     * END_OF_STREAM buffer, retrying until a buffer frees up or playback stops.
     */
    @TargetApi(16)
    private final void handleInputVideo() {
        // Read before the sample is consumed, so the queued buffer carries its own sample's time.
        final long presentationTimeUs = mExtractor.getSampleTime();
        if (!internal_process_input(mCodec, mExtractor, mInputBuffers, presentationTimeUs, false)) {
            while (mIsRunning) {
                final int inputBufIndex = mCodec.dequeueInputBuffer(TIMEOUT_USEC);
                if (inputBufIndex >= 0) {
                    mCodec.queueInputBuffer(inputBufIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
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
     * Drains decoded buffers until none is ready within the timeout, playback stops, or end of
     * stream arrives.
     */
    @TargetApi(16)
    private final void handleOutputVideo(final IFrameCallback callback) {
        while (mIsRunning && !mOutputDone) {
            final int decoderStatus = mCodec.dequeueOutputBuffer(mBufferInfo, TIMEOUT_USEC);
            boolean doRender = false;
            if (decoderStatus == MediaCodec.INFO_TRY_AGAIN_LATER) {
                break;
            } else if (decoderStatus == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                mOutputBuffers = mCodec.getOutputBuffers();
                continue;
            } else if (decoderStatus == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                mCodec.getOutputFormat();
                continue;
            } else if (decoderStatus < 0) {
                throw new RuntimeException(
                        "unexpected result from video decoder.dequeueOutputBuffer: " + decoderStatus);
            } else { // decoderStatus >= 0
                // 解码且渲染的帧画面为用户所需要展示的范围
                if (mBufferInfo.size > 0
                        && ((mSeeking && mBufferInfo.presentationTimeUs >= mSeekTarget)
                        || !mSeeking && (mBufferInfo.presentationTimeUs >= mStartTime
                                && mBufferInfo.presentationTimeUs < mStopTime))) {
                    doRender = true;
                } else {
                    doRender = false;
                }

                if (doRender && !mSeeking) {
                    if (mFirstDisplayFrame) {
                        // The negated time of the first shown frame, e.g. -2,000,000 for a frame
                        // at 2 s.
                        mClock.setStartTime(-mBufferInfo.presentationTimeUs);
                        mFirstDisplayFrame = false;
                    }
                    mClock.SyncTime(mClockSync, mBufferInfo.presentationTimeUs);
                    if (callback != null) {
                        callback.onFrameAvailable(mBufferInfo.presentationTimeUs);
                    }
                }
            }
            // Each dequeued buffer is returned here; true sends the frame to the Surface and false
            // drops it.
            mCodec.releaseOutputBuffer(decoderStatus, doRender);
            // 遇到流结束标记时结束输出
            if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                synchronized (mSync) {
                    mOutputDone = true;
                    mSync.notifyAll();
                }
            }
            // 达到播放终止的位置也停止执行
            if (doRender && mSeeking || !mSeeking && mBufferInfo.presentationTimeUs >= mStopTime) {
                mIsRunning = false;
            }
        }
    }

    /**
     * On a dequeue timeout, returns true without reading, so the caller tries again on the next
     * pass. Otherwise it copies the current sample in and returns extractor.advance(), which is
     * false once no samples remain.
     */
    @TargetApi(16)
    protected boolean internal_process_input(MediaCodec codec, MediaExtractor extractor,
                                             ByteBuffer[] buffers, long presentationTimeUs, boolean isAudio) {
        while (mIsRunning) {
            final int inputBufIndex = codec.dequeueInputBuffer(TIMEOUT_USEC);
            if (inputBufIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                break;
            }
            if (inputBufIndex >= 0) {
                final ByteBuffer buffer = buffers[inputBufIndex];
                final int size = extractor.readSampleData(buffer, 0);
                // readSampleData returns -1 at the end of the track, so nothing is queued and the
                // following advance() reports the end.
                if (size > 0) {
                    codec.queueInputBuffer(inputBufIndex, 0, size, presentationTimeUs, 0);
                }
                return extractor.advance();
            }
        }
        return true;
    }

    /**
     * 0 when no video track was found.
     */
    public int getWidth() {
        return mVideoWidth;
    }

    public int getHeight() {
        return mVideoHeight;
    }

}
