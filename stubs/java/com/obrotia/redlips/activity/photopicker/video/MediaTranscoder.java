// Stand-in for the MediaCodec transcoder engine that FFVideo drives (its format strategies are the app's own, in
// .format; the engine is missing from the tree and no served package provides it). No video codecs on this host:
// every transcode fails, reported on the caller's looper after transcodeVideo has returned, as the engine would.
package com.obrotia.redlips.activity.photopicker.video;

import android.os.Handler;
import android.os.Looper;

import com.obrotia.redlips.activity.photopicker.video.format.MediaFormatStrategy;

import java.io.FileDescriptor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class MediaTranscoder {

    public interface Listener {
        void onTranscodeProgress(double progress);

        void onTranscodeCompleted();

        void onTranscodeCanceled();

        void onTranscodeFailed(Exception exception);
    }

    private static final MediaTranscoder INSTANCE = new MediaTranscoder();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static MediaTranscoder getInstance() {
        return INSTANCE;
    }

    public Future<Void> transcodeVideo(FileDescriptor in, String outPath, MediaFormatStrategy strategy, final Listener listener) {
        Looper looper = Looper.myLooper();
        final Handler handler = new Handler(looper != null ? looper : Looper.getMainLooper());
        return executor.submit(() -> {
            handler.post(() -> listener.onTranscodeFailed(new UnsupportedOperationException("no video codec on this host")));
            return null;
        });
    }
}
