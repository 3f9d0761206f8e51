/*
 * Reads a video file's rotation tag through MediaMetadataRetriever, handing it the file descriptor
 * of an opened stream.
 */
package com.obrotia.redlips.activity.photopicker.video.mp4parser_jobs;

import android.media.MediaMetadataRetriever;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;

public class MetaRetriever {

    /**
     * Returns the video's rotation metadata in degrees. The stream and retriever are closed before
     * the call returns.
     */
    public static int retrieveRotation(String filePath) throws IOException {
        // The stream is opened before the try, so a missing file throws FileNotFoundException
        // while there is nothing yet to release.
        FileInputStream fot = new FileInputStream(filePath);
        MediaMetadataRetriever mmr = null;
        try {
            FileDescriptor fd = fot.getFD();

            mmr = new MediaMetadataRetriever();
            mmr.setDataSource(fd);
            String deg = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            // A missing tag gives null and a non-numeric tag cannot be parsed; either way parseInt
            // throws NumberFormatException, and the finally block still runs.
            return Integer.parseInt(deg);
        } finally {
            // The nested finally closes the stream even when release throws.
            try {
                if (mmr != null) {
                    mmr.release();
                }
            } finally {
                fot.close();
            }
        }
    }
}
