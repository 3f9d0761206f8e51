package com.obrotia.redlips.activity.picker.download;

/**
 * 一个下载任务的进度：总字节数和已下载字节数
 */
public class DownloadInfo {
    private String url;
    private String filePath;
    private long total;
    private long progress;

    public DownloadInfo(String url, String filePath) {
        this.url = url;
        this.filePath = filePath;
    }

    public String getUrl() {
        return url;
    }

    public String getFilePath() {
        return filePath;
    }

    public long getTotal() {
        return total;
    }

    public void setTotal(long total) {
        this.total = total;
    }

    public long getProgress() {
        return progress;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }
}
