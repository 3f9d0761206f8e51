/*
 * Hands download status changes to the thread behind the given Handler and turns each one into a
 * call on that status's own CallBack. post wraps a status in a runnable, and an Executor built
 * around the Handler queues it. When the runnable runs, the numeric status code picks which
 * callback method fires, using the status's fields.
 */
package com.obrotia.redlips.utils.download.core;

import android.os.Handler;

import com.obrotia.redlips.utils.download.CallBack;
import com.obrotia.redlips.utils.download.DownloadException;
import com.obrotia.redlips.utils.download.architecture.DownloadStatus;
import com.obrotia.redlips.utils.download.architecture.DownloadStatusDelivery;

import java.util.concurrent.Executor;

/**
 * Used to create a DownloadStatusDeliveryRunnable delivery
 */

public class DownloadStatusDeliveryImpl implements DownloadStatusDelivery {

    /**
     * The execute method only posts the command to the Handler, so runnables run on that Handler's
     * looper thread in the order they were posted.
     */
    private Executor mDownloadStatusPoster;

    public DownloadStatusDeliveryImpl(final Handler handler){
        mDownloadStatusPoster = new Executor() {
            @Override
            public void execute(Runnable command) {
                handler.post(command);
            }
        };
    }

    @Override
    public void post(DownloadStatus status) {
        // A new runnable is made for each status, and most of its fields are read only when the
        // runnable runs, not when it is posted.
        mDownloadStatusPoster.execute(new DownloadStatusDeliveryRunnable(status));
    }

    /**
     * 分发程序
     */
    private static class DownloadStatusDeliveryRunnable implements Runnable {

        private final DownloadStatus mDownloadStatus;
        private final CallBack mCallBack;

        public DownloadStatusDeliveryRunnable(DownloadStatus downloadStatus) {
            mDownloadStatus = downloadStatus;
            // The CallBack is fetched here on the posting thread, while length, progress, percent
            // and exception are read later in run on the Handler's thread.
            mCallBack = mDownloadStatus.getCallBack();
        }

        @Override
        public void run() {
            // 下载状态投放
            switch (mDownloadStatus.getStatus()) {
                case 102: // connecting
                    mCallBack.onConnecting();
                    break;
                case 103: // connected
                    mCallBack.onConnected(mDownloadStatus.getLength(),
                                            mDownloadStatus.isAcceptRanges());
                    break;
                case 104: // progress
                    mCallBack.onProgress(mDownloadStatus.getFinished(),
                            mDownloadStatus.getLength(),
                            mDownloadStatus.getPercent());
                    break;
                case 105: // completed
                    mCallBack.onCompleted();
                    break;
                case 106: // paused
                    mCallBack.onDownloadPaused();
                    break;
                case 107: // canceled
                    mCallBack.onDownloadCanceled();
                    break;
                case 108: // failed
                    // A failed status must carry a DownloadException, because any other exception
                    // type makes this cast throw ClassCastException.
                    mCallBack.onFailed((DownloadException) mDownloadStatus.getException());
                    break;
                default:
                    break;
            }
        }
    }
}
