package com.obrotia.redlips.utils.download;

/**
 * Listener for one download's lifecycle, from start through progress to a final state.
 */
public interface CallBack {

    void onStarted();

    void onConnecting();

    /**
     * isSupportRanges tells whether the server accepts range requests.
     */
    void onConnected(long total, boolean isSupportRanges);

    void onProgress(long finished, long total, int progress);

    void onCompleted();

    void onDownloadPaused();

    void onDownloadCanceled();

    void onFailed(DownloadException errorMsg);
}
