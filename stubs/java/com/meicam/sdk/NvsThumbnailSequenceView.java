// Stand-in for the Meishe video SDK (not served): a strip of thumbnails of a video file; without a decoder it stays empty.
package com.meicam.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class NvsThumbnailSequenceView extends View {
    private String mMediaFilePath;
    private long mStartTime;
    private long mDuration;

    public NvsThumbnailSequenceView(Context context) {
        super(context);
    }

    public NvsThumbnailSequenceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMediaFilePath(String mediaFilePath) {
        mMediaFilePath = mediaFilePath;
    }

    public void setStartTime(long startTime) {
        mStartTime = startTime;
    }

    public void setDuration(long duration) {
        mDuration = duration;
    }
}
