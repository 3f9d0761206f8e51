package com.obrotia.redlips.photopicker.video;

import android.util.Log;

import com.networkbench.agent.impl.instrumentation.NBSAsyncTaskInstrumentation;
import com.obrotia.redlips.photopicker.VideoPickerActivity;
import com.obrotia.redlips.photopicker.video.mp4parser_jobs.MetaRetriever;

import java.io.File;
import java.io.IOException;

/**
 * Drives FFVideo's one-by-one transcoding. Each completion closes the input, advances index, then
 * either starts the next video or finishes. Once every video is done, a single result is renamed
 * to outPath, while several are handed to ConcatVideosTask in the background. Cancellation and
 * failure both report to the activity and cancel the future.
 */
class TranscodeListener implements MediaTranscoder.Listener {
    final FFVideo video;

    TranscodeListener(FFVideo video) {
        this.video = video;
    }

    @Override
    public void onTranscodeProgress(double progress) {
    }

    @Override
    public void onTranscodeCompleted() {
        video.closeInput();

        // Must advance before processAdjust runs, because that method reads index to choose the
        // next video.
        video.index++;
        Log.e("LJR", "finished:" + video.index + "/" + video.videoPaths.length);
        try {
            // index - 1 is the source video just handled; the rotation is only logged, and lookup
            // errors are ignored.
            Log.e("LJR", "after adjust rotation:" + MetaRetriever.retrieveRotation(video.videoPaths[video.index - 1]));
        } catch (IOException e) {
        }
        if (video.index == video.videoPaths.length) {
            // With one video there is nothing to join, so its temp file is moved to outPath.
            if (video.adjustedVideoPaths.length == 1) {
                new File(video.adjustedVideoPaths[0]).renameTo(new File(video.outPath));
            } else {
                NBSAsyncTaskInstrumentation.execute(new ConcatVideosTask(this), new Void[0]);
            }
        } else {
            // Chains the next video's transcode.
            video.processAdjust();
        }
    }


    @Override
    public void onTranscodeCanceled() {
        video.closeInput();
        ((VideoPickerActivity) video.context).finishCropVideoException();
        video.future.cancel(true);
    }

    @Override
    public void onTranscodeFailed(Exception exception) {
        video.closeInput();
        ((VideoPickerActivity) video.context).finishCropVideoException();
        video.future.cancel(true);
    }
}
