package com.obrotia.redlips.utils;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * 图片显示参数
 */
public class DisplayConfig {

    /**
     * 个人头像: 圆形
     */
    public static final DisplayImageOptions PERSONAL_OPTIONS = new DisplayImageOptions.Builder()
            .showImageOnLoading(new ColorDrawable(Color.LTGRAY))
            .showImageOnFail(new ColorDrawable(Color.LTGRAY))
            .showImageForEmptyUri(new ColorDrawable(Color.LTGRAY))
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .displayer(new RoundedBitmapDisplayer(1000))
            .build();
}
