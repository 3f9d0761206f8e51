/*
 * Transcodes a list of input videos one at a time into temporary files under the app's crop-video
 * directory. TranscodeListener callbacks drive the loop. concatVedios resets the shared state and
 * starts the video at index 0. After each completed transcode the listener advances index and
 * calls processAdjust again. The listener reads index, the path arrays and outPath directly.
 * Errors are reported to the host activity.
 */
package com.obrotia.redlips.photopicker.video;

import android.content.Context;
import android.util.Log;

import com.obrotia.redlips.photopicker.VideoPickerActivity;
import com.obrotia.redlips.photopicker.video.format.MediaFormatStrategyPresets;
import com.obrotia.redlips.record.FFmpegLib;
import com.obrotia.redlips.record.Util;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.concurrent.Future;

/**
 * 视频剪裁合成
 */
public class FFVideo {
    /**
     * Must be a VideoPickerActivity, because the error paths cast it to that type.
     */
    Context context;
    protected String[] videoPaths;
    protected String[] startTimes;
    protected String[] durationTimes;
    protected String outPath;
    protected String[] adjustedVideoPaths;
    protected String[] trimmedVideoPaths;
    /**
     * Position of the video being transcoded; TranscodeListener advances it, not this class.
     */
    protected int index;
    protected FFmpegLib cmdUtil;

    /**
     * Handle of the current transcode, kept so it can be cancelled.
     */
    Future<Void> future = null;
    /**
     * Stays open while its descriptor is being transcoded; the listener closes it through
     * closeInput.
     */
    FileInputStream input;

    public FFVideo(Context ct) {
        context = ct;
        cmdUtil = new FFmpegLib(ct);
    }

    /**
     * 视频拼接合成
     *
     * @param videoPaths    输入的视频路径集合
     * @param startTimes    输入的截取视频开始时间集合
     * @param durationTimes 输入的截取视频时长集合
     * @param outPath       输出的合成视频存放路径
     */
    public void concatVedios(String[] videoPaths, String[] startTimes, String[] durationTimes, String outPath) throws IOException {
        this.videoPaths = videoPaths;
        // Sized to the input count and filled slot by slot as each transcode starts.
        this.adjustedVideoPaths = new String[videoPaths.length];
        this.trimmedVideoPaths = new String[videoPaths.length];
        this.startTimes = startTimes;
        this.durationTimes = durationTimes;
        this.outPath = outPath;
        this.index = 0;
        // Starts only the first video; the listener chains the rest.
        processAdjust();
    }

    final void processAdjust() {
        try {
            //如果将所有视频都调整过了 那么不再处理
            if (index == videoPaths.length) {
                return;
            }
            //处理每一个视频输入路径
            String videoPath = videoPaths[index];
            // The temp name carries the index, so the third video goes to "temp_2"; it is stored
            // for the listener to find later.
            String adjustedVideoPath = adjustedVideoPaths[index] = Util.getAppCropVideoTmpPath(context) + File.separator + "temp_" + index;
            Log.e("LJR", "start adjust:" + adjustedVideoPath);
            input = new FileInputStream(videoPath);
            FileDescriptor inputFd = input.getFD();
            MediaTranscoder.Listener l = new TranscodeListener(this);
            // Returns at once with a future; the result arrives through the listener.
            future = MediaTranscoder.getInstance().transcodeVideo(inputFd, adjustedVideoPath, MediaFormatStrategyPresets.createAndroid720pStrategy(), l);
        } catch (IOException e) {
            ((VideoPickerActivity) context).finishCropVideoException();
            // On an open failure the held future is the previous video's transcode, or none.
            if (future != null) {
                future.cancel(true);
            }
        }
    }

    /**
     * Close errors are swallowed; it relies on processAdjust having set input.
     */
    void closeInput() {
        try {
            input.close();
        } catch (IOException ignored) {
        }
    }

    private void processConcat() throws IOException {

    }

    /**
     * Cancels only the transcode currently held in future.
     */
    public void CanleCropVideo() {
        if (future != null) {
            future.cancel(true);
        }
    }

}
