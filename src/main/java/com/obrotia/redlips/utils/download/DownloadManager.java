package com.obrotia.redlips.utils.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.obrotia.redlips.utils.download.architecture.DownloadStatusDelivery;
import com.obrotia.redlips.utils.download.core.DownloadStatusDeliveryImpl;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The download manager: one instance, set up once with init() (a thread pool for the downloads and delivery of
 * their states on the main thread).
 */
public class DownloadManager {

    private static DownloadManager sDownloadManager;
    private ExecutorService mExecutorService;
    private DownloadStatusDelivery mDelivery;
    private Context mContext;

    public static DownloadManager getInstance() {
        if (sDownloadManager == null) {
            synchronized (DownloadManager.class) {
                if (sDownloadManager == null) {
                    sDownloadManager = new DownloadManager();
                }
            }
        }
        return sDownloadManager;
    }

    public void init(Context context) {
        if (mExecutorService != null) {
            return;
        }
        mContext = context.getApplicationContext();
        mExecutorService = Executors.newFixedThreadPool(3);
        mDelivery = new DownloadStatusDeliveryImpl(new Handler(Looper.getMainLooper()));
    }
}
