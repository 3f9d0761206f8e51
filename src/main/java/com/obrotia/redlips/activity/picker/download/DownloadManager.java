package com.obrotia.redlips.activity.picker.download;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.obrotia.redlips.api.NetWorkManager;

import java.io.File;

import io.reactivex.disposables.Disposables;

/**
 * 视频素材(贴纸、主题、字幕样式)及其授权文件的下载，文件存到目录dir下，文件名取url最后一段
 */
public class DownloadManager {
    private static DownloadManager instance;

    public static synchronized DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    public void download(String url, String dir, DownLoadObserver observer) {
        start(url, dir, true, observer);
    }

    /**
     * 下载授权文件；cover为false且文件已存在时不再下载，直接完成
     */
    public void downloadLic(String url, String dir, boolean cover, DownLoadObserver observer) {
        start(url, dir, cover, observer);
    }

    private void start(String url, String dir, boolean cover, final DownLoadObserver observer) {
        final File target = new File(dir, url.substring(url.lastIndexOf("/") + 1));
        final DownloadInfo info = new DownloadInfo(url, target.getAbsolutePath());
        observer.onSubscribe(Disposables.empty());
        if (target.exists()) {
            if (!cover) {
                info.setTotal(target.length());
                info.setProgress(target.length());
                observer.onNext(info);
                observer.onComplete();
                return;
            }
            target.delete();
        }
        target.getParentFile().mkdirs();
        NetWorkManager.getInstance().getDownloadUtils().download(url, target.getAbsolutePath(), new RequestCallBack<File>() {
            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                info.setTotal(total);
                info.setProgress(current);
                observer.onNext(info);
            }

            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                info.setTotal(target.length());
                info.setProgress(target.length());
                observer.onNext(info);
                observer.onComplete();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                observer.onError(error != null ? error : new Exception(msg));
            }
        });
    }
}
