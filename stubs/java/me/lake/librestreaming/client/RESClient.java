// Stand-in for librestreaming (RTMP camera streaming, not served): no camera, encoder or RTMP engine on this host,
// so prepare fails, there is no video encoder and starting sends nothing.
package me.lake.librestreaming.client;

import android.media.MediaCodec;

import me.lake.librestreaming.model.RESConfig;

public class RESClient {
    private String rtmpAddr;

    public boolean prepare(RESConfig config) {
        return false;
    }

    public MediaCodec VideoEncoder() {
        return null;
    }

    public void setRtmpAddr(String rtmpAddr) {
        this.rtmpAddr = rtmpAddr;
    }

    public void start() {
    }

    public void stop() {
    }
}
