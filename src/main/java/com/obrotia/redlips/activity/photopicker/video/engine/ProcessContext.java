package com.obrotia.redlips.activity.photopicker.video.engine;

/**
 * 转码过程共享的尺寸：源视频宽高与输出宽高
 */
public class ProcessContext {
    private static final ProcessContext instance = new ProcessContext();
    private int width;
    private int height;
    private int outWidth;
    private int outHeight;

    public static ProcessContext getInstance() {
        return instance;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setOutWidth(int outWidth) {
        this.outWidth = outWidth;
    }

    public void setOutHeight(int outHeight) {
        this.outHeight = outHeight;
    }
}
