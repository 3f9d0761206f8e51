// Stand-in for the PLDroid camera streaming SDK (not served): the stream profile the app builds from its live
// params. It keeps the values and steps the video quality; there is no encoder on this host.
package com.pili.pldroid.streaming;

import org.json.JSONObject;

import java.util.Collections;
import java.util.Map;

public class StreamingProfile {

    public static class VideoProfile {
        final int fps;
        final int bitrate;

        public VideoProfile(int fps, int bitrate) {
            this.fps = fps;
            this.bitrate = bitrate;
        }
    }

    public static class AudioProfile {
    }

    public static class AVProfile {
        final VideoProfile video;
        final AudioProfile audio;

        public AVProfile(VideoProfile video, AudioProfile audio) {
            this.video = video;
            this.audio = audio;
        }
    }

    /** The publish target: the stream's JSON (id, hub, publishKey, hosts.publish.rtmp, ...). */
    public static class Stream {
        final JSONObject json;

        public Stream(JSONObject json) {
            this.json = json;
        }
    }

    public static class SendingBufferProfile {
        final float low;
        final float high;
        final float durationLimit;
        final long lowThresholdTimeout;

        public SendingBufferProfile(float low, float high, float durationLimit, long lowThresholdTimeout) {
            this.low = low;
            this.high = high;
            this.durationLimit = durationLimit;
            this.lowThresholdTimeout = lowThresholdTimeout;
        }
    }

    private int mVideoQuality;
    private int mAudioQuality;
    private int mEncodingSizeLevel;
    Stream mStream;
    private AVProfile mAVProfile;
    private SendingBufferProfile mSendingBufferProfile;

    public StreamingProfile setVideoQuality(int quality) {
        mVideoQuality = quality;
        return this;
    }

    public StreamingProfile setAudioQuality(int quality) {
        mAudioQuality = quality;
        return this;
    }

    public StreamingProfile setEncodingSizeLevel(int level) {
        mEncodingSizeLevel = level;
        return this;
    }

    public StreamingProfile setStream(Stream stream) {
        mStream = stream;
        return this;
    }

    public StreamingProfile setAVProfile(AVProfile profile) {
        mAVProfile = profile;
        return this;
    }

    public StreamingProfile setSendingBufferProfile(SendingBufferProfile profile) {
        mSendingBufferProfile = profile;
        return this;
    }

    /** Quality -> video bitrate; with no encoder only the quality in use is known, at the bitrate it was given. */
    public Map<Integer, Integer> getSupportVideoQualities() {
        int bitrate = mAVProfile != null && mAVProfile.video != null ? mAVProfile.video.bitrate : 0;
        return Collections.singletonMap(mVideoQuality, bitrate);
    }

    public void improveVideoQuality(int step) {
        mVideoQuality += step;
    }

    public void reduceVideoQuality(int step) {
        mVideoQuality -= step;
    }
}
