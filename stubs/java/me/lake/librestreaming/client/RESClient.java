// Stand-in for librestreaming (RTMP camera streaming, not served): no camera or RTMP engine on this host, so prepare
// fails and starting sends nothing; the video encoder is this host's H.264 MediaCodec for the stream's size and bit
// rate and frame rate, configured for a surface input and not started (the app creates its input surface).
package me.lake.librestreaming.client;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import java.io.IOException;

import me.lake.librestreaming.model.RESConfig;

public class RESClient {
    private String rtmpAddr;
    private RESConfig config;

    public boolean prepare(RESConfig config) {
        this.config = config;
        return false;
    }

    public MediaCodec VideoEncoder() {
        MediaFormat format = MediaFormat.createVideoFormat("video/avc", config.getTargetVideoSize().getWidth(),
                config.getTargetVideoSize().getHeight());
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        format.setInteger(MediaFormat.KEY_BIT_RATE, config.getBitRate());
        format.setInteger(MediaFormat.KEY_FRAME_RATE, config.getVideoFPS());
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
        try {
            MediaCodec encoder = MediaCodec.createEncoderByType("video/avc");
            encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            return encoder;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public void setRtmpAddr(String rtmpAddr) {
        this.rtmpAddr = rtmpAddr;
    }

    public void start() {
    }

    public void stop() {
    }

    /** Ends the client for good, letting go of its camera and RTMP engine; this host's client has neither. */
    public void destroy() {
    }
}
