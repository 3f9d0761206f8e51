// Stand-in for the Meishe video SDK (not served): a clip on an audio track (none can be made on this host, as no file can be decoded).
package com.meicam.sdk;

public class NvsAudioClip {
    private String mFilePath;
    private long mInPoint;
    private long mOutPoint;

    public String getFilePath() {
        return mFilePath;
    }

    public long getInPoint() {
        return mInPoint;
    }

    public long getOutPoint() {
        return mOutPoint;
    }

    public void setVolumeGain(float leftVolumeGain, float rightVolumeGain) {
    }

    public NvsFx appendFx(String fxName) {
        return new NvsFx();
    }

    public boolean removeFx(int fxIndex) {
        return false;
    }
}
