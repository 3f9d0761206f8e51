/*
 * Callbacks for a VideoElement's lifecycle, seeks and frame availability.
 */
package com.obrotia.redlips.view.playerview.media;

public interface IFrameCallback {
    void onPrepared(VideoElement elem);

    void onStarted(VideoElement elem);

    void onStopping(VideoElement elem);

    void onFinished(VideoElement elem);

    boolean onFrameAvailable(long dt);

    void onSeekFinish(VideoElement elem);
}
