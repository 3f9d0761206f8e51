package com.obrotia.redlips.record;

/**
 * 录制时缓存的一帧预览数据
 */
public class SavedFrames {
    public byte[] frameBytesData;
    public long timeStamp;
    public int cameraId;

    public SavedFrames(byte[] frameBytesData, long timeStamp, int cameraId) {
        this.frameBytesData = frameBytesData;
        this.timeStamp = timeStamp;
        this.cameraId = cameraId;
    }

    public byte[] getFrameBytesData() {
        return frameBytesData;
    }
}
