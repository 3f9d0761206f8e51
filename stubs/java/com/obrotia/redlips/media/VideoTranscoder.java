// Stand-in for the app's MediaCodec crop engine (com.obrotia.redlips.media, missing from the tree; no served package
// provides it): this host has no video codecs, so every crop ends in onError and no file is written.
package com.obrotia.redlips.media;

public class VideoTranscoder {

    public interface IVideoTranscoderListener {
        void onProgress(float progress);

        void onDone();

        void onError();
    }

    /** Would cut [startTime, endTime] (seconds) of inputPath into outputPath; here it reports an error at once. */
    public void crop(String inputPath, float startTime, float endTime, String outputPath, IVideoTranscoderListener listener) {
        listener.onError();
    }
}
