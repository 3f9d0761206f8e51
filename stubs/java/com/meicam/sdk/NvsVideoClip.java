// Stand-in for the Meishe video SDK (not served): a clip on a video track; without a decoder its length is unknown (0).
// It keeps the names of the built-in effects appended to it until they are all removed.
package com.meicam.sdk;

import java.util.ArrayList;
import java.util.List;

public class NvsVideoClip {
    private long mTrimIn;
    private long mTrimOut;
    private long mInPoint;
    private long mOutPoint;
    private double mSpeed = 1;
    private final List<String> mFxNames = new ArrayList<>();

    public long getTrimIn() {
        return mTrimIn;
    }

    public long getTrimOut() {
        return mTrimOut;
    }

    public long getInPoint() {
        return mInPoint;
    }

    public long getOutPoint() {
        return mOutPoint;
    }

    public long changeTrimInPoint(long newTrimInPoint, boolean affectSibling) {
        mTrimIn = newTrimInPoint;
        return mTrimIn;
    }

    public long changeTrimOutPoint(long newTrimOutPoint, boolean affectSibling) {
        mTrimOut = newTrimOutPoint;
        return mTrimOut;
    }

    public void changeSpeed(double speed) {
        mSpeed = speed;
    }

    public void setPanAndScan(float pan, float scan) {
    }

    public NvsVideoFx appendBeautyFx() {
        return new NvsVideoFx();
    }

    public NvsVideoFx appendBuiltinFx(String fxName) {
        mFxNames.add(fxName);
        return new NvsVideoFx();
    }

    public void removeAllFx() {
        mFxNames.clear();
    }
}
