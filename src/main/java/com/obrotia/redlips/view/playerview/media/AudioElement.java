/*
 * Decodes the first audio track of a media file with MediaCodec and plays the 16-bit PCM through a
 * streaming AudioTrack, pacing output against a shared IMediaClock. The constructor opens the
 * extractor, sizes and starts the AudioTrack, and starts the decoder. start() or seek() then
 * launches a worker thread running run(). That thread alternates between feeding extractor samples
 * into the codec and draining decoded buffers to the track, until end of stream, an error or
 * stop(). mSync guards the seek request, mThreadRunning and the done flags shared between caller
 * threads and the worker, and stop() waits on it until run() has released the codec, track and
 * extractor.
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
import java.nio.ByteBuffer;

public class AudioElement implements Runnable, IMediaClock {
    private int mChannels;
    private int mInputBufSize;
    private ByteBuffer[] mInputBuffers, mOutputBuffers;
    private byte[] mOutTempBuf;
    private AudioTrack mAudioTrack;
    private int mSampleRate;

    private final static int TIMEOUT_USEC = 10000;    // 10[msec]

    /**
     * Play window in microseconds, set by start(); internal_write_audio drops decoded samples
     * whose timestamps fall outside it.
     */
    private long mStartTime;
    private long mStopTime;
    private long mDuration;


    private int mVideoWidth, mVideoHeight;

    /**
     * Receives the negated timestamp of the first decoded buffer, then a SyncTime call per buffer,
     * which may block the worker to pace playback.
     */
    private IMediaClock mClock;

    private MediaCodec.BufferInfo mBufferInfo;
    private MediaCodec mCodec = null;
    private MediaExtractor mExtractor = null;
    /**
     * Set false only by stop(), and nothing sets it back to true, so an element cannot be
     * restarted after stop().
     */
    private boolean mIsRunning = true;
    private boolean mInputDone;
    private boolean mOutputDone;

    /**
     * Lock for the seek request, thread-running flag and done flags; stop() waits on it for run()
     * to finish. mClockSync is only passed to the clock as the object to wait on.
     */
    private Object mSync = new Object();
    private Object mClockSync = new Object();

    private int mTrackIndex;

    private boolean mSeeking = false;
    private long mSeekTarget = -1;
    private boolean mThreadRunning = false;

    /**
     * Stays true until the first non-empty decoded buffer has set the clock's start time.
     */
    private boolean mFirstDisplayFrame = true;


    /**
     * Open runs synchronously; an IOException from it is swallowed, so the object can exist with
     * no codec.
     */
    public AudioElement(String infile, IMediaClock clock) {
        mClock = clock;

        Open(infile);
    }

    /**
     * select the first track whose mime type starts with the given prefix
     *
     * @param extractor
     * @param mimeType mime type prefix
     * @return track index, or -1 if no track matches
     */
    @TargetApi(16)
    protected static final int selectTrack(MediaExtractor extractor, String mimeType) {
        // Returns the first match only: with tracks "video/avc" then "audio/mp4a-latm" and prefix
        // "audio/", the result is 1.
        final int numTracks = extractor.getTrackCount();
        for (int i = 0; i < numTracks; i++) {
            final MediaFormat format = extractor.getTrackFormat(i);
            final String mime = format.getString(MediaFormat.KEY_MIME);
            if (mime.startsWith(mimeType)) {
                return i;
            }
        }
        return -1;
    }

    @TargetApi(16)
    public void Open(String file) {
        mExtractor = new MediaExtractor();
        try {
            mExtractor.setDataSource(file);

            int track;
            track = AudioElement.selectTrack(mExtractor, "audio/");
            // With no audio track, Open returns early and mCodec stays null, so release() frees
            // only the extractor.
            if (track < 0)
                return;
            mExtractor.selectTrack(track);

            MediaFormat format = mExtractor.getTrackFormat(track);
            mChannels = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
            mSampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
            // Buffer sizing: four times the AudioTrack minimum, or the track's max input size when
            // getMinBufferSize returns an error code (not above 0), capped at that max. It is then
            // rounded down to whole 16-bit frames: stereo frames are 4 bytes, so 10002 becomes
            // 10000.
            int min_buf_size = AudioTrack.getMinBufferSize(mSampleRate, mChannels == 1 ? AudioFormat.CHANNEL_OUT_MONO : AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT);
            int max_input_size = format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE);
            mInputBufSize = min_buf_size > 0 ? min_buf_size * 4 : max_input_size;
            if (mInputBufSize > max_input_size) mInputBufSize = max_input_size;
            final int frameSizeInBytes = mChannels * 2;
            mInputBufSize = (mInputBufSize / frameSizeInBytes) * frameSizeInBytes;

            AudioTrack audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, mSampleRate,
                    mChannels == 1 ? AudioFormat.CHANNEL_OUT_MONO : AudioFormat.CHANNEL_OUT_STEREO,
                    AudioFormat.ENCODING_PCM_16BIT, mInputBufSize, AudioTrack.MODE_STREAM);
            mAudioTrack = audioTrack;
            // If play() throws, the track is released and mAudioTrack becomes null; decoding still
            // runs, but internal_write_audio then writes nothing.
            try {
                audioTrack.play();
            } catch (Exception e) {
                audioTrack.release();
                mAudioTrack = null;
            }
            mTrackIndex = track;
            if (mTrackIndex >= 0) {
                final MediaCodec codec = internal_start_audio(mExtractor, mTrackIndex);
                if (codec != null) {
                    mCodec = codec;
                    mBufferInfo = new MediaCodec.BufferInfo();
                    // Cached buffer arrays; handleOutputAudio refreshes the output array on
                    // INFO_OUTPUT_BUFFERS_CHANGED.
                    mInputBuffers = codec.getInputBuffers();
                    mOutputBuffers = codec.getOutputBuffers();
                }
                mOutputDone = false;
                mInputDone = false;
            }

        } catch (IOException e) {
        }
    }

    @TargetApi(16)
    protected MediaCodec internal_start_audio(MediaExtractor extractor, int trackIndex) {
        MediaCodec codec = null;
        if (trackIndex >= 0) {
            final MediaFormat format = extractor.getTrackFormat(trackIndex);
            final String mime = format.getString(MediaFormat.KEY_MIME);
            try {
                codec = MediaCodec.createDecoderByType(mime);
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (codec == null)
                return null;
            // Configured with no output surface and no crypto, so decoded PCM is read back from
            // the output buffers.
            codec.configure(format, null, null, 0);
            codec.start();
            // Temp copy buffer is sized from the first output buffer's capacity, falling back to
            // mInputBufSize, which Open computes before calling this; internal_write_audio grows
            // it if a chunk is larger.
            final ByteBuffer[] buffers = codec.getOutputBuffers();
            int sz = buffers[0].capacity();
            if (sz <= 0)
                sz = mInputBufSize;
            mOutTempBuf = new byte[sz];
        }
        return codec;
    }

    @Override
    public void run() {
        // The loop ends once the output side reports done, once stop() clears mIsRunning, or on
        // any exception.
        while (mIsRunning && !mOutputDone) {
            try {
                synchronized (mSync) {
                    // Seek requests are applied here on the worker: the extractor moves to the
                    // sync sample at or before the target, flush discards queued codec buffers,
                    // and input feeding resumes.
                    if (mSeeking) {
                        mSeeking = false;
                        mExtractor.seekTo(mSeekTarget, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
                        mCodec.flush();
                        mInputDone = false;
                    }
                }
                if (!mInputDone) {
                    handleInputAudio();
                }
                if (!mOutputDone) {
                    handleOutputAudio();
                }
            } catch (Exception e) {
                break;
            }
        }
        // Final cleanup under mSync: mark both sides done and release the codec, track and
        // extractor. Clearing mThreadRunning and notifying wakes a caller blocked in stop().
        synchronized (mSync) {
            mOutputDone = true;
            mInputDone = true;
            release();
            mThreadRunning = false;
            mSync.notifyAll();
        }
    }

    /**
     * @param startTime start time[microseconds]
     * @param stopTime stop time[microseconds]
     */

    @TargetApi(16)
    public void start(final long startTime, final long stopTime) {
        mStartTime = startTime;
        mStopTime = stopTime;
        // Seeking before the thread starts means the first samples read come from the sync point
        // at or before startTime; earlier samples are decoded but dropped by the play window.
        mExtractor.seekTo(startTime, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
        synchronized (mSync) {
            mThreadRunning = true;
        }
        new Thread(AudioElement.this).start();
    }

    /**
     * @param time seek target[microseconds]
     */
    @TargetApi(16)
    public void seek(final long time) {
        synchronized (mSync) {
            mSeekTarget = time;
            // A running thread performs the seek itself, so only one thread drives the codec.
            mSeeking = mThreadRunning;
            // When no thread is running, the extractor is seeked here and a new worker is started;
            // the play window from the last start() still applies.
            if (mThreadRunning)
                return;
            mThreadRunning = true;
        }
        mExtractor.seekTo(time, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
        new Thread(AudioElement.this).start();
    }


    /**
     * Blocks until run() has released resources; it returns at once if no worker is running, and
     * an interrupt ends the wait early.
     */
    public void stop() {
        synchronized (mSync) {
            mIsRunning = false;
            try {
                while (mThreadRunning)
                    mSync.wait();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    @TargetApi(16)
    private void release() {
        if (mCodec != null) {
            mCodec.stop();
            mCodec.release();
            if (mAudioTrack != null) {
                mAudioTrack.stop();
                mAudioTrack.release();
            }
            mOutputBuffers = null;
            mInputBuffers = null;
        }
        // run() calls release once, after its loop ends.
        mExtractor.release();
    }

    @TargetApi(16)
    private final void handleInputAudio() {
        // Read before internal_process_input advances the extractor, so it is the timestamp of the
        // sample about to be queued.
        final long presentationTimeUs = mExtractor.getSampleTime();
        // A false result means advance() found no more samples. The loop then waits for a free
        // input buffer and queues an empty buffer flagged END_OF_STREAM, which the output side
        // later sees and uses to finish.
        if (!internal_process_input(mCodec, mExtractor, mInputBuffers, presentationTimeUs, true)) {
            for (; mIsRunning; ) {
                final int inputBufIndex = mCodec.dequeueInputBuffer(TIMEOUT_USEC);
                if (inputBufIndex >= 0) {
                    mCodec.queueInputBuffer(inputBufIndex, 0, 0, 0L, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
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
    private final void handleOutputAudio() {
        // get audio output
        for (; mIsRunning && !mOutputDone; ) {
            // Negative results are status codes; non-negative results index a decoded buffer in
            // mOutputBuffers.
            final int decoderStatus = mCodec.dequeueOutputBuffer(mBufferInfo, TIMEOUT_USEC);
            if (decoderStatus == MediaCodec.INFO_TRY_AGAIN_LATER) {
                // no output available yet
                break;
            } else if (decoderStatus == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                mOutputBuffers = mCodec.getOutputBuffers();
            } else if (decoderStatus == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                // Only the sample rate of a new output format is applied to the track; the channel
                // count it was created with is kept.
                final MediaFormat format = mCodec.getOutputFormat(); // API >= 16
                if (mAudioTrack != null)
                    mAudioTrack.setPlaybackRate(format.getInteger(MediaFormat.KEY_SAMPLE_RATE));
            } else if (decoderStatus < 0) {
                // Any other negative status throws, which run() catches to end the worker.
                throw new RuntimeException(
                        "unexpected result from audio decoder.dequeueOutputBuffer: " + decoderStatus);
            } else { // decoderStatus >= 0
                // Empty buffers, such as the end-of-stream buffer, skip writing and clock sync but
                // are still released below.
                if (mBufferInfo.size > 0) {
                    internal_write_audio(mOutputBuffers[decoderStatus], 0, mBufferInfo.size,
                            mBufferInfo.presentationTimeUs);
                    if (mFirstDisplayFrame) {
                        // With MediaClock, a first timestamp of 40000 sets start to -40000. The
                        // next SyncTime turns that into now - 40000, mapping later timestamps onto
                        // wall time.
                        mClock.setStartTime(-mBufferInfo.presentationTimeUs);
                        mFirstDisplayFrame = false;
                    }

                    // May block until wall time reaches this timestamp, which paces the whole
                    // decode loop.
                    mClock.SyncTime(mClockSync, mBufferInfo.presentationTimeUs);

                }
                // Released without rendering, since the codec has no surface.
                mCodec.releaseOutputBuffer(decoderStatus, false);
                // End of stream ends both this loop and the loop in run().
                if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    synchronized (mSync) {
                        mOutputDone = true;
                        mSync.notifyAll();
                    }
                }
            }
        }
    }

    protected boolean internal_write_audio(final ByteBuffer buf, final int offset,
                                           final int size, final long presentationTimeUs) {
        if (mOutTempBuf.length < size) {
            mOutTempBuf = new byte[size];
        }
        // Copies size bytes starting at offset. clear() then resets position and limit so the
        // codec can reuse the buffer.
        buf.position(offset);
        buf.get(mOutTempBuf, 0, size);
        buf.clear();
        // only samples inside [mStartTime, mStopTime] are played
        if (mAudioTrack != null
                && presentationTimeUs >= mStartTime
                && presentationTimeUs <= mStopTime) {

            mAudioTrack.write(mOutTempBuf, 0, size);
        }
        return true;
    }

    @TargetApi(16)

    protected boolean internal_process_input(final MediaCodec codec, final MediaExtractor extractor,
                                             final ByteBuffer[] inputBuffers, long presentationTimeUs, final boolean isAudio) {
        // Returns true when no input buffer frees within the timeout or mIsRunning is false, so
        // the caller retries on its next pass; otherwise it returns advance()'s result.
        for (; mIsRunning; ) {
            final int inputBufIndex = codec.dequeueInputBuffer(TIMEOUT_USEC);
            if (inputBufIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                break;
            } else if (inputBufIndex >= 0) {
                final ByteBuffer inputBuf = inputBuffers[inputBufIndex];
                // At end of stream readSampleData gives a negative size, so nothing is queued, and
                // advance() then returns false, triggering end of stream in handleInputAudio.
                final int size = extractor.readSampleData(inputBuf, 0 /* offset */);
                if (size > 0) {
                    codec.queueInputBuffer(inputBufIndex, 0 /* offset */, size,
                            presentationTimeUs, 0 /* flags */);
                }
                return extractor.advance();
            }
        }
        return true;
    }

    public int getWidth() {
        return mVideoWidth;
    }

    public int getHeight() {
        return mVideoHeight;
    }

    @Override
    public void SyncTime(Object lock, long usec) {
        mClock.SyncTime(lock, usec);
    }

    @Override
    public void Stop() {
        stop();
    }

    @Override
    public void setStartTime(long usec) {

    }


}
