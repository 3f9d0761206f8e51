// Stand-in for the Meishe video SDK (not served): an audio track. Without a decoder no file can be read, so adding a clip fails (null) and the track
// stays empty.
package com.meicam.sdk;

public class NvsAudioTrack {

    public NvsAudioClip addClip(String filePath, long inPoint) {
        return null;
    }

    public NvsAudioClip getClipByIndex(int index) {
        return null;
    }

    public int getClipCount() {
        return 0;
    }

    public boolean removeClip(int clipIndex, boolean keepSpace) {
        return false;
    }

    public void setVolumeGain(float leftVolumeGain, float rightVolumeGain) {
    }
}
