package com.obrotia.redlips.utils;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.util.List;

/**
 * 图片缓存
 */
public class ImageUtils {

    /**
     * 内存缓存里该地址的任一尺寸的图, 没有则为 null
     */
    public static Bitmap getBitmapFromCache(String url, ImageLoader imageLoader) {
        List<Bitmap> bitmaps = MemoryCacheUtils.findCachedBitmapsForImageUri(url, imageLoader.getMemoryCache());
        return bitmaps == null || bitmaps.isEmpty() ? null : bitmaps.get(0);
    }
}
