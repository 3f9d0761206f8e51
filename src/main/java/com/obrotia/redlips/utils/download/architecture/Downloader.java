package com.obrotia.redlips.utils.download.architecture;

/**
 * Interface for downloader implementation
 */
public interface Downloader {

    boolean isRunning();

    void pause();

    void cancel();

    void start();

    void onDestroy();

    /**
     * rely on implementation of {@link Downloader#onDestroy()} method
     */
    interface OnDownloaderDestroyedListener {
        /**
         * The key identifies which downloader was destroyed so the listener can drop it.
         */
        void onDestroyed(String key, Downloader downloader);
    }
}
