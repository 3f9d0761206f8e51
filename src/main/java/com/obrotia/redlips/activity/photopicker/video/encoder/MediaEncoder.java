package com.obrotia.redlips.activity.photopicker.video.encoder;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.util.Log;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;

/**
 * 音/视频编码器的公共部分：在自己的线程中把编码器输出的数据写进MediaMuxerWrapper
 */
public abstract class MediaEncoder implements Runnable {
    private static final String TAG = "MediaEncoder";
    protected static final int TIMEOUT_USEC = 10000;

    public interface MediaEncoderListener {
        void onPrepared(MediaEncoder encoder);

        void onStopped(MediaEncoder encoder);
    }

    protected final Object mSync = new Object();
    protected volatile boolean mIsCapturing;
    protected volatile boolean mRequestStop;
    protected boolean mIsEOS;
    protected boolean mMuxerStarted;
    protected int mTrackIndex;
    protected MediaCodec mMediaCodec;
    protected final WeakReference<MediaMuxerWrapper> mWeakMuxer;
    protected final MediaEncoderListener mListener;
    private int mRequestDrain;
    private MediaCodec.BufferInfo mBufferInfo;
    private long prevOutputPTSUs;

    public MediaEncoder(MediaMuxerWrapper muxer, MediaEncoderListener listener) {
        mWeakMuxer = new WeakReference<>(muxer);
        mListener = listener;
        muxer.addEncoder(this);
        synchronized (mSync) {
            mBufferInfo = new MediaCodec.BufferInfo();
            new Thread(this, getClass().getSimpleName()).start();
            try {
                mSync.wait();
            } catch (InterruptedException ignored) {
            }
        }
    }

    /**
     * 有新数据将要或已经可以编码，返回false表示不在录制
     */
    public boolean frameAvailableSoon() {
        synchronized (mSync) {
            if (!mIsCapturing || mRequestStop) {
                return false;
            }
            mRequestDrain++;
            mSync.notifyAll();
        }
        return true;
    }

    @Override
    public void run() {
        synchronized (mSync) {
            mRequestStop = false;
            mRequestDrain = 0;
            mSync.notify();
        }
        boolean localRequestStop;
        boolean localRequestDrain;
        while (true) {
            synchronized (mSync) {
                localRequestStop = mRequestStop;
                localRequestDrain = (mRequestDrain > 0);
                if (localRequestDrain) {
                    mRequestDrain--;
                }
            }
            if (localRequestStop) {
                drain();
                signalEndOfInputStream();
                drain();
                release();
                break;
            }
            if (localRequestDrain) {
                drain();
            } else {
                synchronized (mSync) {
                    try {
                        mSync.wait();
                    } catch (InterruptedException e) {
                        break;
                    }
                }
            }
        }
        synchronized (mSync) {
            mRequestStop = true;
            mIsCapturing = false;
        }
    }

    abstract void prepare() throws IOException;

    void startRecording() {
        synchronized (mSync) {
            mIsCapturing = true;
            mRequestStop = false;
            mSync.notifyAll();
        }
    }

    void stopRecording() {
        synchronized (mSync) {
            if (!mIsCapturing || mRequestStop) {
                return;
            }
            mRequestStop = true;
            mSync.notifyAll();
        }
    }

    protected void release() {
        try {
            mListener.onStopped(this);
        } catch (Exception e) {
            Log.e(TAG, "onStopped failed", e);
        }
        mIsCapturing = false;
        if (mMediaCodec != null) {
            try {
                mMediaCodec.stop();
                mMediaCodec.release();
            } catch (Exception e) {
                Log.e(TAG, "release failed", e);
            }
            mMediaCodec = null;
        }
        if (mMuxerStarted) {
            MediaMuxerWrapper muxer = mWeakMuxer.get();
            if (muxer != null) {
                muxer.stop();
            }
        }
        mBufferInfo = null;
    }

    protected void signalEndOfInputStream() {
        encode(null, 0, getPTSUs());
    }

    /**
     * 把buffer中length字节交给编码器；buffer为null表示输入结束
     */
    protected void encode(ByteBuffer buffer, int length, long presentationTimeUs) {
        if (!mIsCapturing || mMediaCodec == null) {
            return;
        }
        while (mIsCapturing) {
            int inputIndex = mMediaCodec.dequeueInputBuffer(TIMEOUT_USEC);
            if (inputIndex >= 0) {
                ByteBuffer inputBuffer = mMediaCodec.getInputBuffer(inputIndex);
                inputBuffer.clear();
                if (buffer != null) {
                    inputBuffer.put(buffer);
                }
                if (length <= 0) {
                    mIsEOS = true;
                    mMediaCodec.queueInputBuffer(inputIndex, 0, 0, presentationTimeUs, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                } else {
                    mMediaCodec.queueInputBuffer(inputIndex, 0, length, presentationTimeUs, 0);
                }
                break;
            }
        }
    }

    /**
     * 取出编码好的数据写入muxer，直到暂时没有输出或编码结束
     */
    protected void drain() {
        if (mMediaCodec == null) {
            return;
        }
        MediaMuxerWrapper muxer = mWeakMuxer.get();
        if (muxer == null) {
            return;
        }
        int tryAgain = 0;
        while (mIsCapturing) {
            int outputIndex = mMediaCodec.dequeueOutputBuffer(mBufferInfo, TIMEOUT_USEC);
            if (outputIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                if (!mIsEOS && ++tryAgain > 5) {
                    break;
                }
            } else if (outputIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                if (mMuxerStarted) {
                    throw new IllegalStateException("format changed twice");
                }
                MediaFormat format = mMediaCodec.getOutputFormat();
                mTrackIndex = muxer.addTrack(format);
                mMuxerStarted = true;
                if (!muxer.start()) {
                    synchronized (muxer) {
                        while (!muxer.isStarted()) {
                            try {
                                muxer.wait(100);
                            } catch (InterruptedException e) {
                                break;
                            }
                        }
                    }
                }
            } else if (outputIndex >= 0) {
                ByteBuffer encoded = mMediaCodec.getOutputBuffer(outputIndex);
                if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    mBufferInfo.size = 0;
                }
                if (mBufferInfo.size != 0 && mMuxerStarted) {
                    tryAgain = 0;
                    mBufferInfo.presentationTimeUs = getPTSUs();
                    muxer.writeSampleData(mTrackIndex, encoded, mBufferInfo);
                    prevOutputPTSUs = mBufferInfo.presentationTimeUs;
                }
                mMediaCodec.releaseOutputBuffer(outputIndex, false);
                if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    mIsCapturing = false;
                    break;
                }
            }
        }
    }

    /**
     * 单调递增的时间戳(微秒)
     */
    protected long getPTSUs() {
        long result = System.nanoTime() / 1000L;
        return result < prevOutputPTSUs ? prevOutputPTSUs : result;
    }
}
