package com.obrotia.redlips.activity.photopicker.video.utils;

import jp.co.cyberagent.android.gpuimage.GPUImageBilateralFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/**
 * 拍摄时的全局滤镜(美颜)。预览和录像在不同的GL环境中绘制，所以各用一个滤镜实例；未开启时为null
 */
public class LjrGlobalFilter {
    private static LjrGlobalFilter instance;
    private boolean beautify;
    private GPUImageFilter filter;
    private GPUImageFilter filterForRecord;

    public static synchronized LjrGlobalFilter getInstance() {
        if (instance == null) {
            instance = new LjrGlobalFilter();
        }
        return instance;
    }

    /**
     * 开/关美颜，返回切换后的状态
     */
    public synchronized boolean alterBeautify() {
        beautify = !beautify;
        filter = beautify ? new GPUImageBilateralFilter() : null;
        filterForRecord = beautify ? new GPUImageBilateralFilter() : null;
        return beautify;
    }

    public synchronized GPUImageFilter getFilter() {
        return filter;
    }

    public synchronized GPUImageFilter getFilterForRecord() {
        return filterForRecord;
    }
}
