// Stand-in for the Meishe video SDK (not served): a video track. Without a decoder no file can be read, so appending or inserting a clip fails (null) and the track
// stays empty.
package com.meicam.sdk;

public class NvsVideoTrack {

    public NvsVideoClip appendClip(String filePath) {
        return null;
    }

    public NvsVideoClip insertClip(String filePath, int clipIndex) {
        return null;
    }

    public NvsVideoClip getClipByIndex(int index) {
        return null;
    }

    public int getClipCount() {
        return 0;
    }

    public boolean splitClip(int clipIndex, long splitPoint) {
        return false;
    }

    public boolean moveClip(int clipIndex, int destClipIndex) {
        return false;
    }

    public boolean removeClip(int clipIndex, boolean keepSpace) {
        return false;
    }

    public void setBuiltinTransition(int srcClipIndex, String transitionName) {
    }

    public void setVolumeGain(float leftVolumeGain, float rightVolumeGain) {
    }
}
