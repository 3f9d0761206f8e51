package com.obrotia.redlips.utils.download.architecture;

import com.obrotia.redlips.utils.download.DownloadException;

/**
 * http task
 *
 */
public interface ConnectTask extends Runnable {

    @Override
    void run();

    /**
     * ConnectTask is the connection step run on a thread; the is* methods report its current
     * state.
     */
    void cancel();

    boolean isConnecting();

    boolean isConnected();

    boolean isFailed();

    boolean isCanceled();

    /**
     * Reports the connection's outcome; onConnected carries length, total and whether ranges are
     * supported.
     */
    interface OnConnectListener {
        void onConnecting();

        void onConnected(long length, long total, boolean isRangeSupport);

        void onConnectCanceled();

        void onConnectFailed(DownloadException errorMsg);
    }
}
