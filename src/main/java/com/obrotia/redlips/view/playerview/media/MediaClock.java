/*
 * Wall-clock pacer that blocks SyncTime callers until a presentation timestamp in microseconds is
 * due, measured from a start time.
 */
package com.obrotia.redlips.view.playerview.media;

public class MediaClock implements IMediaClock {
    /**
     * A value of 0 or below is an offset, not an absolute time; the first SyncTime call adds the
     * current time to it.
     */
    private long mStartTime = -1;

    @Override
    public void SyncTime(Object lock, long presentationTimeUs) {

        if (mStartTime > 0) {
            long t = System.nanoTime() / 1000L - mStartTime;

            do {
                final long tr = presentationTimeUs - t;
                if (tr <= 0)
                    break;
                synchronized (lock) {
                    try {
                        // tr is in microseconds, split into milliseconds and nanoseconds: tr =
                        // 2500 gives wait(2, 500000).
                        lock.wait(tr / 1000, (int) ((tr % 1000) * 1000));
                    } catch (InterruptedException e) {
                    }
                }
                t = System.nanoTime() / 1000L - mStartTime;
            } while (true);
        } else {
            // The call that sets the start time returns without waiting.
            mStartTime = System.nanoTime() / 1000L + mStartTime;
        }
    }

    @Override
    public void setStartTime(long startTime) {
        mStartTime = startTime;
    }

    @Override
    public void Stop() {

    }

}
