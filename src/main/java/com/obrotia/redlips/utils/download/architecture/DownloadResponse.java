package com.obrotia.redlips.utils.download.architecture;

import com.obrotia.redlips.utils.download.DownloadException;

/**
 * Receives both connection and download events for one download.
 */
public interface DownloadResponse {

    void onStarted();

    void onConnecting();

    void onConnected(long length, long total, boolean isRangeSupport);

    void onConnectCanceled();

    void onConnectFailed(DownloadException errorMsg);

    void onDownloadCompleted();

    void onDownloadCanceled();

    void onDownloadPaused();

    void onDownloadProgress(long downloadSize, long totalSize, int downloadProgress);

    void onDownloadFailed(DownloadException error);
}
