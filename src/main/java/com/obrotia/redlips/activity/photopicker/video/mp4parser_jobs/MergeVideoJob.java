package com.obrotia.redlips.activity.photopicker.video.mp4parser_jobs;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.List;

/**
 * 把几段录好的mp4首尾相接合成一个文件(不重新编码，各段的音视频格式须相同)
 */
public class MergeVideoJob {

    /**
     * files按顺序拼接写到outPath，rotation为输出视频的旋转角度
     */
    public void run(List<String> files, int rotation, String outPath) throws IOException {
        MediaMuxer muxer = new MediaMuxer(outPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        muxer.setOrientationHint(rotation);
        int videoTrack = -1;
        int audioTrack = -1;
        ByteBuffer buffer = ByteBuffer.allocate(1024 * 1024);
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        long offsetUs = 0;
        boolean started = false;
        try {
            for (String file : files) {
                MediaExtractor extractor = new MediaExtractor();
                try {
                    extractor.setDataSource(file);
                    int[] targets = new int[extractor.getTrackCount()];
                    for (int i = 0; i < extractor.getTrackCount(); i++) {
                        MediaFormat format = extractor.getTrackFormat(i);
                        String mime = format.getString(MediaFormat.KEY_MIME);
                        targets[i] = -1;
                        if (mime != null && mime.startsWith("video/")) {
                            if (!started) {
                                videoTrack = muxer.addTrack(format);
                            }
                            targets[i] = videoTrack;
                        } else if (mime != null && mime.startsWith("audio/")) {
                            if (!started) {
                                audioTrack = muxer.addTrack(format);
                            }
                            targets[i] = audioTrack;
                        }
                        if (targets[i] != -1) {
                            extractor.selectTrack(i);
                        }
                    }
                    if (!started) {
                        muxer.start();
                        started = true;
                    }
                    long lastUs = 0;
                    while (true) {
                        int size = extractor.readSampleData(buffer, 0);
                        if (size < 0) {
                            break;
                        }
                        int track = extractor.getSampleTrackIndex();
                        if (track >= 0 && targets[track] != -1) {
                            info.offset = 0;
                            info.size = size;
                            info.presentationTimeUs = offsetUs + extractor.getSampleTime();
                            info.flags = (extractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0 ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0;
                            muxer.writeSampleData(targets[track], buffer, info);
                            lastUs = Math.max(lastUs, extractor.getSampleTime());
                        }
                        extractor.advance();
                    }
                    // 下一段接在本段最后一帧之后
                    offsetUs += lastUs + 40000;
                } finally {
                    extractor.release();
                }
            }
        } finally {
            if (started) {
                muxer.stop();
            }
            muxer.release();
        }
    }
}
