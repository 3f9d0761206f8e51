// Stand-in for the Meishe video SDK (not served): a video track. It keeps a clip for each existing file the app appends or inserts, in
// order, and moves or removes them as asked; without a decoder a clip's length is unknown (0), so none can be split.
package com.meicam.sdk;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class NvsVideoTrack {
    private final List<NvsVideoClip> mClips = new ArrayList<>();

    public NvsVideoClip appendClip(String filePath) {
        return insertClip(filePath, mClips.size());
    }

    public NvsVideoClip insertClip(String filePath, int clipIndex) {
        if (filePath == null || !new File(filePath).isFile() || clipIndex < 0 || clipIndex > mClips.size()) {
            return null;
        }
        NvsVideoClip clip = new NvsVideoClip();
        mClips.add(clipIndex, clip);
        return clip;
    }

    public NvsVideoClip getClipByIndex(int index) {
        return index >= 0 && index < mClips.size() ? mClips.get(index) : null;
    }

    public int getClipCount() {
        return mClips.size();
    }

    public boolean splitClip(int clipIndex, long splitPoint) {
        return false;
    }

    public boolean moveClip(int clipIndex, int destClipIndex) {
        if (getClipByIndex(clipIndex) == null || getClipByIndex(destClipIndex) == null) {
            return false;
        }
        mClips.add(destClipIndex, mClips.remove(clipIndex));
        return true;
    }

    public boolean removeClip(int clipIndex, boolean keepSpace) {
        return getClipByIndex(clipIndex) != null && mClips.remove(clipIndex) != null;
    }

    public void setBuiltinTransition(int srcClipIndex, String transitionName) {
    }

    public void setVolumeGain(float leftVolumeGain, float rightVolumeGain) {
    }
}
