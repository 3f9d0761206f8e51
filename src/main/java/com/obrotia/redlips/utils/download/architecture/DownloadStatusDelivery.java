package com.obrotia.redlips.utils.download.architecture;

/**
 * Hands a DownloadStatus on to whoever reports it.
 */
public interface DownloadStatusDelivery {

    void post(DownloadStatus downloadStatus);
}
