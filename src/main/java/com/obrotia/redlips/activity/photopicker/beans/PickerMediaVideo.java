package com.obrotia.redlips.activity.photopicker.beans;

import android.graphics.Bitmap;

/**
 * 待裁剪的本地视频：地址、时长(毫秒)、首帧图和首帧是否正在加载
 */
public class PickerMediaVideo {
    private String url;
    private long duration;
    private Bitmap firstImg;
    private boolean isDoing;

    public PickerMediaVideo(String url, long duration) {
        this.url = url;
        this.duration = duration;
    }

    public String getUrl() {
        return url;
    }

    public long getDuration() {
        return duration;
    }

    public Bitmap getFirstImg() {
        return firstImg;
    }

    public void setFirstImg(Bitmap firstImg) {
        this.firstImg = firstImg;
    }

    public boolean isDoing() {
        return isDoing;
    }

    public void setDoing(boolean doing) {
        isDoing = doing;
    }
}
