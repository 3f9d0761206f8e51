/*
 * Clock contract: pace to presentation timestamps, set a start time, and stop.
 */
package com.obrotia.redlips.view.playerview.media;

public interface IMediaClock {
    void SyncTime(Object lock, long presentationTimeUs);

    void Stop();

    void setStartTime(long presentationTimeUs);
}
