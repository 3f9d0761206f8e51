// Host set-up (tests and the start only, applied to every run through src/test/resources/robolectric.properties):
// FFmpegMediaMetadataRetriever's native libraries (avutil, ...) are not built for this host, so it answers through
// Android's MediaMetadataRetriever as this host gives it: the frames and the metadata it has of the video file
// (FFmpeg's keys "duration" and "rotate" read as Android's; other keys answer null).
package com.obrotia.redlips.server;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import java.io.IOException;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import wseemann.media.FFmpegMediaMetadataRetriever;

@Implements(FFmpegMediaMetadataRetriever.class)
public class ShadowFFmpegMediaMetadataRetriever {

    private final MediaMetadataRetriever retriever = new MediaMetadataRetriever();

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected void setDataSource(String path) {
        retriever.setDataSource(path);
    }

    @Implementation
    protected String extractMetadata(String key) {
        switch (key) {
            case FFmpegMediaMetadataRetriever.METADATA_KEY_DURATION:
                return retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            case FFmpegMediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION:
                return retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            default:
                return null;
        }
    }

    @Implementation
    protected Bitmap getFrameAtTime(long timeUs, int option) {
        return retriever.getFrameAtTime(timeUs, option);
    }

    @Implementation
    protected void release() throws IOException {
        retriever.release();
    }
}
