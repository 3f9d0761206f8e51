/*
 * Callback for transcoding progress updates and for completion.
 */
package com.obrotia.redlips.view.playerview.transcode;

public interface ITranscodeProgress {
    public void onProgress(float progress);
    public void onFinish();
}
