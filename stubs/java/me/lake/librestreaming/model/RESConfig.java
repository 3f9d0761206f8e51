// Stand-in for librestreaming (RTMP camera streaming, not served): the settings of a stream.
package me.lake.librestreaming.model;

public class RESConfig {
    private Size targetVideoSize;
    private int bitRate;
    private int videoFPS = 15;
    private int renderingMode;
    private int defaultCamera;

    public static RESConfig obtain() {
        return new RESConfig();
    }

    public void setTargetVideoSize(Size targetVideoSize) {
        this.targetVideoSize = targetVideoSize;
    }

    public Size getTargetVideoSize() {
        return targetVideoSize;
    }

    public int getBitRate() {
        return bitRate;
    }

    public void setBitRate(int bitRate) {
        this.bitRate = bitRate;
    }

    public int getVideoFPS() {
        return videoFPS;
    }

    public void setVideoFPS(int videoFPS) {
        this.videoFPS = videoFPS;
    }

    public void setRenderingMode(int renderingMode) {
        this.renderingMode = renderingMode;
    }

    public void setDefaultCamera(int defaultCamera) {
        this.defaultCamera = defaultCamera;
    }
}
