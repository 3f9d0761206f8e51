/*
 * Builds the encoder output format for a video track. It reads the source width and height from
 * the input format and stores them in the ProcessContext singleton, together with a fixed 480x480
 * output size. It then returns an H.264 (AVC) format at that size. ProcessContext holds these
 * sizes only after createVideoOutputFormat has run. Audio gets no output format, and the bitrate
 * is fixed for each instance.
 */
package com.obrotia.redlips.activity.photopicker.video.format;

import android.annotation.SuppressLint;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.util.Log;

import com.obrotia.redlips.activity.photopicker.video.engine.ProcessContext;

@SuppressLint("NewApi")
class Android720pFormatStrategy implements MediaFormatStrategy {
    private static final String TAG  = "720pFormatStrategy";
    private static final int LONGER_LENGTH = 1280;
    private static final int SHORTER_LENGTH = 720;
    /**
     * Bits per second used by the no-argument constructor: 8,000,000, i.e. 8 Mbit/s.
     */
    private static final int DEFAULT_BITRATE = 8000000;

    private final int mBitRate;

    public Android720pFormatStrategy() {
        mBitRate = DEFAULT_BITRATE;
    }

    /**
     * The value is not checked; it goes straight into KEY_BIT_RATE.
     */
    public Android720pFormatStrategy(int bitRate) {
        mBitRate = bitRate;
    }

    /**
     * Scales the size down by standard lengths until the area is at most 500*500,
     * then rounds both sides up to a multiple of 16.
     * @param w source width
     * @param h source height
     * @return {width, height}
     */
    private int[] calcOutputSize(int w,int h){
        int[] result = new int[2];
        float adjustW = (float)w;
        float adjustH = (float)h;
        float maxLen = (float) Math.max(w,h);
        float[] StandardLen = {640.0F, 480.0F, 352.0F};
        int counter = 0;
        while (adjustW * adjustH > (float) 500 * (float) 500 && counter < 3){
            float rate = StandardLen[counter] / maxLen;
            ++counter;
            adjustW = w * rate;
            adjustH = h * rate;

        }
        adjustW = (float) Math.ceil((double) adjustW / 16.0D) * (float)16;
        adjustH = (float) Math.ceil((double) adjustH / 16.0D) * (float)16;
        result[0] = (int) adjustW;
        result[1] = (int) adjustH;
        Log.d(TAG,"width "+result[0]+
                "height"+result[1]);
        return result;
    }

    @SuppressLint("NewApi")
    @Override
    public MediaFormat createVideoOutputFormat(MediaFormat inputFormat) {
        int originWidth = inputFormat.getInteger(MediaFormat.KEY_WIDTH);
        int originHeight = inputFormat.getInteger(MediaFormat.KEY_HEIGHT);

        // Both the source and the output sizes go into the shared singleton, so each call
        // overwrites the values left by the previous track.
        ProcessContext.getInstance().setHeight(originHeight);
        ProcessContext.getInstance().setWidth(originWidth);
        // The output size does not depend on the input: a 1920x1080 source, for example, is still
        // encoded at 480x480.
        int outWidth = 480;
        int outHeight = 480;

        ProcessContext.getInstance().setOutHeight(outHeight);
        ProcessContext.getInstance().setOutWidth(outWidth);


        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, outWidth, outHeight);
        format.setInteger(MediaFormat.KEY_BIT_RATE, mBitRate);
        // 30 frames per second with a key frame every 3 seconds, which is about one key frame
        // every 90 frames.
        format.setInteger(MediaFormat.KEY_FRAME_RATE, 30);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 3);

        // COLOR_FormatSurface tells the encoder that its input frames come from a Surface rather
        // than from byte buffers.
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        return format;
    }

    /*
     * 返回null表示不处理
     */
    @Override
    public MediaFormat createAudioOutputFormat(MediaFormat inputFormat) {
        return null;
    }
}
